/*
 * Holds a selectable group: an id, a title, an optional BZRID, a checked flag and a growing list
 * of Child items. Callers add the items one at a time and read them back by index.
 */
package com.selletix.jxtcloud.bean;

import java.util.ArrayList;

public class WorkingGroup {

    private String id;

    private String title;

    private ArrayList<Child> children;

    /**
     * Starts false in both constructors; setChecked and toggle are its only writers.
     */
    private boolean isChecked;

    /**
     * Stays null unless the three-argument constructor or setBZRID supplies it.
     */
    private String BZRID;//班主任ID

    public WorkingGroup(String id, String title) {
        super();
        this.id = id;
        this.title = title;
        children = new ArrayList<Child>();
        isChecked = false;
    }
    
    public WorkingGroup(String id, String title, String BZRID) {
        super();
        this.id = id;
        this.title = title;
        children = new ArrayList<Child>();
        isChecked = false;
        this.BZRID = BZRID;
    }
    
    
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void addChildrenItem(Child item) {
        children.add(item);
    }

    // get the children count
    public int getChildrenCount() {
        return children.size();
    }

    // if you need the children, get it from here
    public Child getChildItem(int index) {
        // Index must be from 0 to getChildrenCount() - 1; otherwise the ArrayList throws
        // IndexOutOfBoundsException.
        return children.get(index);
    }

    public String getBZRID() {
        return BZRID;
    }

    public void setBZRID(String bZRID) {
        BZRID = bZRID;
    }
    
}

/*
 * Contract for dialog content: inflate the view via getView, then reach it, its optional header
 * and footer, background color and key listener.
 */
package com.selletix.jxtcloud.view.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {
    View getView(LayoutInflater inflater, ViewGroup parent);

    View getInflatedView();

    void addHeader(View headerView);

    void addFooter(View footerView);

    View getHeader();

    View getFooter();

    void setBackgroundColor(int color);

    void setOnKeyListener(View.OnKeyListener onKeyListener);

}

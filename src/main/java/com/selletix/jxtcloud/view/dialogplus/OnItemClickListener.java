/*
 * Callback receiving the dialog, the clicked item, its view and its position.
 */
package com.selletix.jxtcloud.view.dialogplus;

import android.view.View;

/**
 * Item clicked listener.
 * <p>
 */
public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}

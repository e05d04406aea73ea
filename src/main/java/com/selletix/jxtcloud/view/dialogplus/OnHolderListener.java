package com.selletix.jxtcloud.view.dialogplus;

import android.view.View;

/**
 * Click item call back listener.
 * <p>
 */
public interface OnHolderListener {
    /**
     * Reports the clicked item, the view that was clicked and its position.
     */
    void onItemClick(Object item, View view, int position);
}

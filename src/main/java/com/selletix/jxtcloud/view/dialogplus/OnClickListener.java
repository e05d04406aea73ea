package com.selletix.jxtcloud.view.dialogplus;

import android.view.View;

/**
 * Click dialog listener.
 * <p>
 */

public interface OnClickListener {

    /**
     * This method will be invoked when content view click
     *
     * @param dialog given implementation of DialogPlus
     * @param view   view which clicked by user.
     */
    public void onClick(DialogPlus dialog, View view);
}

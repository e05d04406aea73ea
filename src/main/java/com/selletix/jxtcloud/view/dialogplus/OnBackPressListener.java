package com.selletix.jxtcloud.view.dialogplus;

/**
 * Back key press listener.
 * <p>
 */

public interface OnBackPressListener {

    /**
     * This method will be invoked when the back key is pressed.
     *
     * @param dialog given implementation of DialogPlus.
     */
    void onBackPressed(DialogPlus dialog);

}

package com.selletix.jxtcloud.view.dialogplus;

/**
 * Cancel dialog listener.
 * <p>
 */

public interface OnCancelListener {

    /**
     * This method will be invoked after the dialog was canceled.
     *
     * @param dialog given implementation of DialogPlus
     */
    void onCancel(DialogPlus dialog);

}

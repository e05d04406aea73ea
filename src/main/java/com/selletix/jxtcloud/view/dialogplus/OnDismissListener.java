package com.selletix.jxtcloud.view.dialogplus;

/**
 * Dismiss dialog listener.
 * <p>
 */

public interface OnDismissListener {

    /**
     * This method will be invoked after the dialog was dismissed.
     *
     * @param dialog given implementation of DialogPlus
     */
    public void onDismiss(DialogPlus dialog);

}

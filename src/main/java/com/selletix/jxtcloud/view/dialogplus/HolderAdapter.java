package com.selletix.jxtcloud.view.dialogplus;

import android.widget.BaseAdapter;

/**
 * given holder contains a adapter instance of some kind.
 * <p>
 */
public interface HolderAdapter extends Holder {

    void setAdapter(BaseAdapter adapter);

    /**
     * Item clicks on the adapter's rows are reported through holderListener.
     */
    void setOnItemClickListener(final OnHolderListener holderListener);

}

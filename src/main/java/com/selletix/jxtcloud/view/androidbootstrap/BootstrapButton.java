package com.selletix.jxtcloud.view.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局中使用的按钮（一卡通挂失/解除挂失）。
 */
public class BootstrapButton extends Button {

    public BootstrapButton(Context context) {
        super(context);
    }

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.selletix.jxtcloud.view.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 按步取值的拖动条。每次进度变化（以及设置 transformer 时）都把当前进度交给
 * NumericTransformer.transform，由调用方取整、显示。
 */
public class DiscreteSeekBar extends SeekBar {

    private NumericTransformer mNumericTransformer;

    public DiscreteSeekBar(Context context) {
        super(context);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mNumericTransformer != null) {
                    mNumericTransformer.transform(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mNumericTransformer = transformer;
        mNumericTransformer.transform(getProgress());
    }

    /**
     * 把进度换算成要显示的值
     */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }
}

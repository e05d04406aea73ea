/*
 * Compound input row made of a left icon, a text field and a right icon, inflated from a layout
 * and configured from XML attributes at construction. Tapping the right icon clears the field, but
 * only while the field has focus. Focus is tracked by the listener that setOnFocusChangeListener
 * installs, which also swaps the left icon, the right icon image and the text color. Callers read
 * the value with getText, which trims it and turns an empty field into null.
 */
package com.selletix.jxtcloud.view.linearLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletix.jxtcloud.R;

public class ImageEditTextImage extends LinearLayout {

    private View contentView;
    private EditText editText1;
    private ImageView imageView1, imageView2;
    private Context context;
    /**
     * Only the focus listener writes this flag, so it stays false until setOnFocusChangeListener
     * has been called, and the right icon does nothing before then.
     */
    private boolean editTextFocused = false;  //输入框有焦点时为true，此时点击右侧图标清空文本

    public ImageEditTextImage(Context context) {
        this(context, null);
    }

    public ImageEditTextImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this view itself. initView therefore searches
        // the inflated children, and it must run before any attribute is applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.image_edittext_image, this, true);
        initView();
        this.context = context;

        // The indices are positions in the ImageEditTextImage styleable array: 0 left drawable, 1
        // right drawable, 2 password flag, 3 text, 4 hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageEditTextImage);
        boolean isPw = typedArray.getBoolean(2, false);
        if(isPw){
            editText1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }else{
            editText1.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        Drawable left = typedArray.getDrawable(0);
        if (left != null) {
            imageView1.setImageDrawable(left);
        }

        Drawable right = typedArray.getDrawable(1);
        if (right != null) {
            imageView2.setImageDrawable(right);
        }

        String text = typedArray.getString(3);
        if (!TextUtils.isEmpty(text)) {
            editText1.setText(text);
        } else {
            editText1.setText("");
        }

        String hint = typedArray.getString(4);
        if (!TextUtils.isEmpty(hint)) {
            editText1.setHint(hint);
        } else {
            editText1.setHint("");
        }
        typedArray.recycle();

        imageView2.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                if(editTextFocused == true){
                    editText1.setText("");
                }
            }
        });

        imageView2.setImageResource(R.drawable.login_delete);
        imageView2.setVisibility(View.VISIBLE);
        editText1.setTextColor(context.getResources().getColor(R.color.color_cccccc));
    }

    private void initView() {
        imageView1 = (ImageView) contentView.findViewById(R.id.imageView1);
        imageView2 = (ImageView) contentView.findViewById(R.id.imageView2);
        editText1 = (EditText) contentView.findViewById(R.id.editText1);
    }


    public void setLeftIcon(int resId) {
        imageView1.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        imageView2.setImageResource(resId);
    }

    public void setText(String text) {
        editText1.setText(text);
    }

    public String getText() {
        // Emptiness is checked before trimming, so "  ab " gives "ab", and a field of only spaces
        // gives an empty string rather than null.
        String text = editText1.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            return text.trim();
        }
        return null;
    }

    public void setRightIconVisibility(int visibility) {
        imageView2.setVisibility(visibility);
    }

    /**
     * Replaces any focus listener already on the field. The two ids are the left icon images for
     * the unfocused and focused states.
     */
    public void setOnFocusChangeListener(final int defaultRes, final int pressRes) {
        editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isF) {
                editTextFocused = isF;
                if (isF) {// 获取焦点
                    imageView1.setImageResource(pressRes);
                    imageView2.setImageResource(R.drawable.login_delete_pre);
                    imageView2.setVisibility(View.VISIBLE);
                    editText1.setTextColor(context.getResources().getColor(R.color.login_bg));
                } else {// 失去焦点
                    imageView1.setImageResource(defaultRes);
                    imageView2.setImageResource(R.drawable.login_delete);
                    imageView2.setVisibility(View.VISIBLE);
                    editText1.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                }
            }
        });
    }

}

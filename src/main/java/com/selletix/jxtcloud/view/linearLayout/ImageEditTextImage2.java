/*
 * Password-style input row made of a static left icon, a text field and an eye icon that toggles
 * whether the entered text is shown. Attributes are read from the same styleable as
 * ImageEditTextImage, with the same indices for the left icon, password flag, text and hint.
 * setOnFocusChangeListener only swaps the left icon and the text color. getText trims the value
 * and returns null for an empty field.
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

/*静态图片|文本框|显示密码图标
*/
public class ImageEditTextImage2 extends LinearLayout {

    private View contentView;
    private EditText editText1;
    /**
     * iv_eye is the show/hide toggle. No image is set on it here, so it shows whatever the layout
     * gives it.
     */
    private ImageView imageView1,iv_eye;
    private Context context;
    private boolean editTextFocused = false;

    public ImageEditTextImage2(Context context) {
        this(context, null);
    }

    public ImageEditTextImage2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come before initView, which looks the children up inside the inflated
        // view.
        contentView = LayoutInflater.from(context).inflate(R.layout.image_edittext_image2, this, true);
        initView();
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageEditTextImage);
        // Password flag at index 2. When true, the field starts hidden, so the first eye tap
        // reveals the text.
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

        typedArray.getDrawable(1);

        // An absent or empty text attribute leaves the field empty, and the hint below follows the
        // same rule.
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

        // This is the unfocused text color. The focus listener switches it to the focused color
        // and back.
        editText1.setTextColor(context.getResources().getColor(R.color.color_cccccc));

        // 切换密码的显示与隐藏
        iv_eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lines 347 and 348 must use the same value. The check compares the whole input
                // type, so if only one of them included TYPE_CLASS_TEXT, the type would never equal
                // the compared value and every tap would keep the text visible. Any other type
                // counts as hidden, so a field that starts as plain TYPE_CLASS_TEXT switches to
                // visible-password on the first tap.
                int inputType = editText1.getInputType();
                if(inputType!=(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)){
                    editText1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    editText1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    private void initView() {
        imageView1 = (ImageView) contentView.findViewById(R.id.imageView1);
        editText1 = (EditText) contentView.findViewById(R.id.editText1);
        iv_eye = (ImageView) contentView.findViewById(R.id.iv_eye);
    }


    public void setLeftIcon(int resId) {
        imageView1.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
    }

    public void setText(String text) {
        editText1.setText(text);
    }

    /**
     * Emptiness is tested before trimming, so a field of only spaces yields an empty string rather
     * than null.
     */
    public String getText() {
        String text = editText1.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            return text.trim();
        }
        return null;
    }

    public void setRightIconVisibility(int visibility) {
    }

    /**
     * Replaces any focus listener already on the field. defaultRes and pressRes are the left icon
     * images for the unfocused and focused states.
     */
    public void setOnFocusChangeListener(final int defaultRes, final int pressRes) {
        editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isF) {
                editTextFocused = isF;
                if (isF) {// 获取焦点
                    imageView1.setImageResource(pressRes);
                    editText1.setTextColor(context.getResources().getColor(R.color.login_bg));
                } else {// 失去焦点
                    imageView1.setImageResource(defaultRes);
                    editText1.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                }
            }
        });
    }

}

package com.selletix.jxtcloud.view.linearLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;

/**
 * Compound row: a title, a value shown either as text or as a layout, and two images over a
 * background that can be replaced.
 */
public class TextViewViewStubImageView extends LinearLayout{

    private View contentView;

    private TextView mingcheng;

    private ImageView imageView1;
    private ImageView imageView2;

    private TextView value1;

    private LinearLayout value2;

    private LinearLayout ll;

    private Context context;

    private boolean isCanNotClick = false;


    public TextViewViewStubImageView(Context context) {
        this(context,null);
    }

    public TextViewViewStubImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout attaches to this view, so the returned view is this one. initView() must run
        // after this inflate.
        contentView = LayoutInflater.from(context).inflate(R.layout.textview_viewstub_imageview,this,true);

        initView();
        this.context = context;

        // Attributes are read by index, so 0 to 5 must keep the order declared in the styleable.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TextViewViewStubImageView);//从个性化属性界面涵数，可以获取布局中的属性，再判断字段是哪个属性了

        // Index 3 true shows the value2 layout instead of the value1 text. It is the same switch
        // as isShowImageElseTextView().
        boolean isShow = attributes.getBoolean(3, false);//提供默认值
        if (isShow) {
            value2.setVisibility(View.VISIBLE);
            value1.setVisibility(View.GONE);
        }else{
            value2.setVisibility(View.GONE);
            value1.setVisibility(View.VISIBLE);
        }

        boolean isNotShow = attributes.getBoolean(4,false);
        // INVISIBLE, not GONE, so imageView2 still takes its space and the row keeps its width.
        if (isNotShow){
            imageView2.setVisibility(View.INVISIBLE);
        }else{
            imageView2.setVisibility(View.VISIBLE);
        }


        String nameStr = attributes.getString(0);
        // A missing or empty attribute shows the "未设置" placeholder instead of a blank.
        if (!TextUtils.isEmpty(nameStr)){
            mingcheng.setText(nameStr);
        }else{
            mingcheng.setText("未设置");
        }

        String textvalue = attributes.getString(1);
        if (!TextUtils.isEmpty(textvalue)){
            value1.setText(textvalue);
        }else{
            value1.setText("未设置");
        }

        Drawable imageValue = attributes.getDrawable(2);
        if (imageValue != null){
            imageView1.setImageDrawable(imageValue);
        }

        Drawable bottomValue = attributes.getDrawable(5);
        if (bottomValue != null){
            ll.setBackgroundDrawable(bottomValue);
        }else{
            ll.setBackgroundDrawable(null);
        }
        attributes.recycle();
    }

    private void initView() {
        mingcheng = (TextView) contentView.findViewById(R.id.mingcheng);

        imageView1 = (ImageView) contentView.findViewById(R.id.imageView1);
        imageView2 = (ImageView) contentView.findViewById(R.id.imageView2);

        value1 = (TextView) contentView.findViewById(R.id.value1);

        value2 = (LinearLayout) contentView.findViewById(R.id.value2);

        ll = (LinearLayout) contentView.findViewById(R.id.ll);

    }

    public void isShowImageElseTextView(boolean isImageView){
        if (isImageView){
            value2.setVisibility(View.VISIBLE);
            value1.setVisibility(View.GONE);
        }else{
            value2.setVisibility(View.GONE);
            value1.setVisibility(View.VISIBLE);
        }
    }

    public void setMingCheng(String str){
        mingcheng.setText(str);
    }

    public void setTextViewValue(String str){
        value1.setText(str);
    }

    public void setImageViewValue(int drawableResId){
        imageView1.setImageResource(drawableResId);
    }

    public ImageView getImageView(){
        return imageView1;
    }

    public void setViewGroupBottomLine(int drawableResId){
        ll.setBackgroundResource(drawableResId);
    }

    /**
     * Only imageView1 gets the listener. imageView2 and the rest of the row stay unaffected.
     */
    public void setImageViewOnclickListener(OnClickListener onClick){
        imageView1.setOnClickListener(onClick);
    }

}

/*
 * Labeled field row made of a left title, a center value shown either as an editable field or as
 * plain text, and an optional right icon. Both center views receive the same text and hint, so the
 * showMode attribute only decides which one is visible. getCenterText must be told which of the
 * two to read.
 */
package com.selletix.jxtcloud.view.linearLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.Function;

public class LinearLayoutTEI extends LinearLayout{
	
	private View contentView;
	private ImageView right_image_icon;
	private EditText center_edittext;
	private TextView left_title,center_textview;
	private Context context;
	/**
	 * Read from attribute index 7, default true. When true, both center views stay as the layout
	 * declares them.
	 */
	private  boolean showMode ;
	
	private void initView(){
		
		right_image_icon = (ImageView)contentView.findViewById(R.id.right_image_icon);
		center_edittext = (EditText)contentView.findViewById(R.id.center_edittext);
		left_title = (TextView)contentView.findViewById(R.id.left_title);
		center_textview = (TextView)contentView.findViewById(R.id.center_textview);
	}
	
	public LinearLayoutTEI(Context context) {
		this(context,null);
	}
	
	public LinearLayoutTEI(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		contentView = LayoutInflater.from(context).inflate(R.layout.linearlayout_tei, this,true);
		initView();
		this.context = context;
		
		// The indices are positions in the LinearLayoutTEI styleable array: 0 right visible, 1
		// right drawable, 2 title, 3 center text, 4 hint, 5 hide bottom border, 6 text size, 7
		// showMode.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LinearLayoutTEI);
		//是否显示右边图标
		boolean rightv = typedArray.getBoolean(0,true);
		if(rightv){
			right_image_icon.setVisibility(View.VISIBLE);
		}else{
			right_image_icon.setVisibility(View.GONE);
		}
		//设置右边图片
		Drawable rightd = typedArray.getDrawable(1);
		if(rightd!=null){
			right_image_icon.setImageDrawable(rightd);
		}
		//中间的文本/输入框
		String centerText = typedArray.getString(3);
		if(!Function.isNullOrEmpty(centerText)){
			center_textview.setText(centerText);
			center_edittext.setText(centerText);
		}
		//设置左边标题
		String leftText = typedArray.getString(2);
		if(!Function.isNullOrEmpty(leftText)){
			left_title.setText(leftText);
		}
		//设置输入框的提示文本
		String leftHint = typedArray.getString(4);
		if(!Function.isNullOrEmpty(leftHint)){
			center_textview.setHint(leftHint);
			center_edittext.setHint(leftHint);
		}
		//文本大小
		float textSize = typedArray.getDimension(6,0);
		if(textSize!=0){
			left_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			center_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			center_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		
		//为false时显示文本，隐藏输入框
		showMode = typedArray.getBoolean(7,true);
		if(!showMode){
			center_textview.setVisibility(View.VISIBLE);
			center_edittext.setVisibility(View.GONE);
		}
		
		//是否隐藏底部条
		boolean isNotShowBottomBorder = typedArray.getBoolean(5,false);
		// Removes the backgrounds of all four children, and nothing in this class sets them back.
		if(isNotShowBottomBorder){
			right_image_icon.setBackgroundDrawable(null);
			center_edittext.setBackgroundDrawable(null);
			left_title.setBackgroundDrawable(null);
			center_textview.setBackgroundDrawable(null);
		}
		typedArray.recycle();
		
	}
	
	public void setRightImageViewResource(int resId){
		right_image_icon.setImageResource(resId);
	}
	
	public void setRightImageViewVisibility(int visibility){
		right_image_icon.setVisibility(visibility);
	}
	
	public void setTitleText(String text){
		left_title.setText(text);
	}
	
	public void setCenterText(String text){
		center_edittext.setText(text);
		center_textview.setText(text);
		
	}
	
	/**
	 * isEditText picks the source view, and the result is trimmed, so "  a b " returns "a b".
	 */
	public String getCenterText(boolean isEditText){
		if(isEditText)
			return center_edittext.getText().toString().trim();
		else
			return center_textview.getText().toString().trim();
	}

}

/*
 * Row made of an optional left icon, a text and an optional right icon. It is configured from XML
 * attributes at construction and afterwards through setters for the icons, their visibility and
 * the text.
 */
package com.selletix.jxtcloud.view.linearLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;

public class LinearLayout3 extends LinearLayout{
	
	private View contentView;
	private ImageView  right_image_icon,left_image_icon;
	private TextView  show_text;
	private Context context;
 
	
	private void initView(){
		
		right_image_icon = (ImageView)contentView.findViewById(R.id.right_image_icon);
		left_image_icon = (ImageView)contentView.findViewById(R.id.left_image_icon);
		show_text = (TextView)contentView.findViewById(R.id.show_text);
	}
	
	public LinearLayout3(Context context) {
		this(context,null);
	}
	
	public LinearLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		contentView = LayoutInflater.from(context).inflate(R.layout.linearlayout_3, this,true);
		initView();
		this.context = context;
		
		// The indices are positions in the LinearLayout3 styleable array: 0 left visible, 1 right
		// visible, 2 left drawable, 3 right drawable, 4 text, 5 hide bottom border. Both
		// visibility flags default to true.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LinearLayout3);
		//是否显示左边图标
		boolean leftv = typedArray.getBoolean(0,true);
		if(leftv){
			// setPadding and setMargins take raw pixels, so the 10 and 15 offsets do not scale
			// with screen density.
			show_text.setPadding(10, 0, 0, 0);
			left_image_icon.setVisibility(View.VISIBLE);
		}else{
			// With the left icon gone, the text gets fresh layout params that replace those from
			// the layout: full width and height, weight 2 and a 15 pixel left margin.
			LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			para.setMargins(15, 0, 0, 0);
			para.weight = 2;
			show_text.setLayoutParams(para);
			left_image_icon.setVisibility(View.GONE);
		}
		//是否显示右边图标
		boolean rightv = typedArray.getBoolean(1,true);
		if(rightv){
			right_image_icon.setVisibility(View.VISIBLE);
		}else{
			right_image_icon.setVisibility(View.GONE);
		}
		//设置右边图片
		Drawable rightd = typedArray.getDrawable(3);
		if(rightd!=null){
			right_image_icon.setImageDrawable(rightd);
		}
		//设置左边图片
		Drawable leftd = typedArray.getDrawable(2);
		if(leftd!=null){
			left_image_icon.setImageDrawable(leftd);
		}
		//设置显示文本
		String text = typedArray.getString(4);
		// Without a non-empty text attribute, the layout's own text stays.
		if(text!=null && text.length()>0){
			show_text.setText(text);
		}
		//是否隐藏底部条
		boolean isNotShowBottomBorder = typedArray.getBoolean(5,false);
		// The flag removes the background of all three children, and nothing in this class sets
		// them back.
		if(isNotShowBottomBorder){
			right_image_icon.setBackgroundDrawable(null);
			left_image_icon.setBackgroundDrawable(null);
			show_text.setBackgroundDrawable(null);
		}
		typedArray.recycle();
	}
	
	public void setLeftImageViewResource(int resId){
		left_image_icon.setImageResource(resId);
	}
	
	public void setLeftImageViewVisibility(int visibility){
		left_image_icon.setVisibility(visibility);
	}
	
	public void setRightImageViewResource(int resId){
		right_image_icon.setImageResource(resId);
	}
	
	public void setRightImageViewVisibility(int visibility){
		right_image_icon.setVisibility(visibility);
	}
	
	public void setViewText(String text){
		show_text.setText(text);
	}

}

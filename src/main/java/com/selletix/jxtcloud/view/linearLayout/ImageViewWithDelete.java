/*
 * Row made of a head image, a name text, a second text set by setMenberType and a delete icon.
 * These are set from XML attributes at construction and through setters afterwards. The delete
 * icon does nothing by itself; the caller supplies its action with setDeleteImageOnClickListener.
 * show_ll is the container that setRightImageViewVisibility hides or shows.
 */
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

public class ImageViewWithDelete extends LinearLayout{
	
	private View contentView;
	private ImageView head_image,delete_image;
	private TextView mingchen_tv,showtype_image;
	private LinearLayout show_ll;
	private Context context;
 
	
	private void initView(){
		head_image = (ImageView)contentView.findViewById(R.id.head_image);
		delete_image = (ImageView)contentView.findViewById(R.id.delete_image);
		mingchen_tv = (TextView)contentView.findViewById(R.id.mingchen_tv);
		showtype_image = (TextView)contentView.findViewById(R.id.showtype_image);
		show_ll = (LinearLayout)contentView.findViewById(R.id.show_ll);
	}
	
	public ImageViewWithDelete(Context context) {
		this(context,null);
	}
	
	public ImageViewWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		contentView = LayoutInflater.from(context).inflate(R.layout.imageview_with_delete, this,true);
		initView();
		this.context = context;
		
		// The indices are positions in the ImageViewWithDelete styleable array: 0 delete-icon
		// flag, 1 head drawable, 2 name.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageViewWithDelete);
		//第一个显示删除图标
		boolean isdelshow = typedArray.getBoolean(0,false);
		if(isdelshow){
			delete_image.setVisibility(View.VISIBLE);
		}else{
			// The default false hides the delete icon with GONE, so it takes no space until
			// setDeleteImageViewVisibility shows it.
			delete_image.setVisibility(View.GONE);
		}
		//第二个设置左边的头像
		Drawable head = typedArray.getDrawable(1);
		if(head!=null){
			head_image.setImageDrawable(head);
		}
		//显示名称
		String text = typedArray.getString(2);
		if(!TextUtils.isEmpty(text)){
			mingchen_tv.setText(text);
		}else{
			// An absent or empty name attribute clears any text the layout set.
			mingchen_tv.setText("");
		}
		typedArray.recycle();
	}
	
	public void setHeadImageViewResource(int resId){
		head_image.setImageResource(resId);
	}
	
	public void setDeleteImageViewVisibility(int visibility){
		delete_image.setVisibility(visibility);
	}
	
	public void setRightImageViewVisibility(int visibility){
		show_ll.setVisibility(visibility);
	}
	
	public void setText(String text){
		mingchen_tv.setText(text);
	}
	
	public void setMenberType(String text){
		showtype_image.setText(text);
	}
	
	/**
	 * showtype_image is a TextView, so this sets its background resource.
	 */
	public void setMenberTypeBackground(int resid){
		showtype_image.setBackgroundResource(resid);
	}
	
	public void setDeleteImageOnClickListener(android.view.View.OnClickListener l){
		delete_image.setOnClickListener(l);
	}

}

/*
 * Binds a list of objection posts into list rows; each post is a Result whose getObject() is a
 * Map<String,Object>. A row shows the author, role, status badge, title, picture, likes and
 * comments. getView reads every field through getItemDataToString and getItemDataToList and draws
 * the likes and comments with setCommentAndPeaise. It also builds a popup for each row, whose like
 * and comment buttons send requests through HttpUtils.getDataMap2 with mHandler as the callback.
 * mHandler handles PRAISE and COMMENT replies: it writes the new state back into the item's map so
 * later rebinds show it, and redraws the row only while its ViewHolder still holds that item.
 * Commenting needs the constructor that takes the input bar, because it uses ll_input,
 * et_comment_edit and btn_comment_send.
 */
package com.selletix.jxtcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.activity.DiscoverDetails;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基于异议设置的Adapter
 */
public class NoticeAdapter extends BaseAdapter {
	/**
	 * Message codes: they are passed as the request code to HttpUtils.getDataMap2 or used as
	 * msg.what, and mHandler branches on them.
	 */
	public static final int PRAISE = 6;
	public static final int COMMENT = 7;
	public static final int COMMENT_DEL = 8;
	public static final int DISMISSPOPUP = 10;
	/**
	 * Prefix put before the like-user text in praise_users.
	 */
	public static final String LOVE_IOCN = " ♡ ";
	public static final String SHOW_TYPE = "SHOW_TYPE";// 显示身份的标识
	/**
	 * Each Result's getObject() is cast to Map<String,Object>; keys such as "id", "like_list" and
	 * "yy_list" are read from it and written back by mHandler.
	 */
	private List<Result> items; //异议列表集合
	private Context context;
	/**
	 * These three views are set only by the three-argument constructor; the comment button,
	 * SendBtnOnClick and hideSoftInput dereference them.
	 */
	private EditText et_comment_edit; // 评论编辑框
	private Button btn_comment_send; // 评论发送按钮
	private LinearLayout ll_input; // 评论输入布局

	public NoticeAdapter(Context context,List<Result> items) {
		super();
		this.items = items;
		this.context = context;
	}

	/**
	 * ll_input must contain the views et_edit_comment and btn_send_comment, which are looked up
	 * once here and reused for every row.
	 */
	public NoticeAdapter(Context context, List<Result> items, LinearLayout ll_input) {
		super();
		this.items = items;
		this.context = context;
		this.ll_input = ll_input;
		this.et_comment_edit = (EditText) ll_input.findViewById(R.id.et_edit_comment);
		this.btn_comment_send = (Button) ll_input.findViewById(R.id.btn_send_comment);
	}

	/**
	 * The reference is replaced even when item is null, but a refresh is requested only for a
	 * non-null list.
	 */
	public void addItems(List<Result> item) {
		this.items = item;
		if (item != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder ;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false);
			holder = new ViewHolder();
			holder.user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);//用户头像
			holder.user_nick_name = (TextView) view.findViewById(R.id.tv_user_nick_name);//用户名
			holder.user_type = (TextView) view.findViewById(R.id.tv_user_type);//用户身份
			holder.last_time = (TextView) view.findViewById(R.id.tv_last_time);//剩余时间
			holder.content = (LinearLayout) view.findViewById(R.id.ll_content);//点击弹出详情的部分
			holder.content_title = (TextView) view.findViewById(R.id.tv_content_title);//内容
			holder.create_time = (TextView) view.findViewById(R.id.tv_create_time);//创建时间
			holder.show_operate = (ImageView) view.findViewById(R.id.img_show_operate);//点击事件的小黑三角
			holder.content_img = (ImageView) view.findViewById(R.id.iv_content_img);//内容配图
			holder.commentAndPraise = (LinearLayout)view.findViewById(R.id.ll_comment_praise);//赞和评论的集合
			holder.praise_users = (TextView)view.findViewById(R.id.tv_praise_users);//赞的用户集合
			holder.comment = (LinearLayout)view.findViewById(R.id.ll_comment);//评论的集合
			holder.line = view.findViewById(R.id.view_line);//赞和评论中间的黑线
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final Result item = items.get(position);
		// Records which Result this recycled row currently shows; mHandler compares against it
		// before redrawing, so a late reply cannot paint another item's row.
		holder.item = item;
		// Final copies so the anonymous listeners below can capture the row view and the triangle
		// icon.
		final View v = view;
		final View so = holder.show_operate;
		//获取当前Item数据
		final String school_id = getItemDataToString(items,position,"school_id");
		final String item_id = getItemDataToString(items,position,"id");
		// Counts as liked only when like_logic_id is exactly "1"; a missing key gives "" and so
		// not liked.
		final boolean isLike = "1".equals(getItemDataToString(items,position,"like_logic_id"));
		String user_code = getItemDataToString(items,position,"user_code");
		holder.user_nick_name.setText(user_code);
		String user_type = getItemDataToString(items,position,"user_type");
		// Any value other than "patriarch" (case-insensitive), including an empty one, is shown as
		// the teacher label.
		if("patriarch".equalsIgnoreCase(user_type)){
			user_type = "家长";
		}else{
			user_type = "教师";
		}
		holder.user_type.setText(user_type);
		String create_date = getItemDataToString(items,position,"create_date");
		holder.create_time.setText(create_date);
		//加载用户头像
		String head_pic = getItemDataToString(items,position,"head_pic");
		HttpImageLoader.getImageLoader().displayImage(head_pic, holder.user_icon,HttpImageLoader.defaultDisplayOptions());
		//加载配图
		String pic_small = getItemDataToString(items,position,"pic_small");
		if(!TextUtils.isEmpty(pic_small)){
			holder.content_img.setVisibility(View.VISIBLE);
			HttpImageLoader.getImageLoader().displayImage(pic_small, holder.content_img,HttpImageLoader.defaultDisplayOptions1());
		}else{
			holder.content_img.setVisibility(View.GONE);
		}

		String last_time = getItemDataToString(items,position,"leftDay");
		// A non-empty leftDay means the objection period is still open; this flag also gates
		// commenting and is passed to the details screen.
		final boolean hasLastTime = !TextUtils.isEmpty(last_time);

		String check_state = getItemDataToString(items,position,"check_state");
		if(hasLastTime){
			holder.last_time.setText(last_time);
			holder.last_time.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_discover_shape));
		}else{
			// With no remaining time, check_state picks the badge: "2" archived (green), "1"
			// rejected (red), anything else ended (gray).
			if("2".equals(check_state)){
				holder.last_time.setText("已录入档案");
				holder.last_time.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notice_last_time_green));
			}else if("1".equals(check_state)){
				holder.last_time.setText("审核不通过");
				holder.last_time.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notice_last_time_red));
			}else{
				holder.last_time.setText("异议结束");
				holder.last_time.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notice_last_time_gray));
			}
		}
		//加载内容
		String publicity_content = getItemDataToString(items,position,"publicity_title");
		holder.content_title.setText(publicity_content);

		//设置赞
		String comment_userd = getItemDataToString(items,position,"like_list");
		boolean hasPraise = !TextUtils.isEmpty(comment_userd);

		List<Map<String,Object>> commentList = getItemDataToList(items, position);
		boolean hasComment =  commentList != null && commentList.size() > 0;//是否有评论
		// Both flags are true here, so the like text and the comment views are fully rebuilt on
		// every bind.
		setCommentAndPeaise(view, holder, position, hasPraise,true, comment_userd, hasComment,true, commentList);

		//点击内容进入详情界面
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details screen receives the post id, the school id and whether the period is
				// still open.
				Intent intent = new Intent();
					intent.setClass(context, DiscoverDetails.class);
				intent.putExtra("topic_id", item_id);//异议id
				intent.putExtra("school_id", school_id);//学校id
				intent.putExtra("hasLastTime",hasLastTime);
				//启动界面
				context.startActivity(intent);
				//设置切换动画
				((Activity) context).overridePendingTransition(R.anim.push_in, R.anim.push_out);
			}
		});

		//获取POPUP界面视图
		View contentView = View.inflate(context, R.layout.popup_notice_operate, null);

		//初始化POPUP
		final PopupWindow popup = getOperatePopup(contentView);

		//点击操作框
		holder.show_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Places the popup left of and above the triangle icon. Integer arithmetic, e.g. a
				// 20×20 icon: x = -20*24/5 = -96, y = -20*3/2 = -30.
				popup.showAsDropDown(so, -so.getWidth()*24/5, -so.getHeight()*3/2);
			}
		});

		//初始化POPUP界面的按钮
		Button btn_praise = (Button) contentView.findViewById(R.id.btn_notice_praise);
		//初始化赞的样式
		setBtnPraiseStyle(btn_praise, isLike);
		//赞
		btn_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same endpoint is called whether the user is liking or cancelling. The objs
				// array {row view, position, button, item} is read back by index 0, 2 and 3 in the
				// PRAISE branch.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("topic_id", item_id);
				params.put("user_id", (String) Session.getSessionValue("user_id"));
				params.put("school_id", school_id);

				HttpUtils.getDataMap2(URLConfig.getHeroWorldPraiseCancel(), params, mHandler, PRAISE, new Object[]{v,position,btn_praise,item});
				// The popup closes about 100 ms after the request is sent, through the
				// DISMISSPOPUP message.
				popupDismiss(popup);
			}
		});

		Button btn_comment = (Button) contentView.findViewById(R.id.btn_notice_comment);
		btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// When the period is over (no leftDay), commenting is refused with a toast and the
				// input bar stays as it was.
				if(!hasLastTime){
					ToastUtil.msg("异议结束");
				}else{
					ll_input.setVisibility(View.VISIBLE);
					et_comment_edit.requestFocus();
					et_comment_edit.setFocusable(true);
					et_comment_edit.setFocusableInTouchMode(true);
					et_comment_edit.setHint("异议");

					// The send button is re-bound each time, so a send goes to the most recently
					// chosen post.
					btn_comment_send.setOnClickListener(new SendBtnOnClick(v,item_id,school_id,position,item));
				}
				// Unlike the like button, this closes the popup at once rather than after a delay.
				if(popup != null && popup.isShowing()){
					popup.dismiss();
				}
			}
		});

		return view;
	}

	/**
	 * 设置赞和评论的显示状态
	 * @param v -- 布局视图
	 * @param holder -- ViewHolder
	 * @param position -- 条目位置
	 * @param hasPraise -- 是否有赞
	 * @param isSetPraise -- 是否显示赞
	 * @param praiseList -- 赞的集合
	 * @param hasComment -- 是否有评论
	 * @param isSetComment -- 是否显示评论
	 * @param commentList -- 评论的集合
	 */
	private void setCommentAndPeaise(final View v,final ViewHolder holder,final int position,boolean hasPraise,boolean isSetPraise,String praiseList,boolean hasComment,boolean isSetComment,List<Map<String,Object>> commentList){
		//设置点赞和评论的显示，如果没有赞和评论，则隐藏
		if(!hasPraise && !hasComment){
			// The box is hidden only when there are neither likes nor comments.
			holder.commentAndPraise.setVisibility(View.GONE);//点赞和评论框隐藏起来
		}else{
			holder.commentAndPraise.setVisibility(View.VISIBLE);//点赞和评论框显示出来
		}

		//设置赞和评论中间的横线
		if(hasPraise && hasComment){
			// The divider appears only when both likes and comments are present.
			holder.line.setVisibility(View.VISIBLE);//点赞和评论框之间的黑线显示出来
		}else{
			holder.line.setVisibility(View.GONE);//点赞和评论框之间的黑线隐藏起来
		}

		//设置赞
		if(isSetPraise){
			// "{}" is treated like an empty like list. When isSetPraise is false, the current like
			// text is left untouched.
			if(TextUtils.isEmpty(praiseList) || "{}".equals(praiseList)){
				holder.praise_users.setVisibility(View.GONE);
				holder.praise_users.setText("");
			}else{
				holder.praise_users.setVisibility(View.VISIBLE);
				holder.praise_users.setText(LOVE_IOCN+praiseList);
			}
		}

		//设置评论
		if(isSetComment){
			// Clearing first is required because rows are recycled; without it, comments from
			// earlier binds would pile up.
			holder.comment.removeAllViews(); 
			if(commentList != null && commentList.size() > 0){

				for(Map<String,Object> map : commentList){
					setPartTextStyle(v, position,holder.comment, map);
				}
			}
		}
	}

	/**
	 * 设置评论部分文字样式 -- 变色 
	 * @param position
	 * @param linearLayout
	 * @param map
	 */
	@SuppressWarnings("deprecation")
	private void setPartTextStyle(final View v,final int position,LinearLayout linearLayout,Map<String,Object> map){
		//获取评论用户和评论内容
		String from_user_code = map.get("user_code_creater").toString();
		// Each comment map must hold non-null "user_code_creater" and "comment_content", or
		// toString() throws.
		String comment_content = map.get("comment_content").toString();
		//前景色
		ForegroundColorSpan span1 =  new ForegroundColorSpan(context.getResources().getColor(R.color.main_color));
		//字体加粗倾斜
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD_ITALIC);   
		SpannableStringBuilder sp_user_comment = new SpannableStringBuilder(from_user_code);
		//将评论用户和评论内容合并
		sp_user_comment.append(":  " + comment_content);
		// Only the user name is coloured and bold-italic. For "abc" plus ":  hi", the spans cover
		// characters 0–3, and the text after them stays plain.
		sp_user_comment.setSpan(span1, 0, from_user_code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp_user_comment.setSpan(boldSpan1, 0,from_user_code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// One TextView is created per comment and appended in list order.
		TextView user_comment = new TextView(context);
		user_comment.setTextSize(14);
		user_comment.setText(sp_user_comment);
		linearLayout.addView(user_comment);
	}


	/**
	 * 初始化赞按钮样式
	 * @param btn
	 * @param isLike
	 */
	@SuppressWarnings("deprecation")
	private void setBtnPraiseStyle(Button btn,boolean isLike) {
		Drawable drawable ;
		if(isLike){
			drawable = context.getResources().getDrawable(R.drawable.discover_praise_yes);
			btn.setText("取消");
		}else{
			drawable = context.getResources().getDrawable(R.drawable.discover_praise_no);
			btn.setText("赞");
		}
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * POPUP延时消失
	 * @param p
	 */
	private void popupDismiss(final PopupWindow p) {
		// A one-shot timer fires after 100 ms and posts DISMISSPOPUP to mHandler, so the dismissal
		// runs on the handler's thread rather than on the timer thread. cancel() then ends the
		// timer.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			int k = 0;
			@Override
			public void run() {
				if(k == 0){
					mHandler.sendMessage(mHandler.obtainMessage(DISMISSPOPUP, p));
					k++;
					timer.cancel();
				}
			}
		}, 100);
	}


	/**
	 * 获取评论集合
	 * @param dataList
	 * @param position
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getItemDataToList(
			List<Result> dataList, int position) {
		// Returns null when the post has no "yy_list"; callers check for null before using it.
		Object obj = ((Map<String, Object>) (dataList.get(position).getObject())).get("yy_list");
		return (List<Map<String, Object>>) obj;
	}

	/**
	 * 获取指定条目和key的String值对象
	 * @param dataList --集合
	 * @param postion-- 位置
	 * @param name--key键
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getItemDataToString(List<Result> dataList,int postion, String name) {
		Object o = ((Map<String, Object>) dataList.get(postion).getObject()).get(name);
		// A missing key or a null value becomes "", so callers test with TextUtils.isEmpty.
		return o != null ? o.toString():"";
	}

	/**
	 * 获取弹出框
	 * @param contentView
	 * @return
	 */
	private PopupWindow getOperatePopup(View contentView) {
		// 创建PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点击外部区域能否取消窗口显示
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));
		// 设置弹出动画
		popupWindow.setAnimationStyle(R.style.MyPopuwindowStyle);
		return popupWindow;
	}

	/**
	 * Sends the text from the shared comment box for the post captured at creation. Checks run in
	 * order: empty, emoji, more than 50 chars (counted as Java string length).
	 */
	class SendBtnOnClick implements View.OnClickListener{
		private int position;
		private String item_id;
		private String school_id;
		private View view;
		private Result item;
		public SendBtnOnClick(View view,String item_id,String school_id,int position,Result item){
			this.position = position;
			this.item = item;
			this.item_id = item_id;
			this.school_id = school_id;
			this.view = view;
		}

		@Override
		public void onClick(View v) {

			String comment =	et_comment_edit.getText().toString();
			if(TextUtils.isEmpty(comment)){
				ToastUtil.msg("请输入回复内容");
			}else if(CommonUtils.hasContainsEmoji(comment)){
				ToastUtil.msg("暂时不支持表情发送");
			}else if(comment.length() > 50){
				ToastUtil.msg("异议不能超过50字");
			}else{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("topic_id", item_id);
				params.put("user_id", (String) Session.getSessionValue("user_id"));
				params.put("content", comment);
				params.put("school_id", school_id);

				// {row view, position, item} is read back by index in the COMMENT branch.
				HttpUtils.getDataMap2(URLConfig.getHeroWorldComment(), params, mHandler, COMMENT, new Object[]{view,position,item});
				// The box is cleared as soon as the request is sent, before any reply arrives.
				et_comment_edit.setText("");
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(){
		// Hides the input bar and the keyboard; it is called only after a successful comment
		// reply.
		ll_input.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment_edit.getWindowToken(), 0);
	}

	class ViewHolder {
		ImageView user_icon;//用户头像
		TextView user_nick_name;//用户名
		TextView user_type;//用户身份
		TextView last_time; //剩余时间
		LinearLayout content;//点击弹出详情的部分
		TextView content_title;//内容
		TextView create_time; //创建时间
		ImageView show_operate; //点击事件的小黑三角
		ImageView content_img; //内容配图

		LinearLayout commentAndPraise; //包含赞和消息
		TextView praise_users; //点赞用户信息
		LinearLayout comment;//评论信息
		View line;
		/**
		 * The Result this row was last bound to; mHandler matches it by identity.
		 */
		Result item;
	}

	private Handler mHandler =  new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == PRAISE){

				Map<String,Object> map = (Map<String,Object>) msg.obj;
				Result result = (Result)map.get("data");

				//如果已赞或者已取消赞，则不在进行改变
				if(result != null && "2".equals(result.getCode())){
					//获取异常信息
					String text = result.getText();
					if(msg != null){
						ToastUtil.msg(text);
					}
				}else{//进行赞的改变

					if(result != null && result.getObject() != null){
						Map<String,Object> result_map = (Map<String,Object>)result.getObject();
						//获取是否点赞的状态
						String isLike = result_map.get("isLike").toString();
						if(isLike != null && isLike.length() > 0){

							// objs is the array built by the like button: index 0 is the row view,
							// 2 the popup button, 3 the item.
							Object[] objs = (Object[]) map.get("objs");
							//改变ViewHolder中的数据
							ViewHolder holder = (ViewHolder) ((View)objs[0]).getTag();

							Result item = (Result)objs[3];
							// Looked up by item, since the position captured at request time may
							// be stale by the time the reply arrives.
							int position = items.indexOf(item);
							//获取更新后的用户名
							String users = result_map.get("users").toString();
							//获取评论集合，防止重置报异常
							List<Map<String,Object>> list = getItemDataToList(Collections.singletonList(item), 0);
							//更换赞的界面
							if(holder.item == item){
								setCommentAndPeaise((View)objs[0], holder,position, !TextUtils.isEmpty(users) , true, users, (list != null && list.size() > 0) ,false, null);
							}
							//改变数据中的点赞状态
							String like_logic_id = Boolean.valueOf(isLike) ? "1":"0";
							//更改like_list数据
							((Map<String,Object>)item.getObject()).put("like_list", users);
							//更改like_logic_id数据
							((Map<String,Object>)item.getObject()).put("like_logic_id", like_logic_id);
							//更改对应接钮的样式
							Button btn = (Button)objs[2];
							// The popup button is updated even when the row now shows another
							// item, since that button belongs to the popup that sent the request.
							setBtnPraiseStyle(btn,Boolean.valueOf(isLike));
						}
					}

				}
				
			}else if(msg.what == COMMENT){
				Map<String,Object> map = (Map<String,Object>) msg.obj;
				Result result = (Result)map.get("data");
				// Only code "1" counts as success; on any other reply the input bar stays open and
				// nothing changes.
				if( result != null  && "1".equals(result.getCode())){
					hideSoftInput();
					Object[] objs = (Object[]) map.get("objs");
					ViewHolder holder = (ViewHolder) ((View)objs[0]).getTag();
					Result item = (Result) objs[2];
					int position = items.indexOf(item);

					Map<String,Object> map1 = (Map<String,Object>) result.getObject();
					// setPartTextStyle reads "user_code_creater", so the author name returned
					// under "user_code" is copied to that key.
					map1.put("user_code_creater", map1.get("user_code"));

					Map<String,Object> map2 = (Map<String,Object>) item.getObject();
					
					// The new comment is appended to the item's own "yy_list", which is created
					// and stored when absent, so the comment survives later rebinds.
					List<Map<String,Object>> list = getItemDataToList(Collections.singletonList(item), 0);
					if(list == null){
						list = new ArrayList<Map<String,Object>>();
						list.add(map1);

						map2.put("yy_list", list);
					}else{
						list.add(map1);
					}

					String like_list = getItemDataToString(Collections.singletonList(item), 0, "like_list");
					boolean hasPraise = !TextUtils.isEmpty(like_list);

					if(holder.item == item){
						// Only the comment part is redrawn; isSetPraise is false, so the empty
						// praise string here does not clear the like text.
						setCommentAndPeaise((View)objs[0], holder,position, hasPraise, false, "", (list != null && list.size() > 0), true, list);
					}
				}

			}else if(msg.what == DISMISSPOPUP){
				PopupWindow p = (PopupWindow) msg.obj;
				// The popup may already be closed by an outside touch, so it is checked before
				// dismissing.
				if(p != null && p.isShowing()){
					p.dismiss();
				}
			}
		}
	};


}

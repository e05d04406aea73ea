/*
 * Feeds a list view with class feed posts and handles liking, saving and commenting on them. Each
 * post is a Result whose object is a map of fields; getView reads that map to fill a recycled row
 * and wires a per-row popup. The popup's buttons and the shared comment bar send requests through
 * HttpUtils.getDataMap2, with mHandler as the callback. mHandler writes each reply back into the
 * post's map, so later binds see it, and redraws the row only while it still shows that post. The
 * type field selects between the CLASS_WORLD and CLASS_CIRCLE endpoints.
 */
package com.selletix.jxtcloud.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.DensityUtil;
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
 * Adapter over a caller-owned list of Result posts; the comment input bar is shared by every row
 * and lives outside the list.
 */
public class DiscoverAdapter extends BaseAdapter {

    /**
     * Message codes for mHandler: each request passes one of these so the handler can tell which
     * kind of reply arrived, and DISMISSPOPUP is posted from a timer thread to close a popup.
     */
    public static final int DISMISSPOPUP = 0x0a;
    public static final int PRAISE = 0x06;
    public static final int COMMENT = 0x07;
    public static final int COMMENT_DEL = 0x08;
    public static final int COLLECTION = 0x09;

    /**
     * Prefix put before the praising users' names in the praise line.
     */
    public static final String LOVE_IOCN = " ♡ ";

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after the
     * next notifyDataSetChanged.
     */
    private List<Result> items;
    /**
     * The comment bar and its two children are found once in the constructor; every row reuses
     * them and only swaps the send button's listener.
     */
    private LinearLayout ll_input;
    private EditText et_comment_edit;
    private Button btn_comment_send;
    private String type;  // CLASS_WORLD:班级世界   CLASS_CIRCLE:班级社交圈

    /**
     * ll_input must already contain et_edit_comment and btn_send_comment, because they are looked
     * up here and used without null checks.
     */
    public DiscoverAdapter(Context context, List<Result> items, LinearLayout ll_input, String type) {
        this.items = items;
        this.context = context;
        this.ll_input = ll_input;
        et_comment_edit = (EditText) ll_input.findViewById(R.id.et_edit_comment);
        btn_comment_send = (Button) ll_input.findViewById(R.id.btn_send_comment);
        this.type = type;
    }

    /**
     * Replaces the whole list with the caller's list rather than merging into it, and refreshes
     * the view only when the new list is non-null.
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

    /**
     * Positions double as ids, so an id does not stay with a post when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; item records which post the
     * row currently shows.
     */
    class ViewHolder {
        TextView user_nick_name;
        TextView user_type;
        ImageView user_icon;
        ImageView show_operate;
        TextView content;
        ImageView item_img;
        TextView create_time;
        TextView praise_users;
        LinearLayout comment;
        LinearLayout commentAndPraise;
        LinearLayout images;
        View line;
        /**
         * mHandler compares this with the post carried in a reply, so a row recycled to another
         * post while a request was pending is left alone.
         */
        Result item;
    }

    /**
     * Binds one post to a row, reusing the row's views when the list view recycles one. A new
     * operate popup and new click listeners are made on every bind, so each listener captures this
     * post's ids and this row.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.discover_item, parent, false);
            holder = new ViewHolder();

            holder.user_nick_name = (TextView) view.findViewById(R.id.tv_user_nick_name);
            holder.user_type = (TextView) view.findViewById(R.id.tv_user_type);
            holder.user_icon = (ImageView) view.findViewById(R.id.img_user_icon);
            holder.show_operate = (ImageView) view.findViewById(R.id.img_show_operate);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.create_time = (TextView) view.findViewById(R.id.tv_create_time);
            holder.praise_users = (TextView) view.findViewById(R.id.tv_praise_users);
            holder.images = (LinearLayout) view.findViewById(R.id.ll_images);
            holder.commentAndPraise = (LinearLayout) view.findViewById(R.id.ll_comment_praise);
            holder.comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            holder.line = view.findViewById(R.id.view_line);

            // Stored as the tag so recycled rows and mHandler can get the holder back from the row
            // view.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Recorded in the holder before any request can start, so replies can check that the row
        // still shows this post.
        final Result item = items.get(position);
        holder.item = item;
        final View v = view;
        final View so = holder.show_operate;
        final String school_id = getItemDataToString(items, position, "school_id");
        final String item_id = getItemDataToString(items, position, "id");
        final String item_creater_id = getItemDataToString(items, position, "creater_id");
        // The like and favorite flags count as set only when the stored value is exactly "1";
        // mHandler writes "1" or "0" back after each toggle.
        final boolean isLike = "1".equals(getItemDataToString(items, position, "like_logic_id")); //是否赞
        final boolean isCollect = "1".equals(getItemDataToString(items, position, "favorite_logic_id"));  //是否收藏

        //用户
        final String user_code = getItemDataToString(items, position, "user_code");
        holder.user_nick_name.setText(user_code);

        // Any value other than "patriarch", in any letter case and including a missing value, gets
        // the teacher label.
        String user_type = getItemDataToString(items, position, "user_type"); //家长为"patriarch"
        if ("patriarch".equalsIgnoreCase(user_type)) {
            user_type = "家长";
        } else {
            user_type = "教师";
        }
        holder.user_type.setText(user_type);

        //发表时间
        String create_date = getItemDataToString(items, position, "create_date");
        holder.create_time.setText(create_date);

        //发表内容
        String substance = getItemDataToString(items, position, "dynamics_content");
        holder.content.setText(substance);

        //点赞
        String comment_userd = getItemDataToString(items, position, "like_list");
        //评论
        final List<Map<String, Object>> commentList = getItemDataToList(items, position, "comment_content");
        // A full bind passes true for both set flags, so the praise text and the comment views are
        // rebuilt; the reply handlers refresh only one of the two.
        setCommentAndPeaise(view, holder, position, !TextUtils.isEmpty(comment_userd), true,
                comment_userd, (commentList != null && commentList.size() > 0), true, commentList, item_creater_id);

        //用户头像
        String head_pic = getItemDataToString(items, position, "head_pic");
        HttpImageLoader.getImageLoader().displayImage(head_pic, holder.user_icon, HttpImageLoader.defaultDisplayOptions());

        //图片
        List<Map<String, Object>> picList = getItemDataToList(items, position, "picPath");
        setImages(holder.images, picList);

        //动态操作popup
        View contentView = View.inflate(context, R.layout.popup_discover_operate, null);
        final PopupWindow popup = getOperatePopup(contentView);
        holder.show_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offsets are computed from the operate icon's size: for a 20×20 px icon the
                // popup opens 140 px to the left and 30 px above the icon's bottom edge.
                popup.showAsDropDown(so, -so.getWidth() * 7, -so.getHeight() * 3 / 2);
            }
        });


        //收藏
        final Button btn_collect = (Button) contentView.findViewById(R.id.btn_discover_collect);
        // The button is drawn from the stored favorite flag and redrawn by the COLLECTION handler
        // once the server answers.
        setBtnCollectStyle(btn_collect, isCollect);
        btn_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the popup is showing; the button stays disabled until the
                // COLLECTION reply re-enables it, which blocks a second request while one is
                // pending.
                if (popup != null && popup.isShowing()) {
                    btn_collect.setEnabled(false);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("id", item_id);
                    params.put("creater_id", item_creater_id);
                    params.put("user_id", (String) Session.getSessionValue("user_id"));
                    params.put("school_id", school_id);
                    params.put("type", type);

                    // The objs array is read back by index in mHandler: 1 is the button and 2 is
                    // the post, so the order here must match the handler.
                    HttpUtils.getDataMap2(URLConfig.getCircleWorldCollection(), params, mHandler, COLLECTION, new Object[]{position, btn_collect, item});

                    popupDismiss(popup);
                }
            }
        });

        //赞
        final Button btn_praise = (Button) contentView.findViewById(R.id.btn_discover_praise);
        setBtnPraiseStyle(btn_praise, isLike);
        btn_praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("topic_id", item_id);
                params.put("user_id", (String) Session.getSessionValue("user_id"));
                params.put("school_id", school_id);

                // One endpoint toggles the like; the reply's isLike says which state resulted. If
                // type is neither known value, the URL stays empty.
                String url = "";
                if ("CLASS_WORLD".equalsIgnoreCase(type)) {   // 班级世界
                    url = URLConfig.getClassWorldPraiseCancel();
                } else if ("CLASS_CIRCLE".equalsIgnoreCase(type)) {  // 班级社交圈
                    url = URLConfig.getClassCirclePraiseCancel();
                }
                // Index 0 is the row view, 2 the button and 3 the post, as read back in the PRAISE
                // branch of mHandler.
                HttpUtils.getDataMap2(url, params, mHandler, PRAISE, new Object[]{v, position, btn_praise, item});

                popupDismiss(popup);
            }
        });

        Button btn_comment = (Button) contentView.findViewById(R.id.btn_discover_comment);
        btn_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared bar for a top-level comment on the post. The send button's
                // listener is replaced, so the most recently chosen target always wins.
                ll_input.setVisibility(View.VISIBLE);

                et_comment_edit.requestFocus();
                et_comment_edit.setFocusable(true);
                et_comment_edit.setFocusableInTouchMode(true);
                et_comment_edit.setHint("评论 ");

                // For a top-level comment the post id is sent as both topic and item id, and the
                // recipient id is null.
                btn_comment_send.setOnClickListener(new SendBtnOnClick(v, item_id, item_id, null, item_creater_id, position, item));

                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Runs on the Looper of the thread that created the adapter. Each network reply carries a map
     * with "data" (the Result) and "objs" (the array given at the request). The handler updates
     * the post's stored map, then redraws the row only if holder.item is still that post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PRAISE) {   //赞
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Result result = (Result) map.get("data");
                // A reply with code "2" only shows its text as a toast and changes no state.
                if (result != null && "2".equals(result.getCode())) {
                    String text = result.getText();
                    if (msg != null) {
                        ToastUtil.msg(text);
                    }
                } else if (result != null && result.getObject() != null) {
                    Map<String, Object> data = (Map<String, Object>) result.getObject();

                    String bool = data.get("isLike").toString();

                    // isLike and users come from the reply map; Boolean.valueOf treats only "true"
                    // (any letter case) as true, so any other text counts as not liked.
                    if (bool != null && bool.length() > 0) {
                        Object[] objs = (Object[]) map.get("objs");
                        ViewHolder holder = (ViewHolder) ((View) objs[0]).getTag();
                        Result item = (Result) objs[3];
                        // The index is looked up again rather than reusing the bind-time position,
                        // because the list may have changed while the request was pending.
                        int position = items.indexOf(item);

                        String users = data.get("users").toString();

                        List<Map<String, Object>> list = getItemDataToList(Collections.singletonList(item), 0, "comment_content");

                        // Only the praise text is reset here (isSetComment is false), but whether
                        // comments exist is still read so the container and divider stay right.
                        if (holder.item == item) {
                            setCommentAndPeaise((View) objs[0], holder, position,
                                    !TextUtils.isEmpty(users), true,
                                    users, (list != null && list.size() > 0), false, null, "");
                        }

                        //更新map
                        String s = Boolean.valueOf(bool) ? "1" : "0";
                        ((Map<String, Object>) item.getObject()).put("like_list", users);
                        ((Map<String, Object>) item.getObject()).put("like_logic_id", s);

                        // The button in objs is the one bound when the request was made, so it is
                        // restyled even if the row has since been recycled.
                        Button btn_praise = (Button) objs[2];
                        setBtnPraiseStyle(btn_praise, Boolean.valueOf(bool));
                    }
                }
            } else if (msg.what == COLLECTION) {     //收藏
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Result result = (Result) map.get("data");

                Object[] objs = (Object[]) map.get("objs");
                Button btn_collect = (Button) objs[1];
                // Re-enabled before the result is checked, so a failed or empty reply still frees
                // the button.
                btn_collect.setEnabled(true);

                if (result != null && result.getObject() != null) {
                    Map<String, Object> data = (Map<String, Object>) result.getObject();

                    String bool = data.get("isCollection").toString();

                    if (bool != null && bool.length() > 0) {
                        // The flag is written into the post's own map, so the next getView draws
                        // the saved state without another request.
                        String isCollection = Boolean.valueOf(bool) ? "1" : "0";
                        //更新map
                        ((Map<String, Object>) ((Result) objs[2]).getObject()).put("favorite_logic_id", isCollection);

                        //按钮样式
                        setBtnCollectStyle(btn_collect, Boolean.valueOf(bool));

                        if (Boolean.valueOf(bool)) {
                            ToastUtil.msg("收藏成功！");
                        } else {
                            ToastUtil.msg("取消收藏成功！");
                        }
                    }
                }
            } else if (msg.what == COMMENT) {  //评论
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Result result = (Result) map.get("data");
                // Only code "1" counts as success; the bar and keyboard are hidden only then, so
                // after a failure the bar stays open.
                if (result != null && "1".equals(result.getCode())) {  // 评论SUC
                    hideSoftInput();

                    Object[] objs = (Object[]) map.get("objs");
                    ViewHolder holder = (ViewHolder) ((View) objs[0]).getTag();
                    Result item = (Result) objs[3];
                    int position = items.indexOf(item);
                    String item_creater_id = (String) objs[2];
                    Map<String, Object> map1 = (Map<String, Object>) result.getObject();
                    Map<String, Object> map2 = (Map<String, Object>) item.getObject();
                    // The returned comment map is appended to the post's stored comment list, or
                    // becomes a new "comment_list" if the post had none, so rebinds show it
                    // without a reload.
                    List<Map<String, Object>> list = getItemDataToList(Collections.singletonList(item), 0, "comment_content");

                    if (list == null) {
                        list = new ArrayList<Map<String, Object>>();
                        list.add(map1);
                        map2.put("comment_list", list);
                    } else {
                        list.add(map1);
                    }

                    String like_list = getItemDataToString(Collections.singletonList(item), 0, "like_list");
                    // Praise text is left as is (isSetPraise false); only the comment views are
                    // rebuilt from the updated list.
                    if (holder.item == item) {
                        setCommentAndPeaise((View) objs[0], holder, position, !TextUtils.isEmpty(like_list), false, "",
                                (list != null && list.size() > 0), true, list, item_creater_id);
                    }
                }
            } else if (msg.what == COMMENT_DEL) {   //删除评论
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Result result = (Result) map.get("data");
                if (result != null && "1".equals(result.getCode())) {
                    Object[] objs = (Object[]) map.get("objs");
                    ViewHolder holder = (ViewHolder) ((View) objs[0]).getTag();
                    Result item = (Result) objs[4];
                    int position = items.indexOf(item);
                    String item_creater_id = (String) objs[2];
                    String comment_id = (String) objs[3];

                    // objs index 3 holds the comment id and index 4 the post, matching the array
                    // built in CommentOnLongClick.
                    List<Map<String, Object>> list = getItemDataToList(Collections.singletonList(item), 0, "comment_content");
                    for (Map<String, Object> m : list) {
                        // Matches on any value in the comment map, not just its id key, and stops
                        // at the first match so only one entry is removed.
                        if (m.containsValue(comment_id)) {
                            list.remove(m);
                            break;
                        }
                    }

                    String like_list = getItemDataToString(Collections.singletonList(item), 0, "like_list");
                    if (holder.item == item) {
                        setCommentAndPeaise((View) objs[0], holder, position, !TextUtils.isEmpty(like_list), false, "",
                                (list != null && list.size() > 0), true, list, item_creater_id);
                    }
                }
            } else if (msg.what == DISMISSPOPUP) {  // popup
                // Delivered by popupDismiss after its 100 ms delay; the isShowing check skips a
                // popup already closed by the user.
                PopupWindow p = (PopupWindow) msg.obj;
                if (p != null && p.isShowing()) {
                    p.dismiss();
                }
            }
        }
    };

    /**
     * 点赞和评论
     *
     * @param v
     * @param holder
     * @param position
     * @param hasPraise    是否有赞
     * @param isSetPraise  是否设内容
     * @param praise       赞内容
     * @param hasComment   是否有评论
     * @param isSetComment 是否设内容
     * @param comment      评论内容
     */
    private void setCommentAndPeaise(final View v, ViewHolder holder, final int position, boolean hasPraise, boolean isSetPraise,
                                     String praise, boolean hasComment, boolean isSetComment, List<Map<String, Object>> comment, final String item_creater_id) {
        //点赞和评论(具体布局)
        if (hasPraise || hasComment) {
            // The praise-and-comment block is hidden only when the post has neither likes nor
            // comments.
            holder.commentAndPraise.setVisibility(View.VISIBLE);
        } else {
            holder.commentAndPraise.setVisibility(View.GONE);
        }

        // The divider between likes and comments appears only when both are present.
        if (hasPraise && hasComment) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // When isSetPraise is false the current praise text is kept; callers use this to refresh
        // comments without touching likes.
        if (isSetPraise) {
            if (!TextUtils.isEmpty(praise)) {
                holder.praise_users.setVisibility(View.VISIBLE);
                holder.praise_users.setText(LOVE_IOCN + praise);
            } else {
                holder.praise_users.setVisibility(View.GONE);
                holder.praise_users.setText("");
            }
        }

        // Comment views are rebuilt from scratch, so any old TextViews from a recycled row are
        // removed before the new ones are added.
        if (isSetComment) {
            // 评论
            holder.comment.removeAllViews();
            if (comment != null && comment.size() > 0) {
                addUserComment(v, position, comment, holder.comment, item_creater_id);
            }
        }
    }

    /**
     * 设置图片
     *
     * @param ll_images
     * @param imgList
     */
    private void setImages(LinearLayout ll_images, List<Map<String, Object>> imgList) {
        // Builds a grid of 72 dp square thumbnails, three per row, inside the given container; old
        // rows from a recycled view are cleared first.
        ll_images.removeAllViews();
        if (imgList != null && imgList.size() > 0) {
            // (n + 2) / 3 rounds up the number of rows: 7 images give 3 rows.
            for (int i = 0; i < (imgList.size() + 2) / 3; i++) {
                LinearLayout ll = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtil.dp2px(context, 7));
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(params);
                LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
                        DensityUtil.dp2px(context, 72),
                        DensityUtil.dp2px(context, 72));
                iv_params.setMargins(0, 0, DensityUtil.dp2px(context, 7), 0);

                int k = 0;
                // Only the last row, index (n - 1) / 3, can be short: for 7 images row 2 gets 7 -
                // 2·3 = 1 image, and the other rows get 3.
                k = (i == (imgList.size() - 1) / 3) ? (imgList.size() - i * 3) : 3;

                for (int j = 0; j < k; j++) {
                    final String picPath = imgList.get(i * 3 + j).get("picPath").toString();
                    String picPath_small = imgList.get(i * 3 + j).get("picPath_small").toString();
                    Log.d("asd", picPath);
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(iv_params);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Shows the small-image path in the grid; a tap opens the full-size picPath
                    // instead.
                    HttpImageLoader.getImageLoader().displayImage(picPath_small, iv, HttpImageLoader.defaultDisplayOptions1());  //显示图片
                    // PhotoActivity receives the full image as a Uri extra named "photo".
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("photo", Uri.parse(picPath));
                            intent.setClass(context, PhotoActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    ll.addView(iv);
                }
                ll_images.addView(ll);
            }
        }
    }

    /**
     * 用户评论
     *
     * @param list
     * @param linearLayout
     */
    private void addUserComment(final View v, final int position, List<Map<String, Object>> list, LinearLayout linearLayout, String item_creater_id) {
        for (Map<String, Object> map : list) {
            setPartTextStyle(v, position, linearLayout, map, item_creater_id);
        }
    }

    /**
     * 设置textview全部样式
     *
     * @param linearLayout
     * @param map
     */
    private void setPartTextStyle(final View v, final int position, LinearLayout linearLayout, Map<String, Object> map, final String item_creater_id) {
        final String from_user_id = map.get("creater_id").toString();
        final String from_user_code = map.get("user_code_creater").toString();
        final String comment_id = map.get("id").toString();
        final String item_id = map.get("item_id").toString();
        String to_user_id = (String) map.get("to_id");
        String to_user_code = (String) map.get("user_code");
        String comment_content = (String) map.get("comment_content");

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.main_color));
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD_ITALIC);

        SpannableStringBuilder builder;
        // A comment addressed to the post's author, or to nobody, shows only the sender's name,
        // the same as a top-level comment.
        if (item_creater_id.equals(to_user_id) || TextUtils.isEmpty(to_user_id)) {
            builder = new SpannableStringBuilder(from_user_code);
        } else {
            // The two-character "回复" sits between the names, so the recipient span starts at
            // from.length() + 2: "Amy回复Bob" colours characters 5 to 8.
            builder = new SpannableStringBuilder(from_user_code + "回复" + to_user_code);

            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.main_color));
            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD_ITALIC);
            builder.setSpan(colorSpan2, from_user_code.length() + 2, to_user_code.length() + from_user_code.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(boldSpan2, from_user_code.length() + 2, to_user_code.length() + from_user_code.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The sender span is set after the append; its range [0, from.length()) is unchanged by
        // text added at the end.
        builder.append(":  " + comment_content);
        builder.setSpan(colorSpan1, 0, from_user_code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(boldSpan1, 0, from_user_code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView user_comment = new TextView(context);
        user_comment.setTextSize(14);
        user_comment.setText(builder);
        // A tap turns the shared send button into a reply to this comment's sender; the post is
        // read from the row's holder at tap time.
        user_comment.setOnClickListener(new OnClickListener() {  //评论
            @Override
            public void onClick(View view) {
                ll_input.setVisibility(View.VISIBLE);
                et_comment_edit.requestFocus();
                et_comment_edit.setHint("回复 " + from_user_code);
                // For replies the comment id is sent as the topic and the sender's user id as the
                // recipient.
                btn_comment_send.setOnClickListener(new SendBtnOnClick(v, comment_id, item_id, from_user_id, item_creater_id, position, ((ViewHolder) v.getTag()).item));
            }
        });
        linearLayout.addView(user_comment);
    }

    /**
     * 赞按钮样式
     *
     * @param btn
     * @param like
     */
    private void setBtnPraiseStyle(Button btn, boolean like) {
        // Liked shows the filled icon with "取消" so the same button undoes the like; unliked shows
        // "赞".
        Drawable draw;
        if (like) {
            draw = context.getResources().getDrawable(R.drawable.discover_praise_yes);
            btn.setText("取消");
        } else {
            draw = context.getResources().getDrawable(R.drawable.discover_praise_no);
            btn.setText("赞");
        }
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing without them.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        btn.setCompoundDrawables(draw, null, null, null);
    }

    /**
     * 收藏按钮样式
     *
     * @param btn
     * @param isCollect
     */
    private void setBtnCollectStyle(Button btn, boolean isCollect) {
        Drawable draw;
        if (isCollect) { // 已收藏(可-取消)
            draw = context.getResources().getDrawable(R.drawable.discover_collect_yes);
            btn.setText("取消");
        } else { //未收藏(可-收藏)
            draw = context.getResources().getDrawable(R.drawable.discover_collect_no);
            btn.setText("收藏");
        }
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        btn.setCompoundDrawables(draw, null, null, null);
    }

    /**
     * 100毫秒后Popup自动消失
     *
     * @param p
     */
    private void popupDismiss(final PopupWindow p) {
        // The timer thread cannot touch views, so it posts DISMISSPOPUP and mHandler closes the
        // popup on its own thread; cancel then ends the timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int k = 0;

            @Override
            public void run() {
                // The counter guarantees a single dismiss message per timer.
                if (k == 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISSPOPUP, p));
                    k++;
                }
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 取得List集合
     *
     * @param dataList
     * @param position
     * @return
     */
    private List<Map<String, Object>> getItemDataToList(final List<Result> dataList, int position, String type) {
        // Returns pic_list or comment_list, whichever has a first entry containing the given key;
        // only the first entry is checked. The parameter named type hides the adapter's type field
        // here.
        List<Map<String, Object>> list1 = (List<Map<String, Object>>) ((Map<String, Object>) dataList.get(position).getObject()).get("pic_list");
        List<Map<String, Object>> list2 = (List<Map<String, Object>>) ((Map<String, Object>) dataList.get(position).getObject()).get("comment_list");
        // Falls back to the comment list and returns null when neither list matches, for example a
        // post with no comments when asked for "comment_content".
        if (list1 == null || list1.size() <= 0 || !list1.get(0).containsKey(type)) {
            if (list2 != null && list2.size() > 0 && list2.get(0).containsKey(type)) {
                list1 = list2;
            } else {
                list1 = null;
            }
        }
        return list1;
    }

    /**
     * 取得String值
     *
     * @param dataList
     * @param position
     * @param name     create_date： 创建时间	dynamics_content: 动态内容	user_type:用户类型
     * @return
     */
    private String getItemDataToString(final List<Result> dataList, int position, String name) {
        // Missing fields become an empty string, so callers can compare and display without null
        // checks.
        Object o = ((Map<String, Object>) dataList.get(position).getObject()).get(name);
        return o != null ? o.toString() : "";
    }

    /**
     * 动态操作Popup
     *
     * @param contentView
     * @return
     */
    private PopupWindow getOperatePopup(View contentView) {
        // Wrap-content popup that is focusable and closes on outside touches; the caller decides
        // where it is shown.
        PopupWindow popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background is set even with no bitmap, because older PopupWindow releases
        // only dismiss on outside touch or back with a background present.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.MyPopuwindowStyle);
        return popupWindow;
    }

    /**
     * 隐藏软键盘输入框
     */
    private void hideSoftInput() {
        // Called after a successful comment: the shared bar is hidden and the keyboard tied to the
        // edit field's window is closed.
        ll_input.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_comment_edit.getWindowToken(), 0);
    }

    /**
     * Send-button listener for one comment target. A new instance replaces the old one each time a
     * post or comment is chosen, so sending always goes to the most recent choice.
     */
    class SendBtnOnClick implements OnClickListener {
        private String comment_id;
        private String item_id;
        private String from_user_id;
        private String item_creater_id;
        private int position;
        private View view;
        private Result item;

        public SendBtnOnClick(View view, String comment_id, String item_id, String from_user_id, String item_creater_id, int position, Result item) {
            this.item = item;
            this.comment_id = comment_id;
            this.position = position;
            this.item_id = item_id;
            this.from_user_id = from_user_id;
            this.item_creater_id = item_creater_id;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: empty text, then emoji, then length over 50 (String.length
            // counts UTF-16 units), each showing a toast and sending nothing.
            String comment = et_comment_edit.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.msg("请输入回复内容");
            } else if (CommonUtils.hasContainsEmoji(comment)) {
                ToastUtil.msg("暂时不支持表情发送");
            } else if (comment.length() > 50) {
                ToastUtil.msg("评论不能超过50字");
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                // topic_id is the post id for a top-level comment or the comment id for a reply,
                // and to_id is null for top-level comments.
                params.put("topic_id", comment_id);
                params.put("user_id", (String) Session.getSessionValue("user_id"));
                params.put("content", comment);
                params.put("school_id", (String) Session.getSessionValue("school_id"));
                params.put("item_id", item_id);
                params.put("to_id", from_user_id);

                String url = "";
                if ("CLASS_WORLD".equalsIgnoreCase(type)) {   // 班级世界
                    url = URLConfig.getClassWorldComment();
                } else if ("CLASS_CIRCLE".equalsIgnoreCase(type)) {  // 班级社交圈
                    url = URLConfig.getClassCircleComment();
                }

                // objs order is row view, position, post author id, post; the COMMENT branch of
                // mHandler reads indexes 0, 2 and 3.
                HttpUtils.getDataMap2(url, params, mHandler, COMMENT, new Object[]{view, position, item_creater_id, item});
                // The field is cleared as soon as the request is sent, before the reply, so a
                // failed send loses the typed text.
                et_comment_edit.setText("");
            }
        }
    }

    /**
     * Long-press listener that asks for confirmation and then requests deletion of one comment,
     * handled by the COMMENT_DEL branch of mHandler.
     */
    class CommentOnLongClick implements OnLongClickListener {
        private String comment_id;
        private View view;
        private int position;
        private String item_creater_id;

        public CommentOnLongClick(String comment_id, View view, int position, String item_creater_id) {
            this.comment_id = comment_id;
            this.view = view;
            this.position = position;
            this.item_creater_id = item_creater_id;
        }

        @Override
        public boolean onLongClick(View v) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            builder2.setTitle("删除评论");
            builder2.setMessage("你确定要删除该评论？");
            builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Only the comment id goes to the server, as subject_id.
                    params.put("subject_id", comment_id);

                    String url = "";
                    if ("CLASS_WORLD".equalsIgnoreCase(type)) {   // 班级世界
                        url = URLConfig.getClassWorldCommentDelete();
                    } else if ("CLASS_CIRCLE".equalsIgnoreCase(type)) {  // 班级社交圈
                        url = URLConfig.getClassCircleCommentDelete();
                    }

                    // The post is read from items at the saved position when the dialog is
                    // confirmed, so it is whatever sits there at that moment.
                    HttpUtils.getDataMap2(url, params, mHandler, COMMENT_DEL, new Object[]{view, position, item_creater_id, comment_id, items.get(position)});
                }
            });
            builder2.setNegativeButton("取消", null);
            builder2.show();
            // Returning false means the long press is not reported as consumed.
            return false;
        }
    }

}

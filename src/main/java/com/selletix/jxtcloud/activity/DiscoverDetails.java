/*
 * Shows the detail page of one publicity topic, with its praise names and objection comments, and
 * lets the user praise it or post an objection. onCreate binds the views, reads topic_id,
 * school_id and hasLastTime from the Intent, and requests the detail through HttpUtils with
 * MyHandler. Every reply returns through MyHandler, keyed by msg.what: SUCCESS fills the whole
 * page through setData, PRAISE refreshes the praise line and the button, and COMMENT appends one
 * objection. commentList and comment_userd keep the current comments and praise text, so each
 * partial refresh can still work out whether the shared praise/comment block and its divider
 * should be shown.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.DensityUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the praise button, which setData attaches after the detail
 * arrives.
 */
public class DiscoverDetails extends BaseActivity implements OnClickListener {

    private TextView title, date, author, content, status, tv_students,
            praise_users, nav_center_tv;
    private LinearLayout images, ll_students;
    private Button btn_notice, notice_comment;
    private LinearLayout comment_praise, comment, input;
    private EditText et_notice;
    private Button notice_praise;
    private View view_line;
    private String topic_id;
    /**
     * Praise names text from the last detail or praise reply; the COMMENT path reads it to decide
     * whether the praise half of the block still counts as present.
     */
    private String comment_userd;
    /**
     * Comments currently shown, as maps keyed by user_code_creater and comment_content; null until
     * a detail or comment reply creates it.
     */
    private List<Map<String, Object>> commentList;
    /**
     * msg.what for the detail reply; it is the only reply that hides the loading dialog.
     */
    public static final int SUCCESS = 1;
    private String school_id;
    private boolean hasLastTime;// 评论时间是否过期 （false过期）

    public static final int PRAISE = 6;// 点赞

    public static final int COMMENT = 7;// 评论

    /**
     * Put in front of the praise names when they are displayed.
     */
    public static final String LOVE_IOCN = " ♡ ";

    /**
     * initView has to run before initData, because the dialog and the later setData call use the
     * bound views. A missing hasLastTime extra defaults to false, which blocks the objection
     * input.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_details);
        initView();
        topic_id = getIntent().getStringExtra("topic_id");
        school_id = getIntent().getStringExtra("school_id");
        hasLastTime = getIntent().getBooleanExtra("hasLastTime", false);
        initData(topic_id);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_center_tv.setText("公示详情");
        date = (TextView) findViewById(R.id.tv_date);
        author = (TextView) findViewById(R.id.tv_author);
        status = (TextView) findViewById(R.id.tv_status);
        content = (TextView) findViewById(R.id.tv_content1);
        images = (LinearLayout) findViewById(R.id.ll_images1);
        ll_students = (LinearLayout) findViewById(R.id.tl_students);
        tv_students = (TextView) findViewById(R.id.tv_students);
        comment_praise = (LinearLayout) findViewById(R.id.ll_comment_praise);
        praise_users = (TextView) findViewById(R.id.tv_praise_users);
        view_line = findViewById(R.id.view_line);
        comment = (LinearLayout) findViewById(R.id.ll_comment);
        notice_praise = (Button) findViewById(R.id.btn_notice_praise);
        notice_comment = (Button) findViewById(R.id.btn_notice_comment);
        input = (LinearLayout) findViewById(R.id.notice_input);
        et_notice = (EditText) findViewById(R.id.et_notice);
        btn_notice = (Button) findViewById(R.id.btn_notice);
    }

    /**
     * Static and holding only a WeakReference, so queued replies do not keep a finished activity
     * alive; a reply that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DiscoverDetails> mActivity;

        public MyHandler(DiscoverDetails activity) {
            mActivity = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            DiscoverDetails activity = mActivity.get();
            if (activity != null) {
                if (msg.what == SUCCESS) {
                    activity.hideLoadDialog();
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    activity.setData(map);
                } else if (msg.what == PRAISE) {
                    // A praise reply is a map whose "data" entry is a Result. Code "2" only shows
                    // the Result's text as a toast and changes nothing on screen.
                    Result result = (Result) ((Map<String, Object>) msg.obj)
                            .get("data");
                    if (null != result && "2".equals(result.getCode())) {
                        String text = result.getText();
                        if (null != msg) {
                            ToastUtil.msg(text);
                        }
                    } else if (null != result && null != result.getObject()) {
                        Map<String, Object> data = (Map<String, Object>) result
                                .getObject();
                        String bool = data.get("isLike").toString();
                        String users = data.get("users").toString();
                        // Only the praise part is redrawn (isSetComment false). Comment presence
                        // is taken from the current commentList, so the block visibility and the
                        // divider stay consistent without rebuilding the comments.
                        activity.setCommentAndPeaise(!TextUtils.isEmpty(users),
                                true, users,
                                activity.commentList == null ? false
                                        : (activity.commentList.size() > 0),
                                false, null);
                        activity.comment_userd = users;
                        // Boolean.valueOf returns true only for "true" in any case, so a value
                        // such as "1" styles the button as not liked.
                        activity.setBtnPraiseStyle(Boolean.valueOf(bool));
                    }
                } else if (msg.what == COMMENT) {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (null != map) {
                        // The new comment comes back under user_code; it is renamed to
                        // user_code_creater, the key that setPartTextStyle reads, so it matches
                        // the entries of the detail list.
                        map.put("user_code_creater", map.get("user_code"));
                        map.remove("user_code");
                        if (activity.commentList == null) {
                            activity.commentList = new ArrayList<Map<String, Object>>();
                        }
                        activity.commentList.add(map);
                        // The praise text is left as it is (isSetPraise false) and hasPraise comes
                        // from the stored comment_userd. The full comment list is redrawn with the
                        // new entry at the end, and the input closes only once this reply arrives.
                        activity.setCommentAndPeaise(
                                !TextUtils.isEmpty(activity.comment_userd),
                                false,
                                "",
                                activity.commentList == null ? false
                                        : (activity.commentList.size() > 0),
                                true, activity.commentList);
                        activity.input.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Created during field initialisation, so it is ready before onCreate starts any request.
     */
    private final Handler mHandler = new MyHandler(this);

    /**
     * Sends the topic id, a fixed user_type and the session user id; the reply comes back as
     * SUCCESS.
     */
    public void initData(String topic_id) {
        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_id", topic_id);
        params.put("user_type", "patriarch");
        params.put("user_id", Session.getSessionValue("user_id"));
        HttpUtils.getDataMap(URLConfig.getHeroWorldDetail(), params, mHandler,
                SUCCESS);
    }

    /**
     * If the map is null the loading dialog is still hidden, but no views are filled and no button
     * listeners are attached.
     */
    public void setData(Map<String, Object> map) {
        if (map != null) {

            System.out.println(map);

            title.setText((String) map.get("publicity_title"));
            date.setText((String) map.get("create_date"));
            content.setText((String) map.get("publicity_content"));
            author.setText((String) (map.get("user_code")));

            // like_logic_id "1" means the current user has already praised the topic.
            boolean isLike = "1".equals(map.get("like_logic_id"));
            setBtnPraiseStyle(isLike);

            // check_state "2" shows a green archived badge and "1" a red rejected badge; any other
            // value leaves the status view as the layout defines it.
            String check_state = (String) map.get("check_state");
            if ("2".equals(check_state)) {
                status.setText("已录入档案");
                status.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.notice_last_time_green));
                status.setVisibility(View.VISIBLE);
            } else if ("1".equals(check_state)) {
                status.setText("审核不通过");
                status.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.notice_last_time_red));
                status.setVisibility(View.VISIBLE);
            }
            String student_list = (String) map.get("student_list");
            if (!TextUtils.isEmpty(student_list)) {
                ll_students.setVisibility(View.VISIBLE);
                tv_students.setText(student_list);
            }
            notice_praise.setOnClickListener(DiscoverDetails.this);

            // While hasLastTime is false, a tap only shows a toast. Otherwise it opens the input
            // and gives the send button a new SendBtnOnClick bound to this topic and school.
            notice_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasLastTime) {
                        ToastUtil.msg("异议结束");
                    } else {
                        input.setVisibility(View.VISIBLE);
                        et_notice.requestFocus();
                        et_notice.setFocusable(true);
                        et_notice.setFocusableInTouchMode(true);
                        et_notice.setHint("异议");
                        btn_notice.setOnClickListener(new SendBtnOnClick(
                                topic_id, school_id));
                    }

                }
            });

            // like_list must be present, because toString is called on it directly.
            comment_userd = map.get("like_list").toString();

            // Comments and pictures both come from whichever of pic_list or yy_list carries the
            // requested key (see getItemDataToList).
            commentList = getItemDataToList(map, "comment_content");
            List<Map<String, Object>> picPath = getItemDataToList(map,
                    "picPath");

            setCommentAndPeaise(!TextUtils.isEmpty(comment_userd), true,
                    comment_userd,
                    commentList == null ? false : (commentList.size() > 0),
                    true, commentList);
            // With no picture list the images container keeps its layout visibility and is left
            // empty.
            if (picPath != null) {
                images.setVisibility(View.VISIBLE);
                setImages2(images, picPath);
            }
        }

    }

    /**
     * Lays out thumbnails in rows of three, each a square a quarter of the screen wide. The row
     * count is (n+2)/3; for n=7 that gives 3 rows. Row (n-1)/3 = 2 is the last one and holds 7-2*3
     * = 1 image, and the other rows hold 3.
     */
    private void setImages2(LinearLayout ll_images,
            List<Map<String, Object>> imgList) {
        ll_images.removeAllViews();
        int w = CommonUtils.getScreenWidth(this);
        if (imgList != null && imgList.size() > 0) {
            for (int i = 0; i < (imgList.size() + 2) / 3; i++) {
                LinearLayout ll = new LinearLayout(this);
                LayoutParams params = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtil.dp2px(
                        DiscoverDetails.this, 7));
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(params);

                // One params object is shared by every image in the row: a 7dp gap on the right,
                // while the row itself has a 7dp bottom margin.
                LayoutParams iv_params = new LayoutParams(w / 4, w / 4);
                iv_params.setMargins(0, 0, DensityUtil.dp2px(
                        DiscoverDetails.this, 7), 0);
                int k = i == (imgList.size() - 1) / 3 ? imgList.size() - i * 3
                        : 3;
                for (int j = 0; j < k; j++) {
                    // Declared final so the click listener can open this full-size path, while
                    // only the small path is loaded into the view.
                    final String picPath = (String) imgList.get(i * 3 + j).get(
                            "picPath");// 原图地址
                    String picPath_small = (String) imgList.get(i * 3 + j).get(
                            "picPath_small");// 小图地址

                    ImageView iv = new ImageView(DiscoverDetails.this);
                    iv.setLayoutParams(iv_params);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Tapping a thumbnail starts PhotoActivity with the full-size path passed as a
                    // Uri under "photo".
                    HttpImageLoader.getImageLoader().displayImage(
                            picPath_small,
                            iv,
                            HttpImageLoader.defaultDisplayOptions1());
                    iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("photo", Uri.parse(picPath));
                            intent.setClass(DiscoverDetails.this,
                                    PhotoActivity.class);
                            startActivity(intent);
                        }
                    });

                    ll.addView(iv);
                }
                ll_images.addView(ll);
            }
        }
    }

    /**
     * Places every picture in a single row with a 14dp margin on each side, using the second
     * display options. imgList must not be null, because the for-each loop reads it directly.
     */
    private void setImages(LinearLayout ll_images,
            List<Map<String, Object>> imgList) {
        ll_images.removeAllViews();
        LayoutParams iv_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iv_params.setMargins(DensityUtil.dp2px(this, 14),
                0, DensityUtil.dp2px(this, 14), 0);
        for (Map<String, Object> m : imgList) {
            String picPath_small = (String) m.get("picPath_small");// 小图地址
            final String picPath = (String) m.get("picPath");// 原图地址

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(iv_params);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            HttpImageLoader.getImageLoader().displayImage(picPath_small, iv,
                    HttpImageLoader.defaultDisplayOptions2());
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("photo", Uri.parse(picPath));
                    intent.setClass(DiscoverDetails.this, PhotoActivity.class);
                    startActivity(intent);
                }
            });
            ll_images.addView(iv);
        }
    }

    /**
     * Validates the objection text and posts it to the comment URL; the reply arrives as COMMENT.
     */
    class SendBtnOnClick implements OnClickListener {

        private String item_id, school_id;

        public SendBtnOnClick(String item_id, String school_id) {
            this.item_id = item_id;
            this.school_id = school_id;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: empty, then emoji, then more than 50 chars. The length counts
            // UTF-16 units, so a character outside the BMP counts as two.
            String comment = et_notice.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.msg("请输入异议内容");
                return;
            }
            if (CommonUtils.hasContainsEmoji(comment)) {
                ToastUtil.msg("暂时不支持表情发送");
                return;
            }
            if (comment.length() > 50) {
                ToastUtil.msg("异议不能超过50字");
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("topic_id", item_id);
            params.put("user_id", (String) Session.getSessionValue("user_id"));
            params.put("content", comment);
            params.put("school_id", school_id);
            HttpUtils.getDataMap(URLConfig.getHeroWorldComment(), params,
                    mHandler, COMMENT);
            // The field is cleared as soon as the request is sent, before the server answers; the
            // input panel is hidden only in the COMMENT handler.
            et_notice.setText("");
        }

    }

    /**
     * Uses pic_list when its first entry has the key type, otherwise yy_list under the same test,
     * otherwise null. Only the first entry is checked. For example, asking for "comment_content"
     * while pic_list entries hold only picPath falls through to yy_list.
     */
    private List<Map<String, Object>> getItemDataToList(
            Map<String, Object> map, String type) {
        List<Map<String, Object>> list1;
        List<Map<String, Object>> list2 = (List<Map<String, Object>>) map
                .get("yy_list");
        list1 = (List<Map<String, Object>>) map.get("pic_list");
        if (!(list1 != null && list1.size() > 0 && list1.get(0).containsKey(
                type))) {
            if (list2 != null && list2.size() > 0
                    && list2.get(0).containsKey(type)) {
                list1 = list2;
            } else {
                list1 = null;
            }
        }
        return list1;
    }

    /**
     * The first back press closes an open objection input; the next one finishes the activity with
     * the custom transition.
     */
    @Override
    public void onBackPressed() {
        if (input.getVisibility() == View.VISIBLE) {
            input.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
        }
    }

    /**
     * The block is shown when there is praise or a comment, and the divider only when there are
     * both. The two isSet flags choose which half is redrawn, so a praise refresh leaves the
     * comment views intact and a comment refresh leaves the praise text intact.
     */
    private void setCommentAndPeaise(boolean hasPraise, boolean isSetPraise,
            String praise, boolean hasComment, boolean isSetComment,
            List<Map<String, Object>> list) {
        if (!hasPraise && !hasComment) {
            comment_praise.setVisibility(View.GONE);
        } else {
            comment_praise.setVisibility(View.VISIBLE);
        }
        if (hasPraise && hasComment) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        // An empty praise string hides and clears the names line rather than showing the icon
        // alone.
        if (isSetPraise) {
            if (!TextUtils.isEmpty(praise)) {
                praise_users.setVisibility(View.VISIBLE);
                praise_users.setText(LOVE_IOCN + praise);
            } else {
                praise_users.setVisibility(View.GONE);
                praise_users.setText("");
            }
        }
        if (isSetComment) {
            // Comments are always rebuilt from the whole list, never appended, so the list passed
            // in must hold every comment to show.
            comment.removeAllViews();
            if (null != list && list.size() > 0) {

                for (Map<String, Object> map : list) {
                    setPartTextStyle(comment, map);
                }
            }
        }

    }

    /**
     * Adds one line "name:  content" with the name coloured and bold italic. Both map keys must be
     * present, because toString is called on each.
     */
    private void setPartTextStyle(LinearLayout linearLayout,
            Map<String, Object> map) {
        String from_user_code = map.get("user_code_creater").toString();
        String comment_content = map.get("comment_content").toString();

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources()
                .getColor(R.color.main_color));
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD_ITALIC);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                from_user_code);
        builder.append(":  " + comment_content);
        // The spans cover indexes 0 up to the name length, so only the name is styled and the
        // appended separator and content keep the plain style.
        builder.setSpan(colorSpan1, 0, from_user_code.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(boldSpan1, 0, from_user_code.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView user_comment = new TextView(DiscoverDetails.this);
        user_comment.setTextSize(14);
        user_comment.setText(builder);
        linearLayout.addView(user_comment);

    }

    /**
     * A liked topic shows the "yes" icon with the cancel label; otherwise it shows the "no" icon
     * with the praise label.
     */
    private void setBtnPraiseStyle(boolean like) {
        Drawable draw;
        if (like) {
            draw = getResources().getDrawable(R.drawable.notice_praise_yes);
            notice_praise.setText("取消");
        } else {
            draw = getResources().getDrawable(R.drawable.notice_praise_no);
            notice_praise.setText("赞");
        }
        // setCompoundDrawables draws a drawable using its own bounds, so without this the icon
        // would have zero size.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        notice_praise.setCompoundDrawables(draw, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_notice_praise:
            // Unlike the objection post, which uses the school id from the Intent, this request
            // takes the school id from the session.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("topic_id", topic_id);
            params.put("user_id", (String) Session.getSessionValue("user_id"));
            params.put("school_id", Session.getSessionValue("school_id"));

            // The reply comes back as PRAISE; the handler reads isLike and users from it to reset
            // the button and the names line.
            HttpUtils.getDataMap2(URLConfig.getHeroWorldPraiseCancel(), params,
                    mHandler, PRAISE, null);

            break;

        default:
            break;
        }

    }
}

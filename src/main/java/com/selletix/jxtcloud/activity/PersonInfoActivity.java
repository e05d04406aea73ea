/*
 * Shows and edits the parent's profile. On creation it shows the stored name and avatar, then
 * requests email, phone and relation, and mHandler fills the rows when that reply arrives as
 * message 1. Email and phone edits go to EditActivity under request code 1, and a result code of 1
 * triggers a fresh load. Avatar changes start in the photo picker: onActivityResult uploads any
 * picked photos on a worker thread and posts the outcome as message 2, which updates the session
 * URL, the image and its viewer. After a successful load, choosing a relation in the spinner posts
 * an update tagged 1221.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.linearLayout.TextViewViewStubImageView;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.http.MutilPost;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 *
 */
public class PersonInfoActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private TextViewViewStubImageView username_tvi;
    private TextViewViewStubImageView guanxi_tvi;
    private TextViewViewStubImageView email_tvi;
    private TextViewViewStubImageView phone_tvi;
    private TextViewViewStubImageView head_img_tvi;
    private Spinner spinner1;
    private LinearLayout head_image_ll;
    /**
     * Photos returned by the picker in the latest onActivityResult. The upload thread reads them,
     * and message 2 afterwards removes each one from the shared picked list.
     */
    List<ThumbnailPhoto> thumbnailPhotos;

    /**
     * Holds the shown email, or the placeholder 未填写 when the server sends none. onClick passes
     * this exact text to the edit screen, so an empty email is edited starting from the
     * placeholder, and phone_num works the same way.
     */
    private String email_num;
    private String phone_num;

    /**
     * Every message, whatever its what, ends in hideLoadDialog. Replies tagged 1221 from the
     * relation update reach only that call.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Result result = (Result) msg.obj;
                if (result != null) {
                    // Only code "1" is applied, and only the first map of the returned list is
                    // read, with the keys email, telephone and relation.
                    if (result.getCode().equals("1")) {
                        List<Map<String, String>> stuIds = (List<Map<String, String>>) result
                                .getObject();
                        if (stuIds != null && stuIds.size() > 0) {
                            Map<String, String> map = stuIds.get(0);
                            if (map != null && map.size() > 0) {
                                email_num = TextUtils.isEmpty(map.get("email")) ? "未填写"
                                        : map.get("email");
                                phone_num = TextUtils.isEmpty(map
                                        .get("telephone")) ? "未填写" : map
                                        .get("telephone");

                                email_tvi.setTextViewValue(email_num);
                                phone_tvi.setTextViewValue(phone_num);

                                // A missing relation selects 其他, and a value not found in
                                // R.array.kind_tel leaves the spinner where it is. This step needs
                                // the adapter that onCreate installs on spinner1.
                                setSpinnerItemSelectedByValue(
                                        spinner1,
                                        TextUtils.isEmpty(map.get("relation")) ? "其他"
                                                : map.get("relation"));

                                // The listener is attached only after a successful load, and each
                                // load replaces it. Every selection posts patriarch_id, student_id
                                // and the trimmed item text to the update URL.
                                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                                        String relation = spinner1
                                                .getSelectedItem().toString()
                                                .trim();
                                        Map<String, Object> map = new HashMap<String, Object>(
                                                5);
                                        map.put("patriarch_id", Session
                                                .getSessionValue("patriarch_id"));
                                        map.put("student_id", Session
                                                .getSessionValue("student_id"));
                                        map.put("relation", relation);
                                        HttpUtils
                                                .getDataResult(
                                                        URLConfig
                                                                .getUpdatePersoninfoUrl(),
                                                        map, mHandler, 1221);
                                    }

                                    @Override
                                    public void onNothingSelected(
                                            AdapterView<?> parent) {
                                    }
                                });

                            }
                        }
                    }
                }
            } else if (msg.what == 2) {
                // 后台修改数据
                Result result = (Result) msg.obj;
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        ToastUtil.msg("修改成功");
                        // The reply text is taken as the new avatar URL: it is stored under
                        // img_url in the session, displayed, and becomes the viewer's URI.
                        Session.updateSessionValue("img_url",
                                result.getText());
                        HttpImageLoader.getImageLoader().displayImage(
                                result.getText(), head_img_tvi.getImageView(),
                                HttpImageLoader.defaultDisplayOptions());
                        head_img_tvi.setImageViewOnclickListener(new ImageViewerListener1(PersonInfoActivity.this, Uri.parse(result.getText())));
                    }
                }
                // The picked photos are removed from the list whether the upload succeeded,
                // failed or returned no result.
                if(thumbnailPhotos != null && thumbnailPhotos.size() > 0){
                    for (int i = 0; i < thumbnailPhotos.size(); i++) {
                        removeOneShowBitmap(thumbnailPhotos.get(i));
                    }
                }
            }
            hideLoadDialog();
        }
    };

    /**
     * Binds the navigation bar fields declared by BaseActivity and the profile rows. The username
     * comes from the session, not from the server. Email and phone clicks are handled in onClick.
     */
    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

        username_tvi = (TextViewViewStubImageView) findViewById(R.id.username_tvi);
        guanxi_tvi = (TextViewViewStubImageView) findViewById(R.id.guanxi_tvi);
        email_tvi = (TextViewViewStubImageView) findViewById(R.id.email_tvi);
        phone_tvi = (TextViewViewStubImageView) findViewById(R.id.phone_tvi);
        head_img_tvi = (TextViewViewStubImageView) findViewById(R.id.head_img_tvi);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        head_image_ll = (LinearLayout) findViewById(R.id.head_image_ll);

        nav_center_tv.setText("个人信息");
        username_tvi.setTextViewValue((String) Session
                .getSessionValue("patriarch_name"));

        guanxi_tvi.setOnClickListener(this);
        email_tvi.setOnClickListener(this);
        phone_tvi.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
        getData();
        HttpImageLoader.getImageLoader().displayImage(
                (String) Session.getSessionValue("img_url"),
                head_img_tvi.getImageView(),
                HttpImageLoader.defaultDisplayOptions());
        head_image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as the count argument, where PulishDiscoverActivity passes
                // MAX_IMG_COUNT. The chosen photo comes back through onActivityResult.
                openPhotoWindow(PersonInfoActivity.this, 1, "");
            }
        });

        // The viewer URI is null when no URL is stored; an upload sets a new listener.
        head_img_tvi.setImageViewOnclickListener(new ImageViewerListener1(this,
                TextUtils.isEmpty((String) Session.getSessionValue("img_url")) ? null
                        : Uri.parse((String) Session.getSessionValue("img_url"))));
        String[] strs = getResources().getStringArray(R.array.kind_tel);
        if (strs != null && strs.length > 0) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    this, R.layout.spinner_guanxi_item, R.id.textView1, strs);
            spinner1.setAdapter(arrayAdapter);
        }
    }

    /**
     * Requests the profile for the session's patriarch and student. The reply is handled as
     * message 1, and the load dialog shown here is hidden by mHandler.
     */
    private void getData() {
        showLoadDialog();
        Map<String, Object> map = new HashMap<String, Object>(10);
        map.put("patriarch_id", Session.getSessionValue("patriarch_id"));
        map.put("student_id", Session.getSessionValue("student_id"));
        HttpUtils
                .getDataResult(URLConfig.getPersoninfoUrl(), map, mHandler, 1);
    }

    @Override
    public void onReturn(View v) {
        // Back navigation hands MainActivity and the "wo" argument to
        // BaseActivity.intentJumpTwoMoreActivity instead of calling onBackPressed.
        BaseActivity.intentJumpTwoMoreActivity(
                PersonInfoActivity.this, MainActivity.class, "wo");
    }

    @Override
    public void onClick(View v) {
        // Both rows open EditActivity with request code 1, passing a title, the current text and
        // an edit type. onActivityResult reloads the profile when the edit returns result code 1.
        switch (v.getId()) {
            case R.id.email_tvi:
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "邮箱");
                map.put("text", email_num);
                map.put("type", "PERSON_EMAIL_EDIT");
                intentActivityForResult(EditActivity.class, map, 1);
                break;
            case R.id.phone_tvi:
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("title", "电话");
                map1.put("text", phone_num);
                map1.put("type", "PERSON_PHONE_EDIT");
                intentActivityForResult(EditActivity.class, map1, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after every returning activity, the edit screen included. An upload starts only
        // when photos were picked.
        thumbnailPhotos = getShowBitmap();
        if (thumbnailPhotos != null && thumbnailPhotos.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // result stays null on any exception, and message 2 is still sent, so the load
                    // dialog is hidden either way.
                    Result result = null;
                    try {
                        String url = URLConfig.getChangeUserHeadImgUrl();
                        MutilPost post = new MutilPost();
                        post.addString("user_id",
                                (String) Session.getSessionValue("user_id"));
                        post.addString("school_id",
                                (String) Session.getSessionValue("school_id"));

                        for (int i = 0; i < thumbnailPhotos.size(); i++) {
                            // Each photo is shrunk by PictureUtil.getSmallBitmap before encoding,
                            // and every file goes under the field fileName. A photo whose bytes
                            // come back null is skipped, but names follow the list index, so three
                            // photos with the second failing are sent as 0.png and 2.png.
                            byte[] bt = ImageUtils.Bitmap2Bytes(PictureUtil.getSmallBitmap(thumbnailPhotos.get(i).getFileName()));
                            if (bt != null) {
                                post.addFile("fileName", i
                                                + ".png", bt
                                );
                            }
                        }

                        String res = HttpUtils.sendMutilPost(
                                url, post);
                        result = Result.fromObject(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(2, result));
                }
            }).start();
        }

        // This check is independent of the upload: an edit returning result code 1 reloads email,
        // phone and relation.
        if (requestCode == 1 && resultCode == 1) {
            getData();
        }
    }

    /**
     * Scans the adapter in order, comparing each item's toString with value. The first match is
     * selected with animation and ends the loop; if nothing matches, nothing changes. value must
     * not be null.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner,
                                                     String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

}

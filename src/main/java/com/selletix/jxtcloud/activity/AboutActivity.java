/*
 * About screen that shows the app version and links to the intro, help, feedback and app download
 * pages. onCreate shows a loading dialog and calls getData, which queries the update endpoint on a
 * background thread. getData posts the parsed Result to handler as message 1. The handler records
 * whether an update exists and its download URL, then hides the dialog. checkupdate and
 * chongxinanzhuan read those fields, so before the reply arrives they behave as if there is no
 * update and no URL.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.BrowerUtil;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialogplus.DialogPlus;
import com.selletix.jxtcloud.view.dialogplus.OnClickListener;
import com.selletix.jxtcloud.view.dialogplus.ViewHolder;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {

    /**
     * Set true only when the reply has code "1" and a non-null object. checkupdate requires it,
     * but chongxinanzhuan does not.
     */
    private boolean isNewApp;

    /**
     * An empty string means there is no link to open. It stays empty until a reply supplies
     * "downloadUrl".
     */
    private String download_url;

    private TextView app_verson_name_tv;
    private TextView isNewApp_tv;

    private DialogPlus dialogPlus;

    private void initView() {
        this.nav_left_ll = (LinearLayout) this.findViewById(R.id.nav_left_ll);
        this.nav_left_tv = (TextView) this.findViewById(R.id.nav_left_tv);
        this.nav_center_tv = (TextView) this.findViewById(R.id.nav_center_tv);
        this.nav_right_ll = (LinearLayout) this.findViewById(R.id.nav_right_ll);
        this.nav_right_tv = (TextView) this.findViewById(R.id.nav_right_tv);
        this.app_verson_name_tv = (TextView) this.findViewById(R.id.app_verson_name_tv);
        isNewApp_tv = (TextView) findViewById(R.id.isNewApp_tv);

        // Element 1 of getVersionInfo is shown as the version text, while getData sends element 0
        // as version_no.
        this.app_verson_name_tv.setText("家长端"+"\nFor Android\t\tV"+ CommonUtils.getVersionInfo(this)[1]);

        this.nav_center_tv.setText("关于");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        this.initView();

        // Both fields are reset before the check starts, so the buttons act as "no update" until
        // the reply comes back.
        isNewApp = false;

        download_url = "";

        //检查更新版本
        try {
            showLoadDialog();
            this.getData();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    //返回
    @Override
    public void onReturn(View v) {
        this.onBackPressed();
    }

    //功能介绍
    public void gongnengjieshao(View v){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "GONG_NENG_JIESHAO_TYPE");
        // Unlike help, no title entry is passed here.
        BaseActivity.intentActivity(this, BrowserActivity.class, map);
    }

    //使用帮助
    public void help(View v){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "HELP_TYPE");
        map.put("title", "常见问题");
        BaseActivity.intentActivity(this, BrowserActivity.class, map);
    }

    //意见反馈
    public void feedback(View v){
        BaseActivity.intentActivity(this, FeedbackActivity.class);
    }

    //检查新版本
    public void checkupdate(View v){
        // Both checks are needed. A reply can mark an update yet carry no "downloadUrl", which
        // leaves the URL empty or null, and isEmpty covers both.
        if (isNewApp && !TextUtils.isEmpty(download_url)) {
            BrowerUtil.startBrower(this, download_url);
        }else {
            ToastUtil.msg("当前app版本是最新版本！！！");
        }
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // getData only ever sends message 1. The dialog is hidden whatever the message is.
            if (msg.what == 1) {
                Result r = (Result) msg.obj;
                // A null result (from a request or parse exception), a code other than "1", or a
                // missing object all count as no update.
                if (r == null || !r.getCode().equals("1")
                        || r.getObject() == null) {
                    download_url = "";
                    isNewApp = false;
                } else {
                    isNewApp = true;
                    isNewApp_tv.setVisibility(View.VISIBLE);
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) r
                            .getObject();
                    // If the map is null or empty, download_url keeps its earlier value.
                    // checkupdate then shows the up-to-date toast even though isNewApp is true.
                    if (map != null && map.size() > 0) {
                        download_url = map.get("downloadUrl");
                    }
                }
            }
            hideLoadDialog();
        }

    };

    private void getData() {
        new Thread(new Runnable() {
            public void run() {
                Result r = null;
                try {
                    // Example: with version element 12 and school_id 5, the URL is the base
                    // followed by ?type=android&version_no=12&appType=patriarch&school_id=5.
                    String url = URLConfig.getUpdateVersion()
                            + "?type=android&version_no="
                            + CommonUtils.getVersionInfo(publicContext)[0]
                            + "&appType=patriarch&school_id="
                            + Session.getSessionValue("school_id");
                    String content = HttpUtils.sendGetRequest(url);
                    r = Result.fromJson(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even when r is null, so the handler always runs and the
                // loading dialog is hidden.
                handler.sendMessage(handler.obtainMessage(1, r));
            }
        }).start();
    }

    //重新安装
    public void chongxinanzhuan(View v){
        // Unlike checkupdate, this does not require isNewApp: any URL the server supplied is
        // opened.
        if (!TextUtils.isEmpty(download_url)) {
            BrowerUtil.startBrower(this, download_url);
        }else {
            ToastUtil.msg("服务器没有提供下载地址");
        }
    }

    /**
     * * app快速下载，二维码扫描下载
     * * * @param v
     * */
    public void download_qr(View v) {
        // One click listener serves the whole dialog and dispatches by view id. The android and
        // ios buttons open AppDownloadQrActivity with the matching type, and cancel dismisses the
        // dialog.
        dialogPlus = DialogPlus.newDialog(this).setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.open_windows_content)).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                        if (view.getId() == R.id.btn2_android) {
                            // 安卓
                            Map<String, String> m = new HashMap<String, String>();
                            m.put("type", "android");
                            AboutActivity.this.intentActivity(AppDownloadQrActivity.class, m);
                        }
                        if (view.getId() == R.id.btn2_ios) {
                            // 苹果
                            Map<String, String> m = new HashMap<String, String>();
                            m.put("type", "ios");
                            AboutActivity.this.intentActivity(AppDownloadQrActivity.class, m);

                        }
                        if (view.getId() == R.id.btn3_cancel) {
                            // 关闭
                            dialogPlus.dismiss();
                        }

                    }

                }).create();

        dialogPlus.show();
    }

}

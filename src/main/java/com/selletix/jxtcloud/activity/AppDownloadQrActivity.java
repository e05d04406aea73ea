/*
 * Shows the download QR code for the iOS or Android app, chosen by the "type" intent extra.
 * onCreate sends AppType, type and school_id to the QR endpoint through NewXHttpUtils. The reply
 * reaches mHandler as message 1 carrying the response string. The handler parses it as XML, loads
 * the QRcodes image into iv_qr and stores DownloadUrl. The save button copies the shown image into
 * the gallery, and the download button opens download_url in a browser.
 */
package com.selletix.jxtcloud.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.BrowerUtil;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class AppDownloadQrActivity extends BaseActivity {

    private ImageView iv_qr;

    private String type; //ios 或者 android

    private String download_url;

    private Bitmap bitmap;

    private void initView() {
        this.iv_qr = (ImageView) this.findViewById(R.id.iv_qr);
        this.nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);

        // Any value other than ios or android leaves the title unchanged, but it is still sent as
        // the type parameter.
        this.type = this.getIntent().getStringExtra("type");

        if ("ios".equalsIgnoreCase(this.type)) {
            this.nav_center_tv.setText("苹果（IOS）");
        }

        if ("android".equalsIgnoreCase(this.type)) {
            this.nav_center_tv.setText("安卓（Android）");
        }

        // Read from the intent first and overwritten by a successful reply. While it is null, the
        // download button asks the user to wait.
        this.download_url = this.getIntent().getStringExtra("download_url");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_download_qr);

        this.initView();

        this.showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("AppType", "patriarch");
        params.put("type", this.type);
        params.put("school_id", Session.getSessionValue("school_id"));
        // Request code 1 is the value mHandler checks in msg.what.
        NewXHttpUtils.getDataString(URLConfig.getDownload_Qr(), params, mHandler, 1);

        // 保存二维码按钮
        saveQR = (TextView) findViewById(R.id.saveQR);
        saveQR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The ImageView is read only once something is displayed. Otherwise bitmap keeps
                // its earlier value, which is null until a first successful read.
                if (iv_qr.getDrawable() != null) {
                    bitmap = ImageUtils.getBitmapFromImageView(iv_qr);
                }
                if (bitmap == null) {
                    ToastUtil.msg("下载失败，图片不存在");
                }else {
                    ImageUtils.saveImageToGallery(AppDownloadQrActivity.this, bitmap);
                }
            }
        });

        // 下载按钮
        downloadBtn = (TextView) findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only null counts as not yet loaded.
                if (download_url == null) {
                    ToastUtil.msg("获取地址中，请稍等");
                }else {
                    BrowerUtil.startBrower(AppDownloadQrActivity.this, download_url);
                }
            }
        });
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                String content = (String) msg.obj;

                try {

                    // Any parsing exception goes to the catch below, which shows a different toast
                    // from the one for a bad code or a missing map.
                    XmlReader reader = new XmlReader(1, content);
                    String code = reader.getChildText("code");
                    Node node = reader.getChild("map");
                    if (TextUtils.isEmpty(code) || !code.equals("1") || node == null) {
                        ToastUtil.msg("服务器不存在该二维码");
                    }else {
                        String qr_path = XmlReader.getChildText(node, "QRcodes");
                        download_url = XmlReader.getChildText(node, "DownloadUrl");
                        // The button text becomes the URL itself, so the user sees where it leads.
                        downloadBtn.setText(download_url);

                        HttpImageLoader.getImageLoader().displayImage(qr_path, iv_qr,HttpImageLoader.defaultDisplayOptions2());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.msg("获取二维码失败");
                }
            }

            // Hidden for every message, pairing with the showLoadDialog call in onCreate.
            hideLoadDialog();
        }

    };

    private TextView saveQR;

    private TextView downloadBtn;

}

/*
 * Builds and submits a repair-fault report: it loads repair places in the background, preselects
 * the place whose trimmed name equals a fixed default label, and takes category, staff and place
 * from picker screens through onActivityResult. The submit button checks the form in a fixed
 * order, disables itself, and posts text fields plus compressed photos as a multipart request on a
 * worker thread. Outcomes return to the UI thread through the clicked view's post. On success the
 * screen finishes with result code 123 and an "isRefresh" extra. Photo previews are rebuilt from
 * the base activity's photo list after every activity result.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.CacheService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.web.http.MutilPost;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;

import java.util.List;
import java.util.Map;

/**
 * 报障添加界面
 */
public class BaozhangAddActivity extends BaseActivity {
    private Button baozhangbaoxiu_return, zhaopian_btn, tianjia_btn;
    private TextView shenbaoren_tv, shenbaoriqi_tv, weixiuleibie_tv,
            weixiurenyuan_tv, weixiudidian_tv;
    private EditText lianxidianhua_et, guzhangmiaoshu_et, xiangxidizhi_et;
    private LinearLayout weiixiuleibie_ll, weixiudidian_ll;
    /**
     * Three preview images paired with three delete buttons: iv1/iv11, iv2/iv22 and iv3/iv33. In
     * each pair the second view removes the photo shown in the first.
     */
    private ImageView baozhangadd_iv1, baozhangadd_iv2, baozhangadd_iv3,
            baozhangadd_iv11, baozhangadd_iv22, baozhangadd_iv33;
    /**
     * The activity's own launch intent, reused to start both pickers. Extras put on it before one
     * launch stay on it for later launches and for the result sent back on success.
     */
    private Intent intent;
    /**
     * Static, so one value is shared by every instance of this class. It is passed into
     * getOrUpdateCache and then read by the handler.
     */
    private static Result r;
    // 维修类别ID
    private String LBID;
    // 报修地点
    private String DDID;
    /**
     * Set from the category picker's "ID" extra and sent as the "ID" form field on submit.
     */
    private String WXRYID;
    /**
     * Photo list from getShowBitmap, refreshed in onActivityResult. It is read by the submit
     * thread to attach files and stays null until the first activity result.
     */
    List<ThumbnailPhoto> bit;

    /**
     * Runs on the thread that created the activity and receives the place list built by
     * getDataFromNewThread under what == 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                r = (Result) msg.obj;
                if (r != null) {
                    // Unchecked cast: the cached result's payload is assumed to be a list of maps
                    // with "SRP_NAME" and "SRP_ID" keys.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) r
                            .getObject();
                    if (list != null && list.size() > 0) {
                        // 默认选中“无地点名称”
                        for (Map<String, Object> map : list) {
                            // Null or blank names are skipped. If several entries match the
                            // default label, the last one wins, because the loop does not stop.
                            String placeName = (String) map.get("SRP_NAME");
                            if(placeName != null && !TextUtils.isEmpty(placeName.trim())){
                                if (placeName.trim().equals("无地点名称".trim())) {
                                    DDID = (String) map.get("SRP_ID");
                                    setViewValue(weixiudidian_tv, placeName.trim(), "");
                                }
                            }
                        }
                    }
                }
            }
            // Runs for every message, even when r is null, so the dialog opened by
            // getDataFromNewThread is always closed.
            hideLoadDialog();
        }
    };

    private void initView() {
        baozhangbaoxiu_return = (Button) findViewById(R.id.baozhangbaoxiu_return);
        zhaopian_btn = (Button) findViewById(R.id.zhaopian_btn);
        tianjia_btn = (Button) findViewById(R.id.tianjia_btn);
        shenbaoren_tv = (TextView) findViewById(R.id.shenbaoren_tv);
        shenbaoriqi_tv = (TextView) findViewById(R.id.shenbaoriqi_tv);
        lianxidianhua_et = (EditText) findViewById(R.id.lianxidianhua_et);
        weixiuleibie_tv = (TextView) findViewById(R.id.weixiuleibie_tv);
        weixiurenyuan_tv = (TextView) findViewById(R.id.weixiurenyuan_tv);
        weixiudidian_tv = (TextView) findViewById(R.id.weixiudidian_tv);
        xiangxidizhi_et = (EditText) findViewById(R.id.xiangxidizhi_et);
        guzhangmiaoshu_et = (EditText) findViewById(R.id.guzhangmiaoshu_et);
        weiixiuleibie_ll = (LinearLayout) findViewById(R.id.weiixiuleibie_ll);
        weixiudidian_ll = (LinearLayout) findViewById(R.id.weixiudidian_ll);
        baozhangadd_iv1 = (ImageView) findViewById(R.id.baozhangadd_iv1);
        baozhangadd_iv2 = (ImageView) findViewById(R.id.baozhangadd_iv2);
        baozhangadd_iv3 = (ImageView) findViewById(R.id.baozhangadd_iv3);
        baozhangadd_iv11 = (ImageView) findViewById(R.id.baozhangadd_iv11);
        baozhangadd_iv22 = (ImageView) findViewById(R.id.baozhangadd_iv22);
        baozhangadd_iv33 = (ImageView) findViewById(R.id.baozhangadd_iv33);
        // Must run before the picker click handlers use the intent field.
        intent = getIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baozhang_add);

        initView();

        // The applicant and phone come from session values. The phone stays editable and is
        // revalidated on submit.
        setViewValue(shenbaoren_tv, (String) Session.getSessionValue("user_code"), "");
        // Placeholder shown because the report has no date until it is submitted.
        setViewValue(shenbaoriqi_tv, "尚未发起报障", "");
        setViewValue(lianxidianhua_et, (String) Session.getSessionValue("SJHMV"), "");
        // 获取报修地点
        getDataFromNewThread();

        baozhangbaoxiu_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 添加维修类别点击事件
        weiixiuleibie_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                // Passes the current LBID so the picker can preselect it. Request code 0 is
                // matched in onActivityResult.
                intent.putExtra("leibie_id", LBID);
                intent.setClass(BaozhangAddActivity.this,
                        BaozhangLeibieActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        // 添加报修地点点击事件
        weixiudidian_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                // Passes the current DDID under "BXDD", which the place picker reads as its
                // preselected id. Request code 1 is matched in onActivityResult.
                intent.putExtra("BXDD", DDID);
                intent.setClass(BaozhangAddActivity.this,
                        BaozhangDidianActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        zhaopian_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // The photo picker comes from the base activity. Its result reaches
                // onActivityResult, which rebuilds the previews for any request code.
                openPhotoWindow(BaozhangAddActivity.this, 3, null);
            }
        });
        tianjia_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows a toast. The phone
                // format check comes last, after every emptiness check.
                final String phoneNum = lianxidianhua_et.getText().toString().trim();
                String wxlb = weixiuleibie_tv.getText().toString().trim();
                String bxdd = weixiudidian_tv.getText().toString().trim();
                final String xxdz1 = xiangxidizhi_et.getText().toString().trim();
                final String gzms = guzhangmiaoshu_et.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.msg("联系电话不能为空");
                } else if (!TextUtils.isEmpty(wxlb) && wxlb.equals("请选择")) {
                    ToastUtil.msg("维修类别不能为空");
                } else if (!TextUtils.isEmpty(bxdd) && bxdd.equals("请选择")) {
                    ToastUtil.msg("维修地点不能为空");
                } else if (TextUtils.isEmpty(xxdz1)) {
                    ToastUtil.msg("详细地址不能为空");
                } else if (TextUtils.isEmpty(gzms)) {
                    ToastUtil.msg("故障描述不能为空");
                } else if (!ValidationUtils.isPhoneNumberValid(phoneNum)) {
                    ToastUtil.msg("电话号码错误，请重新输入");
                } else {
                    // 点击之后，按钮禁止再次点击
                    tianjia_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.comfire_click_shape));
                    // Disabled before the thread starts so a second tap cannot submit twice. Only
                    // the success runnable or addFailed turns it back on.
                    tianjia_btn.setEnabled(false);
                    // 提交维修请求
                    showLoadDialog();
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted through v.post so the toast, button reset and dialog
                                // close run on the UI thread, not the worker thread.
                                final Runnable addFailed = new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.msg("添加失败");
                                        // 设置提交按钮，恢复正常状态
                                        tianjia_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.comfire_default_shape));
                                        tianjia_btn.setEnabled(true);
                                        hideLoadDialog();
                                    }
                                };
                                try {
                                    String url = SzhxyURLConfig.BAOZHANG_UPDATE_URL;
                                    // 拼接参数值
                                    MutilPost post = new MutilPost();
                                    // 根据 key-value来上传
                                    post.addString("USER_CODE", (String) Session.getSessionValue("user_code"));
                                    // DDID and LBID are sent as they are. Each stays null if
                                    // neither the default-place match nor a picker has set it.
                                    post.addString("SRP_ID", DDID);
                                    post.addString("BX_LBID", LBID);
                                    post.addString("ID", WXRYID);
                                    post.addString("BX_SJHMV", phoneNum);
                                    post.addString("BXGZMS", gzms);
                                    post.addString("XXDZ", xxdz1);

                                    // The null check in the loop condition allows submitting with
                                    // no photos. A part is named after the photo's index, so a
                                    // photo whose bytes come back null leaves a gap; for example,
                                    // failing photo 1 sends file0 and file2.
                                    for (int i = 0; bit != null && i < bit.size(); i++) {
                                        byte[] b = ImageUtils.Bitmap2Bytes(PictureUtil.getSmallBitmap(bit.get(i).getFileName()));
                                        if (b != null) {
                                            post.addFile("file" + i, i + ".png", b);
                                        }
                                    }
                                    // 获取返回的字符串
                                    String result = post.doPost(url);
                                    // A local r that shadows the static field, so the cached place
                                    // list is not overwritten by the submit response.
                                    Result r = Result.fromObject(result);
                                    // Success needs a parsed result whose code is "1". A null
                                    // result or any other code goes to addFailed.
                                    if (null != r && r.getCode().equals("1")) {
                                        v.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.msg("添加成功");
                                                // 设置提交按钮，恢复正常状态
                                                tianjia_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.comfire_default_shape));
                                                tianjia_btn.setEnabled(true);
                                                hideLoadDialog();
                                                // getIntent returns the same object as the intent
                                                // field, so extras added for the pickers travel back
                                                // with result code 123.
                                                Intent intent = getIntent();
                                                intent.putExtra("isRefresh", "true");
                                                setResult(123, intent);
                                                finish();
                                            }
                                        });

                                    } else {
                                        v.post(addFailed);
                                    }
                                    System.out.println(result);
                                } catch (Exception e) {
                                    // An exception from building or sending the request also
                                    // reports failure, so the button is never left disabled.
                                    e.printStackTrace();
                                    v.post(addFailed);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
     * 获取报修地点列表（不强制刷新缓存）
     */
    private void getDataFromNewThread() {
        // The dialog opened here is closed by the handler once the message arrives.
        showLoadDialog();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = SzhxyURLConfig.BAOZHANG_DIDIAN_URL;
                    CacheService cacheService = new CacheService(BaozhangAddActivity.this.getApplicationContext());
                    // The last argument is false, so no refresh is forced. This is the same cache
                    // key the place picker screen uses.
                    r = cacheService.getOrUpdateCache(r, "REPAIR_PLACE_CACHE",
                            url, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after an exception, carrying whatever r held, so the handler can close
                // the dialog.
                handler.sendMessage(handler.obtainMessage(1, r));
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity, including the category and place pickers. All six
        // views are hidden first so that removed photos do not leave stale previews.
        bit = getShowBitmap();
        baozhangadd_iv1.setVisibility(View.GONE);
        baozhangadd_iv11.setVisibility(View.GONE);
        baozhangadd_iv2.setVisibility(View.GONE);
        baozhangadd_iv22.setVisibility(View.GONE);
        baozhangadd_iv3.setVisibility(View.GONE);
        baozhangadd_iv33.setVisibility(View.GONE);
        if (bit != null) {
            for (int i = 0; i < bit.size(); i++) {
                // Slots fill in reverse order: the first photo goes to iv3/iv33, the second to
                // iv2/iv22, the third to iv1/iv11. Photos past the third get no preview. Slots not
                // reached here stay hidden.
                if (i == 0) {
                    baozhangadd_iv3.setVisibility(View.VISIBLE);
                    baozhangadd_iv33.setVisibility(View.VISIBLE);
                    baozhangadd_iv3
                            .setImageBitmap(bit.get(i).getBitmap());
                    baozhangadd_iv33.setOnClickListener(new ClikeDelete(
                            baozhangadd_iv3, bit.get(i)));
                    // Tapping a preview opens the viewer on SHOW_PHOTO_URL with the photo's file
                    // name as the fileName query value.
                    baozhangadd_iv3.setOnClickListener(new ImageViewerListener1(this, Uri.parse(SzhxyURLConfig.SHOW_PHOTO_URL+"?fileName="+bit.get(i).getFileName())));
                } else if (i == 1) {
                    baozhangadd_iv2.setVisibility(View.VISIBLE);
                    baozhangadd_iv22.setVisibility(View.VISIBLE);
                    baozhangadd_iv2
                            .setImageBitmap(bit.get(i).getBitmap());
                    baozhangadd_iv22.setOnClickListener(new ClikeDelete(
                            baozhangadd_iv2, bit.get(i)));
                    baozhangadd_iv2.setOnClickListener(new ImageViewerListener1(this, Uri.parse(SzhxyURLConfig.SHOW_PHOTO_URL+"?fileName="+bit.get(i).getFileName())));
                } else if (i == 2) {
                    baozhangadd_iv1.setVisibility(View.VISIBLE);
                    baozhangadd_iv11.setVisibility(View.VISIBLE);
                    baozhangadd_iv1
                            .setImageBitmap(bit.get(i).getBitmap());
                    baozhangadd_iv11.setOnClickListener(new ClikeDelete(
                            baozhangadd_iv1, bit.get(i)));
                    baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(SzhxyURLConfig.SHOW_PHOTO_URL+"?fileName="+bit.get(i).getFileName())));
                }
            }
        }

        // A category result is taken only for request 0 with result code 0 and non-null data. It
        // fills the category and staff labels and stores both ids for submission.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            setViewValue(weixiuleibie_tv, data.getStringExtra("BX_LBMC"), "");
            setViewValue(weixiurenyuan_tv, data.getStringExtra("XMVVV"), "");
            LBID = data.getStringExtra("BX_LBID");
            WXRYID = data.getStringExtra("ID");
        }

        // The place picker returns result code 1 only when an item is tapped. Its own return
        // button sends 2, which leaves the current place unchanged.
        if (requestCode == 1 && resultCode == 1) {
            setViewValue(weixiudidian_tv, data.getStringExtra("SRP_NAME"), "");
            DDID = data.getStringExtra("SRP_ID");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delete handler for one preview pair. It holds the preview image and the photo it shows.
     */
    private class ClikeDelete implements View.OnClickListener {
        private ImageView iv;
        private ThumbnailPhoto bitmap;

        public ClikeDelete(ImageView iv, ThumbnailPhoto bitmap) {
            this.iv = iv;
            this.bitmap = bitmap;
        }

        @SuppressWarnings("static-access")
        @Override
        public void onClick(View v) {
            // The photo is removed from the base activity's list first. The views are hidden and
            // the temp file deleted only if that removal reports true.
            Boolean bool = removeOneShowBitmap(bitmap);
            if (bool) {
                iv.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                PictureUtil.deleteTempFile(bitmap.getFileName());
            }
        }
    }
}

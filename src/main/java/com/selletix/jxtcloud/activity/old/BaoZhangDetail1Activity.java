/*
 * Shows one repair record read from the launching Intent's extras, fills the form with it, loads
 * up to three stored photos by file name, and shows only the action rows that its status string
 * allows. The category and location fields open picker screens for a result, and onActivityResult
 * writes the picked ids back into the fields that SaveClick later sends. Photos are held in two
 * lists: yuanlaibit gets each stored photo once it finishes loading, and bit takes the list from
 * getShowBitmap after every result; the three image slots are filled from both. Each action click
 * disables its button, shows the load dialog and runs one HTTP request on a new thread. It then
 * posts back to the UI thread to restore the button and, when the server returns code "1",
 * finishes with result 123.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.web.http.MutilPost;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic is split between onCreate, which sets up views from the extras, and inner click
 * listener classes, which read and write this activity's fields directly; the load dialog,
 * setViewValue, getShowBitmap, removeOneShowBitmap and openPhotoWindow are inherited, since this
 * class does not declare them.
 */
public class BaoZhangDetail1Activity extends BaseActivity{

    private Intent intent;
    private Button baozhang_return,delete_btn,shenbao_btn,pingjia_btn,bianji_btn,save_btn,detail_zhaopian_btn;
    private LinearLayout delete_ll,shenbao_ll,pingjia_ll,bianji_ll,save_ll,global_ll,pingjia_layout;
    /**
     * Record values copied from the extras in onCreate. BXLB, BXYHID, BXYHMC and BXDD are
     * overwritten by the picker results, and BXDD, BXLB and BXYHID are what SaveClick sends, so
     * the form text and these ids must be changed together.
     */
    private String BXID,BXBXRY,BXLXFS,BXSJ,BXLB,BX_LBMC,BXDD,SRP_NAME,BXGZMS,BXYHMC,TUPIAN_LJ,BXWXZT,BXYHID,
            BXPJ,XXDZ;
    private TextView shenqingren_tv,shengqingriqi_tv,weixiurenyuan_tv,weixiudidian_tv,leibie_tv;
    private EditText lianxidianhua_et,pingjia_et,guzhangmiaoshu_et,xiangxidizhi_et;
    /**
     * Parsed reply of the last delete, declare or evaluate request; it is written on a worker
     * thread and read again inside the runnable posted to the UI thread, so the three request
     * classes share it.
     */
    private Result r;
    private ImageView baozhangadd_iv1,baozhangadd_iv2,baozhangadd_iv3,baozhangadd_iv11,baozhangadd_iv22,baozhangadd_iv33;
    /**
     * yuanlaibit holds the stored photos in the order their loads complete, not slot order; bit
     * holds the newly picked photos as last returned by getShowBitmap and stays null until the
     * first activity result.
     */
    List<ThumbnailPhoto> bit,yuanlaibit;
    private SimpleAdapter adapter;
    /**
     * initView must run before the extras are read, because the status block and the photo
     * listeners below touch views and yuanlaibit that it creates. With no extras bundle every
     * field stays null, the status block is skipped, and the action rows keep their layout
     * visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_zhang_detail1);
        initView();
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each value is trimmed, so every later equals test compares against the trimmed
            // status and text.
            BXID = bundle.getString("BXID").trim();
            BXBXRY=bundle.getString("BXBXRY").trim();//报修人员
            BXLXFS=bundle.getString("BXLXFS").trim();//报修联系方式
            BXSJ=bundle.getString("BXSJ").trim();//报修时间
            BXLB=bundle.getString("BXLB").trim();//报修类别ID
            BX_LBMC=bundle.getString("BX_LBMC").trim();//报修类别名称
            BXYHMC=bundle.getString("BXYHMC").trim();//报修修理人员
            BXDD=bundle.getString("BXDD").trim();//维修地点
            SRP_NAME=bundle.getString("SRP_NAME").trim();//地址名称
            XXDZ=bundle.getString("XXDZ").trim();//详细地址
            BXGZMS=bundle.getString("BXGZMS").trim();//故障描述
            TUPIAN_LJ = bundle.getString("TUPIAN_LJ").trim();//图片路径
            BXWXZT=bundle.getString("BXWXZT").trim();//维修状态
            BXYHID=bundle.getString("BXYHID").trim();//报修用户ID
            BXPJ = bundle.getString("BXPJ").trim();//评价

        }
        // anyActionShown records whether any action row is shown. This code only ever makes global_ll visible
        // and never hides it.
        Boolean anyActionShown = false;
        //未处理、已处理、已评价状态下不显示删除,其他状态可以删除
        if(!TextUtils.isEmpty(BXWXZT)) {
            // Worked cases for the four rows: "待申报" shows delete, declare and save; "已处理" shows
            // delete hidden, declare hidden, evaluate shown, save hidden; "已评价" hides all four
            // rows, so anyActionShown stays false, but the evaluation text is still shown by the
            // block further down.
            if (BXWXZT.equals("未处理".trim())||BXWXZT.equals("已处理".trim())||BXWXZT.equals("已评价".trim())){
                delete_ll.setVisibility(View.GONE);
            }else {
                delete_ll.setVisibility(View.VISIBLE);
                anyActionShown=true;
                delete_btn.setOnClickListener(new DeleteClick());
            }

            if (!BXWXZT.equals("待申报".trim())){
                shenbao_ll.setVisibility(View.GONE);
            }else {
                shenbao_ll.setVisibility(View.VISIBLE);
                anyActionShown=true;
                shenbao_btn.setOnClickListener(new ShenBaoClick());
            }

            // The evaluation row and its input area go together here; the later "已评价" check turns
            // the input area back on only to show the stored evaluation.
            if (BXWXZT.equals("待申报".trim())||BXWXZT.equals("未处理".trim())||BXWXZT.equals("已评价".trim())){
                pingjia_ll.setVisibility(View.GONE);
                pingjia_layout.setVisibility(View.GONE);
            }else {
                pingjia_ll.setVisibility(View.VISIBLE);
                pingjia_layout.setVisibility(View.VISIBLE);
                pingjia_btn.setOnClickListener(new PingjiaClick());
                anyActionShown=true;
            }
            // Runs after the block above, so for "已评价" pingjia_layout ends up visible with BXPJ
            // filled in, while pingjia_ll stays hidden and no PingjiaClick is attached.
            if (BXWXZT.equals("已评价".trim())){
                pingjia_layout.setVisibility(View.VISIBLE);
                pingjia_et.setText(BXPJ);//评价显示
            }

            if(BXWXZT.equals("待申报".trim())){
                save_ll.setVisibility(View.VISIBLE);
                anyActionShown=true;
                save_btn.setOnClickListener(new SaveClick());
            }else {
                save_ll.setVisibility(View.GONE);
            }

            if (anyActionShown){
                global_ll.setVisibility(View.VISIBLE);
            }
        }

        // These run after the status block, so the category and location texts start from the
        // extras and change only when a picker returns.
        setViewValue(shenqingren_tv, BXBXRY, "");
        setViewValue(shengqingriqi_tv, BXSJ, "");
        setViewValue(lianxidianhua_et, BXLXFS, "");
        setViewValue(weixiurenyuan_tv, BXYHMC, "");
        setViewValue(xiangxidizhi_et, XXDZ, "");
        setViewValue(guzhangmiaoshu_et, BXGZMS, "");
        setViewValue(leibie_tv, BX_LBMC, "");
        setViewValue(weixiudidian_tv, SRP_NAME, "");

        //判断图片
        if (!TextUtils.isEmpty(TUPIAN_LJ)) {
            // TUPIAN_LJ is a comma separated list of stored file names; for "a.jpg,b.jpg" slots
            // iv3 and iv2 show a picture and iv1 stays as the layout left it. Names after the
            // third are ignored, because only indexes 0, 1 and 2 match a branch.
            final String[] str = TUPIAN_LJ.split(",");
            if (str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    // Slot order is fixed: the first name goes to iv3 with badge iv33, the second
                    // to iv2 with iv22, the third to iv1 with iv11, matching the order
                    // onActivityResult walks the slots.
                    if (i == 0) {
                        baozhangadd_iv3.setVisibility(View.VISIBLE);
                        try {
                            final String url = SzhxyURLConfig.SHOW_PHOTO_URL + "?filename=" + str[i];
                            // The photo reaches yuanlaibit only when the load completes; a failed
                            // load adds nothing, leaves the badge as the layout set it, and does
                            // not tag the view.
                            ImageLoader.getInstance().displayImage(url,  baozhangadd_iv3, HttpImageLoader.defaultDisplayOptions(),new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    ThumbnailPhoto p = new ThumbnailPhoto();
                                    p.setBitmap(loadedImage);
                                    // The view's tag is set to the same ThumbnailPhoto object,
                                    // which is how onActivityResult later tells a kept stored
                                    // photo from a free slot.
                                    yuanlaibit.add(p);//将原来的数据加查到显示集合中
                                        showDeleteBadgeIfPending(baozhangadd_iv33);
                                        baozhangadd_iv3.setTag(p);
                                        baozhangadd_iv33.setOnClickListener(new YuanlaiClikeDelete( baozhangadd_iv3,  p));
                                }
                            });
                            // Tapping the picture opens the viewer on the server URL, while the
                            // delete badge is wired only after loading ends.
                            baozhangadd_iv3.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (i == 1) {
                        baozhangadd_iv2.setVisibility(View.VISIBLE);
                        try {
                            // Same steps as the first slot, with iv2 and badge iv22.
                            final String url = SzhxyURLConfig.SHOW_PHOTO_URL + "?filename=" + str[i];
                            ImageLoader.getInstance().displayImage(url,  baozhangadd_iv2, HttpImageLoader.defaultDisplayOptions(),new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    ThumbnailPhoto p = new ThumbnailPhoto();
                                    p.setBitmap(loadedImage);
                                    yuanlaibit.add(p);//将原来的数据加查到显示集合中
                                        showDeleteBadgeIfPending(baozhangadd_iv22);
                                        baozhangadd_iv2.setTag(p);
                                        baozhangadd_iv22.setOnClickListener(new YuanlaiClikeDelete( baozhangadd_iv2,  p));
                                }
                            });
                            baozhangadd_iv2.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (i == 2) {
                        baozhangadd_iv1.setVisibility(View.VISIBLE);
                        try {
                            // Same steps as the first slot, with iv1 and badge iv11.
                            final String url = SzhxyURLConfig.SHOW_PHOTO_URL + "?filename=" + str[i];
                            ImageLoader.getInstance().displayImage(url,  baozhangadd_iv1, HttpImageLoader.defaultDisplayOptions(),new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    ThumbnailPhoto p = new ThumbnailPhoto();
                                    p.setBitmap(loadedImage);
                                    yuanlaibit.add(p);//将原来的数据加查到显示集合中
                                        showDeleteBadgeIfPending(baozhangadd_iv11);
                                        baozhangadd_iv1.setTag(p);
                                        baozhangadd_iv11.setOnClickListener(new YuanlaiClikeDelete( baozhangadd_iv1,  p));
                                }
                            });
                            baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }



        // The return button goes through the same back handling as the system back key.
        baozhang_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reuses the launch Intent, so every original extra is passed on along with leibie_id;
        // request code 0 is the one onActivityResult matches for the category.
        leibie_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("leibie_id",BXLB);
                intent.setClass(BaoZhangDetail1Activity.this,com.selletix.jxtcloud.activity.old.BaozhangLeibieActivity.class);
                BaoZhangDetail1Activity.this.startActivityForResult(intent,0);
            }
        });

        // Sends the current location id BXDD to the location picker with request code 1.
        weixiudidian_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("BXDD", BXDD);
                intent.setClass(BaoZhangDetail1Activity.this,BaozhangDidianActivity.class);
                BaoZhangDetail1Activity.this.startActivityForResult(intent,1);
            }
        });

        // Adding photos is allowed only in status "待申报"; in any other status a toast is shown and
        // nothing opens.
        detail_zhaopian_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BXWXZT.equals("待申报".trim())){
                    ToastUtil.msg("只有[待申报]状态可以编辑图片");
                    return;
                }else{
                    // The limit is three minus the stored photos kept so far; with two stored
                    // photos loaded and none deleted, the picker may return one more. Only loads
                    // that have completed are counted.
                    openPhotoWindow(BaoZhangDetail1Activity.this, 3-yuanlaibit.size(), "最多只能选择3张图片");
                }
            }
        });
    }

    //用来显示图片的
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        // Runs for every returning screen, pickers included, so the slots are refilled from
        // getShowBitmap after a category or location choice as well as after picking photos.
        super.onActivityResult(requestCode, resultCode, data);
        bit = getShowBitmap();
        if (bit != null && bit.size() > 0) {
            // The new picks go into the slots the kept originals left free, and slots fill from
            // iv3 down to iv1.
            ImageView[] ivs = {baozhangadd_iv3, baozhangadd_iv2, baozhangadd_iv1};
            ImageView[] badges = {baozhangadd_iv33, baozhangadd_iv22, baozhangadd_iv11};
            int i = 0;
            for (int s = 0; s < ivs.length; s++) {
                // Skips a slot only while its tagged stored photo is still in yuanlaibit. If the
                // stored photo in iv3 was deleted and iv2 is kept, two new picks go to iv3 and
                // iv1.
                if (yuanlaibit.contains(ivs[s].getTag())) {
                    continue;
                }
                if (i < bit.size()) {
                    ivs[s].setVisibility(View.VISIBLE);
                    ivs[s].setImageBitmap(bit.get(i).getBitmap());
                    showDeleteBadgeIfPending(badges[s]);
                    // New picks get ClikeDelete, which removes them through removeOneShowBitmap
                    // instead of from yuanlaibit.
                    badges[s].setOnClickListener(new ClikeDelete( ivs[s], bit.get(i)));
                    // The viewer link for a new pick is built from its local file name and the
                    // photo server URL, like the stored photos.
                    ivs[s].setOnClickListener(new ImageViewerListener1(this, Uri.parse(SzhxyURLConfig.SHOW_PHOTO_URL + "?fileName=" + bit.get(i).getFileName())));
                    i++;
                } else {
                    // A free slot left over keeps no stale preview of an earlier pick.
                    ivs[s].setVisibility(View.GONE);
                    badges[s].setVisibility(View.GONE);
                }
            }
        }

        // Request 0 expects result code 0 from the category picker, and request 1 expects result
        // code 1 from the location picker. Back from the category picker also gives code 0, with
        // no data, and changes nothing. Choosing a category also replaces the repair person's
        // name and id.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            leibie_tv.setText(data.getStringExtra("BX_LBMC"));
            BXLB = data.getStringExtra("BX_LBID");
            BXYHMC = data.getStringExtra("XMVVV");//用户名
            BXYHID = data.getStringExtra("ID");//用户ID
            setViewValue(weixiurenyuan_tv, BXYHMC, "");
        } else if (requestCode == 1 && resultCode == 1) {
            // The location picker returns both the id kept in BXDD for saving and the name shown
            // to the user.
            BXDD = data.getStringExtra("SRP_ID");
            setViewValue(weixiudidian_tv, data.getStringExtra("SRP_NAME"), "");
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Binds every view once; bianji_btn and bianji_ll are looked up but not used further here.
     * yuanlaibit is created here so the photo load callbacks started in onCreate always have a
     * list to add to.
     */
    private void initView() {
        baozhang_return = (Button) findViewById(R.id.baozhang_return);
        delete_btn= (Button) findViewById(R.id.delete_btn);
        shenbao_btn= (Button) findViewById(R.id.shenbao_btn);
        pingjia_btn= (Button) findViewById(R.id.pingjia_btn);
        bianji_btn= (Button) findViewById(R.id.bianji_btn);
        save_btn= (Button) findViewById(R.id.save_btn);
        detail_zhaopian_btn= (Button) findViewById(R.id.detail_zhaopian_btn);

        delete_ll= (LinearLayout) findViewById(R.id.delete_ll);
        shenbao_ll= (LinearLayout) findViewById(R.id.shenbao_ll);
        pingjia_ll= (LinearLayout) findViewById(R.id.pingjia_ll);
        bianji_ll= (LinearLayout) findViewById(R.id.bianji_ll);
        save_ll= (LinearLayout) findViewById(R.id.save_ll);
        global_ll= (LinearLayout) findViewById(R.id.global_ll);
        pingjia_layout= (LinearLayout) findViewById(R.id.pingjia_layout);

        shenqingren_tv= (TextView) findViewById(R.id.shenqingren_tv);
        shengqingriqi_tv= (TextView) findViewById(R.id.shengqingriqi_tv);
        lianxidianhua_et= (EditText) findViewById(R.id.lianxidianhua_et);
        pingjia_et= (EditText) findViewById(R.id.pingjia_et);
        weixiurenyuan_tv= (TextView) findViewById(R.id.weixiurenyuan_tv);
        xiangxidizhi_et= (EditText) findViewById(R.id.xiangxidizhi_et);
        guzhangmiaoshu_et= (EditText) findViewById(R.id.guzhangmiaoshu_et);
        leibie_tv= (TextView) findViewById(R.id.leibie_tv);
        weixiudidian_tv= (TextView) findViewById(R.id.weixiudidian_tv);
        baozhangadd_iv1 = (ImageView) findViewById(R.id.baozhangadd_iv1);
        baozhangadd_iv2 = (ImageView) findViewById(R.id.baozhangadd_iv2);
        baozhangadd_iv3 = (ImageView) findViewById(R.id.baozhangadd_iv3);
        baozhangadd_iv11 = (ImageView) findViewById(R.id.baozhangadd_iv11);
        baozhangadd_iv22 = (ImageView) findViewById(R.id.baozhangadd_iv22);
        baozhangadd_iv33 = (ImageView) findViewById(R.id.baozhangadd_iv33);
        yuanlaibit = new ArrayList<ThumbnailPhoto>();
    }

    /**
     * Delete badges appear only in status "待申报", the same status that allows picking photos and
     * saving, so photos can be removed only while the record can still be edited.
     */
    private void showDeleteBadgeIfPending(View view) {
            if(BXWXZT.equals("待申报".trim())){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
    }

    /**
     * @Description 删除原来的数据
     */
    private class YuanlaiClikeDelete implements View.OnClickListener {
        private ImageView iv;
        private ThumbnailPhoto bitmap;

        public YuanlaiClikeDelete(ImageView iv, ThumbnailPhoto bitmap) {
            this.iv = iv;
            this.bitmap = bitmap;
        }

        /**
         * Removes a stored photo by object identity; when it is not in yuanlaibit nothing changes,
         * so a second tap is a no-op.
         */
        @Override
        public void onClick(View v) {
            // Dropping it from yuanlaibit frees its slot for onActivityResult and leaves it out of
            // the files SaveClick uploads.
            Boolean bool= yuanlaibit.remove(bitmap);
            if (bool) {
                iv.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除按钮的点击事件
     */
    private class ClikeDelete implements View.OnClickListener {
        private ImageView iv;
        private ThumbnailPhoto bitmap;

        public ClikeDelete(ImageView iv, ThumbnailPhoto bitmap) {
            this.iv = iv;
            this.bitmap = bitmap;
        }

        /**
         * Only a successful removal from the inherited list hides the slot and its badge.
         */
        @Override
        public void onClick(View v) {
            Boolean bool = removeOneShowBitmap(bitmap);
            if (bool) {
                iv.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                // The local temporary file of that pick is removed as well, so it is gone from
                // disk after this point.
                PictureUtil.deleteTempFile(bitmap.getFileName());
            }
        }
    }

    //保存
    class SaveClick implements View.OnClickListener{
        /**
         * Checks the form, then sends the record and every current photo as one multipart post;
         * the values are copied into final locals so the worker thread sends what the form held at
         * the moment of the click.
         */
        @Override
        public void onClick(View v) {
            String USER_CODE = (String) Session.getSessionValue("user_code");
            final String SRP_ID = BXDD;//地址
            final String BX_LBID = BXLB;//类别ID
            final String ID = BXYHID;//用户ID
            final String BX_SJHMV = lianxidianhua_et.getText().toString().trim();
            final String BXGZMS = guzhangmiaoshu_et.getText().toString().trim();//故障描述
            final String XXDZ = xiangxidizhi_et.getText().toString().trim();//详细地址
            final String BXID1 = BXID;//id
            final  String BXWXZT1 = BXWXZT;//维修状态
            final String BXSJ1 = BXSJ;//时间
            final String wxlb=leibie_tv.getText().toString().trim();
            final String bxdd=weixiudidian_tv.getText().toString().trim();

            // Checks run in this order and stop at the first failure: phone empty, category still
            // "请选择", location still "请选择", address empty, description empty, then phone format. An
            // empty category or location text passes these two checks.
            if(TextUtils.isEmpty(BX_SJHMV)){
                ToastUtil.msg("联系电话不能为空");
                return;
            }
            if(!TextUtils.isEmpty(wxlb)&&wxlb.equals("请选择")){
                ToastUtil.msg("维修类别不能为空");
                return;
            }
            if(!TextUtils.isEmpty(bxdd)&&bxdd.equals("请选择")){
                ToastUtil.msg("维修地点不能为空");
                return;
            }
            if(TextUtils.isEmpty(XXDZ)){
                ToastUtil.msg("详细地址不能为空");
                return;
            }
            if(TextUtils.isEmpty(BXGZMS)){
                ToastUtil.msg("故障描述不能为空");
                return;
            }
            boolean b=ValidationUtils.isPhoneNumberValid(BX_SJHMV);
            if(!b){
                ToastUtil.msg("电话号码错误，请重新输入");
                return;
            }
            // The button is disabled before the thread starts, so a second tap cannot send the
            // same save twice while this one runs.
            save_btn.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.baozhang_btns_pre_shape));
            save_btn.setTextColor(getResources().getColor(R.color.main_color));
            save_btn.setEnabled(false);
            showLoadDialog();
            // The network call runs off the UI thread; all view changes come back through v.post.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A single failure action serves both a non "1" reply and any exception,
                    // restoring the button and hiding the dialog.
                    final Runnable saveFailed = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.msg("保存失败");
                            save_btn.setBackgroundDrawable(getResources().
                                    getDrawable(R.drawable.baozhang_btns_default_shape));
                            save_btn.setTextColor(getResources().getColor(R.color.white));
                            save_btn.setEnabled(true);
                            hideLoadDialog();
                        }
                    };
                    try {
                        String url = SzhxyURLConfig.BAOZHANG_UPDATE_URL;
                        MutilPost post = new MutilPost();
                        post.addString("USER_CODE", (String) Session.getSessionValue("user_code"));
                        post.addString("SRP_ID", SRP_ID);
                        post.addString("BX_LBID", BX_LBID);
                        post.addString("ID", ID);
                        post.addString("BX_SJHMV", BX_SJHMV);
                        post.addString("BXGZMS", BXGZMS);
                        post.addString("XXDZ", XXDZ);
                        post.addString("BXID", BXID1);
                        post.addString("BXSJ", BXSJ1);
                        post.addString("BXWXZT", BXWXZT1);

                        // Stored photos come first and new picks after them, so file indexes
                        // follow that order.
                        List<ThumbnailPhoto> zongbit = new ArrayList<>();
                        if (yuanlaibit != null && yuanlaibit.size() > 0) {
                            for (int i = 0; i < yuanlaibit.size(); i++) {
                                zongbit.add(yuanlaibit.get(i));
                            }
                        }

                        if (bit != null && bit.size() > 0) {
                            for (int i = 0; i < bit.size(); i++) {
                                zongbit.add(bit.get(i));
                            }
                        }

                        // Each photo becomes part "file" + i named i + ".png". With one stored
                        // photo and two picks: file0 is re-encoded from the loaded bitmap and
                        // file1 and file2 are read back from their local files. An image that
                        // encodes to null is skipped, so the indexes can have gaps.
                        if (zongbit != null && zongbit.size() > 0) {
                            for (int i = 0; i < zongbit.size(); i++) {
                                String fileName = zongbit.get(i).getFileName();
                                if (!TextUtils.isEmpty(fileName)) {
                                    // A photo with a file name is read again from disk through
                                    // getSmallBitmap instead of using the bitmap it holds.
                                    byte[] b = ImageUtils.Bitmap2Bytes(PictureUtil.getSmallBitmap(fileName));
                                    if (b != null) {
                                        post.addFile("file" + i, i + ".png", b);
                                    }
                                } else {
                                    if (zongbit.get(i) != null) {
                                        byte[] b = ImageUtils.Bitmap2Bytes(zongbit.get(i).getBitmap());
                                        if (b != null) {
                                            post.addFile("file" + i, i + ".png", b);
                                        }
                                    }
                                }
                            }
                        }
                        final String result = post.doPost(url);
                        Result r = Result.fromObject(result);
                        // Only code "1" counts as saved; any other reply, or a null parse result,
                        // goes to saveFailed.
                        if (r != null && r.getCode().equals("1")) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    save_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    save_btn.setTextColor(getResources().getColor(R.color.white));
                                    save_btn.setEnabled(true);
                                    hideLoadDialog();
                                    // The list screen gets result 123 with the launch Intent, the
                                    // same code used after evaluating, declaring and deleting.
                                    intent = getIntent();
                                    setResult(123, intent);
                                    finish();
                                }
                            });
                        } else {
                            v.post(saveFailed);
                        }
                        System.out.println(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.post(saveFailed);
                    }
                }
            }).start();

        }
    }

    //评价
    class PingjiaClick implements View.OnClickListener{
        /**
         * Sends the evaluation text for this record as a GET request and closes the screen on code
         * "1".
         */
        @Override
        public void onClick(View v) {
            final String bxpj = pingjia_et.getText().toString().trim();
            if(TextUtils.isEmpty(bxpj)){
                ToastUtil.msg("请在上面输入评价内容");
                return;
            }
            pingjia_btn.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.baozhang_btns_pre_shape));
            pingjia_btn.setTextColor(getResources().getColor(R.color.main_color));
            pingjia_btn.setEnabled(false);
            showLoadDialog();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = null;
                        try {
                            // The text is URL-encoded as UTF-8 because it travels in the query
                            // string; BXID is appended as it is.
                            url = SzhxyURLConfig.BAOZHANG_PINGJIA_URL
                                    + "?BXID=" + BXID + "&BXPJ=" + URLEncoder.encode(bxpj, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String content = HttpUtils.sendGetRequest(url);
                        try {
                            r = Result.fromObject(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On success the toast shows the server's own text from r, which the
                        // posted runnable reads later on the UI thread.
                        if(r!=null&&r.getCode().equals("1")){
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.msg(r.getText());
                                    pingjia_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    pingjia_btn.setTextColor(getResources().getColor(R.color.white));
                                    pingjia_btn.setEnabled(true);
                                    hideLoadDialog();
                                    setResult(123, intent);
                                    finish();
                                }
                            });
                        }else{
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.msg("评价失败");
                                    pingjia_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    pingjia_btn.setTextColor(getResources().getColor(R.color.white));
                                    pingjia_btn.setEnabled(true);
                                    hideLoadDialog();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //申报
    class ShenBaoClick implements View.OnClickListener{
        /**
         * Declares the record on the server with a GET request carrying only BXID. This listener
         * is attached only in status "待申报".
         */
        @Override
        public void onClick(View v) {
            shenbao_btn.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.baozhang_btns_pre_shape));
            shenbao_btn.setTextColor(getResources().getColor(R.color.main_color));
            shenbao_btn.setEnabled(false);
            showLoadDialog();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // No form values are sent, so unsaved edits on screen are not part of the
                        // declaration.
                        String url = SzhxyURLConfig.BAOZHANG_SHENBAO_URL
                                + "?BXID=" + BXID;
                        String content = HttpUtils.sendGetRequest(url);
                        try {
                            r = Result.fromObject(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                            r = null;
                        }
                        // Only code "1" counts as declared. The server's
                        // text is shown and the screen closes with result 123.
                        if (r!=null&&"1".equals(r.getCode())){
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    shenbao_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    shenbao_btn.setTextColor(getResources().getColor(R.color.white));
                                    shenbao_btn.setEnabled(true);
                                    hideLoadDialog();
                                    ToastUtil.msg(r.getText());
                                    setResult(123, intent);
                                    finish();
                                }
                            });
                        }else{
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    shenbao_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    shenbao_btn.setTextColor(getResources().getColor(R.color.white));
                                    shenbao_btn.setEnabled(true);
                                    ToastUtil.msg("申报失败");
                                    hideLoadDialog();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //删除
    class DeleteClick implements View.OnClickListener{
        /**
         * Deletes the record on the server with a GET request carrying only BXID; the listener is
         * attached only when the status is not "未处理", "已处理" or "已评价".
         */
        @Override
        public void onClick(View v) {
            delete_btn.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.baozhang_btns_pre_shape));
            delete_btn.setTextColor(getResources().getColor(R.color.main_color));
            delete_btn.setEnabled(false);
            showLoadDialog();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = SzhxyURLConfig.BAOZHANG_DELETE_URL
                                + "?BXID=" + BXID;
                        String content = HttpUtils.sendGetRequest(url);
                        try {
                            r = Result.fromObject(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Code "1" shows the server's message and closes with result 123; anything
                        // else restores the button and shows a failure toast.
                        if (r!=null&&r.getCode().equals("1")){
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    delete_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    delete_btn.setTextColor(getResources().getColor(R.color.white));
                                    delete_btn.setEnabled(true);
                                    hideLoadDialog();
                                    ToastUtil.msg(r.getText());
                                    setResult(123, intent);
                                    finish();
                                }
                            });
                        }else{
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    delete_btn.setBackgroundDrawable(getResources().
                                            getDrawable(R.drawable.baozhang_btns_default_shape));
                                    delete_btn.setTextColor(getResources().getColor(R.color.white));
                                    delete_btn.setEnabled(true);
                                    ToastUtil.msg("删除失败");
                                    hideLoadDialog();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

/*
 * Composes a post of up to 150 characters with up to MAX_IMG_COUNT pictures for the class world or
 * the class circle, chosen by the current_type extra. The grid shows the picked photos plus an add
 * tile that opens the picker, and onActivityResult and delPictureEvent keep the grid list in step
 * with the shared picked list. Publishing uploads text and files on a worker thread and reports
 * back to mHandler as SUCCESS or ERROR. On success the screen clears, broadcasts a refresh action
 * and closes.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.JsonFactory;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.MutilPost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布天地、圈子界面
 *
 */
public class PulishDiscoverActivity extends BaseActivity {

    /**
     * These are the what codes for mHandler. SUCCESS carries a Result holding the server code, and
     * ERROR is sent when anything in the upload throws.
     */
    public static final int SUCCESS = 9;
    public static final int ERROR = 8;
    /**
     * Grid contents: the picked photos in picker order, followed by addPicture while fewer than
     * MAX_IMG_COUNT are picked.
     */
    private List<ThumbnailPhoto> thumbnailPhotoList;
    private BaseAdapter baseAdapter;
    /**
     * Sentinel tile for adding pictures. Its fileName ADD_UP_TYPE tells getView to open the picker
     * instead of showing a delete button.
     */
    private ThumbnailPhoto addPicture = new ThumbnailPhoto();
    private EditText content;
    /**
     * Chosen from the current_type extra. It stays null when the extra is neither CLASS_WORLD nor
     * CLASS_CIRCLE.
     */
    private String submit_url;
    private GridView addUpImgGridView;
    private LayoutInflater inflater;
    public static final String ADD_UP_TYPE = "0";
    public static final int MAX_IMG_COUNT = 9;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            hideLoadDialog();
            if (msg.what == SUCCESS) {
                Result result = (Result) msg.obj;
                if (result != null) {
                    // On code "1" the shared picked list and the text are cleared, a broadcast
                    // with the discover.refresh action is sent, and the screen closes. Any other
                    // code only shows the failure toast.
                    if (result.getCode().equals("1")) {
                        getShowBitmap().clear();
                        content.setText("");
                        baseAdapter.notifyDataSetChanged();
                        ToastUtil.msg("发布成功");
                        Intent intent = new Intent();
                        intent.setAction("com.igreentree.patriarch.discover.refresh");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        ToastUtil.msg("发布失败");
                        return;
                    }
                }
            } else if (msg.what == ERROR) {
                ToastUtil.msg("发布失败");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulish_discover);
        initView();

        String CURRENT_TYPE = getIntent().getStringExtra("current_type");
        if ("CLASS_WORLD".equals(CURRENT_TYPE)) {
            nav_center_tv.setText("班级天地发布");
            submit_url = URLConfig.getClassWorldPulih();
        } else if ("CLASS_CIRCLE".equals(CURRENT_TYPE)) {
            nav_center_tv.setText("班级圈发布");
            submit_url = URLConfig.getClassCirclePulih();
        }

        nav_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String contentDatas = content.getText().toString().trim();
                // Checks run in order. Empty text only hides the dialog, more than 150 characters
                // or any emoji shows a toast, and only text that passes all three is uploaded.
                if (TextUtils.isEmpty(contentDatas)) {
                    hideLoadDialog();
                } else if(contentDatas.length() > 150){
                    ToastUtil.msg("发布字数不能超过150字");
                }else if ( CommonUtils.hasContainsEmoji(contentDatas)){
                    ToastUtil.msg("暂时不支持表情发送");
                }else {
                    showLoadDialog();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MutilPost post = new MutilPost();
                                // Any exception in this block, such as a missing session value or
                                // a reply without code, ends as an ERROR message.
                                post.addString("user_id", Session
                                        .getSessionValue("user_id").toString());
                                post.addString("school_id", Session
                                        .getSessionValue("school_id").toString());
                                post.addString("student_id", Session
                                        .getSessionValue("student_id").toString());

                                post.addString("content",
                                        content.getText().toString().trim());

                                List<ThumbnailPhoto> bits = getShowBitmap();
                                if (bits != null && bits.size() > 0) {
                                    // Files are named img1, img2 and so on. Null entries are
                                    // skipped without using a number, while a file that fails to
                                    // attach is dropped silently yet still uses one, so three
                                    // photos with the second failing send img1 and img3.
                                    int index = 1;
                                    for (ThumbnailPhoto t : bits) {
                                        if (t != null) {
                                            try {
                                                post.addFile("img" + index,
                                                        index + ".png",
                                                        new File(
                                                                t.getFileName()));
                                            } catch (Exception e) {
                                            }
                                            index++;
                                        }
                                    }
                                }
                                // Only the code field of the reply is kept in the Result sent to
                                // mHandler.
                                String s = post.doPost(submit_url);
                                Map<String, Object> map = JsonFactory
                                        .getMap(s);
                                //发送消息
                                Message msgs = Message.obtain();
                                msgs.what = SUCCESS;
                                Result r = new Result();
                                r.setCode(map.get("code").toString());
                                msgs.obj = r;
                                mHandler.sendMessage(msgs);
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(ERROR);
                            }
                        }
                    };

                    new Thread(r).start();
                }
            }
        });

    }

    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
        content = (EditText) findViewById(R.id.et_content);

        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_tv.setText("发布");

        addUpImgGridView = (GridView) findViewById(R.id.addImage);
        inflater = LayoutInflater.from(this);
        addPicture.setBitmap(ImageUtils.drawable2Bitmap(getResources()
                .getDrawable(R.drawable.add_img_btn)));
        addPicture.setFileName(ADD_UP_TYPE);
        thumbnailPhotoList = new ArrayList<ThumbnailPhoto>();
        thumbnailPhotoList.add(addPicture);

        baseAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // A new row is inflated for every position, and convertView is not reused.
                View view = inflater.inflate(R.layout.picture_item, null);
                ThumbnailPhoto p = thumbnailPhotoList.get(position);
                ImageView iv = (ImageView) view.findViewById(R.id.imgItem);
                Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                iv.setImageBitmap(p.getBitmap());

                // The sentinel tile hides its delete button and opens the picker with
                // MAX_IMG_COUNT. Every other tile deletes by the position it was drawn at.
                if (ADD_UP_TYPE.equals(p.getFileName())) {
                    deleteBtn.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPhotoWindow(PulishDiscoverActivity.this,
                                    MAX_IMG_COUNT, null);
                        }
                    });
                } else {
                    deleteBtn.setOnClickListener(new delPictureEvent(position));
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return thumbnailPhotoList.get(position);
            }

            @Override
            public int getCount() {
                return thumbnailPhotoList.size();
            }
        };
        addUpImgGridView.setAdapter(baseAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid list from the shared picked list, keeping the same order because
        // deletions use one index for both. With 9 picked no add tile is appended, and with 4
        // picked the grid shows 5 tiles. An empty pick leaves the grid as it was.
        List<ThumbnailPhoto> bit = getShowBitmap();
        if (bit != null && bit.size() > 0) {
            thumbnailPhotoList = new ArrayList<ThumbnailPhoto>();
            thumbnailPhotoList.addAll(bit);
            if (bit.size() < MAX_IMG_COUNT) {
                thumbnailPhotoList.add(addPicture);
            }
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is fixed when the tile is drawn. The same index is removed from the grid list and
     * from getShowBitmap, which matches because the add tile is always last.
     */
    class delPictureEvent implements View.OnClickListener {

        private int position;

        public delPictureEvent(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // 满额时没有添加按钮，删除后补回
            if (thumbnailPhotoList.size() >= MAX_IMG_COUNT
                    && !thumbnailPhotoList.contains(addPicture)) {
                // Example: 9 photos fill the grid with no add tile. Deleting one leaves 8 photos,
                // and the add tile is appended, 9 tiles in all.
                thumbnailPhotoList.remove(position);
                thumbnailPhotoList.add(addPicture);
            } else {
                thumbnailPhotoList.remove(position);
            }
            getShowBitmap().remove(position);
            baseAdapter.notifyDataSetChanged();
        }

    }

}

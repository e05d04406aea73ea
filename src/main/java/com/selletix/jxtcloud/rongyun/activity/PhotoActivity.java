package com.selletix.jxtcloud.rongyun.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

/**
 * 查看大图: shows the image of the Uri extra "photo"; a tap closes it.
 */
public class PhotoActivity extends BaseActivity {
    private ImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);
        image = (ImageView) findViewById(R.id.image);
        Uri photo = getIntent().getParcelableExtra("photo");
        if (photo != null) {
            HttpImageLoader.getImageLoader().displayImage(photo.toString(), image,
                    HttpImageLoader.defaultDisplayOptions());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Click listener that opens PhotoActivity for a single image. It keeps the context and Uri it was
 * built with, and each click starts that activity with the Uri in the "photo" extra.
 */
package com.selletix.jxtcloud.activity.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;

public class ImageViewerListener1 implements View.OnClickListener {

    private Uri uri;
    private Context context;

    public ImageViewerListener1(Context context,Uri url) {
        this.context = context;
        this.uri = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("photo", uri);
        intent.setClass(context, PhotoActivity.class);
        context.startActivity(intent);
    }

}

/*
 * Opens ImagePagerActivity on an array of image URLs, either as a click listener attached to a
 * view or through the static imageBrower helpers. The helpers set the same "image_urls" and
 * "image_index" extras as the JavaScript bridge.
 */
package com.selletix.jxtcloud.abase.imagebrowsing;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selletix.jxtcloud.abase.imagebrowsing.showImg.ImagePagerActivity;

public class ShowImages implements View.OnClickListener{

    private Context context;

    private String[] urls;

    /**
     * -1 means no position was given. The two-argument constructor leaves it at -1, so onClick
     * starts at index 0.
     */
    private int position = -1;

    public ShowImages(Context context, int position,String[] urls) {
        this.context = context;
        this.urls = urls;
        this.position = position;
    }

    public ShowImages(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        // Any negative position falls back to the overload that opens the first image.
        if (position <= -1) {
            imageBrower(context, urls);
        }else {
            imageBrower(context, position, urls);
        }
    }

    /**
     * 打开图片查看器
     * @param context
     * @param position
     * @param urls2
     */
    public static void imageBrower(Context context, int position, String[] urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls",
                urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * 打开图片查看器
     * @param context
     * @param imgs
     */
    public static void imageBrower(Context context, String[] imgs) {
        // Delegates with index 0, so both helpers build the same intent.
        imageBrower(context, 0, imgs);

    }

}

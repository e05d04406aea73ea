/*
 * Lets JavaScript in a WebView open ImagePagerActivity through two methods marked
 * @JavascriptInterface. Both put the URL array in the "image_urls" extra and the start index in
 * the "image_index" extra, then start the activity from the stored context.
 */
package com.selletix.jxtcloud.abase.imagebrowsing;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.selletix.jxtcloud.abase.imagebrowsing.showImg.ImagePagerActivity;

public class JavascriptInterfaceShowImages {


    private Context context;

    public JavascriptInterfaceShowImages(Context context) {
        super();
        this.context = context;


    }

    @JavascriptInterface
    public void imageBrower(String[] imgs){

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls",
                imgs);
        // The page without a position always starts at the first image.
        intent.putExtra("image_index",0);

        context.startActivity(intent);


    }

    @JavascriptInterface
    public void imageBrowerWithPosition(int position,String[] imgs){

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls",
                imgs);
        intent.putExtra("image_index",position);

        context.startActivity(intent);


    }




}

package com.selletix.jxtcloud.bean;

import android.graphics.Bitmap;

/**
 * 选中的照片：显示用的缩略图和压缩后文件的路径
 */
public class ThumbnailPhoto {

    private Bitmap bitmap;

    private String fileName;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

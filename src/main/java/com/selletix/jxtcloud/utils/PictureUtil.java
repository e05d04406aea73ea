package com.selletix.jxtcloud.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片的缩小、压缩和临时文件
 */
public class PictureUtil {

    /** 上传用图片的最大尺寸 */
    private static final int UPLOAD_WIDTH = 480;
    private static final int UPLOAD_HEIGHT = 800;

    /**
     * 按上传尺寸（480×800 以内）读入图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        return getSmallBitmap(filePath, UPLOAD_WIDTH, UPLOAD_HEIGHT);
    }

    /**
     * 按 2 的幂缩小读入，使宽高不小于 reqWidth×reqHeight 的最小采样；文件读不出时为 null
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 把图片缩小后按 quality 压成 JPEG，存到应用缓存目录的 photo/<name>.jpg
     *
     * @return 压缩文件的路径，失败时为 null
     */
    public static String compressImage(Context context, String srcPath, String name, int quality) {
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "photo");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 删除 compressImage 生成的文件
     */
    public static void deleteTempFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Uri（file: 或 content:）对应的文件路径，取不到时为 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}

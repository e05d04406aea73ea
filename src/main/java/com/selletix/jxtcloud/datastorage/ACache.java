package com.selletix.jxtcloud.datastorage;

import android.content.Context;

import com.selletix.jxtcloud.abase.base.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：每个键一个文件（应用缓存目录下 ACache/，文件名为键的 MD5），内容是 Java 序列化的对象
 */
public class ACache {

    private static ACache instance;

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    private File fileOf(String key) {
        return new File(cacheDir, Function.md5GetString(key));
    }

    /**
     * 保存对象，写失败时打印异常
     */
    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream os = null;
        try {
            cacheDir.mkdirs();
            os = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            os.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            fileOf(key).delete();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * @return 保存的对象，没有或读不出时为 null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(new FileInputStream(file));
            return is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }
}

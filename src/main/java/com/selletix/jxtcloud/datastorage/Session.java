/*
 * Keeps session values in three layers: an in-memory static map, an ACache store, and a private
 * SharedPreferences file named "APP_SESSION" that holds each value Java-serialized and
 * hex-encoded. put writes to all three, and get reads them in that order and copies any hit back
 * into memory. remove deletes from all three, while clear empties only memory, so later gets
 * reload from the disk layers. The current user is stored under USER_INFO_SESSION as a Result
 * whose object is a map, which getCurrentUser, getSessionValue and updateSessionValue read and
 * change.
 */
package com.selletix.jxtcloud.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * session 对象
 */
public class Session {

    public static String USER_INFO_SESSION = "USER_INFO_SESSION";
    public static final String ETAG = "ETAG";
    public static final String HOME_STYTLE = "HOME_STYTLE";
    public static String COOKIE = "COOKIE";
    public static String TOKEN_NUM = "TOKEN_NUM";
    public static final String CLASS_STUDENT_LIST_DATA = "CLASS_STUDENT_LIST_DATA";
    /**
     * Shared by every caller in the process; the disk layers are filled by put, not from this map.
     */
    private static Map<String, Object> map = new HashMap<String, Object>();

    /**
     * @param key  键
     * @param val  值
     */
    public static void put(String key, Object val) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // The memory entry is set before the try, so it stays even when the disk steps fail.
        map.put(key, val);
        try {
            ACache aCache = ACache.get(BaseApplication.getApplication().getApplicationContext());
            // If val does not implement Serializable, this cast throws, the exception is printed,
            // and the value lives only in memory until the process ends.
            aCache.put(key, (Serializable) val);
            SharedPreferences sharedPreferences = BaseApplication.getApplication().getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(val);
            // The serialized bytes are turned into a hex string because SharedPreferences stores
            // text; for example, bytes {10, -1} become "0AFF".
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            editor.putString(key, bytesToHexString);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key 键
     */
    public static Object get(String key) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        Object object = map.get(key);
        // A key stored with a null value is not served from memory; the lookup falls through to
        // ACache and then to the file.
        if (object != null) {
            return object;
        }
        try {
            ACache aCache = ACache.get(BaseApplication.getApplication().getApplicationContext());
            object = aCache.getAsObject(key);
            if (object != null) {
                map.put(key, object);
            }
            // The file is read only when ACache has no value for the key.
            if (object == null) {
                SharedPreferences sharedPreferences = BaseApplication.getApplication().getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE);
                if (sharedPreferences.contains(key)) {
                    String string = sharedPreferences.getString(key, "");
                    if (TextUtils.isEmpty(string)) {
                        return null;
                    }
                    // StringToBytes returns null for odd-length or non-hex text; the stream
                    // constructor then throws, the catch prints it, and get returns null.
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    object = is.readObject();
                    map.put(key, object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 删除一个键：内存、ACache 和 "APP_SESSION" 三层都删掉，get() 不会再读回来
     *
     * @param key 键
     */
    public static void remove(String key) {
        if (map != null) {
            map.remove(key);
        }
        try {
            ACache.get(BaseApplication.getApplication().getApplicationContext()).remove(key);
            BaseApplication.getApplication().getSharedPreferences("APP_SESSION", Context.MODE_PRIVATE).edit().remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除map
     */
    public static void clear() {
        // Only the memory layer is reset; ACache and "APP_SESSION" keep every entry, so get still
        // returns them.
        map = new HashMap<String, Object>();
    }

    /**
     * 获取当前用户信息
     *
     * @return 用户信息，获取失败时为null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getCurrentUser() {
        Map<String, Object> m = null;
        try {

            // If nothing is stored, r is null and the next line throws; the catch then drops the
            // memory entry and the method returns null.
            Result r = (Result) get(Session.USER_INFO_SESSION);
            m = (Map<String, Object>) r.getObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Only the user entry is dropped from memory. Other in-memory entries are kept.
            map.remove(Session.USER_INFO_SESSION);
        }
        return m;
    }

    public static Object getSessionValue(String para_key) {
        Object obj = null;
        try {
            // An empty key, and a missing or empty user map, both give null.
            if (Function.isNullOrEmpty(para_key)) {
                obj = null;
            } else {
                Map<String, Object> m = getCurrentUser();
                if (m != null && m.size() > 0) {
                    obj = m.get(para_key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }


    public static void updateSessionValue(String para_key, String val) {
        try {
            // An empty key or empty value leaves the session unchanged.
            if (Function.isNullOrEmpty(para_key) || Function.isNullOrEmpty(val)) {

            } else {
                Map<String, Object> m = getCurrentUser();
                if (m != null && m.size() > 0) {
                    // Changes the map held by the cached Result, then writes the Result back
                    // through put().
                    m.put(para_key, val);
                    // getCurrentUser left the Result in memory, so this get returns the same
                    // object whose map was just changed, and put writes that change on to ACache
                    // and the file.
                    put(Session.USER_INFO_SESSION, get(Session.USER_INFO_SESSION));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String bytesToHexString(byte[] bArray) {
        String sTemp;
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and a single-digit result
            // gets a leading 0, so each byte always takes two characters: -1 becomes "FF" and 10
            // becomes "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }


    private static byte[] StringToBytes(String data) {
        // Uppercasing lets lowercase digits decode too; trim drops outer whitespace before the
        // even-length check.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        // Each pass reads two characters because the body advances i a second time; after that
        // step i is odd, so i / 2 is the byte index, e.g. characters 2 and 3 fill byte 1.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数

            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
            else
                return null;
            // Subtracting 48 maps '0' to 0 and subtracting 55 maps 'A' to 10, and the high digit
            // is scaled by 16, so "0A" gives 0 + 10 = 10 and "FF" gives 240 + 15 = 255, which the
            // byte cast stores as -1.
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;  ////将转化后的数放入Byte里
        }
        return retData;
    }

}

/*
 * Converts between hex text, bytes, numbers and strings, and parses inline CSS text into a map.
 * bytesToHexstr writes uppercase two-digit pairs and hexstrToBytes reads them back; stringToHexstr
 * and hexstrToString wrap that pair around UTF-8. Most failures are swallowed and turn into null
 * or the caller's default. hexstrToBytes also records a message in Config's last-error buffer when
 * given null or empty input.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ConvertHelp {

    public static byte[] hexstrToBytes(String strHexString) {
        byte[] bytes = null;
        if (strHexString != null && strHexString.length() != 0) {
            int len = strHexString.length();
            // Odd-length input such as "ABC" returns null without recording an error; only null or
            // empty input reaches the else branch.
            if (len % 2 == 0) {
                int byteLen = len / 2;
                bytes = new byte[byteLen];
                for (int i = 0; i < byteLen; ++i) {
                    // Each two-character pair is parsed base 16, and the cast keeps the low 8
                    // bits, so "FF" gives 255, stored as -1.
                    bytes[i] = (byte) (Integer.parseInt(strHexString.substring(i * 2, i * 2 + 2), 16));
                }
            }
        } else {
            Config.setLastError("hexstrToBytes error");
        }
        return bytes;
    }

    public static String bytesToHexstr(byte[] bytes) {
        String s = null;
        // A null or empty array yields null rather than "".
        if (bytes != null && bytes.length != 0) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i) {
                // Masking turns a negative byte into 0–255, so at most two digits appear: -1
                // becomes "ff". A single digit is zero-padded, so 10 becomes "0a".
                String hv = Integer.toHexString(bytes[i] & 0xff);
                if (hv.length() < 2)
                    sb.append("0");
                sb.append(hv);
            }
            s = sb.toString().toUpperCase();
        }
        return s;

    }

    public static int hexstrToInt32(String strHexString) {
        int sum = 0;
        // Input must not be null. Uppercasing lets lowercase letters reach the A–F branch.
        String s = strHexString.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int k = 0;
            if (c >= '0' && c <= '9')
                k = c - 0x30;
            else if (c >= 'A' && c <= 'F')
                k = c - 'A' + 10;
            // Each digit shifts the sum four bits: "1A" gives 1, then 16+10=26. Characters outside
            // 0-9/A-F add a zero digit, and beyond eight digits the leading ones are shifted out
            // of the int.
            sum = (sum << 4) + k;
        }
        return sum;
    }

    /**
     * Returns 0 for a non-hex character, where Function.hexToInt returns -1.
     */
    public static int hexcharToInt32(char c) {
        int k = 0;
        if (c >= '0' && c <= '9')
            k = c - 0x30;
        else if (c >= 'A' && c <= 'F')
            k = c - 'A' + 10;
        else if (c >= 'a' && c <= 'f')
            k = c - 'a' + 10;
        return k;
    }

    public static int obejcttoInt32(Object xobject, int defValue) {
        int r = defValue;
        if (xobject != null) {
            // Float and Long are narrowed: 3.9f gives 3, and a Long keeps its low 32 bits. Other
            // types are parsed from toString, so "3.5" or a Double 3.0 ("3.0") fails and leaves
            // defValue.
            if (xobject instanceof Integer)
                r = (int) xobject;
            else if (xobject instanceof Float)
                r = ((Number) xobject).intValue();
            else if (xobject instanceof Long)
                r = ((Number) xobject).intValue();
            else {
                try {
                    r = Integer.parseInt(xobject.toString());
                } catch (Exception ex) {
                }
            }
        }
        return r;
    }

    public static float objectToFloat(Object xobject, float defValue) {
        float r = defValue;
        if (xobject != null) {
            // A Double falls through to the string branch, where parseFloat accepts text such as
            // "2.5".
            if (xobject instanceof Integer)
                r = ((Number) xobject).floatValue();
            else if (xobject instanceof Float)
                r = (float) xobject;
            else if (xobject instanceof Long)
                r = ((Number) xobject).floatValue();
            else {
                try {
                    r = Float.parseFloat(xobject.toString());
                } catch (Exception ex) {
                }
            }
        }
        return r;

    }

    public static String objectToString(Object xobject, String defValue) {
        String r = defValue;
        if (xobject != null)
            r = xobject.toString();
        return r;
    }

    public static String convertToLoclaFilePath(String path) {
        // Slashes become backslashes, then backslash pairs collapse to one, then each backslash
        // becomes the platform separator. So "a//b" ends as "a/b" on a '/' system. Runs of three
        // or more are only partly collapsed.
        return path.replace("/", "\\").replace("\\\\", "\\").replace("\\", File.separator);

    }

    public static String stringToHexstr(String text) {
        String r = null;
        try {
            // A null text throws inside the try and yields null; empty text also gives null,
            // through bytesToHexstr.
            byte[] rr = text.getBytes("UTF-8");
            r = bytesToHexstr(rr);
        } catch (Exception ex) {
        }
        return r;
    }

    public static String hexstrToString(String hexstr) {
        String r = null;
        try {
            byte[] rr = hexstrToBytes(hexstr);
            // When hexstrToBytes returns null for odd or empty input, the String constructor
            // throws and null is returned.
            r = new String(rr, "UTF-8");
        } catch (Exception ex) {
        }
        return r;
    }

    /*****
     * 把CSS字符串转成MAP
     *
     * @param cssStr CSS字符串
     * @return 键为小写属性名的MAP，输入为空时返回null
     */
    public static Map<String, String> cssStringToMap(String cssStr) {
        Map<String, String> m = null;
        if (cssStr == null || cssStr.length() == 0)
            return null;
        // Splits declarations on ';'. The value is everything after the first colon, so
        // "background:url(a:b)" keeps "url(a:b)".
        String[] str_s = cssStr.split(";");
        m = new HashMap<String, String>(3);
        for (String item : str_s) {
            int k1 = item.indexOf(':');
            // Items without a colon or with an empty name are skipped, and a repeated name
            // overwrites the earlier value. "Color: Red; width:10px" gives {color=Red,
            // width=10px}.
            if (k1 > 0 && k1 < item.length()) {
                String key = item.substring(0, k1).trim().toLowerCase();
                String val = item.substring(k1 + 1).trim();
                m.put(key, val);
            }
        }
        return m;

    }

}

/*
 * Static string helpers for cutting text around delimiters, parsing numbers, regex search, literal
 * splitting and literal replacement. The cutting and parsing methods start from a fallback result
 * (empty string, whole input, default value or null) and replace it only when the search or parse
 * succeeds. They hand any exception to Config.throwException with argument 0. The regex, split and
 * replace methods have no such handler.
 */
package com.selletix.jxtcloud.abase.base;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelp {

    //截取左字符中间右字符中间的字符串
    public static String getFirstMid(String InputString, String LeftFlag, String RightFlag)
        throws Exception {
        String return_v = "";
        try {
            // For "a[b]c" with "[" and "]": k0 = 1, k1 = 2, k2 = 3, giving "b"; the right flag is
            // searched only after the end of the left one.
            int k0 = InputString.indexOf(LeftFlag);
            int k1 = k0 + LeftFlag.length();
            int k2 = InputString.indexOf(RightFlag, k1);

            // The result stays empty when either flag is missing, or when the right flag directly
            // follows the left, since k2 must be strictly greater than k1.
            if (k2 > k1 && k0 > -1) {
                return_v = InputString.substring(k1, k2);
            }

        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return return_v;
    }

    //获取最大左值,不包含Spliter
    public static String getMaxLeft(String InputString, String Spliter)
        throws Exception {
        String return_v = InputString;
        try {
            // Cuts at the last separator: "a.b.c" with "." gives "a.b"; with no separator the
            // whole input is returned.
            int k = InputString.lastIndexOf(Spliter);
            if (k > -1) {
                return_v = InputString.substring(0, k);
            }
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return return_v;
    }

    //获取最小左值,不包含Spliter
    public static String getMinLeft(String InputString, String Spliter)
        throws Exception {
        String return_v = InputString;
        try {
            // Cuts at the first separator: "a.b.c" with "." gives "a".
            int k = InputString.indexOf(Spliter);
            if (k > -1) {
                return_v = InputString.substring(0, k);
            }
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return return_v;
    }

    //获取最大右值,不包含Spliter
    public static String getMaxRight(String InputString, String Spliter)
        throws Exception {
        String return_v = InputString;
        try {
            // Keeps what follows the first separator: "a.b.c" with "." gives "b.c".
            int k = InputString.indexOf(Spliter);
            if (k > -1) {
                return_v = InputString.substring(Spliter.length() + k);
            }
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return return_v;
    }

    //获取最小右值,不包含Spliter
    public static String getMinRight(String InputString, String Spliter)
        throws Exception {
        String return_v = InputString;
        try {
            // Keeps what follows the last separator: "a.b.c" with "." gives "c".
            int k = InputString.lastIndexOf(Spliter);
            if (k > -1) {
                return_v = InputString.substring(Spliter.length() + k);
            }
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return return_v;
    }

    //将字符串转换成Integer
    public static int toInt32(String InputString, int DefaultValue) throws Exception {
        try {
            // The input is trimmed first, so " 42 " gives 42; DefaultValue survives only if
            // parsing fails and Config.throwException returns normally.
            DefaultValue = Integer.parseInt(InputString.trim());
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return DefaultValue;
    }

    //将字符串转换成字节流
    public static byte[] toBytes(String InputString, String encodingName) throws Exception {
        byte[] bytes = null;
        try {
            bytes = InputString.getBytes(encodingName);
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return bytes;
    }

    public static float toFloat(String s, float DefaultValue) throws Exception {
        float r = DefaultValue;
        try {
            r = Float.parseFloat(s);
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return r;
    }

    public static long toLong(String s, long DefaultValue) throws Exception {
        long r = DefaultValue;
        try {
            r = Long.parseLong(s);
        } catch (Exception e) {
            Config.throwException(e, 0);
        }
        return r;
    }

    public static int findByRegexExpress(String inputString, String regex) {
        // DOTALL lets '.' cross line breaks, so "Ab\ncd" with "b.c" matches at index 1; the
        // pattern is compiled on every call.
        Pattern pp = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher mm = pp.matcher(inputString);
        if (mm.find()) {
            return mm.start();
        } else {
            return -1;
        }
    }

    //依分隔符拆分字符串
    public static String[] splitToArray(String StrInput, String Spliter) {
        String StringInput = StrInput;
        ArrayList<String> List_OK = new ArrayList<String>(10);
        int k = 0;
        do {
            // Each pass takes the text before the first separator and continues with the rest, so
            // "a,,b" with "," yields "a", "" and "b"; empty pieces are kept.
            k = StringInput.indexOf(Spliter, 0);
            if (k == -1) {
                break;
            }
            List_OK.add(StringInput.substring(0, k));
            StringInput = StringInput.substring(k + Spliter.length());
        } while (true);
        // The remainder is always added, so input without a separator gives a one-element array
        // holding the whole input.
        List_OK.add(StringInput);
        return List_OK.size() > 0 ? List_OK.toArray(new String[0]) : null;
    }

    public static String replaceString(String inStr, String str0, String str1) {
        StringBuilder sb = new StringBuilder(inStr.length());
        int k0 = 0;
        do {
            // A -1 result (no further match) is below k0 and ends the loop; since the search runs
            // on inStr, inserted text is never rescanned: "a,b,c" with "," to ";" gives "a;b;c".
            int k1 = inStr.indexOf(str0, k0);
            if (k1 < k0) {
                break;
            }
            if (k1 > k0) {
                sb.append(inStr.substring(k0, k1));
            }
            sb.append(str1);
            k0 = k1 + str0.length();
        } while (true);
        sb.append(inStr.substring(k0));
        return sb.toString();
    }

}

/*
 * Static helpers for time strings, random numbers, DES and MD5 with hex output through
 * ConvertHelp, URL and XML escaping, and query-parameter lookup. They also cover a key-offset byte
 * cipher, byte search, emptiness checks and reading a possibly gzip-compressed stream. The methods
 * share no state; desEncrypt/desDecrypt and bytesOffsetEncode/bytesOffsetDecode are inverse pairs
 * that need the same key. Errors are mostly caught and turned into null or a default, some stored
 * through Config.setLastError and others only printed.
 */
package com.selletix.jxtcloud.abase.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Function {



    /***
     * 得到基于时间的GUID
     * @return 时间字符串加纳秒数
     */
    public static String getTimeGUID(){
        // The pattern ends in a dash, so nanoTime digits follow the local date-time. Calls within
        // the same second differ only by the nanosecond counter.
        SimpleDateFormat simple=new SimpleDateFormat("yyyyMMdd-HHmmss-");
        String r1=simple.format(java.util.Calendar.getInstance().getTime());
        return r1+System.nanoTime();
    }
    /***
     * 得到一个随机数
     * @param MinValue 最小值
     * @param MaxValue 最大值
     * @return 随机数
     */
    public static int getRandom(int MinValue,int MaxValue){

        // Math.random is in [0,1), so MaxValue itself is never returned: (1,6) yields 1 to 5.
        // Equal bounds return MinValue.
        int k=MinValue + (int) (Math.random() * (MaxValue - MinValue));
        return k;
    }



    public static String getRandomString(){
        return null;
    }
    /***
     * 得到当前系统时间的字符串
     * @param FormatType 格式类型
     * // "yyyyMMddHHmmss";
     * // "yyyyMMdd_HHmmss";
     * // "yyyyMMdd HH:mm:ss";
     * // "yyyy-MM-dd HH:mm:ss";
     * // "yyyy.MM.dd HH:mm:ss";
     * // "yyyyMMdd";
     * // "yyyy.MM.dd";
     * // "yyyy-MM-dd"
     * @return 格式化后的时间
     */
    public static String getNowString(int FormatType) {
        // Any FormatType outside 0–7 keeps this default, which matches type 2.
        String pattern="yyyyMMdd HH:mm:ss";
        if(FormatType==0)
            pattern="yyyyMMddHHmmss";
        else if(FormatType==1)
            pattern="yyyyMMdd_HHmmss";
        else if(FormatType==2)
            pattern="yyyyMMdd HH:mm:ss";
        else if(FormatType==3)
            pattern="yyyy-MM-dd HH:mm:ss";
        else if(FormatType==4)
            pattern="yyyy.MM.dd HH:mm:ss";
        else if(FormatType==5)
            pattern="yyyyMMdd";
        else if(FormatType==6)
            pattern="yyyy.MM.dd";
        else if(FormatType==7)
            pattern="yyyy-MM-dd";
     SimpleDateFormat simple=new SimpleDateFormat(pattern);
        return simple.format(java.util.Calendar.getInstance().getTime());

    }
    /***
     * 按指定格式得到当前系统时间的字符串
     * @param formatStr 日期格式
     * @return 格式化后的时间
     */
    public static String getNowString(String formatStr){
        // An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException
        // to the caller; the same holds for getDateFormatString.
        SimpleDateFormat simple=new SimpleDateFormat(formatStr);

        return simple.format(java.util.Calendar.getInstance().getTime());
    }

    /***
     * 按指定格式把日期转成字符串
     * @param dateTime 日期
     * @param FormatString 日期格式
     * @return 格式化后的字符串
     */
    public  static String getDateFormatString(Date dateTime,String FormatString){
        SimpleDateFormat simple=new SimpleDateFormat(FormatString);

        return simple.format(dateTime);
    }

    /***
     * 按指定格式把字符串解析成日期
     * @param dateTime 日期字符串
     * @param FormatString 日期格式
     * @return 解析出的日期，失败时返回null
     */
    public  static Date getDateFormString(String dateTime,String FormatString){
        Date r=null;;
        try {
            SimpleDateFormat simple = new SimpleDateFormat(FormatString);

            // DateFormat.parse reads from the start of the text. Any failure is printed and null
            // is returned.
            r= simple.parse(dateTime);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return r;
    }

    /***
     * 用DES算法加密
     * @param srcString 需要加密的字符串
     * @param keyString 指定的密钥
     * @return 返回加密后的文本；
     */
    public static String desEncrypt(String srcString,String keyString){
        String Algorithm = "DES"; //定义 加密算法,可用 DES,DESede,Blowfish
        // keyString's UTF-8 bytes form the key. A null keyString makes createSecretKey generate a
        // fresh random key on each call.
        SecretKey key=createSecretKey(Algorithm,keyString);

        byte[] cipherByte=null;
        try {
            // A bare "DES" transformation uses the provider's default mode and padding, which
            // desDecrypt relies on matching.
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.ENCRYPT_MODE, key);
            // Uses the platform default charset, the same one desDecrypt uses to rebuild the text.
            // Any failure leaves cipherByte null, so the result is null via bytesToHexstr.
            cipherByte= c1.doFinal(srcString.getBytes());
        }catch (Exception ex){
            Config.setLastError(ex.getMessage());
        }
        return ConvertHelp.bytesToHexstr(cipherByte);
    }
    /***
     * DES算法解密
     * @param srcString 十六进制的密文
     * @param keyString 指定的密钥
     * @return 解密后的文本
     */
    public static String desDecrypt(String srcString,String keyString){
        String Algorithm = "DES"; //定义 加密算法,可用 DES,DESede,Blowfish
        SecretKey key=createSecretKey(Algorithm,keyString);
        byte[] cipherByte=null;
        try {
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.DECRYPT_MODE, key);
            // Expects hex as produced by desEncrypt. Odd-length hex gives null bytes, so doFinal
            // throws, the trace is printed and null is returned.
            cipherByte=c1.doFinal(ConvertHelp.hexstrToBytes(srcString));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return cipherByte == null ? null : new String(cipherByte);

    }

    /***
     * 用MD5加密字符串
     * @param str 输入字符串
     * @return 十六进制的摘要
     */
    public static String md5GetString(String str){
        byte[] digesta = md5GetByteS(str);
        String rs = ConvertHelp.bytesToHexstr(digesta);
        return rs;
    }
    /***
     * MD5加密，返回字节
     * @param str 输入字符串
     * @return 摘要字节
     */
    public static byte[] md5GetByteS(String str){
        byte[] digesta=null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // Uses the default charset. A null str is caught and gives null, which md5GetString
            // passes on as null; otherwise the 16-byte digest becomes 32 uppercase hex characters.
            alga.update(str.getBytes());
            digesta = alga.digest();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return digesta;
    }
    /***
     * URL编码
     * @param InputStr 输入内容
     * @param theEncoding 编码
     * @return 编码后的字符串
     */
    public static String urlEncode(String InputStr, String theEncoding)
    {
        String s=null;
        // Null input gives "", but an unsupported encoding is caught and gives null.
        if(InputStr==null) return "";
        try {
            StringBuilder rValue = new StringBuilder(InputStr.length()*2);
            for (int i = 0; i < InputStr.length(); i++)
            {

                // Only ASCII letters and digits pass unchanged, and a space becomes "%20", not
                // "+". Everything else is percent-encoded per byte in lowercase hex, so "a b/é" in
                // UTF-8 becomes "a%20b%2f%c3%a9".
                if (InputStr.charAt(i) == ' ')
                {
                    rValue.append("%20");
                }
                else if(InputStr.charAt(i)>='0'&&InputStr.charAt(i)<='9')
                {
                    rValue.append(InputStr.charAt(i));
                }
                else if(InputStr.charAt(i)>='a'&&InputStr.charAt(i)<='z')
                {
                    rValue.append(InputStr.charAt(i));
                }
                else if(InputStr.charAt(i)>='A'&&InputStr.charAt(i)<='Z')
                {
                    rValue.append(InputStr.charAt(i));
                }
                else
                {
                    // For a surrogate pair charCount is 2, so both chars are encoded together as
                    // one code point. The index then skips the second half.
                    int n = Character.charCount(InputStr.codePointAt(i));
                    rValue.append(bytesToHexString(InputStr.substring(i, i + n).getBytes(theEncoding), '%'));
                    i += n - 1;
                }
            }
             s=rValue.toString();
        } catch (Exception ex) {

        }
        return s;
    }

    /***
     * URL解码
     * @param InputStr 输入内容
     * @param theEncoding 编码
     * @return 解码后的字符串
     * @throws Exception 解码失败
     */
    public static String urlDecode(String InputStr, String theEncoding)throws Exception
    {

        if (InputStr == null || InputStr.equals(""))
        {
            return "";
        }
        // URLDecoder turns '+' into a space and %xx escapes into bytes of theEncoding. Malformed
        // escapes throw to the caller.
        InputStr=URLDecoder.decode(InputStr, theEncoding);
        return InputStr;
    }



    /***
     * 位偏移编码，对于二进制，文本的加密处理
     *@param InputData [文件数据]
     *@param theKey [编码自定义密钥]
     *@return [byte[]]
     *@throws Exception [抛出异常]
     */
    public static byte[] bytesOffsetEncode(byte[] InputData, byte[] theKey) throws Exception
    {
        byte[] InputData2 = new byte[InputData.length];
        for (int kIndex = 0; kIndex < InputData.length; kIndex++)
        {
            // The key repeats over the data: with a 3-byte key, index 5 uses key[2]. An empty key
            // makes the modulo throw ArithmeticException.
            int keyIndex = kIndex % theKey.length;
            int value = InputData[kIndex] + theKey[keyIndex];
            // Sums run from -256 to 254. Values above 127 are pulled back into byte range, so
            // 100+50=150 becomes -106; sums below -128 are wrapped by the cast.
            if (value > 127) value = value - 256;
            InputData2[kIndex]= (byte)value;
        }
        return InputData2;
    }

    /***
     * 位偏移解码，对于二进制，文本的解密处理
     *@param InputData [文件数据]
     *@param theKey [编码自定义密钥]
     *@return [byte[]]
     *@throws Exception [抛出异常]
     */
    public static byte[] bytesOffsetDecode(byte[] InputData, byte[] theKey) throws Exception{
        byte[] InputData2 = new byte[InputData.length];
        for (int kIndex = 0; kIndex < InputData.length; kIndex++)
        {
            int keyIndex = kIndex % theKey.length;
            int value = InputData[kIndex] - theKey[keyIndex];
            // Reverses the encode step: -106-50=-156 becomes -156+256=100, recovering the original
            // byte.
            if (value < -128) value = value + 256;
            InputData2[kIndex]= (byte)value;
        }
        return InputData2;
    }

    /**
     * 对字符串进行XML编码
     *
     * @param inputStr 需要编码的字符串
     * @return 编码后的字符串
     */
    public static String xmlEncode(String inputStr){
        StringBuffer sBuffer = new StringBuffer();
        for(int i = 0; i < inputStr.length(); i++) {
            // codePointAt reads a whole surrogate pair, and the index advance below skips its
            // second half. '<' becomes "&#60;", 'é' becomes "&#233;", and a newline becomes
            // "&#10;".
            int ch = inputStr.codePointAt(i);
            final boolean controlCharacter = ch < 32;
            final boolean unicodeButNotAscii = ch > 126;
            final boolean characterWithSpecialMeaningInXML =
                    ch == '<' || ch == '&' || ch == '>' || ch == '\''|| ch == '"';
            // Anything below 32 or above 126, including DEL (127), is written as a decimal
            // character reference.
            if(characterWithSpecialMeaningInXML || unicodeButNotAscii || controlCharacter){
                sBuffer.append("&#"+ ch + ";");
                i += Character.charCount(ch) - 1;
            } else {
                sBuffer.append((char) ch);
            }
        }
        return sBuffer.toString() ;

    }

    /***
     * 把一个十六进制字符转成十进制
     * @param h 十六进制字符
     * @return 转换后的十进制结果，非十六进制字符返回-1
     */
    public static int hexToInt(char h)
    {
        // Returns -1 for a non-hex character, unlike ConvertHelp.hexcharToInt32, which returns 0.
        if (h >= '0' && h <= '9') return h - '0';
        if (h >= 'a' && h <= 'f') return (h - 'a') + 10;
        if (h >= 'A' && h <= 'F') return (h - 'A') + 10;
        return -1;
    }

    /***
     * 从一个Url请求里面分析参数
     * @param inputString 输入Url字符串
     * @param key 参数键值名
     * @return 返回提取的结果
     */
    public static String getParameter(String inputString,String key)
    {
        String r= null;
        if (inputString == null) return r;

        int k1 = -1;
        // A match at the very start needs no separator. Otherwise "&key=" is tried before "?key=",
        // and k1 is moved past separator, key and '='.
        if(inputString.startsWith(key+"="))
            k1=key.length()+1;
        else {
            k1 = inputString.indexOf("&" + key + "=");
            if (k1 < 0)
                k1 = inputString.indexOf("?" + key + "=");
            if (k1 > -1)
                k1 = k1 + key.length() + 2;
        }
        // For "?a=1&b=2" and key "b", "&b=" is found at 4, so k1=4+1+2=7. No '&' follows, so the
        // value runs to the end: "2". The value is not URL-decoded, and the key match is
        // case-sensitive.
        if (k1 > -1)
        {
            int k2=inputString.indexOf("&", k1);
            if(k2>k1)
                r = inputString.substring(k1, k2);
            else
                r = inputString.substring(k1, inputString.length());
        }
        return r;
    }

    /*****
     * 把字节数组转成十六进制字符串
     * @param data 字节数组
     * @param splite 每个字节前的分隔符，为0时不加
     * @return 十六进制字符串
     */
    public static String bytesToHexString(byte[] data,char splite)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < data.length; i++)
        {
            String temp = Integer.toHexString(data[i] & 0xff);
            // A splite of '\0' adds no separator. Output is lowercase, unlike
            // ConvertHelp.bytesToHexstr, so {0x0a,(byte)0xff} with '%' gives "%0a%ff".
            if(splite>(char)0) sb.append(splite);
            for (int t = temp.length(); t < 2; t++)	sb.append("0");
            sb.append(temp);
        }
        return sb.toString();
    }


    /*****
     * 把字符串的十六进制转成字节
     * @param hexStr 需要转换的字符串
     * @return 返回一个字节数组
     */
    public static byte[] hexSringToBytes(String hexStr)
    {
        // Integer division drops a trailing odd character, so "ABC" gives one byte, 0xAB.
        // ConvertHelp.hexstrToBytes instead returns null for odd input.
        byte[] bts = new byte[hexStr.length() / 2];
        for (int j = 0, i = 0; j < bts.length; j++)
        {

            bts[j] = (byte)Integer.parseInt(hexStr.substring(i, i+2) , 16);
            i += 2;
        }
        return bts;
    }

    private static SecretKey createSecretKey(String algorithm, String provider)
    {
        SecretKey deskey=null;
        try {
            // The provider argument holds the key text. When it is null a random key is generated.
            // Exceptions are swallowed and leave a null key, which makes Cipher.init fail in the
            // caller's try block.
            if (provider == null) {
                KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
                deskey = keygen.generateKey();
            } else {
                deskey = new SecretKeySpec(provider.getBytes("utf-8"), algorithm);
            }
        }catch (Exception e)
        {

        }
        return deskey;
    }

    public static String converToLocalpPath(String thePath)
    {
        // Only forward slashes are converted; existing backslashes stay.
        return  thePath.replace("/", File.separator);
    }
    /*
     * 将String转换成int型，如果转换失败则返回默认值
     *
     * @param text
     *            待转换的字符串
     * @param defValue
     *            默认值
     * @return 转换结果
     */
    public static int stringToInt(String text, int defValue) {
        int r=defValue;
        try {
            // Null, non-numeric or out-of-int-range text keeps defValue. Signs such as "+7" or
            // "-7" parse.
            r=Integer.parseInt(text);

        }catch (Exception e){
        }
        return r;
    }

    /*
     * 获取一个字节数组里面一部分的子数组
     * @param bSrc
     *            字节数组源
     * @param index
     *            开始取数据的位置
     * @param length
     *            长度
     * @return 子数组
     */
    public static byte[] subBytesOfBytes(byte[] bSrc, int index, int length) {
        byte[] result = new byte[length]; //新建一个
        // Throws IndexOutOfBoundsException when index+length runs past bSrc. A negative length
        // fails earlier, at the array allocation.
        System.arraycopy(bSrc, index, result, 0, length);
        return result;
    }
    /**
     * Simple byte-oriented indexOf(). Returns the index within this byte-array
     * of the first occurrence of the specified string, encoded as UTF-8.
     *
     * @param bSrc
     *            源串
     * @param bFind
     *            要查找的串
     * @param start
     *            开始查找的位置
     */

    public static int stringIndexOfBytes(byte[] bSrc, String bFind, int start) throws Exception{
        // start is a byte offset into bSrc, not a character index, because bFind is matched as its
        // UTF-8 bytes.
        byte[] findBytes=bFind.getBytes("UTF-8");
        return bytesIndexOfBytes( bSrc,findBytes, start);
    }
    public static int bytesIndexOfBytes(byte[] bSrc,byte[] bFind,int start){
        int max = bSrc.length - bFind.length;
        // max is the last position where bFind still fits. A needle longer than the source, or one
        // that cannot fit after start, returns -1 at once.
        if((max<0)||(bFind.length+start>bSrc.length)) return -1;
        int i, j,i1;
        i = -1;
        // Scanning "abcab" for "ab" from 1 fails at 1 and 2 and matches at 3. An empty bFind
        // matches immediately and returns start.
        for (i1 = start; i1 <= max; i1++) {
            for (j = 0; j < bFind.length; j++) {
                if (bSrc[i1+j] != bFind[j]) break;
            }
            if (j == bFind.length) {
                return i1;
            }
        }
        return i;

    }
    /**
     * Null, and an empty String, array, List, Set or Map, count as empty. Any other non-null
     * object returns false.
     */
    public static boolean isNullOrEmpty(Object xObject){
        boolean r = true;
        if (xObject != null)
        {
            r = false;
            if (xObject instanceof String)
            {
                if (((String)xObject).length() == 0) r = true;
                else r = false;
            }
            else if (xObject instanceof String[])
            {
                if (((String[])xObject).length == 0) r = true;
                else r = false;
            }
            else if (xObject instanceof  List)
            {
                if (((List)xObject).size() == 0) r = true;
                else r = false;
            }
            else if (xObject instanceof  Set)
            {
                if (((Set)xObject).size() == 0) r = true;
                else r = false;
            }
            else if (xObject instanceof Map)
            {
                if (((Map)xObject).size() == 0) r = true;
                else r = false;
            }
            else if (xObject.getClass().isArray())
            {
                if (Array.getLength(xObject) == 0) r = true;
                else r = false;
            }
        }
        return r;
    }
    /**
     * Not simply the negation of isNullOrEmpty: a non-null object of another type, such as an
     * Integer, returns false from both methods.
     */
    public static boolean isValidate(Object xObject){
        boolean r = false;
        if (xObject != null)
        {
            r = false;
            if (xObject instanceof String)
            {
                if (((String)xObject).length() > 0) r = true;
                else r = false;
            }
            else if (xObject instanceof String[])
            {
                if (((String[])xObject).length > 0) r = true;
                else r = false;
            }
            else if (xObject instanceof  List)
            {
                if (((List)xObject).size() > 0) r = true;
                else r = false;
            }
            else if (xObject instanceof  Set)
            {
                if (((Set)xObject).size() > 0) r = true;
                else r = false;
            }
            else if (xObject instanceof Map)
            {
                if (((Map)xObject).size() > 0) r = true;
                else r = false;
            }
            else if (xObject.getClass().isArray())
            {
                if (Array.getLength(xObject) > 0) r = true;
                else r = false;
            }
        }
        return r;
    }
    /*****
     * 获取文件扩展名（含点号）
     * @param filePath 文件名
     * @return 扩展名，没有点号时返回原文件名
     */
    public static String getFileExt(String filePath){
        String r=filePath;
        // Uses the last dot, so "a.tar.gz" gives ".gz", and a name without a dot comes back
        // unchanged. A null path throws.
        if(r.lastIndexOf(".")>-1)
            r=r.substring(r.lastIndexOf("."));
        return r;
    }


    /*****
     * 读取输入流，如果是GZIP格式则先解压
     * @param is 输入流
     * @return UTF-8编码的内容字节
     */
    public static byte[] getStringFromGZIP(InputStream is) {
        byte[] jsonString = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffered stream supports mark, so reset rewinds past the two header bytes and
            // the chosen reader sees the stream from its start.
            bis.mark(2);
            // 取前两个字节
            byte[] header = new byte[2];
            // An empty stream gives -1 and takes the plain path, which yields an empty array
            // rather than null.
            int result = bis.read(header);
            // reset输入流到开始位置
            bis.reset();
            // 判断是否是GZIP格式
            int headerData = getShort(header);
            // Gzip 流 的前两个字节是 0x1f8b
            InputStream is1;
            if (result != -1 && headerData == 0x1f8b) {
                Log.d("HttpTask"," use GZIPInputStream  ");

                is1 = new GZIPInputStream(bis);
            } else {
                Log.d("HttpTask"," not use GZIPInputStream");
                is1 = bis;
            }

            // Decoding to text and re-encoding returns UTF-8 bytes; malformed input sequences are
            // replaced by the reader's substitution character.
            InputStreamReader reader = new InputStreamReader(is1, "utf-8");
            try {
                char[] data = new char[100];
                int readSize;
                StringBuffer sb = new StringBuffer();
                while ((readSize = reader.read(data)) > 0) {
                    sb.append(data, 0, readSize);
                }
                jsonString = sb.toString().getBytes("utf-8");
            } finally {
                // Closing runs even when reading fails. Any exception is logged and leaves
                // jsonString null.
                reader.close();
                bis.close();
            }

        }
        catch (Exception e)
        {
            Log.e("HttpTask",e.toString(),e);

        }
        Log.d("HttpTask","getJsonStringFromGZIP net output : " + jsonString);
        return jsonString;
    }
    /*****
     * 把前二个字节，当成一个整数
     * @param data 字节数组
     * @return 整数值
     */
    public static int getShort(byte[] data){
        // Only the second byte is masked, so its sign bit does not spread: {0x1f,(byte)0x8b} gives
        // 0x1f00|0x8b = 0x1f8b.
        return (data[0] << 8) | (data[1] & 0xff);
    }

}

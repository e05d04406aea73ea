/*
 * Static helpers that move bytes between files, streams, strings and HTTP, plus gzip compression
 * and decompression. The file and text helpers build on readBytesFromStream and
 * writeBytesToFilePath, and the HTTP helpers run an HttpRequest with no delegate and return its
 * body. Errors are handled in two ways: some methods pass them to Config.throwException and return
 * null or false if that returns, while the rest record them with Config.setLastError and return
 * null or false.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/*
 * 类名：NetIO
 * 描述：这个类不太好起名字，所以放的都是一后的函数，主要是二进制流的读写，压缩解压缩算法，
 *     以及在网络、本地流、字符串、byte数组之间的转换。
 * */
public class NetIO {
    /**
     * 流获取byte数组。
     *
     * @param filePath  文件路径
     * @param theLength 最大读取的长度
     * @return byte数组
     * @throws Exception
     */
    public static byte[] readBytesFromFile(String filePath, int theLength) throws Exception {
        byte[] buf;
        // The file is closed in finally even when reading fails.
        FileInputStream inFile = new FileInputStream(filePath);
        try {
            buf = readBytesFromStream(inFile, theLength);
        } finally {
            inFile.close();
        }
        return buf;
    }

    /**
     * * 文件流读取byte数组
     *
     * @param pStream   输入流
     * @param theLength 读取长度
     * @return byte数组
     * @throws Exception
     */
    public static byte[] readBytesFromStream(InputStream pStream, int theLength) throws Exception {
        byte[] buf;
        // A null stream gives null.
        if (pStream == null)
            buf = null;
        else {
            try {
                // Integer.MAX_VALUE and 0 both mean read to end of stream; the file and text
                // helpers pass Integer.MAX_VALUE.
                if (theLength == Integer.MAX_VALUE || theLength == 0) // 认为要读取全部
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
                    byte[] buf1 = new byte[1024];
                    int k = 0;
                    while (k != -1) {
                        k = pStream.read(buf1, 0, buf1.length);
                        if (k == -1) {
                            break;
                        }
                        if (k > 0) {
                            out.write(buf1, 0, k);
                        }
                    }
                    out.close();
                    buf = out.toByteArray();
                } else {
                    int k = 0;
                    int rLength = theLength; // 要读取的长度
                    int readCount2 = 0; // 已经读取的长度
                    buf = new byte[theLength];
                    while (rLength > 0) // 如果还没有读取完毕
                    {
                        // read may return fewer bytes than asked for, so the loop moves the offset
                        // forward, e.g. 100 bytes might arrive as 60 then 40.
                        k = pStream.read(buf, readCount2, rLength);
                        if (k == -1) {
                            // An end of stream before theLength bytes counts as an error, not as a
                            // short result.
                            throw new MessageException(1, "readBytesFromStream读写错误");
                        }
                        rLength = rLength - k;
                        readCount2 = readCount2 + k;
                    }
                }
            } catch (Exception ex) {
                // If Config.throwException returns instead of throwing, the caller gets null.
                Config.throwException(ex, 0);
                buf = null;
            }
        }
        return buf;
    }

    /**
     * 写字节数组到流
     *
     * @param theStream 输出流
     * @param theBytes  字节数组
     * @return true/false
     * @throws Exception
     */
    public static boolean writeBytesToStream(OutputStream theStream, byte[] theBytes) throws Exception {
        boolean success = false;
        try {
            // The stream is left open; closing it is the caller's job.
            theStream.write(theBytes, 0, theBytes.length);
            success = true;
        } catch (Exception ex) {
            Config.throwException(ex, 0);
        }
        return success;
    }

    /**
     * 写文件到文件路径中。
     *
     * @param FilePath FilePath
     * @param theBytes 字节数组
     * @return true/false
     * @throws Exception
     */
    public static boolean writeBytesToFilePath(String FilePath, byte[] theBytes) throws Exception {
        boolean success = false;
        try {
            File fileIt = new File(FilePath);
            // Any existing file is removed first, so the new content replaces it instead of being
            // appended.
            if (fileIt.exists())
                fileIt.delete();
            fileIt.createNewFile();
            FileOutputStream pFileStream = new FileOutputStream(fileIt);
            try {
                pFileStream.write(theBytes, 0, theBytes.length);
                pFileStream.flush();
            } finally {
                pFileStream.close();
            }
            success = true;
        } catch (Exception ex) {
            Config.throwException(ex, 0);
        }
        return success;
    }

    /**
     * GET请求获取数据
     *
     * @param webUrl      基本路径
     * @param QuerryString 查询字符串
     * @return 返回字节数组
     * @throws Exception
     */
    public static byte[] getHttpResponseDataByGet(String webUrl, String QuerryString) throws Exception {
        if (webUrl.indexOf('?') < 0) {
            webUrl += '?';
        }
        webUrl += QuerryString;
        byte[] return_v;
        try {
            HttpRequest net = new HttpRequest(webUrl);
            // No delegate is set, so the request runs on this thread and the body is ready when
            // sendRequest returns.
            net.sendRequest("GET", null);
            return_v = net.getResponseData();
            net.dispose(1);
        } catch (Exception e) {
            Config.throwException(e, 0);
            return_v = null;
        }
        return return_v;
    }

    /**
     * POST请求
     *
     * @param webUrl    基本路径
     * @param PostData 字节数组
     * @return 返回字节数组
     * @throws Exception
     */
    public static byte[] getHttpResponseDataByPost(String webUrl, byte[] PostData) throws Exception {
        byte[] return_v;
        try {
            HttpRequest net = new HttpRequest(webUrl);
            // A null PostData sends the POST with no body.
            net.sendRequest("POST", PostData);
            return_v = net.getResponseData();
            net.dispose(1);
        } catch (Exception e) {
            Config.throwException(e, 0);
            return_v = null;
        }
        return return_v;
    }

    /**
     * 读取文件为字符串
     *
     * @param FullPath    FullPath
     * @param EncodingC encodingC
     * @return 字符串
     */
    public static String readTextFromFilePath(String FullPath, String EncodingC) {
        String text;
        try {
            byte[] bs = readBytesFromFile(FullPath, Integer.MAX_VALUE);
            // Decodes the whole file at once with the given charset; a missing file or an unknown
            // charset name gives null.
            text = new String(bs, 0, bs.length, EncodingC);
        } catch (Exception e) {
            Config.setLastError(e, 1);
            text = null;
        }
        return text;
    }

    /**
     * 字符串写入文件路径
     *
     * @param FilePath       FilePath
     * @param textContent    字符串
     * @param charsetName charsetName
     * @return true/false
     */
    public static boolean writeTextToFilePath(String FilePath, String textContent, String charsetName) {
        boolean writeBytesToFilePath;
        try {
            byte[] bs = textContent.getBytes(charsetName);
            writeBytesToFilePath = writeBytesToFilePath(FilePath, bs);
        } catch (Exception e) {
            Config.setLastError(e, 1);
            writeBytesToFilePath = false;
        }
        return writeBytesToFilePath;
    }

    /**
     * Gzip算法压缩数据
     *
     * @param inStreamOfSrc     输入原始数据流
     * @param outStreamOfGZIP 结果输出压缩数据
     * @return true/false
     */
    public static boolean gzipEncode(InputStream inStreamOfSrc, OutputStream outStreamOfGZIP) {
        boolean success = true;
        try {
            int len;
            GZIPOutputStream outStream = new GZIPOutputStream(outStreamOfGZIP);
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((len = inStreamOfSrc.read(buf)) > 0)
                outStream.write(buf, 0, len);
            inStreamOfSrc.close();
            // finish writes the gzip trailer; close also closes outStreamOfGZIP, so the caller
            // cannot write more to it.
            outStream.finish();
            outStream.close();
        } catch (Exception e) {
            Config.setLastError(e, 1);
            success = false;
        }
        return success;
    }

    /**
     * GZIP算法解压缩
     *
     * @param inStreamOfGIP    输入原始压缩数据
     * @param outStream      输出解压结果
     * @return true类成功   false类失败
     */
    public static boolean gzipDecode(InputStream inStreamOfGIP, OutputStream outStream) {
        boolean success = true;
        try {
            int len;
            GZIPInputStream InStream = new GZIPInputStream(inStreamOfGIP);
            byte[] buf = new byte[1024];
            while ((len = InStream.read(buf)) > 0)
                outStream.write(buf, 0, len);
            // Both streams are closed on success, including the caller's output stream.
            InStream.close();
            outStream.close();
        } catch (Exception e) {
            Config.setLastError(e, 1);
            success = false;
        }
        return success;
    }

    /**
     * 判断文件是否存在
     * @param filePath  文件路径
     * @return 是否存在文件
     */
    public static boolean IsFileExistAtFilePath(String filePath) {
        File f = new File(filePath);
        // isFile is false for directories, so a folder path gives false.
        return f.isFile() && f.exists();
    }
}

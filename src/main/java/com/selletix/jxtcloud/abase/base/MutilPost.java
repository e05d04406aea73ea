/*
 * Builds a multipart/form-data body in memory from named text fields and named byte-array files,
 * POSTs it in one write and returns the response body as UTF-8 text. addString and addFile fill
 * two maps, writePostData joins them into the body, and doPost sets the matching boundary and
 * length headers. Any failure in doPost is printed and an empty string is returned.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MutilPost {
    /**
     * Keyed by field name, so adding the same name twice keeps only the last value; HashMap
     * iteration leaves the order of parts unspecified.
     */
    private Map<String, String> xStringMap;
    private Map<String, byte[]> xFileMap;
    private String mBoundary;

    public MutilPost() {
        // The fixed boundary must not occur inside any field value or file content, or the server
        // would split the body at that point.
        mBoundary = "---------------------------40612316912668";
        xStringMap = new HashMap<String, String>();
        xFileMap = new HashMap<String, byte[]>();
    }

    public void addString(String name, String value) {
        xStringMap.put(name, value);
    }

    public void addFile(String name, byte[] value) {
        xFileMap.put(name, value);
    }

    private byte[] writePostData(OutputStream xstream2) throws IOException {
        ByteArrayOutputStream xstream = new ByteArrayOutputStream(1024);
        byte[] buffer;
        for (Map.Entry<String, String> item : xStringMap.entrySet()) {
            StringBuilder body = new StringBuilder(1024);
            body.append(String.format("--%s\r\n", mBoundary));//每一段需要用--加boundary来分割
            body.append("Content-Disposition: form-data; name=\"" + item.getKey() + "\"\r\n");
            body.append("\r\n");//内容之间空一行再拼接要传递的参数值
            body.append(item.getValue());
            body.append("\r\n");
            buffer = body.toString().getBytes("utf-8");
            xstream.write(buffer);
        }
        for (Map.Entry<String, byte[]> item : xFileMap.entrySet()) {
            StringBuilder body = new StringBuilder(1024);
            body.append(String.format("--%s\r\n", mBoundary));//每一段需要用--加boundary来分割
            // Each file part gets the field name plus .file as its filename and is always labelled
            // image/jpeg, whatever its bytes are.
            body.append("Content-Disposition: form-data; name=\"" + item.getKey() + "\"; filename=\"" + item.getKey() + ".file\"\r\n");
            body.append("Content-Type:image/jpeg\r\n");//参数头设置完以后需要两个换行，然后才是参数内容
            body.append("\r\n");
            buffer = body.toString().getBytes("utf-8");
            xstream.write(buffer);
            xstream.write(item.getValue());
            buffer = "\r\n".getBytes("utf-8");
            xstream.write(buffer);
        }
        // The closing delimiter is the boundary with -- on both sides, e.g. --B-- for boundary B.
        buffer = String.format("--%s--", mBoundary).getBytes("utf-8");
        xstream.write(buffer);
        byte[] data = xstream.toByteArray();
        String text = new String(data, "utf-8");
        System.out.println(text);
        return data;
    }

    public String doPost(String url) {
        String result = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream iStream = null;
        try {
            byte[] xdata = writePostData(null);
            URL urlPost = new URL(url);
            connection = (HttpURLConnection) urlPost.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");

            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
            // Content-Length is the exact size of the prepared body, since every part was built
            // before connecting.
            connection.setRequestProperty("Content-Length", "" + xdata.length);
            os = connection.getOutputStream();
            os.write(xdata);
            os.flush();
            os.close();
            iStream = connection.getInputStream();
            String contentLength = connection.getHeaderField("Content-Length");

            // Without a Content-Length header the loop reads to end of stream; with one, e.g.
            // 1500, it reads 1024 then 476 bytes; a non-numeric value throws, and the method then
            // returns an empty string.
            int length = contentLength == null ? Integer.MAX_VALUE : Integer.parseInt(contentLength);
            ByteArrayOutputStream bresult = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            // 一次read可能读不全，循环读到指定长度
            int off = 0;
            while (off < length) {
                int k = iStream.read(buf, 0, Math.min(buf.length, length - off));
                if (k == -1)
                    break;
                bresult.write(buf, 0, k);
                off += k;
            }
            result = new String(bresult.toByteArray(), "utf-8");
            iStream.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (iStream != null)
                    iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }
}

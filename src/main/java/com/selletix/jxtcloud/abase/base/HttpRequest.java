/*
 * Sends one HTTP or HTTPS request per call through a single HttpURLConnection and reads the
 * status, headers and body back from it. Headers collected with setRequestHeader are copied onto
 * the connection, and an optional body is streamed from a byte array, a file or a stream. A
 * request runs on the calling thread and returns its status, unless setDelegate has given a
 * callback; then it runs on a new thread, returns 0 at once, and StatusCode is filled in later.
 * Large bodies can instead go through begainRequest, any number of continueRequest calls, then
 * endRequest. The response getters read from the last connection, and dispose releases that
 * connection and the data map.
 */
package com.selletix.jxtcloud.abase.base;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTP请求类
 */
public class HttpRequest {
    private WebDelegate webDelegateIT = null;
    private Map<String, String> headerValues = null;
    private HttpURLConnection netRef = null;
    /**
     * Holds -1 until a request finishes, and -1 again after any failure inside the request
     * runnable; otherwise it holds the HTTP status.
     */
    public int StatusCode = -1;
    public String RequestURL = null;
    private OutputStream outStream = null;
    /**
     * Free-form per-request data; dispose clears it and sets it to null, so writes after dispose
     * need a new map.
     */
    public Map<String, Object> DataMap;

    /// <summary>
    /// 创建对象
    /// </summary>
    /// <param name="httpUrl"></param>
    public HttpRequest(String httpUrl) {
        RequestURL = httpUrl;
        headerValues = new HashMap<>(3);
        DataMap = new HashMap<>(2);
    }

    /// <summary>
    /// 设置代理处理接口
    /// </summary>
    /// <param name="callBack"></param>
    public void setDelegate(WebDelegate callBack) {
        webDelegateIT = callBack;
    }

    /// <summary>
    /// 添加head数据
    /// </summary>
    /// <param name="key"></param>
    /// <param name="value"></param>
    public void setRequestHeader(String key, String value) {
        headerValues.put(key, value);
    }

    /// <summary>
    /// 获取头部信息
    /// </summary>
    /// <param name="key"></param>
    /// <param name="defValue"></param>
    /// <returns></returns>
    public String getRequestHeader(String key, String defValue) {
        // Reads from the connection of the last request, so it needs a prior send or
        // begainRequest; before that netRef is null.
        String v = netRef.getRequestProperty(key);
        if (v == null)
            v = defValue;
        return v;
    }

    /// <summary>
    /// 发送POST数据
    /// </summary>
    /// <param name="method"></param>
    /// <param name="postData"></param>
    /// <returns></returns>
    public int sendRequest(String method, byte[] postData) throws Exception {
        int result;
        // Only a POST with data streams a body; any other method, or a POST with null data, is
        // sent with no body and a length of 0.
        if (method.equalsIgnoreCase("POST") && postData != null) {
            ByteArrayInputStream inStream = new ByteArrayInputStream(postData);
            result = sendRequestByPostStream(method, inStream, postData.length);
            inStream.close();
        } else {
            result = sendRequestByPostStream(method, null, 0);
        }
        return result;
    }

    /// <summary>
    /// 发送POST文件
    /// </summary>
    /// <param name="method"></param>
    /// <param name="postFilePath"></param>
    /// <returns></returns>
    public int sendRequest_ByPostFile(String method, String postFilePath) throws Exception {
        FileInputStream inStream = new FileInputStream(postFilePath);
        // available() on a freshly opened file gives its remaining size, which becomes the number
        // of bytes to send.
        int result = sendRequestByPostStream(method, inStream, inStream.available());
        // With a delegate the upload runs on another thread that may still be reading the file, so
        // the stream is closed here only for requests that ran inline.
        if (webDelegateIT == null)
            inStream.close();
        return result;
    }

    /// <summary>
    ///  发送POST流
    /// </summary>
    /// <param name="method"></param>
    /// <param name="inStream"></param>
    /// <param name="contentLength"></param>
    /// <returns></returns>
    public int sendRequestByPostStream(final String method, final InputStream inStream, final int contentLength) throws Exception {
        int result = 0;
        // With a delegate the request runs on a new thread and 0 is returned before it finishes,
        // so callers read StatusCode later; without one, the runnable runs on this thread and its
        // status is returned.
        if (webDelegateIT != null) {
            Runnable rr = new WebRequstRunnable(method, inStream, contentLength);
            Thread th = new Thread(rr);
            th.start();
        } else {
            Runnable rr = new WebRequstRunnable(method, inStream, contentLength);
            rr.run();
            result = this.getResponseCode();
        }
        return result;
    }

    /**
     * Performs one request with the outer object's URL, headers and fields; it writes netRef,
     * outStream and StatusCode, so two runs on one object share and overwrite that state.
     */
    class WebRequstRunnable implements Runnable {
        private String method = null;
        private InputStream inStream = null;
        private int contentLength = 0;

        WebRequstRunnable(String method, InputStream inStream, int contentLength) {
            this.method = method;
            this.inStream = inStream;
            this.contentLength = contentLength;
        }

        public void run() {
            try {
                URLConnection.setDefaultAllowUserInteraction(false);
                // The scheme prefix picks the connection type; a URL with neither prefix leaves
                // netRef unchanged, and on a fresh object the null reference makes the next line
                // throw, so the catch sets StatusCode to -1.
                if (RequestURL != null && RequestURL.startsWith("https://")) {
                    netRef = createHttpsConnection(RequestURL);
                } else {
                    if (RequestURL != null && RequestURL.startsWith("http://")) {
                        netRef = createHttpConnection(RequestURL);
                    }
                }
                netRef.setDoInput(true);
                // Output is enabled only when a body stream was given, because getOutputStream
                // needs doOutput to be set.
                netRef.setDoOutput(inStream != null);
                netRef.setRequestMethod(method);
                netRef.setConnectTimeout(30000);//设置连接超时时间，单位ms
                netRef.setReadTimeout(30000);//设置读取超时时间，单位ms
                for (String key : headerValues.keySet()) {
                    // Header names are upper-cased as they are copied, e.g. "Accept" is sent as
                    // "ACCEPT".
                    netRef.setRequestProperty(key.toUpperCase(), headerValues.get(key));
                }
                if (getRequestHeaderItem("Content-Type", null) == null) {
                    setRequestHeader("Content-Type",
                            "application/x-www-form-urlencoded");
                }
                if (method.equalsIgnoreCase("POST") && inStream != null) {
                    setRequestHeader("CONTENT-LENGTH", String.valueOf(contentLength));
                }
                // Every request setting and header must be in place before connect; the connection
                // refuses such changes once connected.
                netRef.connect();
                if (inStream != null) {
                    outStream = netRef.getOutputStream();
                    int hasLength = 0;
                    byte[] buffer = new byte[1024];
                    // Copies up to contentLength bytes in 1024-byte chunks, e.g. a 3000-byte
                    // stream goes as 1024, 1024 and 952 bytes; an early end of stream stops the
                    // copy.
                    while (hasLength < contentLength) {
                        int k = inStream.read(buffer, 0, buffer.length);
                        if (k == -1)
                            break;
                        outStream.write(buffer, 0, k);
                        outStream.flush();
                        hasLength += k;
                    }
                    // Closing the output stream completes the body before the response code is
                    // asked for.
                    outStream.close();
                }
                // getResponseCode waits for the server reply; this value is what inline callers of
                // sendRequestByPostStream receive.
                StatusCode = netRef.getResponseCode();
                if (webDelegateIT != null) {

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StatusCode = -1;
                if (webDelegateIT != null) {

                }
            }
        }
    }

    /// <summary>
    /// 开始做数据的分段请求，适合于大数据的POST传输
    /// </summary>
    /// <param name="method"></param>
    /// <param name="content_length"></param>
    public void begainRequest(String method, int content_length) throws Exception {
        // Does nothing unless the method is POST with a positive length; in that case outStream is
        // not set here and continueRequest writes nothing. CONTENT-LENGTH is stored before the
        // header copy so it is sent with this request.
        if (method.equalsIgnoreCase("POST") && content_length > 0) {
            setRequestHeader("CONTENT-LENGTH", String.valueOf(content_length));
            netRef = RequestURL.startsWith("https://") ? createHttpsConnection(RequestURL) : createHttpConnection(RequestURL);
            netRef.setDoOutput(true);
            netRef.setRequestMethod(method);
            for (String key : headerValues.keySet()) {
                netRef.setRequestProperty(key.toUpperCase(), headerValues.get(key));
            }
            // getOutputStream opens the connection, so every header must already be set; the
            // stream stays open for the continueRequest calls.
            outStream = netRef.getOutputStream();
        }
    }

    /// <summary>
    /// 继续分段POST请求数据
    /// </summary>
    /// <param name="partPostData"></param>
    public void continueRequest(byte[] partPostData) throws Exception {
        if (outStream != null && partPostData != null) {
            // Chunks go straight to the connection in call order, with no buffering in this class.
            outStream.write(partPostData, 0, partPostData.length);
        }
    }

    /// <summary>
    /// 结束请求
    /// </summary>
    /// <returns></returns>
    public int endRequest() throws Exception {
        // Asking for the response code completes the chunked upload and waits for the reply; the
        // code is also kept in StatusCode.
        StatusCode = netRef.getResponseCode();
        return StatusCode;
    }

    /// <summary>
    /// 获取请求返回Code
    /// </summary>
    /// <returns></returns>
    public int getResponseCode() {
        return StatusCode;
    }

    /// <summary>
    /// 获取返回的byte数组值
    /// </summary>
    /// <returns></returns>
    public byte[] getResponseData() throws Exception {
        return readResponseData(netRef);
    }

    /// <summary>
    /// 获取返回的文本
    /// </summary>
    /// <param name="encoding"></param>
    /// <returns></returns>
    public String getResponseText(String encoding) throws Exception {
        byte[] data = readResponseData(netRef);
        // Decodes with the given charset name, e.g. "utf-8"; a null body gives null.
        return data != null ? new String(data, 0, data.length, encoding) : null;
    }

    /// <summary>
    /// 获取请求的头部信息
    /// </summary>
    /// <param name="key"></param>
    /// <param name="defValue"></param>
    /// <returns></returns>
    public String getRequestHeaderItem(String key, String defValue) {
        String rData = null;
        Map<String, List<String>> requestHeaders = netRef.getRequestProperties();
        // A header that is present but has no values gives null rather than defValue.
        if (requestHeaders != null && requestHeaders.containsKey(key)) {
            List<String> oneHeader = requestHeaders.get(key);
            if (oneHeader != null && oneHeader.size() > 0)
                rData = oneHeader.get(0);
        } else {
            rData = defValue;
        }
        return rData;
    }

    /// <summary>
    /// 获取Http返回的头部信息
    /// </summary>
    /// <param name="key"></param>
    /// <param name="defValue"></param>
    /// <returns></returns>
    public String GetResponseHeaderItem(String key, String defValue) {
        // Reads a response header from the last connection; a missing header gives defValue.
        String data = netRef.getHeaderField(key);
        if (data == null)
            data = defValue;
        return data;
    }

    /// <summary>
    /// 请求结束回收
    /// </summary>
    /// <param name="flag"></param>
    public void dispose(int flag) {
        // After this netRef is null, so every getter that reads the connection needs a new request
        // first.
        if (netRef != null) {
            netRef.disconnect();
            netRef = null;
        }
        if (DataMap != null) {
            DataMap.clear();
            DataMap = null;
        }
    }

    //<editor-fold desc="****************************************公共Http函数********************************************">

    /// <summary>
    /// 创建http请求对像
    /// </summary>
    /// <param name="httpUrl"></param>
    /// <returns></returns>
    private static HttpURLConnection createHttpConnection(String httpUrl) throws Exception {
        URL url = new URL(httpUrl);
        // openConnection is cast without a check, so the URL must use the http or https scheme.
        URLConnection net = url.openConnection();
        return (HttpURLConnection) net;
    }

    private static HttpsURLConnection createHttpsConnection(String httpUrl) throws Exception {
        SSLContext sc = SSLContext.getInstance("TLS");
        TrustManager[] tm = {new MyTrustManager()};
        sc.init(null, tm, new SecureRandom());
        // These setters change process-wide defaults, so every HttpsURLConnection opened
        // afterwards, not only this one, uses this socket factory and MyHostnameVerifier.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        //创建一个URL对象
        URL url = new URL(httpUrl);
        //打开URL对象的连接
        HttpsURLConnection conn = (HttpsURLConnection) url
                .openConnection();
        return conn;
    }

    /// <summary>
    /// 向网络中写数据
    /// </summary>
    /// <param name="net"></param>
    /// <param name="method"></param>
    /// <param name="postData"></param>
    public static int writeRequestData(HttpURLConnection net, String method, byte[] postData) throws Exception {
        // A null or empty body skips the output stream; getResponseCode then sends the request and
        // waits for the status.
        if (postData != null && postData.length > 0) {
            OutputStream out = net.getOutputStream();
            out.write(postData, 0, postData.length);
            out.flush();
            out.close();
        }
        int code = net.getResponseCode();
        return code;
    }

    /// <summary>
    /// 从网络中读取数据
    /// </summary>
    /// <param name="net">连接对象</param>
    /// <returns>返回的byte数组</returns>
    public static byte[] readResponseData(HttpURLConnection net) throws Exception {
        InputStream InStream = net.getInputStream();
        try {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out1 = new ByteArrayOutputStream(1024);
        int hasLength = 0;
        int readCount;
        // -1 means no Content-Length header, so the body is read to end of stream; 0 reads
        // nothing; a positive length stops once that many bytes have arrived, e.g. 2500 bytes as
        // 1024, 1024 and 452.
        int allLength = net.getContentLength();
        String cEncoding = net.getContentEncoding();
        InputStream gInStream = null;
        gInStream = InStream;
        if (allLength == -1) {
            while (true) {
                readCount = gInStream.read(buffer, 0, buffer.length);
                if (readCount == -1)
                    break;
                out1.write(buffer, 0, readCount);
                hasLength += readCount;
            }
        } else {
            if (allLength > 0) {
                while (hasLength < allLength) {
                    readCount = gInStream.read(buffer, 0, buffer.length);
                    if (readCount == -1)
                        break;
                    out1.write(buffer, 0, readCount);
                    hasLength += readCount;
                }
            }
        }
        out1.close();
        byte[] data = out1.toByteArray();

        gInStream.close();
        InStream.close();
        if (cEncoding != null) {
            // Only a gzip Content-Encoding is unpacked, by passing the collected bytes to
            // Function.getStringFromGZIP; other encodings are returned as received.
            if (cEncoding.equalsIgnoreCase("gzip")) {
                Log.d("hhh", "qqqqqqqqqqq");
                data = Function.getStringFromGZIP(new ByteArrayInputStream(data));
            }
        }
        return data;
        } finally {
            InStream.close();
        }
    }
    //</editor-fold>

}

/*
 * Sends requests to the app's server and hands the response text back to callers. getRequest is
 * the core: it reads the cookie, token and ETag from Session, signs the query string, adds device
 * and user headers, and sends a GET or POST. On a 200 it decodes the body if needed and caches it
 * to a file. On a 304 it reloads that cached file instead. The threaded helpers run getRequest on
 * a new thread and report through sendMessage to a Handler, while the send*Request methods block
 * and return the text or null.
 */
package com.selletix.jxtcloud.web.http;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.abase.base.HttpRequest;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.cache.FileUtilsFactory;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class NewXHttpUtils {

    /**
     * Key under which getRequest stores the decoded body in DataMap; every caller reads the
     * response text back with this key.
     */
    public static final String responseText = "responseText";
    /**
     * Joined after the server's public_key and hashed with md5 to form the key that decodes
     * response bodies.
     */
    private static final String private_key = "19reentree";

    /**
     * Builds a query string in the map's iteration order; only values are URL-encoded, keys go in
     * as they are. Example: {a=1, b=null, c=2} gives "a=1&c=2".
     */
    public static String MapToString(Map<String, Object> params) {

        // A null map yields the empty string, not null.
        String query = "";

        if (params != null) {

            StringBuilder sb = new StringBuilder(1024);
            for (Map.Entry<String, Object> item : params.entrySet()) {

                if (item.getValue() != null) {// 跳过值为 null 的参数

                    sb.append("&");
                    sb.append(item.getKey());
                    sb.append("=");
                    sb.append(Function.urlEncode(item.getValue().toString(), "utf-8"));
                }
            }
            // Every pair is written with a leading "&", so the first one is removed; if all values
            // were null the builder is empty and "" results.
            if (sb.length() > 0)
                sb.deleteCharAt(0);

            query = sb.toString();
        }

        return query;
    }

    /**
     * Map form of the string overload below; a null map sends an empty query, which still gets a
     * hash in getRequest.
     */
    public static void getScrollDataNode(String url, Map<String, Object> params, List<Node> items,
                                         String nodeName, final Handler mHandler) {

        String query = MapToString(params);

        getScrollDataNode(url, query, items, nodeName, mHandler);

    }

    /**
     * Fetches on a new thread, parses the body as XML and appends every child named nodeName to
     * the caller's items list before posting what=1. The list is filled on the worker thread, so
     * it is complete only once the message arrives.
     */
    public static void getScrollDataNode(final String url, final String params, final List<Node> items,
                                    final String nodeName, final Handler mHandler) {
        final Thread th = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpRequest web = null;

                try {

                    // No post object means GET, and isLogin false leaves the stored cookie and
                    // token untouched.
                    web = getRequest(url, params, null, false);

                    if (web.getResponseCode() == 200) {

                        String contents = (String) web.DataMap.get(responseText);

                        try {

                            XmlReader reader = new XmlReader(1, contents);

                            List<Node> rs = reader.getChildList(nodeName);
                            if (rs != null)
                                items.addAll(rs);// 调用getChildList()方法，开始加载数据
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing sends control to the outer catch, so a parse failure is
                            // reported to the Handler as null rather than as a partial list.
                            throw e;
                        }

                        // The Handler receives the same list object the caller passed in, not a
                        // copy.
                        sendMessage(mHandler, 1, items);

                    } else {

                        sendMessage(mHandler, 1, null);
                    }



                } catch (Exception e) {

                    sendMessage(mHandler, 1, null);

                    e.printStackTrace();

                } finally {

                    // dispose runs on success and failure alike; an error inside it is only
                    // logged.
                    if (web != null)
                        try {
                            web.dispose(1);
                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                }

            }

        });

        th.start();

    }


    /**
     * Like getScrollDataNode, but it also reads the text of each child named in nodeNameToValue
     * into a map under that name, and posts the map instead of the list.
     */
    public static void getScrollDataNode1(final String url, final Map<String, Object> params, final List<Node> items,
                                          final String nodeName, final Handler mHandler, final String... nodeNameToValue) {
        final Thread th = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpRequest web = null;

                try {

                    String urlPsss = MapToString(params);
                    web = getRequest(url, urlPsss, null, false);

                    if (web.getResponseCode() == 200) {

                        String contents = (String) web.DataMap.get(responseText);

                        Map<String, Object> map = new HashMap<>();

                        try {


                            XmlReader reader = new XmlReader(1, contents);

                            // An empty varargs array skips the text lookups, and only the "items"
                            // entry is added.
                            if (nodeNameToValue != null && nodeNameToValue.length > 0) {

                                for (String name : nodeNameToValue) {

                                    map.put(name, reader.getChildText(name));
                                }
                            }

                            map.put("items", items.addAll(reader.getChildList(nodeName)));// 调用getChildList()方法，开始加载数据
                        } catch (Exception e) {
                            // Unlike getScrollDataNode, a parse error is swallowed here, so the
                            // map is still sent with whatever entries were filled before the
                            // failure.
                            e.printStackTrace();
                        }

                        sendMessage(mHandler, 1, map);

                    } else {

                        sendMessage(mHandler, 1, null);
                    }

                } catch (Exception e) {

                    sendMessage(mHandler, 1, null);

                    e.printStackTrace();

                } finally {

                    if (web != null)
                        try {
                            web.dispose(1);
                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                }

            }

        });

        th.start();

    }

    /**
     * Map form of getDataContent; the map becomes the query string through MapToString.
     */
    public static void getDataString(final String url, Map<String, Object> params, final Handler mHandler,
                                     final int what) {

        String query = MapToString(params);

        getDataContent(url, query, mHandler, what);

    }

    /**
     * Posts the raw response text under the caller's what code, or null on a non-200 status or an
     * exception.
     */
    public static void getDataContent(final String url, final String params, final Handler mHandler, final int what) {

        if (!TextUtils.isEmpty(url)) {

            String fullUrl = url;

            // The logged URL lacks the hash parameter that getRequest appends when it actually
            // sends.
            if (!TextUtils.isEmpty(params)) fullUrl = url + "?" + params.toString();

            Log.e("访问URL", fullUrl);
        }

        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpRequest web = null;

                try {

                    web = getRequest(url, params, null, false);
                    if (web.getResponseCode() == 200) {

                        String contents = (String) web.DataMap.get(responseText);

                        sendMessage(mHandler, what, contents);

                    } else {

                        sendMessage(mHandler, what, null);

                    }

                } catch (Exception e) {

                    sendMessage(mHandler, what, null);

                    e.printStackTrace();

                } finally {

                    if (web != null)
                        try {
                            web.dispose(1);
                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                }

            }

        });

        th.start();

    }

    /**
     * Same flow as getDataContent, but isLogin is true, so after a 200 getRequest stores the
     * set-cookie and token_num response headers in Session for later requests.
     */
    public static void login(final String url, final Map<String, Object> params, final Handler mHandler, final int what) {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {

                    String query = MapToString(params);

                    web = getRequest(url, query, null, true);
                    if (web.getResponseCode() == 200) {

                        String contents = (String) web.DataMap.get(responseText);

                        sendMessage(mHandler, what, contents);

                    } else {

                        sendMessage(mHandler, what, null);
                    }

                } catch (Exception e) {

                    sendMessage(mHandler, what, null);

                    e.printStackTrace();

                } finally {

                    if (web != null)
                        try {
                            web.dispose(1);
                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                }

            }

        });

        th.start();

    }


    // 发送GET请求
    public static String sendGetRequest(String xurl) {

        // Blocks until the response arrives and returns the body, or null on a non-200 status or
        // an exception.
        String r = null;

        HttpRequest web = null;
        String responseData = null;
        try {
            // Splits off the query: "/p?a=1" gives ["/p", "a=1"] and is signed. A URL with no "?"
            // has length 1 and is sent unsigned. A URL with two "?" splits into three parts, so it
            // takes the else branch and only the part before the first "?" is requested.
            String[] urlOrParams = xurl.split("\\?");

            if (urlOrParams != null && urlOrParams.length == 2) {

                web = getRequest(urlOrParams[0], urlOrParams[1], null, false);
            } else {

                web = getRequest(urlOrParams[0], null, null, false);
            }

            if (web.getResponseCode() == 200) {

                responseData = (String) web.DataMap.get(responseText);
            }

            // Stays null unless the status was 200.
            r = responseData;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (web != null)
                try {
                    web.dispose(1);
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
        }

        return r;

    }

    /**
     * Blocking raw POST; with null urlParams getRequest adds no hash and uses the URL unchanged.
     */
    public static String sendPostRequest(String xurl, byte[] data) {

        String r = null;

        HttpRequest web = null;

        try {

            String responseData = null;
            // The byte[] branch of getRequest sets Content-Length from data.length.
            web = getRequest(xurl, null, data, false);

            if (web.getResponseCode() == 200)

                responseData = (String) web.DataMap.get(responseText);

            r = responseData;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (web != null)
                try {
                    web.dispose(1);
                } catch (Exception e1) {

                    e1.printStackTrace();
                }

        }

        return r;

    }

    /**
     * Blocking multipart POST; getRequest takes the Content-Type boundary and the body from the
     * same MutilPost object.
     */
    public static String sendMutilPost(String xurl, MutilPost post) {

        String r = null;

        HttpRequest web = null;

        try {

            String responseData = null;
            web = getRequest(xurl, null, post, false);

            if (web.getResponseCode() == 200)

                responseData = (String) web.DataMap.get(responseText);

            r = responseData;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (web != null)
                try {
                    web.dispose(1);
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
        }

        return r;

    }

    /**
     * @param params 网络请求 地址后面拼接的参数
     * @return 带 传递参数的 url地址
     */
    public static String getNewUrlWithParamsjjj(String url, Map<String, Object> params) {

        String newUrl = "";

        // A null or empty url returns "" without looking at params.
        if (Function.isNullOrEmpty(url)) return newUrl;

        if (url.contains("?")) {

            // If the url already ends in "?" or "&", the params follow directly; otherwise "&" is
            // inserted. "/p?a=1" plus {b=2} gives "/p?a=1&b=2", and "/p?" gives "/p?b=2".
            if (url.lastIndexOf("?") != url.length() - 1 && url.lastIndexOf("&") != url.length() - 1) {

                newUrl = url + "&" + MapToString(params);

            } else {

                newUrl = url + MapToString(params);
            }

        } else {//没有包含？ 拼接  ？

            // Empty or null params still leave a trailing "?", as in "/p?".
            newUrl = url + "?" + MapToString(params);
        }


        return newUrl;

    }

    // 生成请求对象
    public static HttpRequest getRequest(String url, String urlParams, Object postObject, boolean isLogin)
            throws Exception {
        // Returns the HttpRequest after sending it, and every caller here disposes it in a finally
        // block. The body is in DataMap only after a 200, or a 304 with a cache file present.
        String key = null;
        String passipher = null;
        String sessionId = null;
        String etag = null;
        HttpRequest web = null;
        String contents = null;
        // 缓存和 ETag 按地址加参数分开保存
        String requestKey = String.valueOf((url + "?" + urlParams).hashCode());

        try {
            // A 14-digit timestamp that serves both as the public_key request header and as part
            // of the signed hash.
            key = Function.getNowString("yyyyMMddHHmmss");

            if (Session.get(Session.TOKEN_NUM) == null)
                passipher = null;
            else
                passipher = (String) Session.get(Session.TOKEN_NUM);

            if (Session.get(Session.COOKIE) == null)
                sessionId = null;
            else
                sessionId = (String) Session.get(Session.COOKIE);

            // ETags are stored per requestKey, the hashCode of url + "?" + urlParams. A null
            // urlParams is written as "null", so an unsigned GET and a POST to the same URL share
            // one ETag and one cache file.
            if (Session.get("ETAG" + requestKey) == null)
                etag = null;
            else
                etag = (String) Session.get("ETAG" + requestKey);

        } catch (Exception e) {

            // If a Session read fails, the remaining values stay null and the request is sent
            // without those headers.
            e.printStackTrace();
        }

        String xurl = url;
        if (urlParams != null) {

            // The hash is md5 of timestamp + query + fixed suffix. The query must be exactly the
            // text appended below, or the hash no longer matches it. Requests without urlParams
            // get no hash at all.
            String p = key + urlParams + "19reentree";

            String hash = Function.md5GetString(p);

            xurl = url + "?" + urlParams + "&hash=" + hash;
        }

        // Logs only the base URL, not the signed query.
        Log.e("访问URL", url);
        web = new HttpRequest(xurl);

        if (sessionId != null)
            web.setRequestHeader("cookie", sessionId);
        if (passipher != null)
            web.setRequestHeader("token_num", passipher);
        // The stored ETag lets the server answer 304, which is handled below by reading the cached
        // file.
        web.setRequestHeader("If-None-Match", etag);
        web.setRequestHeader("public_key", key);
        web.setRequestHeader("Accept-Encoding", "gzip");


        String apptype = "EJX";

        try {
            // The header value contains non-ASCII characters, so it is URL-encoded; if encoding
            // throws, the "EJX" fallback is sent.
            apptype = URLEncoder.encode("E家校", "utf-8");
        } catch (Exception e) {
        }
        web.setRequestHeader("apptype", apptype);
        web.setRequestHeader("devicetype", "android");
        web.setRequestHeader("usertype", "patriarch");
        web.setRequestHeader("systemvesion", Build.VERSION.RELEASE);

        // getVersionInfo is called twice: element [1] goes out as appversion and element [0] as
        // version_no.
        String version_name = CommonUtils.getVersionInfo(BaseApplication.getContext())[1];
        web.setRequestHeader("appversion", version_name);
        String version_no = CommonUtils.getVersionInfo(BaseApplication.getContext())[0];
        web.setRequestHeader("version_no", version_no);


        try {

            // Each Session lookup has its own try block, so a missing value only drops that one
            // header. If the lookup yields null, toString throws and the catch skips it.
            String userId = Session.getSessionValue("user_id").toString();
            web.setRequestHeader("USER_ID", userId);

        } catch (Exception e) {

        }

        try {

            String schoolId = Session.getSessionValue("school_id").toString();
            web.setRequestHeader("SCHOOL_ID", schoolId);

        } catch (Exception e) {

        }

        try {

            String student_id = Session.getSessionValue("student_id").toString();
            web.setRequestHeader("TO_ID", student_id);

        } catch (Exception e) {

        }


        // The post object picks the method: null sends GET, byte[] sends a raw POST, MutilPost
        // sends multipart. Any other type sends nothing, status_code stays 0, and neither response
        // branch runs.
        int status_code = 0;
        if (postObject == null)
            status_code = web.sendRequest("GET", null);
        else if (postObject instanceof byte[]) {
            byte[] postData = (byte[]) postObject;

            web.setRequestHeader("Content-Length", "" + postData.length);

            status_code = web.sendRequest("POST", postData);
        } else if (postObject instanceof MutilPost) {
            MutilPost postObj = (MutilPost) postObject;
            byte[] postData = postObj.getPostData();

            web.setRequestHeader("Content-Type", "multipart/form-data; boundary=" + postObj.mBoundary);
            web.setRequestHeader("Content-Length", "" + postData.length);

            status_code = web.sendRequest("POST", postData);
        }

        if (status_code == 200) {
            if (isLogin) {
                // Only login requests overwrite the stored cookie and token, so every later
                // request reuses what the last login returned.
                sessionId = web.GetResponseHeaderItem("set-cookie", null);

                if (sessionId != null)
                    Session.put(Session.COOKIE, sessionId);

                passipher = web.GetResponseHeaderItem("token_num", null);
                if (passipher != null)
                    Session.put(Session.TOKEN_NUM, passipher);
            }

            // The new ETag is saved under the same requestKey, so the next identical request sends
            // it as If-None-Match.
            etag = web.GetResponseHeaderItem("Etag", null);
            if (etag != null)
                Session.put("ETAG" + requestKey, etag);
            byte[] responseData = web.getResponseData();
            // Reuses key: a public_key response header means the body must be decoded; without it
            // the bytes are used as they are.
            key = web.GetResponseHeaderItem("public_key", null);

            // 服务端返回 public_key 时，响应体需解码
            if (key != null) {
                // The decoding key is md5 of the server's public_key followed by private_key,
                // applied to the whole body by bytesOffsetDecode.
                String p = key + private_key;

                byte[] key_data = Function.md5GetByteS(p);

                responseData = Function.bytesOffsetDecode(responseData, key_data);
            }

            // Decoded bytes are read as UTF-8 before being stored and cached.
            contents = new String(responseData, "utf-8");

            web.DataMap.put(responseText, contents);

            // The cache file is named by requestKey under DATA_CACHE_PATH, and the 304 branch
            // reads that same file.
            FileUtilsFactory.getFileUtilsInstance().saveObject2File(contents, URLConfig.DATA_CACHE_PATH + requestKey);

        } else if (status_code == 304) {// 未修改，读取本地缓存

            // A 304 may carry a refreshed ETag, which replaces the stored one.
            etag = web.GetResponseHeaderItem("Etag", null);
            if (etag != null) Session.put("ETAG" + requestKey, etag);

            contents = (String) FileUtilsFactory.getFileUtilsInstance().readObjectFromFile(URLConfig.DATA_CACHE_PATH + requestKey);

            // With no cache file, DataMap has no responseText entry and callers read null
            // contents.
            if (contents != null) {

                web.DataMap.put(responseText, contents);
            }
        }

        return web;

    }

    /**
     * Does not go through getRequest, so it sends no session or device headers, no hash, and does
     * no decoding or caching. fileBytes are posted as given, with the boundary taken from a newly
     * created MutilPost.
     */
    public static void postFile(final String webUrlWithParams, final byte[] fileBytes, final Handler mHandler, final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest web = null;
                try {

                    web = new HttpRequest(webUrlWithParams);
                    web.setRequestHeader("Content-Type", "multipart/form-data; boundary=" + new MutilPost().mBoundary);

                    web.sendRequest("POST", fileBytes);
                    // A non-200 status or any exception posts null, which also shows a toast
                    // through sendMessage.
                    if (web.getResponseCode() == 200) {

                        byte[] data = web.getResponseData();
                        String contents = new String(data, "utf-8");
                        sendMessage(mHandler, what, contents);

                    } else {

                        sendMessage(mHandler, what, null);

                    }

                } catch (Exception e) {

                    sendMessage(mHandler, what, null);

                    e.printStackTrace();

                } finally {

                    if (web != null)
                        try {

                            web.dispose(1);
                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }
                }
            }
        }).start();
    }

    /**
     * The shared result channel for the threaded helpers. A null obj still sends the what message,
     * with obj null, and also queues a toast on the Handler's thread, so every failure path both
     * notifies the caller and shows the toast.
     */
    public static void sendMessage(final Handler mHandler, int what, Object obj) {

        if (obj == null) {

            mHandler.sendMessage(mHandler.obtainMessage(what, null));
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    ToastUtil.msg("504服务器无响应");
                }
            });

        } else {

            // A non-null result is delivered as msg.obj with no toast.
            mHandler.sendMessage(mHandler.obtainMessage(what, obj));
        }


    }

    /**
     * Wraps the result in a map with "objs" holding the caller's views and "data" holding the
     * result, so the receiver gets both together.
     */
    public static void sendMessage2(final Handler mHandler, int what, Object obj, Object[] views) {

        Map<String, Object> map = new HashMap<>();
        map.put("objs", views);

        // On null, "data" is null, the map is still sent, and the same toast is queued as in
        // sendMessage.
        if (obj == null) {
            map.put("data", null);

            mHandler.sendMessage(mHandler.obtainMessage(what, map));
            mHandler.post(new Runnable() {// 提示 504错误

                @Override
                public void run() {

                    ToastUtil.msg("504服务器无响应");
                }
            });

        } else {

            map.put("data", obj);
            mHandler.sendMessage(mHandler.obtainMessage(what, map));
        }
    }
}

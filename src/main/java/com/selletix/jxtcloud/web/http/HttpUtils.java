package com.selletix.jxtcloud.web.http;

import android.os.Handler;
import android.util.Log;

import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.abase.base.HttpRequest;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.utils.JsonFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils{

    private static final String private_key = "YOUR_PRIVATE_KEY";

    /**
     * Builds "k1=v1&k2=v2" in map iteration order. Entries with a null value are skipped and keys
     * are not encoded. For example {a=1, b=null, c=2} gives "a=1&c=2". Null params give "".
     */
    private static String MapToString(Map<String, Object> params) {
        String urlPsss = "";
        if (params != null) {
            StringBuilder sb = new StringBuilder(1024);
            for (Map.Entry<String, Object> n1 : params.entrySet()) {
                if (n1.getValue() != null) {
                    sb.append("&");
                    sb.append(n1.getKey());
                    sb.append("=");
                    sb.append(Function.urlEncode(n1.getValue().toString(),
                            "utf-8"));
                }
            }
            // Drops the "&" written before the first pair.
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            urlPsss = sb.toString();
        }
        return urlPsss;
    }

    /**
     * 异步获取列表数据，每项封装为Result加入items后发送消息
     * @param url
     * @param params
     * @param items
     * @param mHandler
     */
    public static void getScrollData(final String  url,final Map<String, Object> params,final ArrayList<Result> items,final Handler mHandler) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, false);
                    if (web.getResponseCode() == 200) {
                        String contents = (String) web.DataMap.get("responseText");
                        Log.d("as", contents);
                        try {
                            Map<String, Object> map = JsonFactory
                                    .getMap(contents);
                            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                            for(int i = 0;i<list.size();i++){
                                Map<String, Object> m  = list.get(i);
                                Result rs = new Result();
                                // Every row gets code "1" whatever the server reported.
                                rs.setCode("1");
                                rs.setObject(m);
                                items.add(rs);
                            }
                            Log.d("ssss", map.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The message code is always 1 here. A non-200 reply or a request error
                        // sends 1 with null.
                        NewXHttpUtils.sendMessage(mHandler, 1,
                                items);
                    } else {
                        NewXHttpUtils.sendMessage(mHandler, 1, null);
                    }
                } catch (Exception e) {
                    NewXHttpUtils.sendMessage(mHandler, 1, null);
                    e.printStackTrace();
                } finally {
                    // web is disposed on every path once the request has been created.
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
     * 异步获取数据，封装为Result后发送消息
     * @param url
     * @param params
     * @param mHandler
     */
    public static void getDataResult(final String  url,final Map<String, Object> params,final Handler mHandler,final int what) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, false);
                    if (web.getResponseCode() == 200) {
                        String contents = (String) web.DataMap.get("responseText");
                        Log.d("www", contents);
                        Result r = null;
                        try {
                            Map<String, Object> map = JsonFactory
                                    .getMap(contents);
                            r = new Result();
                            r.setCode(map.get("code").toString());
                            r.setObject(map.get("data"));
                            r.setText(map.get("msg").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NewXHttpUtils.sendMessage(mHandler, what,
                                r);
                    } else {
                        NewXHttpUtils.sendMessage(mHandler, what, null);
                    }
                } catch (Exception e) {
                    NewXHttpUtils.sendMessage(mHandler, what, null);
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
     * 登陆处理
     * @param url
     * @param params
     * @param mHandler
     */
    public static void login(final String  url,final Map<String, Object> params,final Handler mHandler,final int what) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, true);
                    if (web.getResponseCode() == 200) {
                        Result r = null;
                        String contents = (String) web.DataMap.get("responseText");
                        try {
                            Map<String, Object> map = JsonFactory
                                    .getMap(contents);
                            r = new Result();
                            r.setCode(map.get("code").toString());
                            r.setObject(map.get("data"));
                            r.setText(map.get("msg").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NewXHttpUtils.sendMessage(mHandler, what,
                                r);
                    } else {
                        NewXHttpUtils.sendMessage(mHandler, what, null);
                    }
                } catch (Exception e) {
                    NewXHttpUtils.sendMessage(mHandler, what, null);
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
     * 异步获取数据列表并发送消息
     * @param url
     * @param params
     * @param mHandler
     */
    public static void getDataList(final String  url,final Map<String, Object> params,final Handler mHandler,final int what) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, false);
                    if (web.getResponseCode() == 200) {
                        String contents = (String) web.DataMap.get("responseText");
                        List<Map<String, Object>> list = null;
                        Result r = null;
                        try {
                            r = Result.fromObject(contents);
                            list = (List<Map<String, Object>>) r.getObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NewXHttpUtils.sendMessage(mHandler, what,
                                list);
                    } else {
                        NewXHttpUtils.sendMessage(mHandler, what, null);
                    }
                } catch (Exception e) {
                    NewXHttpUtils.sendMessage(mHandler, what, null);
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
     * 异步获取data字段的Map并发送消息
     * @param url
     * @param params
     * @param mHandler
     */
    public static void getDataMap(final String  url,final Map<String, Object> params,final Handler mHandler,final int what) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, false);
                    if (web.getResponseCode() == 200) {
                        Map<String, Object> map = null;
                        String contents = (String) web.DataMap.get("responseText");
                        Log.d("asd", contents);
                        try {
                            Map<String, Object> fromObject = JsonFactory
                                    .getMap(contents);
                            map = (Map<String, Object>) fromObject.get("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NewXHttpUtils.sendMessage(mHandler, what,
                                map);
                    } else {
                        NewXHttpUtils.sendMessage(mHandler, what, null);
                    }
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
            }
        });
        th.start();
    }

    /**
     * Like getDataResult, but views go along with the message. Here too a request error sends no
     * message.
     */
    public static void getDataMap2(final String  url,final Map<String, Object> params,final Handler mHandler,final int what,final Object[] views) {
        Thread th =   new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequest web = null;
                try {
                    String urlPsss = HttpUtils.MapToString(params);
                    web = NewXHttpUtils.getRequest(url, urlPsss,
                            null, false);
                    if (web.getResponseCode() == 200) {
                        String contents = (String) web.DataMap.get("responseText");
                        Result r = null;
                        Log.d("aaaa", contents);
                        try {
                            Map<String, Object> map = JsonFactory
                                    .getMap(contents);
                            r = new Result();
                            r.setCode(map.get("code").toString());
                            r.setObject(map.get("data"));
                            r.setText(map.get("msg").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NewXHttpUtils.sendMessage2(mHandler, what,
                                r,views);
                    } else {
                        NewXHttpUtils.sendMessage2(mHandler, what, null,views);
                    }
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
            }
        });
        th.start();
    }

    /**
     * Blocks the calling thread. Returns the body on 200, otherwise null.
     */
    public static String sendGetRequest(String xurl) {
        String r = null;
        HttpRequest web = null;
        try {


            // With exactly one "?" the part after it is passed as the query. Otherwise only the
            // text before the first "?" is requested and the rest is dropped.
            String[] urlOrParams = xurl.split("\\?");
            if (urlOrParams != null && urlOrParams.length == 2) {
                web = NewXHttpUtils.getRequest(urlOrParams[0], urlOrParams[1], null, false);
            } else {
                web = NewXHttpUtils.getRequest(urlOrParams[0], null, null, false);
            }

            if (web.getResponseCode() == 200) {
                r = (String) web.DataMap.get("responseText");
                Log.d("asdaaaa",r);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (web != null) {
                try {
                    web.dispose(1);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return r;
    }
    /**
     * Blocks the calling thread. Returns the body decoded as UTF-8 on 200, otherwise null.
     */
    public static String sendPostRequest(String xurl, byte[] data) {
        String r = null;
        HttpRequest web = null;
        try {
            web = NewXHttpUtils.getRequest(xurl, null, data,false);
            if (web.getResponseCode() == 200) {
                r = (String) web.DataMap.get("responseText");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (web != null) {
                try {
                    web.dispose(1);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }


        return r;
    }
    /**
     * Sends the multipart body built in post. Returns the body on 200, otherwise null.
     */
    public static String sendMutilPost(String xurl,MutilPost post) {
        String r = null;
        HttpRequest web = null;
        try {
            web = NewXHttpUtils.getRequest(xurl, null, post,false);
            if (web.getResponseCode() == 200) {
                r = (String) web.DataMap.get("responseText");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (web != null) {
                try {
                    web.dispose(1);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return r;
    }
}

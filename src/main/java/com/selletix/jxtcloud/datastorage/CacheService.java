/*
 * Wraps an ACache instance to keep server Result objects under fixed string keys, and fetches them
 * over HTTP when needed. getOrUpdateCache picks between getCache, which reads the cache first and
 * fetches only on a miss, and updateCache, which always deletes the key and fetches again. Both
 * fetch paths parse the body with Result.fromObject and store it through saveCache. Any exception
 * along the way is printed and turns the return value into null. The list overload of getCache
 * only reads the cache and never fetches.
 */
package com.selletix.jxtcloud.datastorage;

import android.content.Context;

import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CacheService
{

    private Context context;

    private ACache cache;

    /**
     * Equals 3600; TIME_DAY multiplies it by 24 to give 86400.
     */
    public static final int TIME_HOUR = 60 * 60;

    public static final int TIME_DAY = 24 * TIME_HOUR;

    public static final String REPAIR_PLACE_CACHE = "REPAIR_PLACE_CACHE";

    public static final String REPAIR_CATEGORY_CACHE = "REPAIR_CATEGORY_CACHE";

    public static final String PINGFEN_CACHE = "PINGFEN_CACHE";

    public CacheService(Context context)
    {
        this.context = context;
        this.cache = ACache.get(context);
    }
    
    /**
     * With isRefresh true the passed obj is ignored and the server is always asked. Otherwise obj
     * is returned as is unless it is null.
     */
    public Result getOrUpdateCache(Result obj,String cacheName,String url,boolean isRefresh)
    {
        if(isRefresh)
        {
            obj = updateCache(obj,cacheName,url);
        }
        else
            obj = getCache(obj,cacheName,url);
        return obj;
    }
    
    /**
     * A non-null result skips the lookup entirely. For null, a cache hit is returned without a
     * request. A miss issues the GET, stores the parsed Result under cacheName and returns it.
     */
    public Result getCache(Result result,String cacheName,String url)
    {
        try
        {
            if(result== null)
            {
                result = (Result)find(cacheName);
                if(result == null)
                {
                    String jsonStr = HttpUtils.sendGetRequest(url);
                    result = Result.fromObject(jsonStr);
                    saveCache(cacheName, (Serializable) result);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    public Result updateCache(Result result,String cacheName,String url)
    {
        try
        {
            // The old entry is removed before the request. If the request or the parsing throws,
            // the key stays empty and null is returned.
            deleteCache(cacheName);
            String jsonStr = HttpUtils.sendGetRequest(url);
            result = Result.fromObject(jsonStr);
            saveCache(cacheName, result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean deleteCache(String cacheName)
    {
        boolean delFlag = false;
        try
        {
            // Returns false both when remove reports false and when it throws.
            delFlag = cache.remove(cacheName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return delFlag;
    }

    public void saveCache(String cacheName, Serializable obj)
    {
        try
        {
            cache.put(cacheName, obj);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Serializable find(String cacheName)
    {
        Serializable obj = null;
        try
        {
            // Returns null on a miss or on any exception from the read.
            obj = (Serializable) cache.getAsObject(cacheName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }
    
    public List<Map<String, Object>> getCache(List<Map<String, Object>> result,String cacheName)
    {
        try
        {
            if(result== null)
            {
                // A stored value that is not a List throws here and ends as null through the
                // catch. The element types are not checked by this cast.
                result = (List<Map<String, Object>>)find(cacheName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}

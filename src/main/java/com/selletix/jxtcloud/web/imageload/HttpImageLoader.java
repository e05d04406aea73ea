package com.selletix.jxtcloud.web.imageload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseApplication;

/**
 * 网络图片加载（Universal Image Loader），第一次取用时按应用上下文初始化
 */
public class HttpImageLoader {

    public static synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(BaseApplication.getContext())
                    .defaultDisplayImageOptions(defaultDisplayOptions())
                    .build());
        }
        return imageLoader;
    }

    /**
     * 头像：加载中、无地址、失败都显示应用图标
     */
    public static DisplayImageOptions defaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.desktop_icon)
                .showImageForEmptyUri(R.drawable.desktop_icon)
                .showImageOnFail(R.drawable.desktop_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * 动态里的图片：显示 no_data 占位图
     */
    public static DisplayImageOptions defaultDisplayOptions1() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_data)
                .showImageForEmptyUri(R.drawable.no_data)
                .showImageOnFail(R.drawable.no_data)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * 大图和二维码：先清空旧图，只缓存到磁盘
     */
    public static DisplayImageOptions defaultDisplayOptions2() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_data)
                .showImageOnFail(R.drawable.no_data)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .build();
    }
}

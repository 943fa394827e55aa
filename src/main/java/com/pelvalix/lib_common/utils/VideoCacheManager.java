/*
 * Holds one lazily created HttpProxyCacheServer, built from the application context with its cache
 * in the VIDEO_CACHE directory, and passes URL lookups and cache checks through to it.
 */
package com.pelvalix.lib_common.utils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.config.FileConfig;

import java.io.File;

public class VideoCacheManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile VideoCacheManager INSTANCE = null;

    private HttpProxyCacheServer proxy;

    private VideoCacheManager() {
        proxy = new HttpProxyCacheServer.Builder(CommonApplication.getInstance())
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .cacheDirectory(new File(FileConfig.VIDEO_CACHE.getFileDir(CommonApplication.getInstance())))
                .build();
    }

    public static VideoCacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoCacheManager.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // building a server.
                if (INSTANCE == null) {
                    INSTANCE = new VideoCacheManager();
                }
            }
        }

        return INSTANCE;
    }

    public String getProxyUrl(String url) {
        return proxy.getProxyUrl(url);
    }

    public boolean isCached(String url) {
        return proxy.isCached(url);
    }
}

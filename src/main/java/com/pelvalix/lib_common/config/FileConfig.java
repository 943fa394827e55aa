/*
 * Declares the app's named directories and hands them to FileManager, which turns each relative
 * path into a created directory and records it under the entry's name. initFileDir splits the
 * entries by isCachePath and must run before getFileDir, which only looks the name up through
 * FileManager. Nested entries spell out the whole chain, for example DOWNLOAD is
 * WDHB/files/download.
 */
package com.pelvalix.lib_common.config;

import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FileConfig {
    /**
     * file normal下的目录
     */
    ROOT(Constants.NORMAL, "WDHB"),

    /**
     * file files下的目录
     */
    FILES(Constants.FILES,  "WDHB" + File.separator + Constants.FILES),
    DOWNLOAD(Constants.DOWNLOAD,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.DOWNLOAD),
    UPLOAD(Constants.UPLOAD,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.UPLOAD),
    COLLECT(Constants.COLLECT,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.COLLECT),
    RESOURCE(Constants.RESOURCE,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.RESOURCE),
    /**
     * Marked as a cache path, so FileManager joins it under the cache directory rather than the
     * root. Its folder name starts with a dot, giving files/.resource_question.
     */
    RESOURCE_QUESTION(true,Constants.RESOURCE_QUESTION, Constants.FILES + File.separator + "." + Constants.RESOURCE_QUESTION),
    QUESTION(true,Constants.QUESTION, Constants.FILES + File.separator + "." + Constants.QUESTION),

    TEMP(Constants.TEMP,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.TEMP),
    CLASSING(Constants.CLASSING,  "WDHB" + File.separator + Constants.FILES + File.separator + Constants.CLASSING),

    /**
     * file loggers下的目录
     */
    LOGS(Constants.LOGGERS,  "WDHB" + File.separator + Constants.LOGGERS),
    /**
     * The crash folder name comes from LoggerConfig.CRASH rather than Constants, so it follows
     * that config.
     */
    CRASH(Constants.CRASH,  "WDHB" + File.separator + Constants.LOGGERS + File.separator + LoggerConfig.CRASH.getName()),
    /**
     * 录播聊天保存图片路径
     */
    TALK_IMG(Constants.TALK_IMG,  CommonApplication.getInstance().getFilesDir() + "/talk_img"),
    /**
     * These last two entries read the app files directory during enum initialisation, so
     * CommonApplication.getInstance() must already return an instance when FileConfig is first
     * used.
     */
    VIDEO_CACHE(Constants.VIDEO_CACHE, CommonApplication.getInstance().getFilesDir() + "/video_cache");

    private String name;
    private String relativePath;
    /**
     * Defaults to false. Only the three-argument constructor sets it, and it decides which base
     * directory the entry is joined to.
     */
    private boolean isCachePath = false;

    FileConfig(String name, String relativePath){
        this.name = name;
        this.relativePath = relativePath;
    }
    FileConfig( boolean isCachePath,String name, String relativePath){
        this.name = name;
        this.isCachePath = isCachePath;
        this.relativePath = relativePath;
    }
    /**
     * Only the constants listed here are registered by initFileDir. A constant left out of this
     * list never gets a directory.
     */
    public static List<FileConfig> getAllFileConfig(){
        return Arrays.asList(ROOT, FILES, DOWNLOAD, UPLOAD, COLLECT,RESOURCE, TEMP, CLASSING, LOGS,CRASH,QUESTION,RESOURCE_QUESTION,TALK_IMG,VIDEO_CACHE);
    }

    /**
     * For example, QUESTION goes to the cache list and ROOT to the normal list. Both lists are
     * then created in a single FileManager.initFileDir call with the given rootDir.
     */
    public static void initFileDir(Context context, String rootDir){
        List<FileManager.FileProperty> cacheConfigs = new ArrayList<>();
        List<FileManager.FileProperty> normalConfigs = new ArrayList<>();
        for (FileConfig config : getAllFileConfig()) {
            if (config.isCachePath) {
                cacheConfigs.add(new FileManager.FileProperty(config.getName(), config.getRelativePath()));
            } else {
                normalConfigs.add(new FileManager.FileProperty(config.getName(), config.getRelativePath()));
            }
        }

        FileManager.initFileDir(context, rootDir, cacheConfigs, normalConfigs);
    }

    public String getName() {
        return name;
    }

    private String getRelativePath(){
        return this.relativePath;
    }

    /**
     * Resolves by name, not by stored path, so it returns a value only after initFileDir has
     * registered this name or a cached value for it exists.
     */
    public String getFileDir(Context context){
        return FileManager.getSpecifiedDir(context, this.name);
    }

    private static class Constants {
        private static final String FILES = "files";
        private static final String NORMAL = "normal";
        private static final String DOWNLOAD = "download";
        private static final String UPLOAD = "upload";
        private static final String COLLECT = "collect";

        private static final String RESOURCE = "resource";
        private static final String RESOURCE_QUESTION = "resource_question";
        private static final String QUESTION = "question";
        private static final String TEMP = "temp";
        private static final String CLASSING = "classing";
        private static final String LOGGERS = "loggers";
        private static final String CRASH = "crash";
        private static final String TALK_IMG = "talk_img";
        private static final String VIDEO_CACHE ="video_cache";

    }
}

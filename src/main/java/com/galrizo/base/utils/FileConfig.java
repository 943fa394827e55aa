/*
 * Declares named app directories, each with a lookup name and a path relative to an expand
 * directory, and registers them through FileManager. Afterwards getFileDir resolves a constant's
 * absolute path by that name.
 */
package com.galrizo.base.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum FileConfig {
    FILES(Constants.FILES, Constants.FILES),
    TEMP(Constants.TEMP, Constants.TEMP),
    DATABASE(Constants.DATABASE, Constants.DATABASE),
    IMAGES(Constants.IMAGES, Constants.IMAGES),
    LOGS(Constants.LOGGERS, Constants.LOGGERS),
    /**
     * CRASH nests under the loggers directory, so with expandDir "app" its relative path becomes
     * "app/loggers/crash".
     */
    CRASH(Constants.CRASH, Constants.LOGGERS + File.separator + Constants.CRASH),
    ;
    private final String name;
    /**
     * Decides whether initFileDir registers the entry under the cache directory or under rootDir.
     * Only the three-argument constructor sets it.
     */
    private boolean isCachePath = false;
    private final String relativePath;

    FileConfig(String name, String relativePath) {
        this.name = name;
        this.relativePath = relativePath;
    }

    FileConfig(boolean isCache, String name, String relativePath) {
        this.name = name;
        this.isCachePath = isCache;
        this.relativePath = relativePath;
    }

    public String getName() {
        return name;
    }

    private String getRelativePath() {
        return relativePath;
    }
    /**
     * Each constant goes into the cache list or the file list with expandDir prefixed. FileManager
     * then resolves the entries against the cache directory or rootDir. This must run before
     * getFileDir can resolve the non-cache entries.
     */
    public static void initFileDir(Context context,boolean isDebug, String expandDir,String rootDir) {
        List<FileManager.FileProperty> fileProperties = new ArrayList<>();
        List<FileManager.FileProperty> cacheProperties = new ArrayList<>();
        FileConfig[] configs = FileConfig.values();
        for (FileConfig f : configs) {
            if (f.isCachePath) {
                cacheProperties.add(new FileManager.FileProperty(f.getName(), expandDir + File.separator + f.getRelativePath()));
            } else {
                fileProperties.add(new FileManager.FileProperty(f.getName(), expandDir + File.separator + f.getRelativePath()));
            }
        }
        FileManager.initFileDir(context,isDebug, rootDir,  cacheProperties, fileProperties);
    }
    public String getFileDir(Context context) {
        return FileManager.getSpecifiedDir(context, name);
    }

    private static class Constants {
        private static final String FILES = "files";
        private static final String TEMP = "temp";
        private static final String DATABASE = "database";
        private static final String IMAGES = "images";
        private static final String LOGGERS = "loggers";
        private static final String CRASH = "crash";
    }
}

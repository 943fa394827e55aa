/*
 * Creates and tracks the app's directories. initFileDir makes rootDir and resolves cache entries
 * under the external cache directory, or the internal cache when that is missing. It resolves file
 * entries under rootDir, creating each directory and recording name to absolute path in a shared
 * map. Cache entries are also saved in ACache, which getSpecifiedDir consults when the map lacks a
 * name. File entries are registered only while external storage is mounted.
 */
package com.galrizo.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalix.lib_base.utils.ACache;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileManager {

    /**
     * Registry from name to absolute path, filled by initFileDir and read by getSpecifiedDir.
     */
    private static final Map<String, String> MAP = new ConcurrentHashMap<>();
    /**
     * Stays null until initExternalDir runs. Until then getRootDir returns null, because makeDirs
     * rejects an empty path.
     */
    private static String sRootDir = null;

    private static String sCacheDir = null;

    private static String TAG = "FileManager";

    public static void initFileDir(Context context, boolean isDebug, String rootDir, List<FileProperty> cacheFileProperties, List<FileProperty> fileProperties) {
        makeDirs(rootDir);
        initCacheDir(context, cacheFileProperties);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initExternalDir(rootDir, fileProperties);
        }
        if (isDebug) {
            for (Map.Entry<String, String> entry : MAP.entrySet()) {
                Log.i(TAG, "initFileDir key:" + entry.getKey() + " value:" + entry.getValue());
            }
        }
    }


    private static void initCacheDir(Context context, List<FileProperty> cacheFileProperties) {
        File cacheDir = context.getExternalCacheDir();
        if (null == cacheDir) {
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is used instead.
            cacheDir = context.getCacheDir();
        }
        sCacheDir = getFilePath(cacheDir.getAbsolutePath());

        for (FileProperty properties : cacheFileProperties) {
            String path = getFilePath(sCacheDir + File.separator + properties.path);
            Log.i(TAG, "initCacheDir config:" + properties + " path:" + path);

            MAP.put(properties.name, path);
            // Persisting the path lets getSpecifiedDir find cache entries even when MAP has not
            // been filled.
            ACache.get(context).put(properties.name, path);
        }
    }


    private static void initExternalDir(String rootDir, List<FileProperty> fileProperties) {
        File externalDirectory = new File(rootDir);
        sRootDir = getFilePath(externalDirectory.getAbsolutePath());
        for (final FileProperty p : fileProperties) {
            String path = getFilePath(sRootDir + File.separator + p.path);
            Log.i(TAG, "initExternalDir config:" + p + " path:" + path);
            MAP.put(p.name, path);
        }
    }


    /**
     * Creates the directory as a side effect and returns the path unchanged, whether or not
     * creation succeeded.
     */
    private static String getFilePath(String filePath) {
        makeDirs(filePath);
        return filePath;
    }

    public static String getRootDir() {
        makeDirs(sRootDir);
        return sRootDir;
    }


    public static String getCacheDir() {
        makeDirs(sCacheDir);
        return sCacheDir;
    }

    public static String getSpecifiedDir(Context context, String name) {
        String filePath = MAP.get(name);
        if (TextUtils.isEmpty(filePath)) {
            // Falls back to ACache, which holds only cache entries. An unknown name gives null,
            // which makeDirs ignores.
            filePath = ACache.get(context).getAsString(name);
        }
        makeDirs(filePath);
        return filePath;
    }


    public static boolean isFolderExist(String strFolder) {
        boolean result = false;

        if (strFolder == null || strFolder.trim().length() == 0) {
            return result;
        }

        File file = new File(strFolder);

        if (file.exists() && file.isDirectory()) {
            result = true;
        }

        return result;
    }


    /**
     * Null, blank or missing paths count as already deleted and give true. A plain file returns
     * its own delete result.
     */
    public static boolean deleteFiles(String path) {
        boolean result = false;
        if (path == null || path.trim().length() == 0) {
            return true;
        }

        File file = new File(path);

        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        if (!file.isDirectory()) {
            return false;
        }

        File[] flist = file.listFiles();

        for (int i = 0; null != flist && i < flist.length; i++) {
            if (flist[i].isFile()) {
                flist[i].delete();
            } else if (flist[i].isDirectory()) { // 如果有文件夹,就需要递归
                deleteFiles(flist[i].getAbsolutePath());
            }
        }

        // The result reflects only the directory's own delete, which fails if any child could not
        // be removed.
        result = file.delete();

        return result;
    }

    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True if the path is already a directory or mkdirs creates it. False for an empty path or
        // when a regular file already sits at that path.
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    /**
     * Pairs a lookup name with a path relative to the cache directory or rootDir.
     */
    public static class FileProperty {
        public FileProperty(String name, String path) {
            this.name = name;
            this.path = path;
        }

        private String name;
        private String path;

        @Override
        public String toString() {
            return "FileProperty{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                '}';
        }
    }
}

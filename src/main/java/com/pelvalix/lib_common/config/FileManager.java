/*
 * Builds and remembers the app's directories. initFileDir creates the root and registers each
 * cache entry under the external or internal cache directory. When external storage is mounted, it
 * also registers each normal entry under the root. Every resolved path is created on disk and kept
 * in a static name-to-path map. Cache entries are also written to ACache, so getSpecifiedDir can
 * still answer when the map has no entry. Recursive deletion and directory helpers complete the
 * class.
 */
package com.pelvalix.lib_common.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalix.lib_base.utils.ACache;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 路径管理类
 */
public class FileManager {

    /**
     * 文件路径的映射
     */
    private static final Map<String, String> MAP = new ConcurrentHashMap<>();

    /**
     * Both start null and are set only during initialisation. sRootDir stays null if external
     * storage was not mounted, and getRootDir then returns null.
     */
    private static String sRootDir = null;
    private static String sCacheDir = null;

    private static String TAG = "FileManager";

    /**
     * Pairs a registry name with a path relative to the base directory it is joined to.
     */
    public static class FileProperty {
        //文件命名
        private String name;
        //相对路径
        private String path;

        public FileProperty(String name, String path) {
            this.name = name;
            this.path = path;
        }

        @Override
        public String toString() {
            return "FileProperty{" +
                    "name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    /**
     * 初始化文件目录
     *
     * @param context 上下文
     * @param rootDir 绝对路径的根目录
     * @param cacheConfigs 缓存目录下路径的映射
     * @param normalConfigs 外部根目录下路径的映射
     */
    public static void initFileDir(Context context, String rootDir, List<FileProperty> cacheConfigs, List<FileProperty> normalConfigs) {
        //创建外部根目录
        makeDirs(rootDir);

        // 初始化文件路径
        initCacheDir(context, cacheConfigs);
        // Normal entries are registered only when storage is mounted. Otherwise their names are
        // absent from MAP, and lookups fall back to ACache, which this class fills only with cache
        // entries.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initExternalDir(rootDir, normalConfigs);
        }
    }

    /**
     * 初始化缓存文件目录
     *
     * @param context
     * @param configs
     */
    private static void initCacheDir(Context context, List<FileProperty> configs) {
        File externalCacheDir = context.getExternalCacheDir();
        // Prefers the external cache directory and falls back to the internal one when
        // getExternalCacheDir returns null.
        File dir = externalCacheDir != null ? externalCacheDir : context.getCacheDir();

        sCacheDir = getFilePath(dir.getAbsolutePath());

        for (FileProperty config : configs) {
            String path = sCacheDir + File.separator + config.path;
            path = getFilePath(path);
            Log.i(TAG, "initCacheDir config:" + config + " path:" + path);
            MAP.put(config.name, path);

            //存入缓存
            ACache.get(context).put(config.name, path);
        }
    }

    /**
     * 初始化外部文件目录
     *
     * @param rootDir
     * @param configs
     */
    private static void initExternalDir(String rootDir, List<FileProperty> configs) {
        // rootDir was already created at the start of initFileDir. Here it is made absolute, so
        // every joined path is absolute too.
        sRootDir = getFilePath(new File(rootDir).getAbsolutePath());
        for (FileProperty config : configs) {
            String path = sRootDir + File.separator + config.path;

            path = getFilePath(path);
            Log.i(TAG, "initExternalDir config:" + config + " path:" + path);
            MAP.put(config.name, path);
        }
    }


    private static String getFilePath(String path) {
        makeDirs(path);
        return path;
    }

    public static String getRootDir() {
        makeDirs(sRootDir);
        return sRootDir;
    }

    public static String getCacheDir() {
        makeDirs(sCacheDir);
        return sCacheDir;
    }

    /**
     * 获取指定目录
     *
     * @param context
     * @param key
     * @return
     */
    public static String getSpecifiedDir(Context context, String key) {
        // For example, for the name download, MAP gives the path registered at init. If that path
        // is empty, ACache is asked instead, and the result is recreated on disk before returning,
        // since it may have been deleted.
        String path = MAP.get(key);

        if (TextUtils.isEmpty(path)) {
            path = ACache.get(context).getAsString(key);
        }

        makeDirs(path);
        return path;
    }

    /**
     * 删除所有临时文件
     */
    public static void deleteTempFile(Context context) {
        // Calls getFileDir twice, so the lookup recreates the directory and deleteFile then
        // removes it.
        if (!TextUtils.isEmpty(FileConfig.TEMP.getFileDir(context))) {
            boolean tempIsDelete = FileManager.deleteFile(FileConfig.TEMP.getFileDir(context));
            Log.v("FileManager", "file: temp file delete success:" + tempIsDelete);
        }
        // The three log folders are removed only if they exist as directories under the ROOT
        // directory.
        String log = FileConfig.ROOT.getFileDir(context) + File.separator + "log";
        if (!TextUtils.isEmpty(log) && isFolderExist(log)) {
            boolean logIsDelete = FileManager.deleteFile(log);
            Log.v("FileManager", "file: temp file delete success:" + logIsDelete);
        }
        String logs = FileConfig.ROOT.getFileDir(context) + File.separator + "logs";
        if (!TextUtils.isEmpty(logs) && isFolderExist(logs)) {
            boolean logIsDelete = FileManager.deleteFile(logs);
            Log.v("FileManager", "file: temp file delete success:" + logIsDelete);
        }
        String logger = FileConfig.ROOT.getFileDir(context) + File.separator + "logger";
        if (!TextUtils.isEmpty(logger) && isFolderExist(logger)) {
            boolean loggerIsDelete = FileManager.deleteFile(logger);
            Log.v("FileManager", "file: temp file delete success:" + loggerIsDelete);
        }

    }

    public static boolean isFolderExist(String directory) {
        if (directory == null || directory.trim().length() == 0) {
            return false;
        }

        boolean flag = false;
        File dir = new File(directory);
        if (dir.exists() == true && dir.isDirectory()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 删除文件或文件夹
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // An empty or missing path counts as success, so callers see true when there is nothing to
        // delete.
        if (filePath == null || filePath.trim().length() == 0) {
            return true;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        if (!file.isDirectory()) {
            // not a normal file,not folder,neither file floder;
            return false;
        }

        // Children are removed first because File.delete cannot remove a non-empty directory.
        // Failed child deletes are ignored, and the final delete then reports false.
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File item : fileList) {
                if (item.isFile()) {
                    item.delete();
                } else if (item.isDirectory()) {
                    deleteFile(item.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }

    /**
     * 建立目录,并返回目录是否存在或建立成功
     *
     * @param dir 路径
     * @return true/false
     */
    public static boolean makeDirs(String dir) {
        // Returns true when the directory exists or was created together with any missing parents.
        // Returns false for null or empty input, or when creation fails, such as when a plain file
        // already has that name.
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);

        return ((file.exists() && file.isDirectory()) || file.mkdirs());
    }
}

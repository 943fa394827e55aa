/*
 * Checks paths, creates folders and writes streams or bitmaps to files. Both write paths create
 * the parent folder through makeDirs before opening the file, and FileOutputStream truncates any
 * existing file. The stream writer turns every IOException into false, whereas saveBitmapFile lets
 * IOException escape and returns the result of compress.
 */
package com.pelvalix.lib_base.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. The write methods make missing parent folders and report failure as false.
 */
public final class ABFileUtil {

    private ABFileUtil() {
    }

    /**
     * The last path segment, after the last '/'.
     */
    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        // With no separator, lastIndexOf gives -1 and the whole string is returned; a trailing
        // separator gives an empty name. Example: a/b/c.png gives c.png.
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    public static boolean isFileExist(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static boolean isFolderExist(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dir = new File(directoryPath);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Makes the folder and its missing parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File folder = new File(directoryPath);
        // A plain file at the path makes exists true but isDirectory false, so mkdirs is tried,
        // fails and the result is false.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * Copies the stream into the file, replacing it, and closes the stream.
     */
    public static boolean writeFile(String filePath, InputStream stream) {
        return writeFile(filePath == null ? null : new File(filePath), stream);
    }

    public static boolean writeFile(File file, InputStream stream) {
        if (file == null || stream == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of makeDirs is ignored; if the folder is still missing, opening the file
            // throws and the method returns false.
            makeDirs(parent.getAbsolutePath());
        }
        // Both resources are closed whether copying succeeds or fails, even when opening the file
        // throws, because the input stream is declared first.
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as PNG, making missing folders; recycle frees the bitmap afterwards.
     */
    public static boolean saveBitmapFile(String filePath, Bitmap bitmap, boolean recycle) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            makeDirs(file.getParentFile().getAbsolutePath());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // This runs in finally, so the bitmap is recycled even when opening or writing the
            // file throws.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}

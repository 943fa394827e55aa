/*
 * Each value is stored as raw bytes in a file named by key.hashCode(). The typed put and get
 * methods convert strings, Serializable objects and bitmaps, all through put(String, byte[]) and
 * getAsBinary. After each successful write, trim deletes files oldest first until both limits
 * hold. An instance keeps no state beyond the folder and its limits, so two instances on one
 * folder share the same entries.
 */
package com.pelvalix.lib_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A cache of values kept as one file per key in a folder. When the folder holds more than the
 * size or count limit, the least recently written entries are removed.
 */
public class ABCache {

    /**
     * 50 MiB, the byte limit used by get(File).
     */
    private static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024;
    /**
     * No count limit by default.
     */
    private static final int DEFAULT_MAX_COUNT = Integer.MAX_VALUE;

    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private ABCache(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        // Creates the folder and any missing parents. An existing folder is kept as it is.
        dir.mkdirs();
    }

    public static ABCache get(File dir) {
        return get(dir, DEFAULT_MAX_SIZE, DEFAULT_MAX_COUNT);
    }

    public static ABCache get(File dir, long maxSize, int maxCount) {
        return new ABCache(dir, maxSize, maxCount);
    }

    private File file(String key) {
        // Keys with equal hash codes map to the same file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, byte[] value) {
        // Replaces any earlier file for the key. That also updates its modification time, which
        // makes it the newest entry for trim.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value);
        } catch (IOException e) {
            // A failed write returns without trimming.
            return;
        }
        // Runs after every write, so each put lists and sorts the whole folder.
        trim();
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serializes the whole object graph. A member that isn't serializable throws an
        // IOException, and then nothing is stored.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return;
        }
        put(key, bytes.toByteArray());
    }

    public void put(String key, Bitmap value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100.
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        put(key, bytes.toByteArray());
    }

    /**
     * The stored bytes, or null when the key has none.
     */
    public byte[] getAsBinary(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Sized to the file length up front. The buffer still grows if the file is longer by
            // the time it is read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        // Decoded as UTF-8, matching put(String, String).
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The text of a large entry; the same as getAsString.
     */
    public String readBigFile(String key) {
        return getAsString(key);
    }

    public Object getAsObject(String key) {
        byte[] bytes = getAsBinary(key);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // Needs the stored class on the classpath. A missing class or damaged bytes give null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] bytes = getAsBinary(key);
        // decodeByteArray returns null for bytes that aren't an image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The path of the file that holds the key's value, or null when it has none.
     */
    public String getFileUrl(String key) {
        File file = file(key);
        // Gives the cache file itself, so a later put or trim can change or delete what the caller
        // reads.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public boolean remove(String key) {
        // False when the key had no file.
        return file(key).delete();
    }

    public void clear() {
        // Deletes every file in the folder, including files this class did not write.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest modification time first, so deletion starts from the least recently written
        // entry.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Example with maxCount 3 and files A, B, C and D, oldest first: count starts at 4, A is
        // deleted and count drops to 3, and the loop then stops once size is within maxSize. A
        // newly written file that alone exceeds maxSize is deleted as well.
        for (int i = 0, count = files.length; i < files.length && (count > maxCount || size > maxSize); i++, count--) {
            // Size is read before the file is deleted, while it still exists.
            size -= files[i].length();
            files[i].delete();
        }
    }
}

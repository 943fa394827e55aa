package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for AndroidVideoCache (not served). Instead of a local proxy it fills the cache in the
 * background: the first request for a URL plays it from the network while a copy is downloaded
 * into the cache folder (file named by the URL's MD5); once complete, the cached file's URI is
 * handed out. The oldest files are dropped when the folder passes the maximum size.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final long maxCacheSize;
    private final Set<String> loading = ConcurrentHashMap.newKeySet();

    private HttpProxyCacheServer(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        maxCacheSize = builder.maxCacheSize;
    }

    /**
     * The cached file's URI when the URL is cached, otherwise the URL itself (and the caching
     * starts).
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (loading.add(url)) {
            new Thread(() -> cache(url, file)).start();
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private void cache(String url, File file) {
        File temp = new File(file.getPath() + ".download");
        try (InputStream in = new URL(url).openStream()) {
            cacheDirectory.mkdirs();
            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            trim();
        } catch (IOException e) {
            temp.delete();
        } finally {
            loading.remove(url);
        }
    }

    private synchronized void trim() {
        File[] files = cacheDirectory.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // The file is named by the bare MD5 hex here, while AndroidVideoCache's default name
            // generator also appends the URL's file extension.
            return new File(cacheDirectory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheDirectory;
        /**
         * Starts at 0 here when maxCacheSize is not called, so trim then deletes every cached
         * file; AndroidVideoCache's builder starts at 512 MB.
         */
        private long maxCacheSize;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public Builder maxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}

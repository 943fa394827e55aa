package com.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the native half of the file transfer library, whose shared library can't be had.
 * FileInfo, Record, MultiTransfer and Global hand their native calls here (tests route them with
 * Robolectric shadows). Handles are numbers for Java objects; transfers run on their own thread
 * over HTTP against the service given to Init: GET {service}api/File/Content/{guid} downloads a
 * file (its name in Content-Disposition's filename or Content-Type's name) into
 * {downloadDir}/{guid}/, POST
 * {service}api/File/Upload/{guid}?fileName= uploads one. The class server given to SetCache is
 * tried first for downloads. Records of the files held are kept in {downloadDir}/.records.
 */
public final class DownloaderNative {
    /** A FileInfo handle's fields. */
    public static final class FileData {
        public int transferType;
        public int priority;
        public int userId;
        public long fileSize;
        public String localPath = "";
        public String fileId = "";
        public String serverPath = "";
        public String fileTime = "";
    }

    /** A Record handle's fields. */
    public static final class RecordData {
        public String id = "";
        public String path = "";
        public String time = "";
        public long size;
        public boolean valid;
    }

    private static final class Multi {
        volatile boolean closed;
    }

    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Properties RECORDS = new Properties();
    private static String downloadDir;
    private static String servicePath;
    private static String cacheServer;
    private static String authorization;

    private DownloaderNative() {
    }

    public static long createFileInfo() {
        return create(new FileData());
    }

    public static long createRecord() {
        return create(new RecordData());
    }

    public static long createMulti() {
        return create(new Multi());
    }

    private static long create(Object data) {
        long handle = NEXT.incrementAndGet();
        HANDLES.put(handle, data);
        return handle;
    }

    public static int release(long handle) {
        return HANDLES.remove(handle) == null ? -1 : 0;
    }

    public static FileData fileInfo(long handle) {
        Object data = HANDLES.get(handle);
        return data instanceof FileData ? (FileData) data : new FileData();
    }

    public static RecordData record(long handle) {
        Object data = HANDLES.get(handle);
        return data instanceof RecordData ? (RecordData) data : new RecordData();
    }

    public static synchronized void init(String dir, String service, String appCode) {
        downloadDir = dir;
        servicePath = service;
        RECORDS.clear();
        File file = new File(dir, ".records");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                RECORDS.load(in);
            } catch (IOException ignored) {
                // an unreadable record file leaves no records
            }
        }
    }

    public static void setCache(String classServerPath) {
        cacheServer = classServerPath;
    }

    public static void setAuthorization(String value) {
        authorization = value;
    }

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        LOCK.unlock();
    }

    public static void fini() {
        saveRecords();
    }

    /** Fills each record from the one held for its id; a record whose file is gone is invalid. */
    public static synchronized void query(long[] records) {
        for (long handle : records) {
            RecordData record = record(handle);
            String[] held = RECORDS.getProperty(record.id, "").split("\\|", 3);
            record.valid = held.length == 3 && new File(downloadDir, held[0]).isFile();
            record.path = record.valid ? held[0] : "";
            record.size = record.valid ? Long.parseLong(held[1]) : 0;
            record.time = record.valid ? held[2] : "";
        }
    }

    public static void close(long multi) {
        Object data = HANDLES.get(multi);
        if (data instanceof Multi) {
            ((Multi) data).closed = true;
        }
    }

    /**
     * Transfers the files one after another on a new thread, calling the owner's private
     * onProgress(double) and onFinished(boolean success, boolean cancel) as the native side does.
     */
    public static void transfer(Object owner, long multi, long[] files) {
        Multi state = (Multi) HANDLES.get(multi);
        new Thread(() -> {
            boolean success = true;
            for (int i = 0; i < files.length && success && !state.closed; i++) {
                FileData file = fileInfo(files[i]);
                int index = i;
                Progress progress = share -> call(owner, "onProgress", (index + share) / files.length);
                try {
                    if (file.transferType == FileInfo.TRANSFER_TYPE_UPLOAD) {
                        upload(file, state, progress);
                    } else {
                        download(file, state, progress);
                    }
                } catch (IOException e) {
                    success = false;
                }
            }
            call(owner, "onFinished", success && !state.closed, state.closed);
        }).start();
    }

    private interface Progress {
        void done(double share);
    }

    private static void download(FileData file, Multi state, Progress progress) throws IOException {
        HttpURLConnection connection = null;
        if (cacheServer != null && !cacheServer.isEmpty()) {
            try {
                connection = open(cacheServer + "api/File/Content/" + file.fileId, "GET");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection = null;
                }
            } catch (IOException unreachable) {
                connection = null;
            }
        }
        if (connection == null) {
            connection = open(servicePath + "api/File/Content/" + file.fileId, "GET");
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("download " + file.fileId + ": " + connection.getResponseCode());
        }
        String name = file.fileId;
        String header = connection.getHeaderField("Content-Disposition");
        header = header != null ? header : connection.getContentType();
        if (header != null && header.contains("name=")) {
            name = URLDecoder.decode(header.substring(header.indexOf("name=") + 5).replace("\"", ""), "UTF-8");
        }
        String relative = file.fileId + File.separator + name;
        File target = new File(downloadDir, relative);
        target.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, connection.getContentLengthLong(), state, progress);
        }
        file.localPath = target.getPath();
        file.fileSize = target.length();
        hold(file.fileId, relative, file.fileSize);
    }

    private static void upload(FileData file, Multi state, Progress progress) throws IOException {
        File source = new File(file.localPath);
        HttpURLConnection connection = open(servicePath + "api/File/Upload/" + file.fileId + "?fileName="
                + URLEncoder.encode(source.getName(), "UTF-8"), "POST");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(source.length());
        try (InputStream in = new FileInputStream(source); OutputStream out = connection.getOutputStream()) {
            copy(in, out, source.length(), state, progress);
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("upload " + file.fileId + ": " + connection.getResponseCode());
        }
        String relative = file.fileId + File.separator + source.getName();
        File held = new File(downloadDir, relative);
        held.getParentFile().mkdirs();
        Files.copy(source.toPath(), held.toPath(), StandardCopyOption.REPLACE_EXISTING);
        file.fileSize = source.length();
        hold(file.fileId, relative, file.fileSize);
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        return connection;
    }

    private static void copy(InputStream in, OutputStream out, long length, Multi state, Progress progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (state.closed) {
                throw new IOException("closed");
            }
            out.write(buffer, 0, n);
            done += n;
            progress.done(length > 0 ? (double) done / length : 0);
        }
        progress.done(1);
    }

    private static synchronized void hold(String id, String relative, long size) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        RECORDS.setProperty(id, relative + "|" + size + "|" + time);
        saveRecords();
    }

    private static synchronized void saveRecords() {
        if (downloadDir == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(downloadDir, ".records"))) {
            RECORDS.store(out, null);
        } catch (IOException ignored) {
            // records are kept in memory until the next save
        }
    }

    private static void call(Object owner, String name, Object... args) {
        try {
            Method method = name.equals("onProgress")
                    ? owner.getClass().getDeclaredMethod(name, double.class)
                    : owner.getClass().getDeclaredMethod(name, boolean.class, boolean.class);
            method.setAccessible(true);
            method.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

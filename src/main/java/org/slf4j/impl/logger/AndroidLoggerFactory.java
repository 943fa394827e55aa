/*
 * Builds the list of appenders once, in create(), and fans each event from its loggers out to them
 * in order: the console appender first, then a FileAppender, only when a log directory is given.
 * getLogger hands out one cached AndroidLogger per name, and those loggers call append here with
 * their name as the tag. The Builder's interceptors go to both appenders, while base tags add a
 * further filter to the file appender alone. Nothing here schedules flush or clearOverdueLog;
 * callers invoke them.
 */
package org.slf4j.impl.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.event.Level;
import org.slf4j.impl.appender.AndroidAppender;
import org.slf4j.impl.appender.Appender;
import org.slf4j.impl.appender.FileAppender;
import org.slf4j.impl.interceptor.Interceptor;

/**
 * The app's slf4j logger factory: every event goes to the Android console and, when a log folder
 * is set, to hourly (by the pattern) files there.
 */
public class AndroidLoggerFactory implements ILoggerFactory {

    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so concurrent getLogger calls for one name
     * share a single logger. A null name throws NullPointerException.
     */
    private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();
    /**
     * Filled only in the constructor, and only read afterwards by append and flush.
     */
    private final List<Appender> appenders = new ArrayList<>();
    private final String logDirPath;
    private final int maxSaveDay;

    private AndroidLoggerFactory(Builder builder) {
        this.logDirPath = builder.logDirPath;
        this.maxSaveDay = builder.maxSaveDay;
        appenders.add(new AndroidAppender.Builder().addInterceptor(builder.interceptors).create());
        if (logDirPath != null) {
            // Without a buffer directory, the FileAppender buffers in the log directory itself.
            FileAppender file = new FileAppender(builder.bufferDirPath == null ? logDirPath : builder.bufferDirPath, logDirPath,
                    builder.pattern, builder.suffix, builder.compress, builder.bufferSize, builder.maxHeaderLength);
            file.addInterceptor(builder.interceptors);
            // only the app's own modules, named after a base tag, are written to the files
            if (!builder.baseTags.isEmpty()) {
                // The lambda returns true, which drops the event, when the tag starts with none of
                // the base tags. With base tag "app", the tag "app.net" is written and "okhttp" is
                // not. It reads builder.baseTags on every event, so tags added to the same Builder
                // after create() also count.
                file.addInterceptor(Arrays.asList((level, tag, msg) -> !hasBaseTag(builder.baseTags, tag)));
            }
            appenders.add(file);
        }
    }

    /**
     * A null tag never matches, so its events are dropped from the files.
     */
    private static boolean hasBaseTag(List<String> baseTags, String tag) {
        for (String baseTag : baseTags) {
            if (tag != null && tag.startsWith(baseTag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Logger getLogger(String name) {
        return loggers.computeIfAbsent(name, AndroidLogger::new);
    }

    void append(Level level, String tag, String msg) {
        for (Appender appender : appenders) {
            appender.append(level, tag, msg);
        }
    }

    public void flush() {
        for (Appender appender : appenders) {
            appender.flush();
        }
    }

    /**
     * Deletes the log files last written more than maxSaveDay days ago.
     */
    public void clearOverdueLog() {
        // listFiles gives null when the path is not a readable directory, which ends the call just
        // as an unset directory does.
        File[] files = logDirPath == null ? null : new File(logDirPath).listFiles();
        if (files == null) {
            return;
        }
        // With the default of 7 days the cutoff is 604,800,000 ms before now. With 0, every file
        // last modified before this call is removed.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxSaveDay);
        for (File file : files) {
            // Only plain files are checked, whatever their name. Subdirectories and the buffer
            // directory are left alone.
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public static class Builder {
        private int maxSaveDay = 7;
        /**
         * Passed to FileAppender unchanged, as are maxHeaderLength, pattern, suffix and compress.
         * 100 * 1024 is 102,400.
         */
        private int bufferSize = 100 * 1024;
        private int maxHeaderLength = 200;
        private String bufferDirPath;
        private String logDirPath;
        private String pattern = "yyyy-MM-dd";
        private String suffix = ".log";
        private boolean compress;
        private final List<String> baseTags = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder setMaxSaveDay(int maxSaveDay) {
            this.maxSaveDay = maxSaveDay;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setMaxHeaderLength(int maxHeaderLength) {
            this.maxHeaderLength = maxHeaderLength;
            return this;
        }

        public Builder setBufferDirPath(String bufferDirPath) {
            this.bufferDirPath = bufferDirPath;
            return this;
        }

        public Builder setLogDirPath(String logDirPath) {
            this.logDirPath = logDirPath;
            return this;
        }

        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder addBaseTag(String... tags) {
            baseTags.addAll(Arrays.asList(tags));
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public AndroidLoggerFactory create() {
            return new AndroidLoggerFactory(this);
        }
    }
}

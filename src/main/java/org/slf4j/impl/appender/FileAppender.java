/*
 * doAppend and flush are synchronized on the appender, so within it a line is never written while
 * the buffer is being moved; release simply flushes. The log file name is computed when flushing,
 * so buffered lines are filed under the period in which the flush happens.
 */
package org.slf4j.impl.appender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.slf4j.event.Level;

/**
 * Writes log lines to files in the log folder, one file per period of the name pattern (for
 * example "yyyy-MM-dd_HH" gives one file an hour). Lines first go to a buffer file in the buffer
 * folder, so they outlive a crash; the buffer moves to the log file when it reaches the buffer
 * size, on a warning or error, and on flush.
 */
public class FileAppender extends AbstractAppender {

    private final File bufferFile;
    private final String logDir;
    private final String pattern;
    private final String suffix;
    private final boolean compress;
    private final int bufferSize;
    private final int maxHeaderLength;

    public FileAppender(String bufferDir, String logDir, String pattern, String suffix, boolean compress, int bufferSize, int maxHeaderLength) {
        this.bufferFile = new File(bufferDir, ".log_buffer");
        this.logDir = logDir;
        this.pattern = pattern;
        this.suffix = suffix;
        this.compress = compress;
        this.bufferSize = bufferSize;
        this.maxHeaderLength = maxHeaderLength;
    }

    @Override
    protected synchronized void doAppend(Level level, String tag, String msg) {
        String header = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + " " + tag;
        // The cap applies to date, level and tag together, so a long tag is cut short; the message
        // itself is never cut.
        if (header.length() > maxHeaderLength) {
            header = header.substring(0, maxHeaderLength);
        }
        bufferFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(bufferFile, true)) {
            out.write((header + ": " + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write drops the line and skips the flush check.
            return;
        }
        // The size check uses the buffer file's length in bytes after this write.
        if (bufferFile.length() >= bufferSize || level.toInt() >= Level.WARN.toInt()) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if (!bufferFile.exists()) {
            return;
        }
        new File(logDir).mkdirs();
        String name = new SimpleDateFormat(pattern, Locale.US).format(new Date()) + suffix + (compress ? ".gz" : "");
        // Appends to the period's file; with compress, each flush adds a separate gzip member,
        // which gzip readers read as one stream. Resources close in reverse order, so the gzip
        // data is finished before the file closes.
        try (OutputStream file = new FileOutputStream(new File(logDir, name), true);
             OutputStream out = compress ? new GZIPOutputStream(file) : file) {
            out.write(Files.readAllBytes(bufferFile.toPath()));
        } catch (IOException e) {
            return;
        }
        // Reached only after a complete write, so a failed move leaves the buffer for the next
        // flush to try again.
        bufferFile.delete();
    }

    @Override
    public void release() {
        flush();
    }
}

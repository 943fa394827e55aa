/*
 * Stores stroke lists as JSON and SVG text in files, guarding each access with a file lock.
 * dealFile wraps a write or a read in a Flowable that emits true after writing, or the file's text
 * after reading, then completes; MainTransfer.flowAbleToMain sets its threading. Writes open in
 * append mode, take an exclusive lock, truncate and then write, while reads take a shared lock
 * over the whole file. findThread looks up a live thread by id across the current thread group and
 * its parents.
 */
package com.pelvalix.classing.util;

import com.alibaba.fastjson.JSON;
import com.pelvalix.lib_common.http.MainTransfer;
import com.zennevo.base.notepad.SignaturePath;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

public class ClassingFileUtil {

    public ClassingFileUtil(){
    }

    /**
     * 处理文件
     */
    public static Flowable dealFile(final ArrayList<SignaturePath> mPaths, final String path, final boolean isWrite) {
        return Flowable.create((FlowableEmitter<Object> emitter) -> {
            // The monitor is the path String object itself, so only callers passing the same
            // instance are serialized here; the file lock covers the rest. Exceptions thrown
            // inside reach subscribers through onError.
            synchronized (path){
                if(isWrite){
                    writeObj2File(mPaths,path);
                    emitter.onNext(true);
                }else{
                    emitter.onNext(readObject(path));
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(MainTransfer.flowAbleToMain());
    }

    /**
     * 保存svg到文件
     */
    public static void writeSvg2File(String s,String filePath){
        FileOutputStream fou;
        try {
            File file=new File(filePath);
            // Append mode stops the open from erasing the file before the lock below is held.
            fou = new FileOutputStream(file, true);
            FileChannel channel = fou.getChannel();
            FileLock lock = null;
            // Spins until tryLock stops throwing, which it does while this JVM already holds an
            // overlapping lock. If another process holds the lock, tryLock returns null and the
            // write is skipped.
            while (true){
                try{
                    lock =channel.tryLock();
                    break;
                }catch (Exception e){
                    System.out.println("有其他线程正在操作该文件，当前线程"+Thread.currentThread().getName());
                }
            }
            if(lock!=null){
                // After truncating to zero, the append-mode write lands at offset 0, so the file
                // holds only the new text.
                channel.truncate(0);
                fou.write(s.getBytes("utf-8"));
                lock.release();
                channel.close();
                fou.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeObj2File(ArrayList<SignaturePath> mPaths, String path) throws IOException {
        FileOutputStream fou;
        File file=new File(path);
        // The stream opens in append mode so the file is only truncated once the lock is held.
        fou = new FileOutputStream(file, true);
        FileChannel channel = fou.getChannel();
        FileLock lock = null;
        while (true){
            try{
                lock =channel.tryLock();
                break;
            }catch (Exception e){
                System.out.println("有其他线程正在操作该文件，当前线程"+Thread.currentThread().getName());
            }
        }
        if(lock!=null){
            //序列化数据到文件
            channel.truncate(0);
            // Serializes the whole stroke list to one JSON string with fastjson before writing.
            String pathDate = JSON.toJSONString(mPaths);
            fou.write(pathDate.getBytes("utf-8"));
            lock.release();
            channel.close();
            fou.close();
        }

    }

    /**
     * 读取文件
     */
    private static String readObject(String path) throws IOException {
        File file=new File(path);
        FileInputStream fi = new FileInputStream(file);
        FileChannel channel = fi.getChannel();
        FileLock lock = null;
        while (true){
            try{
                // The lock must be shared because a FileInputStream channel is read-only, and an
                // exclusive lock on it would throw NonWritableChannelException. It covers the file
                // from 0 to Long.MAX_VALUE.
                lock =channel.tryLock(0,Long.MAX_VALUE,true);
                break;
            }catch (Exception e){
                System.out.println("有其他线程正在操作该文件，当前线程"+Thread.currentThread().getName());
            }
        }
        if(lock!=null){
            //从文件读取序列化数据
            byte[] buffer = new byte[1024];
            StringBuilder str = new StringBuilder();
            int read;
            while ((read = fi.read(buffer)) != -1) {
                str.append(new String(buffer, 0, read, "utf-8"));
                buffer = new byte[1024];
            }
            lock.release();
            channel.close();
            fi.close();
            return str.toString();
        }
        // Reached only when tryLock returned null because another process holds the file.
        return null;
    }

    public static Thread findThread(long threadId) {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group != null) {
            // Sizes the array at 1.2 times the estimate because threads can start between the two
            // calls; for example, 10 active threads give 12 slots. enumerate with true also
            // includes subgroups.
            Thread[] threads = new Thread[(int) (group.activeCount() * 1.2)];
            int count = group.enumerate(threads, true);
            for (int i = 0; i < count; i++) {
                if (threadId == threads[i].getId()) {
                    return threads[i];
                }
            }
            // Climbs to the parent group until the root has been searched; an unknown id returns
            // null.
            group = group.getParent();
        }
        return null;
    }



    public void doSth(String lock) {
        synchronized (lock) {
        }
    }
}

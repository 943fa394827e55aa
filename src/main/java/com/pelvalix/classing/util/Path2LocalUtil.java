/*
 * Saves a SignaturePath list as Gson JSON in <name>.json in the app's private files folder, and
 * later loads it back into a NoteBean that WhiteBoardView.resumeI redraws. Both directions go
 * through getFile, so saving and restoring must use the same name. I/O errors are only printed.
 */
package com.pelvalix.classing.util;

import android.content.Context;

import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.view.WhiteBoardView;
import com.zennevo.base.notepad.SignaturePath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

/**
 * 调试用：把白板笔迹存到应用目录下的文件，再从文件恢复到白板
 */
public class Path2LocalUtil {

    public static void savePath2File(Context context, String name, ArrayList<SignaturePath> paths) {
        // Overwrites any earlier file of the same name.
        try (Writer writer = new FileWriter(getFile(context, name))) {
            new Gson().toJson(paths, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复到 resumeI 读取的那一层：提交后的白板读 notesLayer，否则读 content
     */
    public static void resumePathFromFile(Context context, WhiteBoardView view, String name, NoteBean noteBean, boolean isPost) {
        File file = getFile(context, name);
        // With no note or no saved file, nothing is changed or redrawn.
        if (noteBean == null || !file.exists()) {
            return;
        }
        try (Reader reader = new FileReader(file)) {
            // The TypeToken keeps the element type, so Gson builds SignaturePath objects rather
            // than generic maps.
            ArrayList<SignaturePath> paths = new Gson().fromJson(reader, new TypeToken<ArrayList<SignaturePath>>() {
            }.getType());
            // Only the layer chosen by isPost is replaced; the other layer of the note keeps its
            // paths.
            if (isPost) {
                noteBean.setNotesLayer(paths);
            } else {
                noteBean.setContent(paths);
            }
            view.resumeI(noteBean, isPost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getFile(Context context, String name) {
        // The file sits directly in getFilesDir, named by the caller's name plus the .json suffix.
        return new File(context.getFilesDir(), name + ".json");
    }
}

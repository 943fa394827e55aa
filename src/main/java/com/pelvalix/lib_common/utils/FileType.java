/*
 * Maps a file path to an icon category by its extension. Each constant pairs a type tag and a
 * drawable with the extensions it claims. getFormat scans the constants in declaration order and
 * returns the first whose list holds the path's last dot-separated segment. FOLDER and UNKNOWN
 * list no extensions, so getFormat never returns FOLDER and returns UNKNOWN only as the fallback.
 */
package com.pelvalix.lib_common.utils;

import android.text.TextUtils;

import com.pelvalix.lib_common.R;

/**
 * 文件类型，按扩展名匹配对应的图标
 */
public enum FileType {
    FOLDER("folder", R.drawable.folders_icon_folder),
    IMG("img", R.drawable.folders_icon_img, "jpg", "jpeg", "png", "bmp", "tiff"),
    TXT("txt", R.drawable.folders_icon_txt, "txt"),
    WORD("word", R.drawable.folders_icon_word, "docx", "dotx", "doc", "dot", "pagers"),
    EXCEL("excel", R.drawable.folders_icon_excel, "xls", "xlsx", "xlt", "xltx"),
    PPT("ppt", R.drawable.folders_icon_ppt, "ppt", "pptx"),
    PDF("pdf", R.drawable.folders_icon_pdf, "pdf"),
    MP3("mp3", R.drawable.folders_icon_music, "mp3", "wav", "wma"),
    VIDEO("video", R.drawable.folders_icon_video, "avi", "flv", "mpg", "mpeg", "mp4", "3gp", "mov", "rmvb", "mkv", "wmv", "rm"),
    ZIP("zip", R.drawable.folders_icon_zip, "zip", "jar", "rar", "7z"),
    GIF("gif", R.drawable.folders_icon_gif, "gif"),
    EXAM("exam", R.drawable.folders_icon_exam, "exam"),
    SWF("swf", R.drawable.folders_icon_swf, "swf"),
    TEXT("text", R.drawable.folders_icon_text, "text"),
    UNKNOWN("unknown", R.drawable.folders_icon_unknow);


    public int ICON;
    public String TYPE;
    public String[] FORMATS;

    FileType(String TYPE, int ICON, String... FORMATS) {
        this.ICON = ICON;
        this.TYPE = TYPE;
        this.FORMATS = FORMATS;
    }

    public static FileType getFormat(String filepath) {
        if (TextUtils.isEmpty(filepath) || !filepath.contains(".")) {
            return FileType.UNKNOWN;
        }
        for (FileType item : FileType.values()) {
            for (String format : item.FORMATS) {
                String[] strings = filepath.split("\\.");
                // Compares the text after the final dot, ignoring case, so "Notes.PDF" gives PDF,
                // while "a.tar.gz" tests only "gz", which no constant lists, and falls through to
                // UNKNOWN.
                if (format.equalsIgnoreCase(strings[strings.length - 1])) {
                    return item;
                }
            }
        }
        return FileType.UNKNOWN;
    }

}

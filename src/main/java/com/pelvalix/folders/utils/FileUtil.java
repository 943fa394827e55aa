/*
 * Opens a file through an ACTION_VIEW intent. It derives a MIME type from the file extension and
 * hands over a content URI, so the receiving app can read the file without direct file-system
 * access.
 */
package com.pelvalix.folders.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with the app the system offers for its type.
 */
public class FileUtil {

    /**
     * Starts a view intent for the file through the app's file provider; throws a RuntimeException
     * (ActivityNotFoundException, IllegalArgumentException) when nothing can show it.
     */
    public static void openFiles(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        // Takes the text after the last dot, lower-cased with Locale.ROOT so that locale case
        // rules don't alter it. For example, "a.PDF" gives "pdf", and a name without a dot gives
        // "".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The authority is the package name plus ".fileProvider". It must match the provider
        // declared in the manifest, and that provider's paths must cover the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK allows starting from a non-Activity context. The read grant lets the chosen app
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

/*
 * Declares persisted drawing preferences (pen size and pen color) and a screen-locking flag, each
 * read or written with a Context.
 */
package com.pelvalix.classing.data.http.api;

import android.content.Context;

public interface LocalDataSource {

    float getPainSize(Context context);

    void setPainSize(Context context, float size);

    void setPaintColor(Context context, String color);

    String getPaintColor(Context context);

    boolean getScreenLocking(Context context);

    void setScreenLocking(Context context, boolean isScreenLocking);
}

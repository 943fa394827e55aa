/*
 * Extends a chapter entry with its list of ancestor chapters and the id and name of its material,
 * all read by Gson under the keys shown.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChapterInfo extends ChapterItem implements Serializable {
    @SerializedName("ancestors")
    private List<ChapterItem> ancestors;//章节列表

    @SerializedName("materialId")
    private String materialId;

    @SerializedName("materialName")
    private String materialName;
}

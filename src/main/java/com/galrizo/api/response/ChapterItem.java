/*
 * Holds a chapter's id and name, kept protected so subclasses such as ChapterInfo can reach them.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChapterItem implements Serializable {
    @SerializedName("chapterId")
    protected String chapterId;//章节ID

    @SerializedName("chapterName")
    protected String chapterName;//章节名称
}

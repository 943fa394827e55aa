/*
 * Extends LiteAssignmentDTO with the extra fields of a sent assignment: read state, layering,
 * average score, resource sharing, publish count and markers, read from the JSON keys in the
 * SerializedName annotations. The fields are exposed through getters only.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SendAssignmentDTO extends LiteAssignmentDTO implements Serializable {
    /**
     * The flags and counts here are boxed, so each one is null when its key is missing, and
     * callers must check before unboxing.
     */
    @SerializedName("readState")//是否预览
    protected Boolean readState;
    @SerializedName("layered")
    protected Boolean layered;//分层作业
    @SerializedName("scoreAverage")
    private Double scoreAverage;
    @SerializedName("resourceShared")
    protected Boolean resourceShared;
    @SerializedName("publishedCount")
    private Integer publishedCount;
    @SerializedName("markers")
    protected List<Marker> markers;//作业标签


    //是否预览
    public Boolean getReadState() {
        return readState;
    }

    //获取分层作业
    public Boolean getLayered() {
        return layered;
    }

    public Boolean getResourceShared() {
        return resourceShared;
    }

    /**
     * 获取发布班次
     *
     * @return 发布班次
     */
    public Integer getPublishedCount() {
        return publishedCount;
    }


    //作业成绩均值
    public Double getScoreAverage() {
        return scoreAverage;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}

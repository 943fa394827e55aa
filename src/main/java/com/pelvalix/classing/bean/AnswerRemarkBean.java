/*
 * One annotation attached to an answer or a question stem. It holds its kind, whether it has
 * content, a URL, ids of binary buffers and attached images, and its own UUID. Fields are bound to
 * JSON keys by fastjson annotations. AttachedImages pairs a remark id with a URL for each attached
 * image, and AuxType is a separate holder of an int type code and a new-or-not flag. toString
 * prints both arrays by their contents through Arrays.toString rather than by reference.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 功能介绍：批注信息
 */
public class AnswerRemarkBean implements Serializable {
    //批注类型，绘制笔批注为remark、视频为avideo、音频为aaudio、图片为aimage
    @JSONField(name = "aux_type")
    private String aux_type;
    //是否有批注，true有批注、false无批注
    @JSONField(name = "has_content")
    private boolean has_content;
    //批注数据直接存储文件的路径或者网页的相对路径
    @JSONField(name = "url")
    private String url;
    //三类批注内容，绘制笔批注数据格式为ziped binary
    @JSONField(name = "image_buffer_ids")
    private int[] image_buffer_ids;
    /**
     * Each entry pairs a remark id string with a URL. The list stays null until it is set.
     */
    @JSONField(name = "attached_images")
    private List<AttachedImages> attached_images;
    //批注ID，用来定位批注数据所在的节点，后续补充批注数据时，批注数据直接填入对应的节点ID下
    @JSONField(name = "remark_id")
    private UUID remark_id;
    /**
     * Primitive int, so it reads as 0 when the JSON has no remark_buffer_id, and that cannot be
     * told apart from a real id of 0.
     */
    @JSONField(name = "remark_buffer_id")
    private int remark_buffer_id;
    //图片、音视频的批注ID，用来定位批注数据所在的节点，后续补充批注数据时，批注数据直接填入对应的节点ID下
    @JSONField(name = "attached_image_ids")
    private UUID[] attached_image_ids;

    public AnswerRemarkBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAux_type() {
        return aux_type;
    }

    public void setAux_type(String aux_type) {
        this.aux_type = aux_type;
    }

    /**
     * Returns the array itself, so writing to its elements changes this bean.
     */
    public int[] getImage_buffer_ids() {
        return image_buffer_ids;
    }

    public void setImage_buffer_ids(int[] image_buffer_ids) {
        this.image_buffer_ids = image_buffer_ids;
    }

    public List<AttachedImages> getAttached_images() {
        return attached_images;
    }

    public void setAttached_images(List<AttachedImages> attached_images) {
        this.attached_images = attached_images;
    }

    public UUID getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(UUID remark_id) {
        this.remark_id = remark_id;
    }

    public int getRemark_buffer_id() {
        return remark_buffer_id;
    }

    public void setRemark_buffer_id(int remark_buffer_id) {
        this.remark_buffer_id = remark_buffer_id;
    }

    /**
     * Primitive boolean, so a JSON object without has_content yields false.
     */
    public boolean isHas_content() {
        return has_content;
    }

    public void setHas_content(boolean has_content) {
        this.has_content = has_content;
    }

    public UUID[] getAttached_image_ids() {
        return attached_image_ids;
    }

    public void setAttached_image_ids(UUID[] attached_image_ids) {
        this.attached_image_ids = attached_image_ids;
    }

    @Override
    public String toString() {
        return "AnswerRemarkBean{" +
                "remark_id=" + remark_id +
                ", has_content=" + has_content +
                ", remark_buffer_id=" + remark_buffer_id +
                ", image_buffer_ids=" + Arrays.toString(image_buffer_ids) +
                ", attached_images=" + attached_images +
                ", attached_image_ids=" + Arrays.toString(attached_image_ids) +
                ", aux_type='" + aux_type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Plain holder of a remark id string and a URL. The only constructor takes both values.
     */
    public static class AttachedImages {
        private String remark_id;
        private String url;

        public AttachedImages(String remark_id, String url) {
            this.remark_id = remark_id;
            this.url = url;
        }

        public String getRemark_id() {
            return remark_id;
        }

        public void setRemark_id(String remark_id) {
            this.remark_id = remark_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The constructor is the only way to create one and it assigns both fields, so the initial
     * values 1 and false are always replaced and an AuxType carries whatever code and flag it was
     * built with.
     */
    public static class AuxType {
        private int auxType = 1;
        private boolean isNew = false;

        public AuxType(int auxType, boolean isNew) {
            this.auxType = auxType;
            this.isNew = isNew;
        }

        public int getAuxType() {
            return auxType;
        }

        public void setAuxType(int auxType) {
            this.auxType = auxType;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }
    }
}

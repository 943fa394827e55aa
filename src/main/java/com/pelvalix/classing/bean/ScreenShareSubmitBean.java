/*
 * Carries one screen-share remark submission as plain fields with accessors: an id, a numeric
 * type, a time value, a handwriting string and a content flag. Nothing is validated.
 */
package com.pelvalix.classing.bean;

public class ScreenShareSubmitBean {
    private String remarkId;//客户端约定
    /**
     * Unset values default to 0, 0L, false and null, so an untouched bean looks the same as one
     * with remarkType 0 and useTime 0.
     */
    private int remarkType;
    private long useTime;
    private String handwriting;
    private boolean hasContent;

    public String getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(String remarkId) {
        this.remarkId = remarkId;
    }

    public int getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getHandwriting() {
        return handwriting;
    }

    public void setHandwriting(String handwriting) {
        this.handwriting = handwriting;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}

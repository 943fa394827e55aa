/*
 * Carries one remark submission for a question: the question id, a url, an auxiliary type string,
 * a numeric remark type, a stem flag, a time value, handwriting and a content flag, all through
 * plain accessors. The static nested AuxType pairs an int type with a "new" flag; nothing in this
 * class converts between it and the aux_type string.
 */
package com.pelvalix.classing.bean;

public class SubmitRemarksBean {
    private String remarkId;//客户端约定
    private String questionId;
    private String url;
    private String aux_type;
    private int remarkType;
    private boolean isStem;
    private long useTime;
    private String handwriting;
    private boolean hasContent;

    public String getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(String remarkId) {
        this.remarkId = remarkId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }

    /**
     * The accessor names isIsStem and setIsStem are built from the field name isStem, not from
     * "stem".
     */
    public boolean isIsStem() {
        return isStem;
    }

    public void setIsStem(boolean isStem) {
        this.isStem = isStem;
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

    public static class AuxType {
        /**
         * These initial values never survive construction. The only constructor assigns both
         * fields, so every AuxType holds exactly what was passed in; new AuxType(2, true) holds 2
         * and true.
         */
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

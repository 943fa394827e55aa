/*
 * Holds one micro lesson entry, mapped from JSON by field name (plus one Gson @SerializedName) and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same twenty fields in the same order, with booleans as single bytes, and CREATOR lets
 * the platform rebuild instances from that stream. masterType drives two derived checks:
 * isShowMasterType decides whether the mastery label appears and isGrasped decides which text it
 * shows, while setGrasped writes values both checks accept. Some getters return fallback text when
 * a value is missing.
 */
package com.pelvalix.micro.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalix.lib_base.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

public class MicroListBean implements Parcelable {

    private String id;

    /**
     * MicroListAdapter reads this as a percentage, treating 95 or more as watched through.
     */
    private int studySeconds;

    private String finishType;

    private boolean whetherVIP;

    private String microClassName;

    private String subject;

    private String subjectCode;

    private String teacherUserName;

    /**
     * MicroListAdapter multiplies this by 1000 before formatting the lesson length.
     */
    private int microTime;

    /**
     * MicroListAdapter formats this with MyTools.getDateTime as yyyy-MM-dd HH:mm.
     */
    private long createTime;

    private String videoUrl;

    private int seconds;

    private String remarks;

    private String chapter;

    private String masterType;

    private String knowledges;

    /**
     * "new" is a reserved word in Java, so the JSON key of that name is mapped to this field
     * through the annotation.
     */
    @SerializedName("new")
    private boolean isNew;


    private int questionCount;

    private boolean is_Submit;

    private long resourceId;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setMasterType(String masterType) {
        this.masterType = masterType;
    }

    public String getMasterType() {
        return this.masterType;
    }

    /**
     * Writes one of two exact values. false gives "NotMASTERED", so the label stays visible and
     * shows the not-grasped text.
     */
    public void setGrasped(boolean isGrasped) {
        this.masterType = isGrasped ? "MASTERED" : "NotMASTERED";
    }

    /**
     * Matches case-sensitively while isShowMasterType ignores case, so "mastered" shows the label
     * but reads as not grasped. A null masterType returns false because the literal is the
     * receiver.
     */
    public boolean isGrasped() {
        return "MASTERED".equals(masterType);
    }

    /**
     * null or any other value hides the mastery label in the list.
     */
    public boolean isShowMasterType() {
        return "MASTERED".equalsIgnoreCase(masterType)
                || "NotMASTERED".equalsIgnoreCase(masterType);
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getRemarks() {
        // Returns "" instead of null so callers can use the text directly.
        return remarks == null ? "" : remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public int getStudySeconds() {
        return studySeconds;
    }

    public void setStudySeconds(int studySeconds) {
        this.studySeconds = studySeconds;
    }

    public String getFinishType() {
        return finishType;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public boolean isWhetherVIP() {
        return whetherVIP;
    }

    public void setWhetherVIP(boolean whetherVIP) {
        this.whetherVIP = whetherVIP;
    }

    public String getMicroClassName() {
        return microClassName;
    }

    public void setMicroClassName(String microClassName) {
        this.microClassName = microClassName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacherUserName() {
        return teacherUserName;
    }

    public void setTeacherUserName(String teacherUserName) {
        this.teacherUserName = teacherUserName;
    }

    public int getMicroTime() {
        return microTime;
    }

    public void setMicroTime(int microTime) {
        this.microTime = microTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setKnowledges(String knowledges) {
        this.knowledges = knowledges;
    }

    public String getKnowledges() {
        // Returns "-" when StringUtils.isEmpty reports the value empty, giving the UI a
        // placeholder.
        if (StringUtils.isEmpty(knowledges)) {
            return "-";
        }
        return knowledges;
    }

    /**
     * Reads must follow writeToParcel's order exactly, so a new field has to be added at the same
     * position in both. Any non-zero byte reads as true.
     */
    public MicroListBean(Parcel in) {
        this.id = in.readString();
        this.studySeconds = in.readInt();
        this.finishType = in.readString();
        this.whetherVIP = in.readByte() != 0;
        this.microClassName = in.readString();
        this.subject = in.readString();
        this.subjectCode = in.readString();
        this.teacherUserName = in.readString();
        this.microTime = in.readInt();
        this.createTime = in.readLong();
        this.videoUrl = in.readString();
        this.seconds = in.readInt();
        this.remarks = in.readString();
        this.chapter = in.readString();
        this.masterType = in.readString();
        this.knowledges = in.readString();
        this.isNew = in.readByte() != 0;
        this.questionCount = in.readInt();
        this.resourceId = in.readLong();
        this.is_Submit = in.readByte() != 0;
    }

    /**
     * The platform uses CREATOR to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<MicroListBean> CREATOR = new Creator<MicroListBean>() {
        @Override
        public MicroListBean createFromParcel(Parcel in) {
            return new MicroListBean(in);
        }

        @Override
        public MicroListBean[] newArray(int size) {
            return new MicroListBean[size];
        }
    };

    /**
     * Leaves every field at its default of null, 0 or false until setters or a deserializer fill
     * it.
     */
    public MicroListBean() {
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public boolean isIs_Submit() {
        return is_Submit;
    }

    public void setIs_Submit(boolean is_Submit) {
        this.is_Submit = is_Submit;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the stream format the Parcel constructor reads back.
        dest.writeString(this.id);
        dest.writeInt(this.studySeconds);
        dest.writeString(this.finishType);
        dest.writeByte((byte) (this.whetherVIP ? 1 : 0));
        dest.writeString(this.microClassName);
        dest.writeString(this.subject);
        dest.writeString(this.subjectCode);
        dest.writeString(this.teacherUserName);
        dest.writeInt(this.microTime);
        dest.writeLong(this.createTime);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.seconds);
        dest.writeString(this.remarks);
        dest.writeString(this.chapter);
        dest.writeString(this.masterType);
        dest.writeString(this.knowledges);
        dest.writeByte((byte) (this.isNew ? 1 : 0));
        dest.writeInt(this.questionCount);
        dest.writeLong(this.resourceId);
        dest.writeByte((byte) (this.is_Submit ? 1 : 0));
    }
}

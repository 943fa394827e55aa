/*
 * Holds one assignment as parsed by Gson, with each field bound to a JSON key through
 * @SerializedName. Raw values are stored as received, many of them as NameCodeValueBean wrappers.
 * The accessors turn those wrappers into enums through lookup methods on AssignmentClassify,
 * AssignmentSource, AssignmentType, AssignmentCheckStateEnum, AssignmentPublishState and
 * AssignmentComponent, and they widen primitive fields to boxed types. Nothing is cached: every
 * enum getter repeats its lookup, and getComponents builds a new list on each call. toString
 * renders the stored raw values, not the converted enums, as JSON-shaped text.
 */
package com.galrizo.api.response;

import com.galrizo.api.enums.AssignmentComponent;
import com.galrizo.api.enums.AssignmentPublishState;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业信息
 */
public class LiteAssignmentDTO implements Serializable {
    /**
     * Component values are kept as raw strings; getComponents maps them to AssignmentComponent.
     */
    @SerializedName("components")
    protected List<String> components;
    @SerializedName("id")
    protected long id;
    @SerializedName("publishId")
    protected long publishId;
    @SerializedName("resourceId")
    protected long resourceId;
    @SerializedName("referenced")
    protected boolean referenced;
    @SerializedName("name")
    protected String name;
    @SerializedName("description")
    protected String description;
    @SerializedName("subject")
    protected NameCodeValueBean<String> subject;
    @SerializedName("classId")
    protected int classId;
    @SerializedName("classInfo")
    protected IdItem classInfo;
    @SerializedName("createTime")
    protected long createTime;
    @SerializedName("pubtime")
    protected long pubtime;
    @SerializedName("answerTime")
    protected TimeSpan answerTime;
    /**
     * When the key is absent, Gson leaves this primitive at 0, which isAnswerRegularly reads as
     * having no deadline.
     */
    @SerializedName("deadline")
    protected long deadline;
    /**
     * This is a boxed Integer, so it is null when the key is absent, unlike the primitive fields
     * around it.
     */
    @SerializedName("limitTime")
    protected Integer limitTime;
    @SerializedName("accuracyRate")
    protected BigDecimal accuracyRate;
    @SerializedName("scoringRate")
    protected BigDecimal scoringRate;
    /**
     * These are wrapped code/value pairs. The getters below read the code for classify, type and
     * publishState, but the value for source.
     */
    @SerializedName("classify")
    protected NameCodeValueBean<Integer> classify;
    @SerializedName("source")
    protected NameCodeValueBean<Integer> source;
    @SerializedName("type")
    protected NameCodeValueBean<Integer> type;
    @SerializedName("publishState")
    protected NameCodeValueBean<Integer> publishState;
    @SerializedName("checkState")
    protected NameCodeValueBean<Integer> checkState;
    @SerializedName("scored")
    protected boolean scored;
    @SerializedName("fullScore")
    protected BigDecimal fullScore;
    @SerializedName("read")
    protected boolean read;
    @SerializedName("chapters")
    protected List<ChapterInfo> chapters;
    @SerializedName("expedited")
    protected boolean expedited;
    @SerializedName("jointExam")
    protected boolean jointExam;
    @SerializedName("usedResourceSchools")
    protected List<StringIdItem> usedResourceSchools;
    /**
     * The fields from here down are private, so subclasses can reach them only through the
     * getters.
     */
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("grade")
    private Grade grade;
    @SerializedName("score")
    private BigDecimal score;
    @SerializedName("submittedNumber")
    private int submittedNumber;
    @SerializedName("headcount")
    private int headcount;

    /**
     * Returns true only when checkState is present and its code equals CHECKED's code. A missing
     * checkState counts as not marked instead of throwing.
     */
    public boolean isMarked() {
        if (this.checkState == null) {
            return Boolean.FALSE;
        }
        return this.checkState.getCode() == AssignmentCheckStateEnum.CHECKED.getCode();
    }

    /**
     * Returns a boxed result. For example, a deadline of 0 gives false, and any positive deadline
     * gives true.
     */
    public Boolean isAnswerRegularly() {

        return deadline > 0;
    }

    public BigDecimal getScoringRate() {
        return scoringRate;
    }

    /**
     * Boxes the primitive id, so the result is never null, and an id missing from the JSON reads
     * as 0. The same holds for the other getters that box primitive fields.
     */
    public Long getId() {
        return id;
    }

    public Long getPublishId() {
        return publishId;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public NameCodeValueBean<String> getSubject() {
        return this.subject;
    }

    public Integer getClassId() {
        return classId;
    }

    public IdItem getClassInfo() {
        return classInfo;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public Long getPubtime() {
        return this.pubtime;
    }

    public Long getDeadline() {
        return this.deadline;
    }

    public Integer getLimitTime() {
        return limitTime;
    }

    public BigDecimal getAccuracyRate() {
        return accuracyRate;
    }

    /**
     * Looks up the enum by the wrapper's code. There is no null guard, so classify must be
     * non-null or the call throws NullPointerException.
     */
    public AssignmentClassify getClassify() {
        return AssignmentClassify.getAssignmentTypeByCode(this.classify.getCode());
    }

    /**
     * Looks up the enum by the wrapper's value rather than its code. Source must be non-null.
     */
    public AssignmentSource getSource() {
        return AssignmentSource.getAssignmentTypeByValue(this.source.getValue());
    }

    /**
     * Looks up the enum by the wrapper's code. Type must be non-null.
     */
    public AssignmentType getType() {
        return AssignmentType.getAssignmentTypeByCode(this.type.getCode());
    }

    public Boolean getScored() {
        return scored;
    }

    public BigDecimal getFullScore() {
        return fullScore;
    }

    public BigDecimal getScore() {
        return score;
    }

    public Integer getSubmittedNumber() {
        return submittedNumber;
    }

    public Integer getHeadcount() {
        return headcount;
    }

    /**
     * Passes the wrapper's value to the check-state lookup and requires checkState to be non-null.
     * isMarked is the null-tolerant way to ask whether the assignment is checked.
     */
    public AssignmentCheckStateEnum getCheckState() {
        return AssignmentCheckStateEnum.getAssignmentCheckStateByCode(checkState.getValue());
    }

    public Long getResourceId() {
        return resourceId;
    }

    public Boolean isReferenced() {
        return referenced;
    }

    public TimeSpan getAnswerTime() {
        return answerTime;
    }

    /**
     * Maps each stored string, in order, through AssignmentComponent.getAssignmentTypeByValue into
     * a fresh list, keeping duplicates. The loop dereferences components, so that field must be
     * non-null.
     */
    public List<AssignmentComponent> getComponents() {
        final List<AssignmentComponent> typeList = new ArrayList<>();
        for (String value : components)  typeList.add(AssignmentComponent.getAssignmentTypeByValue(value));
        return typeList;
    }

    /**
     * Selects the publish state by the wrapper's code. publishState must be non-null.
     */
    public AssignmentPublishState getPublishState() {
        return AssignmentPublishState.getAssignmentCheckStateByCode(this.publishState.getCode());
    }

    public boolean getRead() {
        return read;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public Boolean getExpedited() {
        return expedited;
    }

    public Boolean getJointExam() {
        return jointExam;
    }

    public List<StringIdItem> getUsedResourceSchools() {
        return usedResourceSchools;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public Grade getGrade() {
        return grade;
    }

    @Override
    public String toString() {
        // Concatenates the raw fields into JSON-shaped text. Only name and description are wrapped
        // in quotes, so a null name prints as the quoted word null. Nested beans appear through
        // their own toString.
        return "{" +
                "\"id\":" + id +
                ",\"publishId\":" + publishId +
                ",\"resourceId\":" + resourceId +
                ",\"referenced\":" + referenced +
                ",\"name\":\"" + name + '\"' +
                ",\"description\":\"" + description + '\"' +
                ",\"subject\":" + subject +
                ",\"classId\":" + classId +
                ",\"classInfo\":" + classInfo +
                ",\"createTime\":" + createTime +
                ",\"pubtime\":" + pubtime +
                ",\"answerTime\":" + answerTime +
                ",\"deadline\":" + deadline +
                ",\"limitTime\":" + limitTime +
                ",\"accuracyRate\":" + accuracyRate +
                ",\"scoringRate\":" + scoringRate +
                ",\"classify\":" + classify +
                ",\"source\":" + source +
                ",\"type\":" + type +
                ",\"components\":" + components +
                ",\"publishState\":" + publishState +
                ",\"checkState\":" + checkState +
                ",\"scored\":" + scored +
                ",\"fullScore\":" + fullScore +
                ",\"read\":" + read +
                ",\"chapters\":" + chapters +
                ",\"expedited\":" + expedited +
                ",\"jointExam\":" + jointExam +
                ",\"usedResourceSchools\":" + usedResourceSchools +
                ",\"followed\":" + followed +
                ",\"grade\":" + grade +
                ",\"score\":" + score +
                ",\"submittedNumber\":" + submittedNumber +
                ",\"headcount\":" + headcount +
                '}';
    }
}

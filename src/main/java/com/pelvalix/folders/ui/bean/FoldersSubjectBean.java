/*
 * Holds one subject. Name, code and sort are filled by fastjson from the JSON keys "Name", "Code"
 * and "Sort", and the no-argument constructor lets it create instances. classId, isSelected and
 * isShowLabel carry no JSONField name. FoldersSubjectAdapter reads isSelected and isShowLabel to
 * colour rows and show the label.
 */
package com.pelvalix.folders.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FoldersSubjectBean {

    @JSONField(name = "Name")
    private String subjectName;
    @JSONField(name = "Code")
    private String subjectCode;
    @JSONField(name = "Sort")
    private int sort;

    private int classId;

    private boolean isSelected;

    private boolean isShowLabel;

    public FoldersSubjectBean() {
    }

    /**
     * Leaves sort at 0 and isShowLabel false.
     */
    public FoldersSubjectBean(String subjectName, String subjectCode, int classId, boolean isSelected) {
        this.subjectName = subjectName;
        this.subjectCode = subjectCode;
        this.isSelected = isSelected;
        this.classId = classId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShowLabel() {
        return isShowLabel;
    }

    public void setShowLabel(boolean showLabel) {
        isShowLabel = showLabel;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}

/*
 * Plain data holder for one subject tab. Name and code are set once in the constructor and have no
 * setters, while the new-lessons mark and the chosen flag change through their setters.
 */
package com.pelvalix.micro.ui.bean;

/**
 * A subject tab of the lesson list: its name, its code, whether it has new lessons and whether it
 * is the chosen tab.
 */
public class MicroSubjectBean {
    private String subjectName;
    private String subjectCode;
    private boolean hasNew;
    /**
     * Starts false because the constructor does not set it; only setSelected marks the tab as
     * chosen.
     */
    private boolean selected;

    public MicroSubjectBean(String subjectName, String subjectCode, boolean hasNew) {
        this.subjectName = subjectName;
        this.subjectCode = subjectCode;
        this.hasNew = hasNew;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

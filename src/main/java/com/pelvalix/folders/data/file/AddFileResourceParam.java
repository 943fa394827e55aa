/*
 * Request payload for adding file resources: a parent folder id, owner, class, subject, sharing
 * level, recipient type, and a list of FileResourceItem entries. Each value is stored and returned
 * as given, with no checks or defaults.
 */
package com.pelvalix.folders.data.file;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class AddFileResourceParam implements Serializable {
    /**
     * Left null unless set.
     */
    private UUID parentGuid;
    private Integer userId;
    private Integer classId;
    private String subjectCode;
    /**
     * An Integer rather than an int, so an unset level stays null instead of turning into 0.
     */
    private Integer sharedLevel;
    /**
     * The list is stored by reference, so adding to it after setfileResources changes this payload
     * too.
     */
    private List<FileResourceItem> fileResources;
    private Integer recipientType;

    /**
     * These accessor names keep a lowercase letter after get and set, so anything that derives
     * property names from accessors sees these exact spellings.
     */
    public UUID getparentGuid() {
        return parentGuid;
    }

    public void setparentGuid(UUID parentGuid) {
        this.parentGuid = parentGuid;
    }

    public Integer getuserId() {
        return userId;
    }

    public void setuserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getclassId() {
        return classId;
    }

    public void setclassId(Integer classId) {
        this.classId = classId;
    }

    public String getsubjectCode() {
        return subjectCode;
    }

    public void setsubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public Integer getsharedLevel() {
        return sharedLevel;
    }

    public void setsharedLevel(Integer sharedLevel) {
        this.sharedLevel = sharedLevel;
    }

    public List<FileResourceItem> getfileResources() {
        return fileResources;
    }

    public void setfileResources(List<FileResourceItem> fileResources) {
        this.fileResources = fileResources;
    }

    public Integer getrecipientType() {
        return recipientType;
    }

    public void setrecipientType(Integer recipientType) {
        this.recipientType = recipientType;
    }
}

/*
 * Mutable data holder for one page, with getters and setters that do no checks. Any field the
 * source leaves out keeps its Java default: 0 for ints, false for booleans, and null for strings
 * and the list.
 */
package com.pelvalix.folders.ui.bean;

import java.util.List;

/**
 * One page of a shared folder: the total count, whether files may be added at this level, the
 * list's update time (sent back when paging) and the page's items.
 */
public class FoldersListBean {
    /**
     * A total for the folder, so it can be larger than items.size() when only one page is loaded.
     */
    private int count;
    /**
     * False when missing, so a missing value reads as no adding at this level.
     */
    private boolean canAppendChild;
    /**
     * Kept as the string received, with no parsing here, so it can be sent back unchanged when
     * paging.
     */
    private String updateTime;
    /**
     * Null rather than empty when never set, so callers must check before iterating.
     */
    private List<ItemsBean> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCanAppendChild() {
        return canAppendChild;
    }

    public void setCanAppendChild(boolean canAppendChild) {
        this.canAppendChild = canAppendChild;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A folder (resourceType 1) or a file of the list.
     */
    public static class ItemsBean {
        /**
         * Identifiers are kept as strings, and nothing in this class links guid to fileGuid.
         */
        private String guid;
        private String fileGuid;
        /**
         * Null when absent, because it is a String.
         */
        private String parentId;
        private String fileName;
        private String filePath;
        private String subjectCode;
        private String userName;
        /**
         * A string like updateTime, not parsed.
         */
        private String uploadTime;
        /**
         * An unset value reads as 0, which is neither the folder value 1 nor any value checked
         * here.
         */
        private int resourceType;
        /**
         * Defaults to false like the other flags.
         */
        private boolean newX;
        /**
         * Set per item and separate from the page-level canAppendChild.
         */
        private boolean canAppendChild;
        /**
         * Defaults to false when not set.
         */
        private boolean visible;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getFileGuid() {
            return fileGuid;
        }

        public void setFileGuid(String fileGuid) {
            this.fileGuid = fileGuid;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public boolean isNewX() {
            return newX;
        }

        public void setNewX(boolean newX) {
            this.newX = newX;
        }

        public boolean isCanAppendChild() {
            return canAppendChild;
        }

        public void setCanAppendChild(boolean canAppendChild) {
            this.canAppendChild = canAppendChild;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}

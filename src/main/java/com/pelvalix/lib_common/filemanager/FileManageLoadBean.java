/*
 * Serializable request describing a batch to fetch: an optional business id, a FileType, a set of
 * file UUIDs and a list of FileDownloadDetailsBean entries. FileManageModel.onLoadFile checks the
 * details list for ClassroomTest and the UUID set for Other, then builds one download per UUID.
 */
package com.pelvalix.lib_common.filemanager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 描述: 文件信息结构类<br>
 */
public class FileManageLoadBean implements Serializable {

    public enum FileType {
        ClassroomTest(0),
        Other(1);

        private int nCode;

        FileType(int nCode) {
            this.nCode = nCode;
        }

        /**
         * Overloads rather than overrides Object.equals and compares the stored code:
         * ClassroomTest.equals(0) is true, Other.equals(0) is false.
         */
        public boolean equals(int index) {
            return this.nCode == index;
        }

    }

    private String id;
    private FileType type;
    private Set<UUID> guidSet;
    private List<FileDownloadDetailsBean> fileDownloadDetailsBeen;


    public FileManageLoadBean() {
    }

    public FileManageLoadBean(String id, FileType fileType, List<FileDownloadDetailsBean> fileDownloadDetailsBeen) {
        this.id = id;
        this.type = fileType;
        this.fileDownloadDetailsBeen = fileDownloadDetailsBeen;
    }


    /**
     * 记录 type ： uuids
     *
     * @param uuids 多个文件信息
     */
    public FileManageLoadBean(List<UUID> uuids) {
        this.type = FileType.Other;
        setGuids(uuids);
    }

    public FileManageLoadBean(String id, List<UUID> uuids) {
        this.id = id;
        this.type = FileType.Other;
        setGuids(uuids);
    }


    /**
     * @return key ：业务key 可为空
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<UUID> getGuids() {
        return guidSet;
    }

    public void setGuids(List<UUID> guids) {
        // Copies into a HashSet, so duplicate UUIDs collapse into one download; a null list leaves
        // the set null.
        this.guidSet = guids == null ? null : new HashSet<>(guids);
    }

    public void setGuidSet(Set<UUID> guids) {
        this.guidSet = guids;
    }

    public FileType getType() {
        // A missing type is replaced by Other and stored, so callers never receive null.
        if (type == null)
            type = FileType.Other;
        return type;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public List<FileDownloadDetailsBean> getFileDownloadDetailsBeen() {
        return fileDownloadDetailsBeen;
    }

    public void setFileDownloadDetailsBeen(List<FileDownloadDetailsBean> fileDownloadDetailsBeen) {
        this.fileDownloadDetailsBeen = fileDownloadDetailsBeen;
    }

    @Override
    public String toString() {
        // Prints only id and the UUID set.
        return "FileManageLoadBean{" +
                "id='" + id + '\'' +
                ", guidSet=" + guidSet +
                '}';
    }
}

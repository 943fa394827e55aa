/*
 * One resource entry, holding an id, a display name and a separate file id; AddFileResourceParam
 * holds these in its fileResources list.
 */
package com.pelvalix.folders.data.file;

import java.io.Serializable;
import java.util.UUID;

public class FileResourceItem implements Serializable {
    /**
     * Distinct from fileGuid; the two ids are set independently and never compared.
     */
    private UUID guid;
    private String name;
    private UUID fileGuid;

    public UUID getguid() {
        return guid;
    }

    public void setguid(UUID guid) {
        this.guid = guid;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public UUID getfileGuid() {
        return fileGuid;
    }

    public void setfileGuid(UUID fileGuid) {
        this.fileGuid = fileGuid;
    }
}

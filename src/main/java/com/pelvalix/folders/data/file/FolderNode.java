/*
 * Immutable link in a chain of folders, where each node points to the folder above it. Callers
 * create nodes through the public constructor, which always marks them non-root. ROOT_NODE marks
 * the top of the chain.
 */
package com.pelvalix.folders.data.file;

import java.io.Serializable;

public class FolderNode implements Serializable {
    /**
     * Shared top node with empty id strings and a null parent, so a walk up prevFolderNode stops
     * here. A deserialized copy is a different object, so test with isRootFolder() rather than ==.
     */
    public static final FolderNode ROOT_NODE = new FolderNode(true, "", "", null);

    /** 是否是根目录 */
    private boolean isRootFolder;
    /** 文件夹ID */
    private String folderGuid;
    private String folderId;
    /** 父级node */
    private FolderNode prevFolderNode;

    /**
     * Always passes false, so a node built here is never reported as root, even when
     * prevFolderNode is null.
     */
    public FolderNode(String folderGuid, String folderId, FolderNode prevFolderNode) {
        this(false, folderGuid, folderId, prevFolderNode);
    }

    /**
     * Private, so only code in this class can set the root flag.
     */
    private FolderNode(boolean isRootFolder, String folderGuid, String folderId, FolderNode prevFolderNode) {
        this.isRootFolder = isRootFolder;
        this.folderGuid = folderGuid;
        this.folderId = folderId;
        this.prevFolderNode = prevFolderNode;
    }

    public boolean isRootFolder() {
        return isRootFolder;
    }

    public String getFolderGuid() {
        return folderGuid;
    }

    public String getFolderId() {
        return folderId;
    }

    public FolderNode getPrevFolderNode() {
        return prevFolderNode;
    }

    @Override
    public String toString() {
        // Recurses through prevFolderNode. For a child of ROOT_NODE the output ends with a nested
        // root node and prevFolderNode=null, so the text grows with folder depth.
        return "FolderNode{" +
                "isRootFolder=" + isRootFolder +
                ", folderGuid='" + folderGuid + '\'' +
                ", folderId='" + folderId + '\'' +
                ", prevFolderNode=" + prevFolderNode +
                '}';
    }
}

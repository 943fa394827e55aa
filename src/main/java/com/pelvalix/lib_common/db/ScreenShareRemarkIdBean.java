/*
 * Room row linking a uuid and a user id to a remark id and its type; the field names are the
 * column names.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Remark id the server gave to a screen-share answer of a user.
 */
@Entity(tableName = "tb_share_remark_id")
public class ScreenShareRemarkIdBean {

    /**
     * autoGenerate with the default 0 lets Room assign a new row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Room builds rows through the implicit no-argument constructor and these setters. No index is
     * declared, so one uuid may appear in several rows.
     */
    private String uuid;
    private int userId;
    private String remarkId;
    private int remarkType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(String remarkId) {
        this.remarkId = remarkId;
    }

    public int getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }
}

/*
 * Room row holding one cached exercise entry. The field names are the column names, so renaming a
 * field changes the table.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Cached micro exercise content (zipped JSON) under its key, with the keys of its notes.
 */
@Entity(tableName = "tb_micro_exercise_info")
public class MicroExerciseInfoBean {

    /**
     * The constructor leaves this at 0, which autoGenerate treats as unset, so Room assigns a new
     * row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * No index or unique constraint is declared, so several rows may share one key_.
     */
    private String key_;
    private String data_;
    private String note_key;

    public MicroExerciseInfoBean(String key_, String data_, String note_key) {
        this.key_ = key_;
        this.data_ = data_;
        this.note_key = note_key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey_() {
        return key_;
    }

    public void setKey_(String key_) {
        this.key_ = key_;
    }

    public String getData_() {
        return data_;
    }

    public void setData_(String data_) {
        this.data_ = data_;
    }

    public String getNote_key() {
        return note_key;
    }

    public void setNote_key(String note_key) {
        this.note_key = note_key;
    }
}

/*
 * Room row holding one note's bytes under a key; the field names serve as the column names.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Handwritten note of a micro exercise, stored as bytes under its key.
 */
@Entity(tableName = "tb_micro_exercise_note")
public class MicroExerciseNoteBean {

    /**
     * The constructor leaves this at 0, which means unset, so Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String key_;
    /**
     * Room stores a byte array as a BLOB column.
     */
    private byte[] note_;

    public MicroExerciseNoteBean(String key_, byte[] note_) {
        this.key_ = key_;
        this.note_ = note_;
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

    public byte[] getNote_() {
        return note_;
    }

    public void setNote_(byte[] note_) {
        this.note_ = note_;
    }
}

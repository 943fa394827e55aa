/*
 * Holds a score, a list of mark notes and a mark result, and prints them as JSON-like text.
 */
package com.galrizo.api.response;

import java.util.List;

public class StudyMaterialReviewResponse {

    private int score;

    private List<TargetNoteItem> markNotes;

    private NameCodeValueBean<Integer> markResult;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<TargetNoteItem> getMarkNotes() {
        return markNotes;
    }

    public void setMarkNotes(List<TargetNoteItem> markNotes) {
        this.markNotes = markNotes;
    }

    public  NameCodeValueBean<Integer> getMarkResult() {
        return markResult;
    }

    public void setMarkResult( NameCodeValueBean<Integer> markResult) {
        this.markResult = markResult;
    }

    @Override
    public String toString() {
        // markNotes is appended through List.toString, so each TargetNoteItem's own JSON-like form
        // is placed between brackets, separated by a comma and a space; a null list prints null.
        return "{" +
                "\"score\":"
                + score +
                ",\"markNotes\":"
                + markNotes +
                ",\"markResult\":"
                + markResult +
                '}';
    }
}

package com.pelvalix.main.ui.homepage.bean;

/**
 * The number of unread items of one kind (matched against the function codes of the home page).
 */
public class UnreadNumberBean {

    private String classify;
    private int number;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

package com.pelvalix.main.ui.homepage.bean;

/**
 * One class of the switch-class list on the home page.
 */
public class HomePageClassInfo {

    private final String name;
    private final String gradeName;
    private boolean selected;

    public HomePageClassInfo(String name, String gradeName, boolean selected) {
        this.name = name;
        this.gradeName = gradeName;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

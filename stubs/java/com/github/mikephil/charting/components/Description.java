/* Stand-in for MPAndroidChart (not served). */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty by default, unlike MPAndroidChart's "Description Label".
     */
    private String mText = "";

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
}

/*
 * Holds a pen's type, style and color as three mutable enum fields, set together through set() or
 * one at a time through the setters.
 */
package com.galbero.epdhelper;

public class Pen {
    // the pen type
    private Type type;
    // the pen style
    private Style style;
    // the pen color
    private Color color;

    public enum Type {
        Pencil,
        FountainPen,
        Eraser,
        MarkPen,
        EncloseEraser,
        RubberEraser,
        ClipPen,
    };

    public enum Style {
        Light,
        Regular,
        Medium,
        Bold,
    };

    public enum Color {
        Black,
        White,
        Gray,
    };

    /**
     * Leaves all three fields null until set() or the setters run.
     */
    public Pen() {
    }

    public Pen(Pen.Type t, Pen.Style s, Pen.Color c) {
        this.set(t, s, c);
    }

    /**
     * Copies the three enum references, so the new pen starts equal to the source and changes to
     * either pen do not affect the other.
     */
    public Pen(Pen pen) {
        this.type = pen.type;
        this.style = pen.style;
        this.color = pen.color;
    }

    public void set(Pen.Type t, Pen.Style s, Pen.Color c) {
        this.type = t;
        this.style = s;
        this.color = c;
    }

    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }

    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }

    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color;}

    @Override
    public String toString() {
        // Prints each field with its ordinal, e.g. pen:[Pencil(0), Bold(3), Gray(2)]; it expects
        // all three fields non-null because it calls ordinal() on each.
        return "pen:" + "[" + type + "("+type.ordinal()+")"+ ", " + style + "("+style.ordinal()+")" + ", " + color + "("+color.ordinal()+")" + "]";
    }

}

/*
 * Pen types, each carrying the string name that CanvasSettings stores as its input type, such as
 * "fountain-pen".
 */
package com.zennevo.base.notepad;

public enum PenType {
    /**
     * 钢笔
     */
    FOUNTAIN_PEN("fountain-pen"),
    /**
     * 荧光笔
     */
    FLUORESCENT_PEN("fluorescent-pen"),
    /**
     * 橡皮
     *
     * @deprecated 已经废弃
     */
    @Deprecated
    RUBBER("rubber"),
    ;

    private String name = "fountain-pen";

    PenType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

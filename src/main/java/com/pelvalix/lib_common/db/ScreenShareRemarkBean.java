/*
 * Plain record of public fields with no Room annotations or accessors, set and read directly.
 */
package com.pelvalix.lib_common.db;

/**
 * A remark on a screen-share answer (the table tb_screen_share_remark of database version 2).
 */
public class ScreenShareRemarkBean {
    public int id;
    public String remarkId;
    public int remarkType;
    public long useTime;
    public String handwriting;
    public boolean hasContent;
    public String testId;
}

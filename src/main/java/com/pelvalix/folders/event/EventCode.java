package com.pelvalix.folders.event;

/**
 * @Description: 事件码
 */
public final class EventCode {
    /** 查询按钮 */
    public static final int FOLDERS_SEARCH_BTN = 0x1;

    /** 上一页*/
    public static final int FOLDERS_PREVIOUS_PAGE = 0x2;

    /** 下一页 */
    public static final int FOLDERS_NEXT_PAGE = 0x3;
    /**返回键**/
    public static final int FOLDERS_BACK_BTN = 0x4;
}

package com.zennevo.base.notepad;

/**
 * Values for SignaturePath.version; size() validates the data differently for each.
 */
public interface VersionCode {


    /**
     * 此版本之前的数据
     */
    int VERSION_0 = 0;

    /**
     * 此版本包含以下字段
     * 操作索引 List<Integer> index
     * 操作类型 int boardOperateType
     * 组之间播放间隔 int interval
     */
    int VERSION_1 = 1;
}

/*
 * Produces a new map with the same keys, building a new NoteBean for each entry from the
 * original's field values so that lists and the container rect can change in the copy without
 * touching the originals. The content and layer lists are new ArrayLists that hold the same
 * element references, so individual strokes are still shared between the two maps. The time taken
 * is logged in milliseconds.
 */
package com.pelvalix.classing.util;

import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.NoteOtherBean;
import com.pelvalix.lib_base.LoggerConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoteMapCopyUtil {
    /**
     * 课堂检测日志
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    /**
     * 复制NoteMap：每个NoteBean都新建一份，其区域、笔迹列表和图层列表也各复制一份，
     * 保存状态和上传状态一并带上
     * */
    public static HashMap<String,NoteBean> copyNoteMap(HashMap<String,NoteBean> originNotesMap){
        long s = System.currentTimeMillis();
        HashMap<String,NoteBean> copyNotesMap = new HashMap<>();
        for (HashMap.Entry<String,NoteBean> entry : originNotesMap.entrySet()){
            String key = entry.getKey();
            NoteBean curNoteBean = entry.getValue();
            NoteContainerRectBean curNoteContainerRectBean = curNoteBean.getContainerRect();
            boolean isUpdate = curNoteBean.isUpdate();
            String inputType = curNoteBean.getInputType();
            String color = curNoteBean.getColor();
            int page = curNoteBean.getPage();
            float size = curNoteBean.getSize();
            int zIndex = curNoteBean.getzIndex();
            NoteOtherBean curNoteOtherBean = curNoteBean.getOther();
            // A missing container rect becomes a 0 by 0 rect in the copy.
            NoteContainerRectBean copyNoteContainerRectBean = new NoteContainerRectBean(curNoteContainerRectBean == null ? 0 :curNoteContainerRectBean.getWidth(), curNoteContainerRectBean == null ? 0 : curNoteContainerRectBean.getHeight());
            ArrayList curContent = curNoteBean.getContent();
            // A null content list or null layer list throws NullPointerException here.
            ArrayList copyContent = new ArrayList<>(curContent);
            ArrayList curNotesLayer = curNoteBean.getNotesLayer();
            ArrayList copyNotesLayer = new ArrayList<>(curNotesLayer);
            String noteBitmapUrl = curNoteBean.getNoteBitmapUrl();
            String beforePostUrl = curNoteBean.getBeforePostUrl();
            String afterPostUrl = curNoteBean.getAfterPostUrl();
            int penMaxY = curNoteBean.getPenMaxY();
            String cloudAnswerUrl = curNoteBean.getCloudAnswerUrl();
            NoteBean copyNoteBean = new NoteBean(isUpdate,inputType, color, page, size, zIndex, curNoteOtherBean, copyNoteContainerRectBean, copyContent, copyNotesLayer, noteBitmapUrl, beforePostUrl,afterPostUrl, penMaxY, cloudAnswerUrl);
            // Save and upload status are set after construction because the constructor does not
            // take them.
            copyNoteBean.setPathSaveStatus(curNoteBean.getPathSaveStatus());
            copyNoteBean.setPathUploadStatus(curNoteBean.getPathUploadStatus());
            copyNotesMap.put(key,copyNoteBean);
        }
        logger.info("复制一份数据所用的时间："+(System.currentTimeMillis()-s));
        return copyNotesMap;
    }
}

/*
 * Keeps a process-wide map from an int key to WBUpLogBean, plus one interactive id sent with every
 * upload. Boards are registered with addEntity, pen and eraser events arrive through
 * wbChangeStatus, outChangeStatus runs when leaving, and clear drops every board.
 */
package com.pelvalix.classing.util;

import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 白板书写行为日志：每块白板（以笔记的 hashCode 登记）记录当前状态，
 * 状态变化时上传开始书写、书写笔迹、橡皮行为，离开（提交）时上传结束书写
 */
public class WBUpLogHelper {

    /**
     * Static, so entries outlive any one screen until clear is called.
     */
    private static final Map<Integer, WBUpLogBean> entities = new HashMap<>();

    /**
     * Null until setInteractiveId is called.
     */
    private static String interactiveId;

    public static void setInteractiveId(String id) {
        interactiveId = id;
    }

    public static String getInteractiveId() {
        return interactiveId;
    }

    public static void addEntity(int key, WBUpLogBean bean) {
        entities.put(key, bean);
    }

    public static void clear() {
        entities.clear();
    }

    /**
     * 抬笔时带上时间戳，离开答题时作为结束书写的时间上传
     */
    public static void wbChangeStatus(int key, int status, long timestamp) {
        // Unknown keys are ignored. A registered board without a whiteboard type sends no log but
        // still gets the timestamp.
        wbChangeStatus(key, status);
        WBUpLogBean bean = entities.get(key);
        if (bean != null) {
            bean.setTimestamp(timestamp);
        }
    }

    public static void wbChangeStatus(int key, int status) {
        WBUpLogBean bean = entities.get(key);
        // Boards without a whiteboard type are never logged and keep their status.
        if (bean == null || bean.getWhiteBoardType() == null) {
            return;
        }
        // Start of writing is logged only for the first pen-down after RESET, so later strokes on
        // the same board don't log it again.
        if (status == WBUpLogBean.W_AC_DOWN && bean.getStatus() == WBUpLogBean.RESET) {
            UploadLogUtil.upStartWriteActionLog(bean.getQuestionId(), bean.getQuestionSubId(), bean.getWhiteBoardType(), interactiveId);
        } else if (status == WBUpLogBean.W_AC_UP) {
            UploadLogUtil.upWritePathActionLog(bean.getQuestionId(), bean.getQuestionSubId(), bean.getWhiteBoardType(), interactiveId);
        } else if (status == WBUpLogBean.E_AC_UP) {
            UploadLogUtil.upErasePathActionLog(bean.getQuestionId(), bean.getQuestionSubId(), bean.getWhiteBoardType(), interactiveId);
        }
        // Stored for every event, including ones that log nothing, such as a pen-down after an
        // earlier stroke.
        bean.setStatus(status);
    }

    /**
     * 离开答题：写过的白板上传结束书写，并回到未书写状态
     */
    public static void outChangeStatus() {
        for (WBUpLogBean bean : entities.values()) {
            // Boards still at RESET, untouched since the last exit, send no stop log.
            if (bean.getStatus() != WBUpLogBean.RESET && bean.getWhiteBoardType() != null) {
                UploadLogUtil.upStopWriteActionLog(bean.getQuestionId(), bean.getQuestionSubId(), bean.getTimestamp(),
                        bean.getWhiteBoardType(), interactiveId);
                // Back to RESET so that the next pen-down logs a new start.
                bean.setStatus(WBUpLogBean.RESET);
            }
        }
    }
}

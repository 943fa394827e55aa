/*
 * Stores, reads and clears one exercise's question content and handwritten notes in the app
 * database, scoped to an id and the current user. setQuestionInfoAndRemarkInfo writes one info
 * row, keyed by getClassTestInfoContextTag. That row holds the compressed question JSON and a JSON
 * list of note keys. It also writes one note row per key, keyed by getNoteBeanTag.
 * getClassTestInfoContext and getRemarkData read these rows back, and clearMicroData deletes them.
 * The note-key list in the info row is the only link to the note rows, so it must be written
 * before notes can be found or cleared.
 */
package com.pelvalix.classing.data.db;

import android.text.TextUtils;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.data.filecache.ClassingDataHandler;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.MicroExerciseInfoBean;
import com.pelvalix.lib_common.db.MicroExerciseNoteBean;
import com.pelvalix.lib_common.db.dao.MicroExerciseInfoDao;
import com.pelvalix.lib_common.db.dao.MicroExerciseNoteDao;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.ZipUtil;
import com.zennevo.base.notepad.SignaturePath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MicroExerciseDbTool {

    /**
     * Prefix of the info-row key built by getClassTestInfoContextTag.
     */
    private static final String CLASS_TEST_INFO_CONTEXT = "ClassTestInfoContext";
    /**
     * Prefix shared by the keys built by getRemarkTag and getNoteBeanTag.
     */
    private static final String REMARK = "Remark";

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    /**
     * 清除微课（题目、笔迹数据）
     */
    public static void clearMicroData(String id){
        // The key appends the user id directly after the id with no separator, so id "12" and user
        // "7" give "ClassTestInfoContext - 127".
        String classTestInfoContextTag = getClassTestInfoContextTag(id);
        logger.info("classTestInfoContextTag:" + classTestInfoContextTag);

        try {
            MicroExerciseInfoDao microExerciseInfoDao = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseInfoDao();
            MicroExerciseInfoBean microExerciseInfoBean = microExerciseInfoDao.find(classTestInfoContextTag);
            if (microExerciseInfoBean == null) {
                return;
            }
            // Without a note-key list this returns early, so the info row itself is left in place.
            String noteKeyString = microExerciseInfoBean.getNote_key();
            if (TextUtils.isEmpty(noteKeyString)) {
                return;
            }

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Type type = new TypeToken<HashSet<String>>(){}.getType();
            // note_key holds the JSON array written from the map's key set in
            // setQuestionInfoAndRemarkInfo, so it reads back as a set of plain note keys.
            HashSet<String> noteKeys = gson.fromJson(noteKeyString, type);

            MicroExerciseNoteDao microExerciseNoteDao = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseNoteDao();
            // Note rows are deleted before the info row because their keys can only be found
            // through the info row's note_key.
            for (String noteTag : noteKeys) {
                microExerciseNoteDao.delete(getNoteBeanTag(noteTag));
            }

            microExerciseInfoDao.delete(classTestInfoContextTag);
        } catch (Exception e) {
            // Any failure is only printed, so a partial clear can leave some note rows or the info
            // row behind.
            e.printStackTrace();
        }
    }

    /**
     * 查找微课题目数据
     *
     * @return ResourcePoolInfoContent
     */
    public static ResourcePoolInfoContent getClassTestInfoContext(String id) {
        String classTestInfoContextTag = getClassTestInfoContextTag(id);
        logger.info("classTestInfoContextTag:" + classTestInfoContextTag);

        // Returns null when there is no row, the row has no data, or decompressing or parsing
        // throws.
        try {
            MicroExerciseInfoBean microExerciseInfoBean = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseInfoDao().find(classTestInfoContextTag);
            if (microExerciseInfoBean == null) {
                return null;
            }
            String data = microExerciseInfoBean.getData_();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            // data_ is the string form produced by ZipUtil.compress in
            // setQuestionInfoAndRemarkInfo, so it is undone with the matching uncompress.
            String content = ZipUtil.uncompress(data);
            return new Gson().fromJson(content, ResourcePoolInfoContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return HashMap<String, NoteBean>
     */
    public static HashMap<String, NoteBean> getRemarkData(String id) {
        try {
            String classTestInfoContextTag = getClassTestInfoContextTag(id);
            MicroExerciseInfoBean microExerciseInfoBean = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseInfoDao().find(classTestInfoContextTag);
            if (microExerciseInfoBean == null) {
                return null;
            }
            String infoNoteKey = microExerciseInfoBean.getNote_key();
            if (TextUtils.isEmpty(infoNoteKey)) {
                return null;
            }

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Type keysType = new TypeToken<HashSet<String>>(){}.getType();
            HashSet<String> noteKeys = gson.fromJson(infoNoteKey, keysType);

            HashMap<String, NoteBean> noteBeanHashMap = new HashMap<>();
            // Notes are parsed as NoteBean<SignaturePath> so that their path entries come back
            // typed rather than as generic maps.
            Type noteType = new TypeToken<NoteBean<SignaturePath>>(){}.getType();

            MicroExerciseNoteDao microExerciseNoteDao = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseNoteDao();
            for (String noteKey : noteKeys) {
                MicroExerciseNoteBean microExerciseNoteBean = microExerciseNoteDao.find(getNoteBeanTag(noteKey));
                // A key listed in the info row may have no note row, because only notes in
                // SAVE_ING status are written. Such keys are left out of the map.
                if (microExerciseNoteBean == null) {
                    continue;
                }
                byte[] note = ZipUtil.uncompressWithoutBase64(microExerciseNoteBean.getNote_());
                if (note == null) {
                    continue;
                }
                // Note bytes are compressed without the Base64 step and hold UTF-8 JSON, matching
                // compressWithoutBase64 on the write side.
                String noteBeanJson = new String(note, Charset.forName("utf-8"));
                NoteBean noteBean = gson.fromJson(noteBeanJson, noteType);
                noteBeanHashMap.put(noteKey, noteBean);
            }
            return noteBeanHashMap;
        } catch (Exception e) {
            logger.info("ClassTestData ：" + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Upserts the info row, then upserts note rows. Both hashMap and each value in it must be
     * non-null. Only IOException is caught, so other exceptions reach the caller, possibly after
     * the info row has been written.
     */
    public static void setQuestionInfoAndRemarkInfo(String id, ResourcePoolInfoContent resourcePoolInfoContent, HashMap<String, NoteBean> hashMap) {
        // If the classroom data file is unavailable, the user sees a toast and nothing is written.
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        try {
            Gson dataGons = new GsonBuilder().enableComplexMapKeySerialization().create();

            String infoJson = dataGons.toJson(resourcePoolInfoContent);
            String inforZipData = ZipUtil.compress(infoJson);
            String classTestInfoContextTag = getClassTestInfoContextTag(id);
            MicroExerciseInfoDao microExerciseInfoDao = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseInfoDao();
            Set<String> keys = hashMap.keySet();
            // Every key in the map is recorded, including those whose notes are skipped below, so
            // readers must tolerate missing note rows.
            String keysJson = dataGons.toJson(keys);

            MicroExerciseInfoBean microExerciseInfoBean = microExerciseInfoDao.find(classTestInfoContextTag);
            if (microExerciseInfoBean == null) {
                microExerciseInfoDao.add(new MicroExerciseInfoBean(classTestInfoContextTag, inforZipData, keysJson));
            } else {
                microExerciseInfoBean.setData_(inforZipData);
                microExerciseInfoBean.setNote_key(keysJson);
                microExerciseInfoDao.update(microExerciseInfoBean);
            }

            MicroExerciseNoteDao microExerciseNoteDao = AppDataBase.getInstance(CommonApplication.getInstance()).microExerciseNoteDao();
            for (String noteKey : keys) {
                NoteBean noteBean = hashMap.get(noteKey);
                // Only notes still in SAVE_ING status are persisted, and notes in any other status
                // keep whatever row they already have.
                if (noteBean.getPathSaveStatus() != PathSaveStatus.SAVE_ING) {
                    continue;
                }
                //答题区域高度收缩到笔迹最大Y值+5
                if (noteKey.contains("answer") && noteBean.getContainerRect() != null
                        && noteBean.getContainerRect().getHeight() > noteBean.getPenMaxY() + 5 && noteBean.getPenMaxY() != 0) {
                    // For example, a container height of 800 with penMaxY 300 becomes 305. A
                    // penMaxY of 0 leaves the height unchanged.
                    noteBean.getContainerRect().setHeight(noteBean.getPenMaxY() + 5);
                }

                // This mutates the caller's NoteBean before serializing it, so the shrunk height
                // is both saved and visible to the caller.
                byte[] noteBytes = ZipUtil.compressWithoutBase64(dataGons.toJson(noteBean));
                String noteBeanTag = getNoteBeanTag(noteKey);
                MicroExerciseNoteBean microExerciseNoteBean = microExerciseNoteDao.find(noteBeanTag);
                if (microExerciseNoteBean == null) {
                    microExerciseNoteDao.add(new MicroExerciseNoteBean(noteBeanTag, noteBytes));
                } else {
                    microExerciseNoteBean.setNote_(noteBytes);
                    microExerciseNoteDao.update(microExerciseNoteBean);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
        }
    }

    /**
     * Builds the info-row key from the prefix, the id and the current user id, so each user has
     * separate rows for the same id.
     */
    private static String getClassTestInfoContextTag(String id) {
        return CLASS_TEST_INFO_CONTEXT + " - " + id + MainRepository.getInstance().getUserId();
    }

    /**
     * Builds "Remark - " followed by the id and the user id, the same form that getNoteBeanTag
     * produces.
     */
    private static String getRemarkTag(String id) {
        return REMARK + " - " + id + MainRepository.getInstance().getUserId();
    }

    /**
     * Builds the note-row key for one note key. Read, write and clear all use it, so they find the
     * same row.
     */
    private static String getNoteBeanTag(String id) {
        return REMARK + " - " + id + MainRepository.getInstance().getUserId();
    }

}

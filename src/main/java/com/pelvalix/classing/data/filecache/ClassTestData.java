/*
 * Stores practice data per interactive id and per signed-in user in a file-backed ABCache under
 * the classroom data directory from ClassingDataHandler, and reads it back. Each public method
 * first checks that directory and, when it is null, shows an error toast and returns early. It
 * then builds a cache key from a fixed prefix, the id and MainRepository's user id. Question
 * content is stored as Gson JSON compressed by ZipUtil, notes as compressed bytes under their own
 * keys plus a JSON set of those keys, and bitmaps as cache files whose paths are handed back. Each
 * reader decodes only the format its matching writer stored under that key.
 */
package com.pelvalix.classing.data.filecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ScreenShareInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABCache;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.ZipUtil;
import com.zennevo.base.notepad.SignaturePath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于存储练习的信息
 */

public class ClassTestData {

    /**
     * Size limit in bytes, passed to ABCache.get together with MAX_COUNT. Every accessor here
     * passes both limits except the protocol and ClassTestInfo methods, which open the cache with
     * ABCache.get(dir) alone.
     */
    private static final int MAX_SIZE = 50000000; //50M
    private static final int MAX_COUNT = 70; //最多存储70个文件
    /**
     * Key prefixes. Each tag method joins one of these with " - ", an id and the user id.
     */
    private static final String PROTOCOL = "Protocol"; //协议
    private static final String CLASS_TEST_INFO = "ClassTestInfo"; //练习信息
    private static final String CLASS_TEST_INFO_CONTEXT = "ClassTestInfoContext"; //练习内容
    private static final String REMARK = "Remark"; //个人批注
    private static final String BITMAP = "bitmap"; //Bitmap保存的地址

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    /**
     * 设置协议信息
     */
    public static void setProtocolData(Protocol p, ClassTestInfo info) {
        // getClassroomDataFile stays null until ClassingDataHandler.initData has run, so every
        // public method begins with this same guard.
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile());
        String protocolTag = getProtocolTag(info.getInteractiveId());
        String classTestInfoTag = getClassTestInfoTag(info.getInteractiveId());

        logger.info("ClassTestInfo setProtocolData protocolTag:" + protocolTag + " classTestInfoTag:" + classTestInfoTag);

        // p.data() is cast to Serializable for the cache, so whatever it returns must implement
        // Serializable or the cast throws ClassCastException.
        abCache.put(protocolTag, (Serializable) p.data());
        abCache.put(classTestInfoTag, info);

        // Both entries are read straight back only so the log line below shows what the cache
        // returned; nothing else uses them.
        Object protocolObject = abCache.getAsObject(protocolTag);
        Object classTestInfoObject = abCache.getAsObject(classTestInfoTag);

        logger.info("ClassTestInfo setProtocolData protocolObject:" + protocolObject + " classTestInfoObject:" + classTestInfoObject);
    }

    /**
     * 获取协议数据
     */
    public static SparseArray<Buffer> getsProtocol(String interactiveId) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile());
        String protocolTag = getProtocolTag(interactiveId);

        logger.info("ClassTestInfo getsProtocol protocolTag:" + protocolTag);

        Object protocolObject = abCache.getAsObject(protocolTag);

        logger.info("ClassTestInfo getsProtocol protocolObject:" + protocolObject);


        // Anything other than a List gives null, including a missing entry, since null fails
        // instanceof. Each Buffer is indexed by its id(), and when two share an id the later one
        // in the list replaces the earlier. An element that is not a Buffer throws
        // ClassCastException in the loop.
        if (protocolObject instanceof List) {
            SparseArray<Buffer> bufferContainer = new SparseArray<Buffer>();
            for (Buffer buffer : (List<Buffer>) protocolObject) {
                bufferContainer.put(buffer.id(), buffer);
            }
            return bufferContainer;
        }
        return null;
    }

    /**
     * 根据 interactiveId 生成协议的缓存 key
     */
    private static String getProtocolTag(String interactiveId) {
        // For interactiveId "q1" and user id "u7" the tag is "Protocol - " + MyTools.getGuid("q1")
        // + "u7", so the same id under another user maps to a different entry.
        return PROTOCOL + " - " + MyTools.getGuid(interactiveId) + MainRepository.getInstance().getUserId();
    }

    /**
     * 获取信息
     */
    public static ClassTestInfo getsClassTestInfo(String interactiveId) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile());
        String classTestInfoTag = getClassTestInfoTag(interactiveId);

        logger.info("ClassTestInfo getsClassTestInfo classTestInfoTag:" + classTestInfoTag);

        Object classTestInfoObject = abCache.getAsObject(classTestInfoTag);

        logger.info("ClassTestInfo getsProtocol classTestInfoObject:" + classTestInfoObject);

        // A stored object of any other type, or no entry at all, gives null.
        if (classTestInfoObject instanceof ClassTestInfo) {
            return (ClassTestInfo) classTestInfoObject;
        }
        return null;
    }

    /**
     * 根据 interactiveId 生成练习信息的缓存 key
     */
    private static String getClassTestInfoTag(String interactiveId) {
        return CLASS_TEST_INFO + " - " + MyTools.getGuid(interactiveId) + MainRepository.getInstance().getUserId();
    }


    /**
     * 获取Bitmap
     */
    public static Bitmap getBitmap(String key) {
        // The key is looked up as given, not wrapped by getBitmapTag as saveBitmap does.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        return abCache.getAsBitmap(key);
    }

    /**
     * Stores a resource-pool question's content and the notes drawn on it. The content goes under
     * the content tag, and each SAVE_ING note is serialized, compressed to bytes and stored under
     * getNoteBeanTag(key). The remark tag then receives the JSON of every map key, saved or not,
     * which getRemarkData later walks. remark must be non-null and hold no null notes, because a
     * NullPointerException is not caught by the IOException handler.
     */
    public static void setQuestionInfoAndRemarkInfo(String interactiveId, ResourcePoolInfoContent infoContent, HashMap<String, NoteBean> remark) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        try {
            // enableComplexMapKeySerialization makes Gson write maps with non-primitive keys as
            // arrays of key/value pairs instead of using toString on the key. getRemarkData and
            // getNoteData read with the same setting.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String infoContentJson = ZipUtil.compress(gson.toJson(infoContent));

            logger.info("---infoContent通过了---");

            logger.info("---remark通过了---");
            ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
            abCache.put(getClassTestInfoContextTag(interactiveId), infoContentJson);
            Set<String> keys = remark.keySet();
            for (String key : keys) {
                NoteBean note = remark.get(key);
                // Only notes marked SAVE_ING get a new entry. Keys of all other notes still go
                // into the key set written below.
                if (note.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {

                    // For answer notes the container height is cut to 5 past the lowest pen point.
                    // A height of 800 with penMaxY 300 becomes 305, a height of 200 stays as it
                    // is, and penMaxY 0 leaves the height untouched.
                    if (key.contains("answer") && note.getContainerRect() != null) {
                        if (note.getContainerRect().getHeight() > note.getPenMaxY() + 5 && note.getPenMaxY() != 0) {
                            note.getContainerRect().setHeight(note.getPenMaxY() + 5);
                        }
                    }

                    byte[] compress = ZipUtil.compressWithoutBase64(gson.toJson(note));
                    abCache.put(getNoteBeanTag(key), compress);
                }
            }
            // The key set is stored as plain, uncompressed JSON text, and getRemarkData parses it
            // without ZipUtil.uncompress.
            abCache.put(getRemarkTag(interactiveId), gson.toJson(keys));//将所有的key都记录在这里
        } catch (IOException e) {
            e.printStackTrace();
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
        }
    }

    /**
     * Same flow as the ResourcePoolInfoContent overload; only the choice of which notes get their
     * height trimmed differs.
     */
    public static void setQuestionInfoAndRemarkInfo(String interactiveId, ScreenshotInfoContent infoContent, HashMap<String, NoteBean> remark) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String infoContentJson = ZipUtil.compress(gson.toJson(infoContent));
            ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
            abCache.put(getClassTestInfoContextTag(interactiveId), infoContentJson);
            Set<String> keys = remark.keySet();
            for (String key : keys) {
                NoteBean note = remark.get(key);
                if (note.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {

                    // Here every note except the one keyed by interactiveId itself, compared
                    // case-insensitively, has its container height trimmed to penMaxY + 5 by the
                    // same rule as above.
                    if (!interactiveId.equalsIgnoreCase(key)) {
                        if (note.getContainerRect() != null) {
                            if (note.getContainerRect().getHeight() > note.getPenMaxY() + 5 && note.getPenMaxY() != 0) {
                                note.getContainerRect().setHeight(note.getPenMaxY() + 5);
                            }
                        }

                    }

                    byte[] compress = ZipUtil.compressWithoutBase64(gson.toJson(note));
                    abCache.put(getNoteBeanTag(key), compress);
                }
            }
            abCache.put(getRemarkTag(interactiveId), gson.toJson(keys));//将所有的key都记录在这里
        } catch (IOException e) {
            e.printStackTrace();
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
        }
    }


    /**
     * Stores screen-share content and a single note. Unlike the overloads above, the remark tag
     * receives the compressed JSON of that one note instead of a key set, so getNoteData, not
     * getRemarkData, decodes it.
     */
    public static void setQuestionInfoAndNoteInfo(String interactiveIdCopy, ScreenShareInfoContent infoContentCopy, NoteBean<SignaturePath> noteCopy) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String infoContentJson = ZipUtil.compress(gson.toJson(infoContentCopy));
            String remarkJson = ZipUtil.compress(gson.toJson(noteCopy));
            ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
            String remarkTag = getRemarkTag(interactiveIdCopy);
            String classTestInfoContextTag = getClassTestInfoContextTag(interactiveIdCopy);
            logger.info("remarkTag:" + remarkTag + " classTestInfoContextTag:" + classTestInfoContextTag);
            abCache.put(remarkTag, remarkJson);
            abCache.put(classTestInfoContextTag, infoContentJson);
        } catch (IOException e) {
            e.printStackTrace();
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
        }
    }

    /**
     * 获取 ResourcePoolInfoContent
     */
    public static ResourcePoolInfoContent getClassTestInfoContext2(String tag) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache aCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        String classTestInfoContextTag = getClassTestInfoContextTag(tag);

        logger.info("classTestInfoContextTag:" + classTestInfoContextTag);

        try {
            // Reads the compressed string a setQuestionInfo... writer stored under the content
            // tag; null or empty means nothing stored and gives null. Any exception along the way
            // is printed and also gives null, for example bad compressed data or JSON that does
            // not fit the target class.
            String infoContent = aCache.readBigFile(classTestInfoContextTag);
            if (TextUtils.isEmpty(infoContent)) {
                return null;
            }

            String jsonInfoContent;
            jsonInfoContent = ZipUtil.uncompress(infoContent);

            // Content stored from any of the three info types is parsed here as
            // ResourcePoolInfoContent, so the caller must pick the getter that matches what was
            // stored for this id.
            return new Gson().fromJson(jsonInfoContent, ResourcePoolInfoContent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取 ScreenshotInfoContent
     */
    public static ScreenshotInfoContent getClassTestInfoContext(String tag) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache aCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        String classTestInfoContextTag = getClassTestInfoContextTag(tag);

        logger.info("classTestInfoContextTag:" + classTestInfoContextTag);

        try {
            // Same steps as getClassTestInfoContext2, but the JSON is parsed as
            // ScreenshotInfoContent.
            String infoContent = aCache.readBigFile(classTestInfoContextTag);
            if (TextUtils.isEmpty(infoContent)) {
                return null;
            }

            String jsonInfoContent;
            jsonInfoContent = ZipUtil.uncompress(infoContent);

            return new Gson().fromJson(jsonInfoContent, ScreenshotInfoContent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 得到Remark
     */
    public static HashMap<String, NoteBean> getRemarkData(String tag) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache aCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        String remarkTag = getRemarkTag(tag);
        logger.info("remarkTag:" + remarkTag);

        try {
            // Expects the plain JSON key set that setQuestionInfoAndRemarkInfo wrote under the
            // remark tag. The single compressed note that setQuestionInfoAndNoteInfo stores under
            // that tag is read through getNoteData instead.
            String remark = aCache.getAsString(remarkTag);
            if (TextUtils.isEmpty(remark)) {
                return null;
            }

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

            Type type = new TypeToken<HashSet<String>>() {
            }.getType();

            HashSet<String> keys = gson.fromJson(remark, type);

            HashMap<String, NoteBean> map = new HashMap<>();
            // Each note is parsed as NoteBean<SignaturePath>, whatever raw NoteBean type the map
            // declares.
            Type dataType = new TypeToken<NoteBean<SignaturePath>>() {}.getType();
            for (String key : keys){
                // A key whose bytes decompress to null is skipped, so the returned map can hold
                // fewer entries than the stored key set.
                byte[] bytes = aCache.getAsBinary(getNoteBeanTag(key));
                byte[] decompress = ZipUtil.uncompressWithoutBase64(bytes);
                if (decompress == null){
                    continue;
                }
                // The note bytes are decoded as UTF-8 before Gson parses them.
                String noteJson = new String(decompress, Charset.forName("utf-8"));
                NoteBean data = gson.fromJson(noteJson, dataType);
                map.put(key, data);
            }

            return map;
        } catch (Exception e) {
            logger.info("ClassTestData ：" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 得到Remark
     */
    public static byte[] getNoteBeanJson(String tag) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache aCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        // The tag here is a note key, not an interactive id. The bytes come back still compressed,
        // as setQuestionInfoAndRemarkInfo stored them, and need ZipUtil.uncompressWithoutBase64
        // before use.
        String remarkTag = getNoteBeanTag(tag);
        return aCache.getAsBinary(remarkTag);
    }

    /**
     * 得到Remark
     */
    public static NoteBean<SignaturePath> getNoteData(String tag) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache aCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        String remarkTag = getRemarkTag(tag);
        logger.info("remarkTag:" + remarkTag);

        try {
            // Expects the compressed single-note JSON that setQuestionInfoAndNoteInfo stored under
            // the remark tag. Any exception while uncompressing or parsing is printed and gives
            // null.
            String remark = aCache.getAsString(remarkTag);
            if (TextUtils.isEmpty(remark)) {
                return null;
            }

            String jsonRemark;

            jsonRemark = ZipUtil.uncompress(remark);

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Type type = new TypeToken<NoteBean<SignaturePath>>() {
            }.getType();
            return gson.fromJson(jsonRemark, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 根据 interactiveId 生成练习内容的缓存 key
     */
    private static String getClassTestInfoContextTag(String interactiveId) {
        return CLASS_TEST_INFO_CONTEXT + " - " + MyTools.getGuid(interactiveId) + MainRepository.getInstance().getUserId();
    }

    /**
     * 根据 interactiveId 生成批注的缓存 key
     *
     * @param interactiveId 查询字串
     * @return 获得 RemarkTag
     */
    private static String getRemarkTag(String interactiveId) {
        return REMARK + " - " + MyTools.getGuid(interactiveId) + MainRepository.getInstance().getUserId();
    }

    /**
     * 根据笔记的 key 生成笔记的缓存 key
     *
     * @param interactiveId 查询字串
     * @return 获得 RemarkTag
     */
    private static String getNoteBeanTag(String interactiveId) {
        // Unlike getRemarkTag, the key is not passed through MyTools.getGuid, so note key
        // "answer1" with user "u7" becomes "Remark - answer1u7". Both tag kinds share the REMARK
        // prefix.
        return REMARK + " - " + interactiveId + MainRepository.getInstance().getUserId();
    }

    /**
     * 根据 interactiveId 生成 Bitmap 的缓存 key
     *
     * @param interactiveId 查询字串
     * @return 获得 BitmapTag
     */
    private static String getBitmapTag(String interactiveId) {
        // This tag also uses the raw id, not MyTools.getGuid: "bitmap - " + id + user id.
        return BITMAP + " - " + interactiveId + MainRepository.getInstance().getUserId();
    }

    /**
     * 将 Bitmap 存储到本地
     *
     * @param bitmap        需要存储的 Bitmap
     * @param interactiveId 查询的唯一符
     * @return 返回存储的地址
     */
    public static String saveBitmap(Bitmap bitmap, String interactiveId) {

        // A null bitmap or an empty id returns "" rather than null, while getBitmapUrl can return
        // null, so callers may see either.
        if (null == bitmap || TextUtils.isEmpty(interactiveId)) {
            return "";
        }

        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return "";
        }
        String bitmapTag = getBitmapTag(interactiveId);

        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        // Any entry already under this tag is removed before the new bitmap is written.
        abCache.remove(bitmapTag);

        abCache.put(bitmapTag, bitmap);
        return abCache.getFileUrl(bitmapTag);
    }

    /**
     * 删除缓存的 Bitmap 及其本地文件
     */
    public static void deleteBitmap(String interactiveId) {
        if (TextUtils.isEmpty(interactiveId)) {
            return;
        }
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        // The file path is resolved before the cache entry is removed, since getBitmapUrl looks it
        // up by the same tag. When no path is found, nothing is removed.
        String url = getBitmapUrl(interactiveId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String bitmapTag = getBitmapTag(interactiveId);
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        abCache.remove(bitmapTag);
        File file = new File(url);
        // The file is deleted directly only if it is still present as a regular file after the
        // cache removal.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns null when the directory is not set; otherwise it returns whatever getFileUrl gives
     * for the bitmap tag.
     */
    public static String getBitmapUrl(String interactiveId) {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return null;
        }
        ABCache abCache = ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT);
        return abCache.getFileUrl(getBitmapTag(interactiveId));
    }

    public static void clearData() {
        if (ClassingDataHandler.getClassroomDataFile() == null) {
            CusToastUtilI.showShortToast(CommonApplication.getInstance().getString(R.string.cls_cache_file_error));
            return;
        }
        // Clears the cache opened on the whole classroom data directory, not just the entries for
        // one interactive id.
        ABCache.get(ClassingDataHandler.getClassroomDataFile(), MAX_SIZE, MAX_COUNT).clear();
    }


}

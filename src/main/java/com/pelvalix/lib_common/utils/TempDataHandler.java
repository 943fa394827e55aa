/*
 * Lazily creates and hands out a directory named classroom_data_file under the temp directory from
 * ABFileManager. getClassroomDataFile runs initData on first use. initData throws when the temp
 * directory has not been set up yet.
 */
package com.pelvalix.lib_common.utils;

import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TempDataHandler {

    private static final String CLASSROOM_DATA_FILE_NAME = "classroom_data_file";

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.getName());

    private static File mClassroomDataFile;

    public static void initData() {
        String tempDir = ABFileManager.getTempDir();

        if (TextUtils.isEmpty(tempDir)) {
            throw new RuntimeException("temp dir is null,please init folders");
        }

        String classroomDataDirPath = tempDir + File.separator + CLASSROOM_DATA_FILE_NAME;

        mClassroomDataFile = new File(classroomDataDirPath);

        ABFileUtil.makeDirs(classroomDataDirPath);

        // The existence result feeds only the log line; callers get the File regardless of it.
        boolean isExists = ABFileUtil.isFolderExist(mClassroomDataFile.getPath());

        logger.info("TempDataHandler initData end isExists:" + isExists);
    }

    public static File getClassroomDataFile() {
        if (mClassroomDataFile == null) {
            initData();
        }

        return mClassroomDataFile;
    }
}

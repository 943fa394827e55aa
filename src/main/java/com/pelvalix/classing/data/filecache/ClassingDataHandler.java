/*
 * Holds the directory where classroom cache data is kept. initData builds it under ABFileManager's
 * classing directory and creates the folders, and getClassroomDataFile returns it, null until
 * initData has run.
 */
package com.pelvalix.classing.data.filecache;

import android.text.TextUtils;

import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_common.utils.ABFileManager;

import java.io.File;

public class ClassingDataHandler {
    private static final String TAG = ClassingDataHandler.class.getCanonicalName();
    private static File mClassroomDataFile;
    private static final String CLASSROOM_DATA_FILE_NAME = "classing_data_file";

    public static void initData(){
        String classingDir = ABFileManager.getClassingDir();
        if (TextUtils.isEmpty(classingDir)){
            // Thrown when the classing directory is unset, so initData must run after folder
            // setup.
            throw new RuntimeException("temp dir is null,please init folders");
        }
        String classroomFolder = classingDir + File.separator + CLASSROOM_DATA_FILE_NAME;
        mClassroomDataFile = new File(classroomFolder);
        ABFileUtil.makeDirs(classroomFolder);
        ABFileUtil.isFolderExist(mClassroomDataFile.getPath());
    }

    public static File getClassroomDataFile() {
        return mClassroomDataFile;
    }
}

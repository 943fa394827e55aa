/*
 * Static shortcuts that return directory paths for downloads, questions, resource questions,
 * temporary files and classing data, each resolved by the matching FileConfig entry using the
 * CommonApplication instance as the context.
 */
package com.pelvalix.lib_common.utils;

import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.config.FileConfig;

public class ABFileManager {

    public static String getFileDownloadDir(){
        return FileConfig.DOWNLOAD.getFileDir(CommonApplication.getInstance());
    }

    public static String getQuestionDir(){
        return FileConfig.QUESTION.getFileDir(CommonApplication.getInstance());
    }

    public static String getResourceQuestionDir(){
        return FileConfig.RESOURCE_QUESTION.getFileDir(CommonApplication.getInstance());
    }

    public static String getTempDir(){
        return FileConfig.TEMP.getFileDir(CommonApplication.getInstance());
    }

    public static String getClassingDir(){
        return FileConfig.CLASSING.getFileDir(CommonApplication.getInstance());
    }

}

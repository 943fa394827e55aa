package com.galrizo.assignment.upload

import android.content.Context
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import io.reactivex.Observable

/**
 * des：IUploadManager
 *
 */
interface IUploadManager {

    /**
     * Upload files.
     *
     * @param context       The context of the application or Activity or Fragment.
     * @param appToken      The token requested by App backend server.
     * @param authorization The authorization of the request.
     * @param pathList      The local paths of the files to be uploaded.
     */
    fun uploadLocalFiles(
        context: Context,
        appToken: String,
        authorization: String,
        pathList: List<String>
    ): Observable<List<UploadFileResult>>
}

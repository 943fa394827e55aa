/*
 * A contract for uploading a batch of local file paths and delivering their results as one
 * Observable emission.
 */
package com.galrizo.book.lib.upload

import android.content.Context

import com.galrizo.android.filemanager.upload.bean.UploadFileResult

import io.reactivex.Observable

interface IUploadManager {

  fun uploadLocalFiles(
    context: Context,
    appToken: String,
    authorization: String,
    pathList: MutableList<String>
  ): Observable<List<UploadFileResult>>
}

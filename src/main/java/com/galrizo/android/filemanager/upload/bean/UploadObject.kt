/*
 * Describes one item to upload: a local tag, the name and extension shown in the cloud, and an
 * UploadValueType that supplies the payload and its md5 values.
 */
package com.galrizo.android.filemanager.upload.bean

import java.io.Serializable

interface UploadObject<T : Serializable> : Serializable {
    /**
     * 本地唯一标识，用于关联 UploadFileResult。如果没有UploadFileResult，可以忽略此字段。
     */
    val tag: String

    /**
     * 此对象上传后的名字标识，上传后在云端的中展示的名字。
     * （这是个虚字段，并不是本地的文件真实名字）
     */
    val remoteName: String

    /**
     * 文件后缀，不需要.
     * 比如jpg，而不是.jpg
     */
    val extension: String

    /**
     * 上传的对象，
     * 可以是ByteArray，文件路径，String或者其它自己实现[UploadValueType]的对象
     */
    val uploadValue: UploadValueType<T>
}

/*
 * Asks for the microphone permission, then shows an audio recording dialog, and each finished clip
 * is added to a MaterialsFeedbackView as audio media. The dialog passed in is reused; if none is
 * passed, the showDialog lambda creates one when it first runs. Opening the dialog also stops any
 * APlayer playback. Two Context helpers build the cache folder path for a receiveId and delete
 * that folder recursively.
 */
package com.galrizo.assignment.utils

import android.content.Context

import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.R
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.galrizo.assignment.record.AudioRecordDialog
import com.galrizo.assignment.record.RecordResult
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.view.materials.MaterialsFeedbackView
import com.galrizo.base.module.IBaseView
import com.galrizo.materialspreview.aplay.player.APlayer
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

fun showAudioRecordDialog(
  context: Context,
  baseView: IBaseView,
  view: MaterialsFeedbackView,
  receiveId: String,
  data: MaterialsFeedbackEntity,
  audioRecordDialog: AudioRecordDialog?
) {
  // A local var is needed because parameters are read-only. A dialog created here is not handed
  // back to the caller, so each call made with null builds a new one.
  var audioDialog = audioRecordDialog
  val showDialog = {
    if (audioDialog == null) {
      audioDialog = AudioRecordDialog(context, receiveId, data.rvWidth)
    }
    audioDialog?.setOnAudioRecordCompleteListener(
      object : AudioRecordDialog.OnRecordCompleteListener {
        override fun onComplete(result: RecordResult) {
          // Clips with recordTime below 1000 are dropped with a toast. For example, 800 is
          // rejected and 1000 is accepted.
          if (result.recordTime < 1000) {
            baseView.showToast("录音过短，请重录")
            return
          }
          // A result without an audioUrl is ignored. The sort value is read from the view when the
          // clip completes, not when the dialog opens.
          result.audioUrl?.let {
            view.addMedia(
              MaterialsFeedbackMediaEntity(
                view.getSort(),
                MediaType.AUDIO,
                it,
                result.recordTime
              )
            )
          }
        }
      })
    audioDialog?.showDialog()

    APlayer.instance.stopPlay()
  }


  // The cast requires the context to be a BaseLifecycleActivity, otherwise it throws
  // ClassCastException. Results are observed on the main thread because both branches touch UI.
  RxPermissions(context as BaseLifecycleActivity<*>)
    .request(android.Manifest.permission.RECORD_AUDIO)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeBy(
      onNext = {
        if (it and hasPermission(context, listOf(android.Manifest.permission.RECORD_AUDIO))) {
          // The dialog opens only when the RxPermissions result is true and hasPermission also
          // confirms RECORD_AUDIO.
          showDialog()
        } else {
          val tipMsg = context.getString(R.string.ask_permission_granted)
          AssignmentToast.normal(tipMsg)
        }
      },
      onError = {
        it.printStackTrace()
        val tipMsg = context.getString(R.string.ask_permission_granted)
        AssignmentToast.normal(tipMsg)
      })
}

/**
 * The path ends with a slash, so a file name can be appended directly.
 */
fun Context.getAudioFolderByReceiveId(receiveId: String) =
  "${cacheDir.path}/audio/$receiveId/"

/**
 * Files are deleted before their directory because File.delete removes only empty directories. A
 * missing folder leaves nothing to do.
 */
fun Context.deleteLocalAudioByReceiveId(receiveId: String) {
  val audioFolder = File(getAudioFolderByReceiveId(receiveId))
  fun deleteDir(dir: File) {
    if (!dir.exists() || !dir.isDirectory)
      return
    for (file: File in dir.listFiles()) {
      if (file.isFile)
        file.delete()
      else if (file.isDirectory)
        deleteDir(file)
    }
    dir.delete()
  }
  deleteDir(audioFolder)
}

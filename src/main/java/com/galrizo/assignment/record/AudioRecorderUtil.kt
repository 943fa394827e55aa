/*
 * Records microphone audio to a raw PCM file and converts it to WAV when stopped. startRecord
 * builds an AudioRecord, names the file from the folder path plus a millisecond timestamp, starts
 * capture, then launches an IO coroutine that copies buffers to the file while isRecording stays
 * true. A handler loop reports elapsed time to the listener every 100 ms until the recorder is
 * cleared. stopRecord clears the flag and releases the recorder under the same lock the read loop
 * uses, then converts PCM to WAV off the main thread. abnormallyStopRecord stops the same way but
 * deletes the PCM file instead.
 */
package com.galrizo.assignment.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import com.galrizo.assignment.record.GlobalConfig.AUDIO_FORMAT
import com.galrizo.assignment.record.GlobalConfig.CHANNEL_CONFIG
import com.galrizo.assignment.utils.LoggerConfig
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class AudioRecorderUtil(filePath: String) {

  private var isRecording = false
  private var folderPath: String? = null
  private var mAudioRecord: AudioRecord? = null
  /**
   * The no-argument Handler binds to the calling thread's Looper, so the class must be constructed
   * on a thread that has one.
   */
  private val mHandler = Handler()
  private val space = 100
  var recordSyncListener:OnRecordSyncListener? = null
  var startTime:Long = 0
  var endTime:Long = 0
  var audioName:String? = null
  private var logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("recorder"))

  private val mUpdateMicStatusTimer = Runnable { updateMicStatus() }

  init {
    // An empty path leaves folderPath null; the path is used as a raw prefix, so it needs a
    // trailing separator for files to land inside the folder.
    if (filePath.isNotEmpty()) {
      val file = File(filePath)
      if (!file.exists()) {
        file.mkdirs()
      }
      folderPath = filePath
    }

  }

  fun setOnAudioStatusUpdateListener(listener: OnRecordSyncListener?) {
    recordSyncListener = listener
  }

  fun startRecord(){
    recording()
  }

  fun stopRecord(){
    // The listener hears about saving before the recorder stops and conversion starts.
    recordSyncListener?.onRecordSaving()
    stopFlag()
    fileTranslation()
  }

  fun abnormallyStopRecord(){
    stopFlag()
    val f = File("$audioName.pcm")
    if (f.isFile && f.exists()) {
      f.delete()
    }
  }

  private fun fileTranslation() {
    // Conversion runs on IO, and the completion callback runs on Main; the WAV path is reported
    // even when no PCM file existed.
    GlobalScope.launch(Dispatchers.Main) {
      val result = withContext(Dispatchers.IO){
        val mPcmToWavUtil = PcmToWavUtil(GlobalConfig.SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT)
        val pcmFile = File("$audioName.pcm")
        val wavFile = File("$audioName.wav")
        if (pcmFile.isFile && pcmFile.exists()) {
          if (!wavFile.mkdirs()) {
            logger.error("wavFile Directory not created")
          }
          if (wavFile.exists()) {
            wavFile.delete()
          }
          mPcmToWavUtil.pcmToWav(pcmFile.absolutePath, wavFile.absolutePath)// 把pcm转成wav
        }
        wavFile.absolutePath
      }
      // Duration is the stop time minus the start time, so starting at 1000 ms and stopping at
      // 4500 ms reports 3500.
      recordSyncListener?.onRecordComplete(RecordResult(result,endTime-startTime))
    }
  }


  /**
   * Clearing the flag first ends the read loop. The lock keeps the recorder from being released in
   * the middle of a read, and once it is null the loop reads nothing.
   */
  private fun stopFlag(){
    isRecording = false
    mHandler.removeCallbacks(mUpdateMicStatusTimer)
    synchronized(this) {
      mAudioRecord?.let {
        endTime = System.currentTimeMillis()
        it.stop()
        it.release()
        mAudioRecord = null
      }
    }
  }

  private fun recording(){

    val (recorder, data, bufferSize) = createAudioRecord()
    mAudioRecord = recorder

    audioName = createAudioName()
    val file = createAudioFile(audioName!!)

    // This must run before the writer is launched, or the loop sees isRecording false, exits at
    // once and closes an empty file.
    startFlag()

    GlobalScope.launch(Dispatchers.IO){
      fileOutput(file, data, bufferSize)
    }

    // The first progress report goes out immediately; later ones are rescheduled through the
    // handler.
    updateMicStatus()
  }

  private fun startFlag(){
    mAudioRecord?.let {
      it.startRecording()
      startTime = System.currentTimeMillis()
      isRecording = true
    }
  }

  private fun fileOutput(file:File, data: ByteArray, bufferSize: Int){
    var fos: FileOutputStream? = null
    try {
      fos = FileOutputStream(file)
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    }

    fos?.let { fos ->
      while (isRecording) {
        // Locks on the same monitor as stopFlag; a null recorder maps to ERROR_INVALID_OPERATION,
        // so nothing is written.
        val read = synchronized(this) {
          mAudioRecord?.read(data, 0, bufferSize) ?: AudioRecord.ERROR_INVALID_OPERATION
        }
        // 如果读取音频数据没有出现错误，就将数据写入到文件
        if (AudioRecord.ERROR_INVALID_OPERATION != read) {
          try {
            fos.write(data)
          } catch (e: IOException) {
            e.printStackTrace()
          }
        }
      }
      try {
        logger.info("run: close file output stream !")
        fos.close()// 关闭写入流
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
  }

  private fun createAudioFile(audioName:String):File{
    // 创建pcm文件
    val pcmFile = File("$audioName.pcm")
    if (!pcmFile.mkdirs()) {
      logger.info("Directory not created")
    }
    if (pcmFile.exists()) {
      pcmFile.delete();
    }
    return pcmFile
  }

  private fun createAudioName():String{
    return folderPath + System.currentTimeMillis()
  }

  private fun createAudioRecord(): Triple<AudioRecord, ByteArray, Int> {
    // 获得缓冲区
    val bufferSize = AudioRecord.getMinBufferSize(GlobalConfig.SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT)
    // 创建AudioRecorder对象
    val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, GlobalConfig.SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize)
    // The data array matches the minimum buffer size, so each read fills at most one buffer.
    val data = ByteArray(bufferSize)
    return Triple(recorder, data, bufferSize)
  }

  private fun updateMicStatus() {
    if (mAudioRecord != null) {
      logger.debug("updateMicStatus")
      // The level is always reported as 0.0; only the elapsed milliseconds change.
      recordSyncListener?.onRecordProgress(0.0, System.currentTimeMillis() - startTime)
      mHandler.postDelayed(mUpdateMicStatusTimer, space.toLong())
    }
  }

  /**
   * onRecordSaving comes from stopRecord, onRecordComplete comes on the main thread after
   * conversion, and onRecordProgress fires on the handler's thread.
   */
  interface OnRecordSyncListener {
    fun onRecordProgress(db:Double, time:Long)
    fun onRecordComplete(result:RecordResult)
    fun onRecordSaving()
  }

}

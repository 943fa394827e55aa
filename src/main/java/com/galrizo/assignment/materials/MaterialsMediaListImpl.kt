/*
 * Keeps a list of feedback media entries in a RecyclerView in step with a shared list and the host
 * screen's record button. initAdapter must run first, because it sets the lateinit list and
 * adapter that addMedia and delete use. Adding or deleting changes the list, checks the record
 * button against the file limit and refreshes the adapter. Item child clicks send the delete
 * control to delete and the image to previewImage. Deleting an audio item also removes its file
 * and reports an event.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.R
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.utils.cannotScrollLinearLayoutManager
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.img.ImagePreviewDialog
import io.reactivex.disposables.CompositeDisposable
import java.io.File

internal class MaterialsMediaListImpl : MaterialsMediaListInterface {

  private lateinit var mediaAdapter: MaterialsFeedbackAdapter
  private lateinit var mediaList: ArrayList<MaterialsFeedbackMediaEntity>

  private var implCallback: MaterialsMediaListInterface.OnMaterialsMediaListImplCallback? = null
  private var context: Context? = null
  /**
   * Used together with isSubmitted in deletePoint to offset the reported voice index.
   */
  var answerMediaSize: Int = 0
  var isSubmitted: Boolean = false

  private val disposables = CompositeDisposable()

  /**
   * Stays at 10 only until initAdapter replaces it with the callback's value.
   */
  private var maxFileNum = 10

  // Fallback width used when the callback reports no root view width
  private val defRootWidth = 857

  override fun initAdapter(context: Context,
    receiverId: String,
    recyclerView: RecyclerView,
    list: ArrayList<MaterialsFeedbackMediaEntity>,
    callback: MaterialsMediaListInterface.OnMaterialsMediaListImplCallback
  ) {
    this.context = context
    this.implCallback = callback
    maxFileNum = callback.maxFileNum()
    this.mediaList = list
    // Runs before the adapter exists; it only reads mediaList and implCallback, so the assignments
    // above must come first.
    checkBtnShow()
    val eink = callback.isEink()
    mediaAdapter = MaterialsFeedbackAdapter(mediaList, eink).also {
      it.callback = (object : MaterialsFeedbackAdapter.OnCallbackListener {
        override fun onCanShowBtn(): Boolean {
          return callback.canShowBtn()
        }

        override fun onBounds(): IntArray {
          return callback.onBounds()
        }

        override fun isReview(): Boolean {
          return callback.isReview()
        }

        override fun syncParentWidth(): Int {
          val rootViewWidth = callback.rootViewWidth()
          // A zero or negative width counts as unknown and falls back to 857.
          return if (rootViewWidth <= 0) defRootWidth else rootViewWidth
        }
      })
    }
    mediaAdapter.setOnItemChildClickListener { adapter, view, i ->
      val entity = adapter.getItem(i) as MaterialsFeedbackMediaEntity
      when (view.id) {
        R.id.tv_delete -> {
          delete(receiverId, entity)
        }
        R.id.miv -> {
          previewImage(context, receiverId, entity)
        }
      }
    }

    recyclerView.layoutManager = cannotScrollLinearLayoutManager(context)
    recyclerView.adapter = mediaAdapter
  }

  override fun addMedia(entity: MaterialsFeedbackMediaEntity) {
    mediaList.add(entity)
    checkBtnShow()
    mediaAdapter.notifyDataSetChanged()
  }

  private fun checkBtnShow() {
    // With maxFileNum 10, the tenth item hides the button, and deleting one shows it again.
    val state = if (mediaList.size >= maxFileNum) View.GONE else View.VISIBLE
    implCallback?.recordBtn()?.visibility = state
  }

  override fun delete(receiverId: String, item: MaterialsFeedbackMediaEntity) {
    // isPlay is a nullable Boolean, so only an explicit true stops playback before removal.
    if (item.isPlay == true) APlayer.instance.stopPlay()
    if (item.type == MediaType.AUDIO) {
      deletePoint(receiverId, item.order)
      try {
        // A null path throws here, and the catch block absorbs it, so the list removal below still
        // happens.
        File(item.path!!).also {
          it.delete()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    mediaList.remove(item)
    val size = mediaList.size
    // Renumbers order to match list position, so deleting order 1 from orders 0, 1, 2 leaves 0, 1.
    for (i in 0 until size) {
      val itemBean = mediaList[i]
      itemBean.order = i
    }
    checkBtnShow()
    mediaAdapter.notifyDataSetChanged()
  }

  private fun deletePoint(receiverId: String, sort: Int) {
    // After submission the index is shifted past answer media; for example, answerMediaSize 3 and
    // sort 5 report voice_id 2.
    val i = if (isSubmitted) {
      sort - answerMediaSize
    } else {
      sort
    }
    val map = LinkedHashMap<String, String>()
    map["voice_id"] = i.toString()
    DataBuriedPointRepository.getInstance().collect("delete_voice_study_material",
      System.currentTimeMillis(),
      receiverId,
      map)
  }

  override fun previewImage(context: Context, receiverId: String, item: MaterialsFeedbackMediaEntity) {
    // Built on first use with empty lifecycle callbacks, then reused for later previews.
    if (imagePreviewDialog == null) {
      imagePreviewDialog = ImagePreviewDialog(context, object : BasePreviewDialog.OnLifeCycleListener {
        override fun onCreated() {}

        override fun onShowed() {}

        override fun onDismiss() {}
      })
    }

    // A null path is passed on as an empty string.
    imagePreviewDialog?.show(item.path ?: "", "image", "图片预览")
  }


  override fun onDestroy() {
    disposables.dispose()
  }

  private var imagePreviewDialog: ImagePreviewDialog? = null
}

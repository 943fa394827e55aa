/*
 * Reports whether an assignment's questions are ready, through OnLoadedListener on the UI thread.
 * loaded only checks the local source, while loadExam gets or syncs the question list through the
 * repository and then preloads every question image with Glide. In loadExam the listener hears
 * back only after the image preloads have finished. The isLoad argument tells the caller which
 * path produced the result: false for loaded and true for loadExam.
 */
package com.galrizo.assignment.assignmentlist

import android.content.Context
import android.graphics.Bitmap
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.QuestionRepository
import com.galrizo.assignment.datasource.local.QuestionLocalSourceImpl
import com.galrizo.assignment.utils.GlidePreloadListener
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.glidePreload
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.slf4j.LoggerFactory

class ExamPreload(private val context: Context) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.logName + "_ExamPreload")


    private val schedulerProvider = SchedulerProvider.getInstance()

    private val localExamSource = QuestionLocalSourceImpl.getInstance()

    private val examRepository = QuestionRepository.getInstance()


    /**
     * Width requested from the image service, chosen by MacUtil.isEink().
     */
    private val imageWidth: Int = if (MacUtil.isEink()) 864
    else 857

    fun loaded(
        position: Int,
        receivedId: String,
        listener: OnLoadedListener
    ): Disposable {
        // The local query runs on a new thread, and its result is delivered on the UI thread.
        return Observable.create(ObservableOnSubscribe<List<AssignmentQuestionBean>> { emitter ->
            val questionList = localExamSource.query(receivedId)
            emitter.onNext(questionList)
            emitter.onComplete()
        }).subscribeOn(schedulerProvider.newThread())
            .observeOn(schedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("loaded $it")
                logger.info("loaded position $position receivedId $receivedId loaded ${false}")
                listener.onLoaded(position, receivedId, false, false)
            }) {
                // The list counts as loaded only when it is neither null nor empty, so an empty
                // local result reports false.
                logger.info("loaded position $position receivedId $receivedId loaded ${!it.isNullOrEmpty()}")
                listener.onLoaded(position, receivedId, !it.isNullOrEmpty(), false)
            }
    }

    fun loadExam(
        position: Int,
        receivedId: String,
        listener: OnLoadedListener
    ) {
        // A failure here reports loaded as false with isLoad true, and no images are preloaded.
        examRepository.getOrSyncQuestionList(receivedId)
            .subscribeOn(schedulerProvider.newThread())
            .observeOn(schedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("load $it")
                logger.info("load position $position receivedId $receivedId loaded ${false}")
                listener.onLoaded(position, receivedId, false, true)
            }) {
                loadImage(position, receivedId, it, listener)
            }
    }

    private fun loadImage(
        position: Int,
        receivedId: String,
        stemList: List<AssignmentQuestionBean>,
        listener: OnLoadedListener?
    ) {
        // This is set to null after the first report, so the listener hears at most once from this
        // path.
        var preloadResultListener: OnLoadedListener? = listener
        var imageSize = 0
        var preloadSize = 0
        var forEachEnd = false
        // Reports only when the argument is true; a false result sends nothing and waits for a
        // later preload callback to call again.
        val resultContinue: (Boolean) -> Unit = {
            if (it) {
                preloadResultListener?.onLoaded(position, receivedId, preloadSize >= imageSize, true)
                preloadResultListener = null
            }
        }
        // Preload callbacks that run before the loop ends do nothing; the final call below covers
        // that case.
        val resultEntry: () -> Unit =
            {
                // Results are only reported once every question has been queued for preloading
                if (forEachEnd) {
                    logger.info("load position $position receivedId $receivedId loaded ${preloadSize >= imageSize}")

                    logger.info("load imageSize $imageSize preloadSize $preloadSize")

                    resultContinue(preloadSize >= imageSize)
                }
            }

        // Success and failure both count, so loaded means every preload attempt finished, not that
        // it succeeded.
        val preloadEnd: () -> Unit = {
            preloadSize++

            resultEntry()
        }

        val loadUrl: (String) -> Unit = {
            val url = "$it?imageView2/2/w/${imageWidth}"
            glidePreload(context, url, object : GlidePreloadListener {
                override fun onPreloadSuccess(bitmap: Bitmap?) {

                    preloadEnd()
                }

                override fun onPreloadFailed() {
                    preloadEnd()
                }
            })
        }

        // Questions without an image item are not counted in imageSize.
        stemList.forEachIndexed { index, questionBean ->
            questionBean.questionImageEntity?.imageItem?.let { imageBean ->
                imageSize++
                val url = imageBean.url
                loadUrl(url)
            }

            if (index == stemList.lastIndex) {
                forEachEnd = true
            }
        }

        // Covers the case where no callback reported after the loop, for example when no question
        // has an image, so 0 >= 0 reports true.
        resultEntry()
    }

    interface OnLoadedListener {
        /**
         * loaded is the readiness result, and isLoad is false from loaded and true from loadExam.
         */
        fun onLoaded(position: Int, receivedId: String, loaded: Boolean, isLoad: Boolean)
    }

}

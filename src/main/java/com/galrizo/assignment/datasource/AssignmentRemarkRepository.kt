/*
 * Keeps assignment remark beans in step between a local store and a network source. Answer and
 * note items are turned into remark keys and looked up locally, and any key whose stored copy has
 * no image items is fetched from the network, written with saveAfterDelete and then read back. The
 * suspend methods do the work, while getOrSync and sync give the same flow as RxJava Observables.
 * createSubmitAssignmentAnswerData reads stored remarks, passes them through AnswerRemarkImageRep,
 * posts any remark without upload content as a handwriting body, and writes the returned content
 * back onto the beans. A lazily built singleton supplies the default local, network and upload
 * sources.
 */
package com.galrizo.assignment.datasource

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.api.response.TargetAnswerItem
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.datasource.local.AssignmentRemarkLocalSource
import com.galrizo.assignment.datasource.local.AssignmentRemarkLocalSourceImpl
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.upload.UploadsManager
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.LoggerConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Holds no remark data of its own: state lives in the local source and on the beans passed in,
 * which the sync methods change in place.
 */
class AssignmentRemarkRepository(
  private val assignmentRemarkDataLocalSource: AssignmentRemarkLocalSource,
  private val remarkDataNetSource: RemarkDataNetSource,
  private val uploadManager: IUploadsManager,
) : AssignmentRemarkDataSource {
  private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

  override suspend fun syncAssignmentAnswerRemark(
    receivedId: String,
    region: ContentRegion,
    remarkType: Int,
    targetAnswerList: List<TargetAnswerItem>,
  ): List<AssignmentRemarkBean> {

    // IMAGE answers are returned as built, with no store lookup. HANDWRITING answers go through
    // suspendGetOrSync.
    val answerRemarkList = arrayListOf<AssignmentRemarkBean>()
    val handWritingList = arrayListOf<AssignmentRemarkBean>()
    targetAnswerList?.forEach { answerItem ->
      val answer = answerItem.answer ?: return@forEach
      // Any content type other than HANDWRITING or IMAGE is dropped.
      when (answerItem.contentType) {
        ContentTypeEnum.HANDWRITING.value -> {
          handWritingList.add(
            AssignmentRemarkBean(receivedId, remarkType, answerItem.order,
              answerItem.positon.index, answerItem.positon.region, answer)
          )
        }
        ContentTypeEnum.IMAGE.value -> {
          answerRemarkList.add(
            AssignmentRemarkBean(receivedId, remarkType, answerItem.order,
              answerItem.positon.index, answerItem.positon.region, answer)
          )
        }
        else -> {
        }
      }

    }

    // Synced handwriting remarks come first and image remarks follow, so input order is not kept
    // across the two kinds. For example, [IMAGE a, HANDWRITING b] gives [remarks for b, a].
    return arrayListOf<AssignmentRemarkBean>().apply {
      addAll(suspendGetOrSync(receivedId, remarkType, region, handWritingList))
      addAll(answerRemarkList)
    }

  }

  override suspend fun syncAssignmentAdditionRemark(
    receivedId: String,
    region: ContentRegion,
    remarkType: Int,
    targetAnswerList: List<TargetNoteItem>,
  ): List<AssignmentRemarkBean> {

    val handWritingList = arrayListOf<AssignmentRemarkBean>()
    // Only HANDWRITING notes are kept. Unlike the answer path, no IMAGE branch exists here.
    targetAnswerList?.forEach { noteItem ->
      when (noteItem.contentType) {
        ContentTypeEnum.HANDWRITING.value -> {
          // Null or blank content is skipped, which is what makes the !! below hold.
          if (!noteItem.content.isNullOrBlank()) {
            handWritingList.add(
              AssignmentRemarkBean(receivedId, remarkType, noteItem.order,
                noteItem.positon.index, noteItem.positon.region, noteItem.content!!)
            )
          }
        }
        else -> {
        }
      }
    }

    return suspendGetOrSync(receivedId, remarkType, region, handWritingList)
  }

  override suspend fun suspendGetOrSync(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    remarkKeyList: Collection<AssignmentRemarkBean>,
  ): List<AssignmentRemarkBean> {
    logger.info("getOrSync remarkKeyList:$remarkKeyList")

    if (remarkKeyList.isEmpty()) {
      emptyList<AssignmentRemarkBean>()
    }
    // Beans with a null remarkId take no part in either the lookup or the sync.
    val remarkIdList = remarkKeyList.mapNotNull { it.remarkId }.toSet()

    val localRemarkList = assignmentRemarkDataLocalSource.query(remarkIdList)
    val needSyncKeyMap = LinkedHashMap<String, AssignmentRemarkBean>().apply {
      // Keys without a remarkId are left out. The LinkedHashMap keeps input order, and a
      // duplicate remarkId keeps the last bean given.
      remarkKeyList.filter { it.remarkId != null }.associateByTo(this) { it.remarkId!! }
    }

    // Remarks already stored locally with image items need no sync
    localRemarkList.forEach { localRemark ->
      if (!localRemark.remarkImageItem.isNullOrEmpty()) {
        needSyncKeyMap.remove(localRemark.remarkId)
      }
    }

    // When every key already has a stored copy with image items, the first query result is
    // returned and no network call is made.
    if (needSyncKeyMap.isEmpty()) {
      return localRemarkList
    }
    // Only the keys still left in the map are sent. The Boolean result is not used, and a network
    // failure is thrown out of this method.
    suspendSync(receivedId, remarkType, region, needSyncKeyMap.values)

    // Re-reads by the full id set, so the result mixes remarks that were already stored with ones
    // just saved. A key the network did not answer appears only if it was stored before.
    return assignmentRemarkDataLocalSource.query(remarkIdList)
  }

  override fun getOrSync(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    remarkKeyList: Collection<AssignmentRemarkBean>,
  ): Observable<List<AssignmentRemarkBean>> {

    // The work starts again on each subscription. It runs in a GlobalScope coroutine on the
    // default dispatcher, so values arrive there and not on the subscribing thread.
    return Observable.create { emitter: ObservableEmitter<List<AssignmentRemarkBean>> ->

      GlobalScope.launch(AssignmentExceptionHandler("同步作业单笔记失败") { _, throwable, _ ->
        emitter.tryOnError(throwable)
      }) {
        // A throw here reaches the handler above, which forwards it with tryOnError so that an
        // emitter already disposed does not raise an undeliverable error.
        val remarkList = suspendGetOrSync(receivedId, remarkType, region, remarkKeyList)
        emitter.onNext(remarkList.toMutableList())
        emitter.onComplete()
      }
    }
  }

  /**
   * Same steps as suspendSync, but driven by the syncList Observable. The save runs inside
   * flatMap, on whatever thread syncList emits on.
   */
  override fun sync(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    remarkKeyList: Collection<AssignmentRemarkBean>,
  ): Observable<Boolean> {

    val remarkIdList = remarkKeyList.mapNotNull { it.remarkId }
    // With no usable ids it emits true at once, without a network call.
    if (remarkIdList.isNullOrEmpty()) {
      return Observable.just(true)
    }
    return remarkDataNetSource.syncList(remarkIdList)
      .flatMap { remarkResponseList ->
        val needSaveList = arrayListOf<AssignmentRemarkBean>()

        // Maps remarkId to its key bean. When two beans share an id, the later one wins.
        val remarkMap = LinkedHashMap<String, AssignmentRemarkBean>().apply {
          remarkKeyList.filter { it.remarkId != null }.associateByTo(this) { it.remarkId!! }
        }

        // Response items whose id matches no key are ignored, and keys that got no response item
        // are not saved.
        remarkResponseList.forEach { remark ->
          val needSaveRemark = remarkMap[remark.id]

          if (needSaveRemark != null) {
            // The response fields are written onto the caller's own bean, with the image list
            // stored as a Gson JSON string.
            needSaveRemark.remarkImageAnswerData = remark.imageContent
            needSaveRemark.auxContent = remark.auxContent
            needSaveRemark.remarkData = RemarkContent(remark.content)
            needSaveRemark.remarkImageItem = GsonUtils.toGsonString(remark.images)
            needSaveList.add(needSaveRemark)
          }
        }
        assignmentRemarkDataLocalSource.saveAfterDelete(
          receivedId,
          remarkType,
          region,
          needSaveList
        )

        // On success it always emits true. Errors from syncList pass downstream.
        Observable.just(true)
      }
  }

  override suspend fun suspendSync(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    remarkKeyList: Collection<AssignmentRemarkBean>,
  ): Boolean {
    val remarkIdList = remarkKeyList.mapNotNull { it.remarkId }
    if (remarkIdList.isNullOrEmpty()) {
      return true
    }

    // A failure here is thrown to the caller, and nothing is saved.
    val remarkResponseList =
      remarkDataNetSource.suspendSyncList(remarkIdList)

    val needSaveList = arrayListOf<AssignmentRemarkBean>()

    val remarkMap = LinkedHashMap<String, AssignmentRemarkBean>().apply {
      remarkKeyList.filter { it.remarkId != null }.associateByTo(this) { it.remarkId!! }
    }

    remarkResponseList.forEach { remark ->
      val needSaveRemark = remarkMap[remark.id]

      if (needSaveRemark != null) {
        needSaveRemark.remarkImageAnswerData = remark.imageContent
        needSaveRemark.auxContent = remark.auxContent
        needSaveRemark.remarkData = RemarkContent(remark.content)
        needSaveRemark.remarkImageItem = GsonUtils.toGsonString(remark.images)
        needSaveList.add(needSaveRemark)
      }
    }

    assignmentRemarkDataLocalSource.saveAfterDelete(
      receivedId,
      remarkType,
      region,
      needSaveList
    )

    // Returns true whether or not any response item matched a key.
    return true
  }

  override fun query(receivedId: String, region: ContentRegion): List<AssignmentRemarkBean> {
    return assignmentRemarkDataLocalSource.query(receivedId, region)
  }

  override fun queryObservable(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
  ): Observable<List<AssignmentRemarkBean>> {
    // Observable.just runs the query now, on the calling thread, not when a subscriber arrives.
    return Observable.just(assignmentRemarkDataLocalSource.query(receivedId, remarkType, region))
  }

  override fun query(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
  ): List<AssignmentRemarkBean> {
    return assignmentRemarkDataLocalSource.query(receivedId, remarkType, region)
  }

  override fun query(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    targetOrderList: Collection<String>,
  ): Observable<List<AssignmentRemarkBean>> {
    // As above, the query runs when this method is called, not on subscription.
    return Observable.just(
      assignmentRemarkDataLocalSource.query(receivedId, remarkType, region, targetOrderList)
    )
  }

  override fun query(
    receivedId: String,
    remarkTypeList: List<Int>,
    region: List<ContentRegion>,
  ): List<AssignmentRemarkBean> {
    return assignmentRemarkDataLocalSource.query(receivedId, remarkTypeList, region)
  }

  override fun queryObservable(
    receivedId: String,
    remarkTypeList: List<Int>,
    region: List<ContentRegion>,
  ): Observable<List<AssignmentRemarkBean>> {
    // Unlike the other queryObservable, Observable.create defers the query until subscription and
    // runs it again for each subscriber.
    return Observable.create { emitter: ObservableEmitter<List<AssignmentRemarkBean>> ->
      emitter.onNext(query(receivedId, remarkTypeList, region))
      emitter.onComplete()
    }
  }

  override fun saveList(
    receivedId: String,
    remarkType: Int,
    region: ContentRegion,
    remarkList: Collection<AssignmentRemarkBean>,
  ): Boolean {
    // Returns true unconditionally. Any failure in the local source is thrown and not reported
    // through the result.
    assignmentRemarkDataLocalSource.saveAfterDelete(receivedId, remarkType, region, remarkList)
    return true
  }

  override fun delete(
    receivedId: String,
    remarkType: Int,
    regionList: List<ContentRegion>,
  ): Boolean {
    assignmentRemarkDataLocalSource.delete(receivedId, remarkType, regionList)
    return true
  }

  override suspend fun createSubmitAssignmentAnswerData(
    receivedId: String,
    remarkTypeList: List<Int>,
    regionList: List<ContentRegion>,
  ): List<AssignmentRemarkBean> {

    logger.info("createSubmitAssignmentAnswerData receivedId: $receivedId" +
      " remarkTypeList: $remarkTypeList regionList: $regionList")
    // An empty type list or an empty region list returns at once, without a query or upload.
    if (remarkTypeList.isNullOrEmpty()) {
      return emptyList()
    }
    if (regionList.isNullOrEmpty()) {
      return emptyList()
    }
    // Maps mainId to upload content. It is filled from remarks that already carry content and from
    // the reply of uploadHandwriting.
    val handwritingMap = hashMapOf<String, String>()

    val remarkList = query(receivedId, remarkTypeList, regionList)

    // Everything from here on works on the list returned by AnswerRemarkImageRep.suspendUpload,
    // not on the queried list.
    val uploadRemarkList = AnswerRemarkImageRep.suspendUpload(remarkList, uploadManager)

    logger.info("createSubmitAssignmentAnswerData remarkList.isNullOrEmpty:" +
      " ${uploadRemarkList.isNullOrEmpty()}")
    if (uploadRemarkList.isNullOrEmpty()) {
      return uploadRemarkList
    }

    val handwritingBodyList = arrayListOf<HandwritingBodyWrapper>()

    // Remarks without uploaded content are sent as handwriting bodies
    uploadRemarkList.forEach { remark ->
      val mainId =
        AssignmentRemarkBean.getMainId(remark.remarkType, remark.targetOrder, remark.answerPositionRegion,
          remark.answerPositionIndex)
      // mainId is built from type, order, region and index, and it keys both the handwriting body
      // and the map. That is how the server reply is matched back to the remark.
      if (remark.uploadContent.isNullOrEmpty()) {
        handwritingBodyList.add(HandwritingBodyWrapper.createHandwritingBody(mainId)
          .withContent(remark.remarkData?.string)
          .withImageContent(remark.remarkImageAnswerData).withAuxContent(remark.auxContent)
          .build())
      } else {
        handwritingMap[mainId] = remark.uploadContent!!
      }
    }

    logger.info("createSubmitAssignmentAnswerData handwritingBodyList.isNullOrEmpty:" +
      " ${handwritingBodyList.isNullOrEmpty()}")
    // When every remark already has upload content, the list is returned without a network call
    // and each remark keeps the content it had.
    if (handwritingBodyList.isNullOrEmpty()) {
      return uploadRemarkList
    }

    val result = remarkDataNetSource.uploadHandwriting(receivedId!!, handwritingBodyList)
    // Reply entries are added to the map, and a reply key equal to an existing mainId replaces
    // that entry.
    handwritingMap.putAll(result)

    uploadRemarkList.forEach { uploadRemark ->
      val mainId =
        AssignmentRemarkBean.getMainId(uploadRemark.remarkType, uploadRemark.targetOrder,
          uploadRemark.answerPositionRegion, uploadRemark.answerPositionIndex)
      // Every remark is given the map value for its mainId, or null if that mainId appears in
      // neither source. For example, if A already has "u1", B has none, and the reply is {B:
      // "h2"}, then A keeps u1 and B gets h2.
      uploadRemark.uploadContent = handwritingMap[mainId]
    }

    return uploadRemarkList
  }

  companion object {
    @Volatile
    private var INSTANCE: AssignmentRemarkRepository? = null

    fun getInstance(): AssignmentRemarkRepository {
      if (INSTANCE == null) {
        synchronized(AssignmentRemarkRepository::class.java) {
          if (INSTANCE == null) {
            INSTANCE =
              AssignmentRemarkRepository(
                AssignmentRemarkLocalSourceImpl.getInstance(),
                RemarkDataNetSource.create(),
                UploadsManager.getInstance()
              )
          }
        }
      }
      return INSTANCE!!
    }

    /**
     * Only drops the reference. The next getInstance call builds a new repository and asks the
     * three sources for their instances again.
     */
    fun clear() {
      INSTANCE = null
    }
  }
}

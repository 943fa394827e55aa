/*
 * Shows a folder and file browser as a paged list, where each navigation step (opening a folder,
 * clicking a path, searching) is a FolderQueryInfo kept on the queryList stack. The top of that
 * stack is the current query. requestData sends it to the presenter with the current pageIndex and
 * pageSize, and the presenter answers through getFoldersListSuccess or getFoldersListFail. Those
 * callbacks refresh folderBeans, the adapter, the no-data view and the host's RefreshUICallback.
 * Clicking a file either downloads and then opens it locally, or fetches an online URL, depending
 * on Utils.isAndroid(). newInstance sets up the callback and the arguments that initData and
 * initView read.
 */
package com.pelvalix.folders.ui.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvalix.folders.R
import com.pelvalix.folders.base.BaseFragment
import com.pelvalix.folders.bean.Result
import com.pelvalix.folders.ui.FoldersListActivity
import com.pelvalix.folders.ui.adapter.FoldersListAdapter
import com.pelvalix.folders.ui.bean.FolderQueryInfo
import com.pelvalix.folders.ui.bean.FoldersListBean
import com.pelvalix.folders.ui.model.FolderModel
import com.pelvalix.folders.ui.presenter.FoldersListPresenter
import com.pelvalix.folders.ui.view.FoldersListView
import com.pelvalix.folders.ui.view.RefreshUICallback
import com.pelvalix.folders.widget.dialog.FileUpLoadDialog
import com.pelvalix.lib_base.utils.ABFileUtil
import com.pelvalix.lib_base.utils.MyTools
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.uploadlog.UploadLogUtil
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.StringUtils
import com.pelvalix.lib_common.utils.Utils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.folders_fragment_list.*

class FoldersListFragment2 : BaseFragment<FoldersListPresenter, FolderModel>(), FoldersListView,
    FoldersListAdapter.OnItemClickListener, FileUpLoadDialog.OnFileUpLoadCancelListener,
    FoldersListAdapter.OnPathClickListener {
    // Last page response. requestData clears it on a fresh query, so getTotalPage and the
    // updateTime sent to the presenter always belong to the current query.
    private var result: FoldersListBean? = null
    private lateinit var adapter: FoldersListAdapter
    // Default of 10; initData recomputes it from the screen height when not running on Android.
    private var pageSize: Int = 10
    // One-based page number, reset to 1 by any requestData call with initParam true.
    private var pageIndex: Int = 1
    private var callback: RefreshUICallback? = null
    private var upLoadDialog: FileUpLoadDialog? = null
    // Item whose download is in progress; updateUpLoadResult opens it on success and then clears
    // it.
    private var downloadItemBean: FoldersListBean.ItemsBean? = null
    // Navigation stack; initData pushes the root entry, and size 1 means the list is at the root.
    private var queryList: MutableList<FolderQueryInfo> = ArrayList()
    // Items on screen: on Android later pages are appended for scrolling, otherwise each page
    // replaces the list.
    private val folderBeans: MutableList<FoldersListBean.ItemsBean> = ArrayList()
    // Guid and open time of the last locally opened file, reported as closed by onResume.
    private var lastFileUUid: String? = null
    private var openTime: Long = 0

    companion object {
        /**
         * Stores subjectCode and isShow in the arguments read later by initData and initView.
         */
        fun newInstance(
            subjectCode: String?,
            isShow: Boolean,
            callback: RefreshUICallback
        ): FoldersListFragment2 {
            val fragment = FoldersListFragment2()
            fragment.setRefreshUICallback(callback)
            val arguments = Bundle()
            arguments.putString("subjectCode", subjectCode) //科目
            arguments.putBoolean("isShow", isShow)
            fragment.arguments = arguments
            return fragment
        }

    }

    fun setRefreshUICallback(callback: RefreshUICallback) {
        this.callback = callback
    }


    override fun initData() {
        val subjectCode = arguments!!.getString("subjectCode", "")
        if (Utils.isAndroid()) {
            pageSize = 10
        } else {
            // Fits as many rows as the screen holds: if dp2px gives 90 px for 60 dp and 158 px for
            // 105 dp on a 1080 px screen, pageSize = (1080 - 90 - 90) / 158 = 5 (integer
            // division).
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            pageSize =
                (dm.heightPixels - MyTools.dp2px(60, mContext) - MyTools.dp2px(
                    60, mContext
                )) / MyTools.dp2px(105, mContext)
        }
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Pull-to-refresh reloads page 1 of the current query, clearing the no-more footer
            // first.
            override fun onRefresh() {
                recyclerView.setNoMore(false)
                requestData(true, false, queryList.last())
            }

            // Keeps result, so requestData sends its updateTime along with the next page number.
            override fun onLoadMore() {
                pageIndex++
                requestData(false, false, queryList.last())
            }

        })
        // Root entry with empty guid and search text; it is pushed directly because requestData is
        // called with addToList false.
        val first = FolderQueryInfo("", "", "共享文件夹", subjectCode)
        queryList.add(first)
        requestData(true, false, first)
    }

    override fun getLayoutId(): Int {
        return R.layout.folders_fragment_list
    }

    override fun initView() {
        val isShow = arguments!!.getBoolean("isShow", false)
        val layoutManager = LinearLayoutManager(mContext);
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.setRefreshProgressStyle(22)
        recyclerView.setLoadingMoreProgressStyle(0)
        // isShow turns both pull-to-refresh and load-more on or off.
        recyclerView.setPullRefreshEnabled(isShow)
        recyclerView.setLoadingMoreEnabled(isShow)
        recyclerView.setFootViewText("正在加载...", "没有更多啦...")
        recyclerView.refresh()
        adapter = FoldersListAdapter(mContext, this, this)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs when returning from a file opened in downLoadOrOpenFile; clearing the flag makes
        // the close report happen once.
        if (mPresenter.isOpenedFile) {
            //关闭打开文件上报
            UploadLogUtil.upCloseFile(lastFileUUid, openTime)
            mPresenter.isOpenedFile = false
        }
    }

    // Ceiling division, e.g. count 23 and pageSize 10 give 2 + 1 = 3. Needs a non-null result.
    private fun getTotalPage(): Int {
        return result!!.count / pageSize + if ((result!!.count % pageSize > 0)) 1 else 0
    }

    // Replaces an existing search entry instead of stacking one. A non-empty keyword pushes a new
    // search entry once it succeeds; an empty keyword reloads the folder underneath.
    fun searchFile(keyword: String) {
        val last = queryList.last()
        val searchContent = last.searchContent
        if (!searchContent.isNullOrEmpty() && searchContent.isNotEmpty()) {
            queryList.remove(last)
        }
        if (keyword.isNotEmpty()) {
            requestData(true, true, FolderQueryInfo("", keyword, "搜索", ""))
        } else {
            requestData(true, false, queryList.last())
        }
    }

    // Button paging; ignored before any response arrives or when already on the last page.
    fun nextPage() {
        if (result != null) {
            if (pageIndex >= getTotalPage()) {
                return
            }
            pageIndex += 1
            requestData(false, false, queryList.last())
        }
    }

    fun lastPage() {
        if (pageIndex > 1) {
            pageIndex -= 1
            requestData(false, false, queryList.last())
        }
    }

    // At the root this finishes the activity; otherwise it pops one level and reloads the new top.
    // Back at the root, the host activity reloads its subject label.
    fun goBack() {
        if (queryList.size <= 1) {
            activity?.finish()
            return
        }
        queryList.removeAt(queryList.size - 1)
        requestData(true, false, queryList.last())
        if (queryList.size == 1) {
            val activity = activity
            if (activity is FoldersListActivity) {
                activity.getSubjectLabel()
            }
        }
    }


    fun refresh() {
        requestData(true, false, queryList.last())
    }

    override fun updateFileStatusSuccess(objectResult: Result<Any>) {
        if (activity != null) {
            val activity = activity
            if (activity is FoldersListActivity) {
                activity.getSubjectLabel()
            }
        }
    }

    // On failure, shows the download-failed toast and closes the dialog. On success, opens the
    // pending item, which downLoadOrOpenFile can now find locally.
    override fun updateUpLoadResult(success: Boolean, msg: String?) {
        if (!success) {
            CusToastUtilI.showResultToast(
                mContext,
                mContext.resources.getString(R.string.download_file_fail),
                false
            )
            upLoadDialog?.dismiss()
        } else {
            upLoadDialog?.uploadSuccess()
            if (downloadItemBean != null) {
                downLoadOrOpenFile(downloadItemBean!!)
                downloadItemBean = null
            }
        }
    }

    override fun updateUpLoadProgress(progress: Float) {
        upLoadDialog?.updateProgress(progress)
    }

    private fun showSearch(queryInfo: FolderQueryInfo) {
        val searchContent = queryInfo.searchContent
        if (!searchContent.isNullOrEmpty() && searchContent.isNotEmpty()) {
            callback?.setSearchBox(searchContent)
        } else {
            callback?.clearSearchBox()
        }
    }

    // The query is pushed only here, on success, so a failed navigation leaves queryList
    // unchanged.
    override fun getFoldersListSuccess(
        result: FoldersListBean?,
        addToList: Boolean,
        queryInfo: FolderQueryInfo
    ) {
        if (addToList) {
            queryList.add(queryInfo)
        }
        dismissLoading()
        recyclerView.refreshComplete()
        recyclerView.loadMoreComplete()
        showSearch(queryInfo)
        this.result = result
        callback?.curFileAttr(queryList.size == 1, result?.isCanAppendChild ?: false, queryInfo.parentGuid)
        // Shows e.g. "2/3页"; the third argument says whether the list is at the root.
        callback?.setBottomText(
            "${pageIndex}/${if (result != null) getTotalPage() else 0}页",
            queryInfo.parentFileName,
            queryList.size <= 1
        )
        if (Utils.isAndroid()) {
            if (pageIndex == 1) {
                folderBeans.clear()
            }
        } else {
            folderBeans.clear()
        }
        folderBeans.addAll(result?.items ?: ArrayList())
        result?.apply {
            // Stops load-more once all items are covered, e.g. page 2 × 10 ≥ count 20.
            recyclerView.setNoMore(pageIndex * pageSize >= result.count)
        }
        // An empty list shows no_data and resets the no-more footer.
        no_data.visibility = if (folderBeans.isEmpty()) {
            recyclerView.setNoMore(false)
            View.VISIBLE
        } else {
            View.GONE
        }
        // The second argument is true when the current top of the stack is a search.
        adapter.setData(
            folderBeans,
            !queryList.last().searchContent.isNullOrEmpty() && queryList.last().searchContent!!.isNotEmpty()
        )
    }

    override fun updateFileStatusFail(message: String) {}
    // Stops both spinners; queryList stays as it was because pushing only happens on success.
    override fun getFoldersListFail(message: String) {
        recyclerView.refreshComplete()
        recyclerView.loadMoreComplete()
        dismissLoading()
        CusToastUtilI.showToast(mContext, message)
    }

    override fun getOnLineFileUrlResult(
        success: Boolean,
        url: String,
        fileName: String
    ) {
        dismissLoading()
        if (success) {
            var fileUrl = url

            //http 地址改为 https
            if (fileUrl.startsWith("http") && !fileUrl.startsWith("https")) {
                fileUrl = fileUrl.replaceFirst("http".toRegex(), "https")
            }
            mPresenter.getShowDialog(fileUrl, null, fileName, activity?.window)
        } else {
            CusToastUtilI.showResultToast(
                mContext,
                mContext.resources.getString(R.string.download_file_fail),
                false
            )
        }
    }

    // Hidden items only show a permission toast. resourceType 1 is navigated into as a folder;
    // every other type is opened as a file.
    override fun onItemClick(position: Int) {
        val item = folderBeans[position]
        if (!item.isVisible) {
            CusToastUtilI.showShortToast(mContext.resources.getString(R.string.without_file_permission))
            return
        }
        if (item.resourceType == 1) {
            requestData(
                true,
                true,
                FolderQueryInfo(item.guid, "", item.fileName, item.subjectCode)
            )
        } else {
            // Debounced for 200 ms under a fixed key, so a double tap does not start two opens or
            // downloads.
            if (AntiShakeUtil.isPass("4156412", 200)) { // 0.2秒内不可重复点击
                // Clears the new marker locally and reports the status to the server before
                // opening.
                item.isNewX = false
                adapter.notifyDataSetChanged()
                mPresenter.updateFileStatus(
                    MainRepository.getInstance().userId.toLong(),
                    MainRepository.getInstance().currentClass.id.toInt().toString(),
                    item.guid
                )
                if (Utils.isAndroid()) {
                    downLoadOrOpenFile(item)
                } else {
                    openFileOnLine(item)
                }
            }
        }
    }

    private fun openFileOnLine(itemsBean: FoldersListBean.ItemsBean) {
        showLoading(false, false)
        mPresenter.getOnLineFileUrl(itemsBean.fileGuid, itemsBean.fileName)
    }

    // With no local path, or a missing file, the item is downloaded (network required) and
    // remembered for updateUpLoadResult. Otherwise it is opened, and its guid and time are kept
    // for onResume.
    private fun downLoadOrOpenFile(itemsBean: FoldersListBean.ItemsBean) {
        val filePath =
            mPresenter.getFilePath(itemsBean.fileGuid)
        if (StringUtils.isEmpty(filePath) || !ABFileUtil.isFileExist(filePath)) {
            if (!MyTools.isNetworkAvailable(activity)) {
                CusToastUtilI.showShortToast(mContext.resources.getString(R.string.net_error))
                return
            }
            val items = ArrayList<FoldersListBean.ItemsBean>()
            items.add(itemsBean)
            // One dialog is created lazily and reused for later downloads.
            if (upLoadDialog == null) {
                upLoadDialog =
                    FileUpLoadDialog(mContext, false, this)
            }
            upLoadDialog?.showDialog(true)
            mPresenter.downloadFile(items)
            downloadItemBean = itemsBean
        } else {
            lastFileUUid = itemsBean.fileGuid
            mPresenter.openFile(filePath, lastFileUUid)
            openTime = System.currentTimeMillis()
        }
    }

    // Tears down the presenter before the view goes away, then closes any open dialog.
    override fun onDestroyView() {
        mPresenter.onDestroyView()
        super.onDestroyView()
        upLoadDialog?.dismiss()
    }


    // Called by the dialog when the user cancels; stops the transfer and reports it as a failed
    // download.
    override fun cancelUpload() {
        CusToastUtilI.showResultToast(
            mContext,
            mContext.resources.getString(R.string.download_file_fail),
            false
        )
        mPresenter.stopUploadFile()
    }

    // Navigates to the clicked item's parent folder, labelled with its filePath, and pushes it on
    // success.
    override fun onPathClick(itemsBean: FoldersListBean.ItemsBean) {
        requestData(
            true,
            true,
            FolderQueryInfo(itemsBean.parentId, "", itemsBean.filePath, itemsBean.subjectCode)
        )
    }

    // With initParam true, the page resets to 1 and result is dropped, so a fresh query sends no
    // updateTime and shows the loading view. addToList and currentQueryInfo come back unchanged in
    // getFoldersListSuccess.
    private fun requestData(
        initParam: Boolean,
        addToList: Boolean,
        currentQueryInfo: FolderQueryInfo
    ) {
        if (initParam) {
            pageIndex = 1
            result = null
            showLoading(true, true)
        }
        mPresenter.getFoldersList(
            MainRepository.getInstance().userId.toLong(),
            MainRepository.getInstance().currentClass.id.toInt().toLong(),
            currentQueryInfo.parentGuid,
            currentQueryInfo.subjectCode,
            currentQueryInfo.searchContent,
            result?.updateTime,
            pageIndex,
            pageSize,
            addToList,
            currentQueryInfo
        )
    }
}

/*
 * Shows the groups of a class session as a two-column grid and keeps it in step with team moves
 * pushed by broadcast. The team list comes from the launching intent and is handed to
 * ClassGroupAdapter. Tapping a group asks ClassGroupPresenter to join it, and the presenter
 * reports back through joinTeamSuccess or joinTeamFair. Each move is applied by updateData and
 * dealStudentInfo. When the socket reconnects, the activity refetches every team and queues moves
 * that arrive meanwhile in tempInfos, then replays them in getAllTeamInfoSuccess. The isInitIng
 * flag blocks join taps while the list is being rebuilt.
 */
package com.pelvalix.classing.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.pelvalix.classing.ClassingDelegate
import com.pelvalix.classing.R
import com.pelvalix.classing.bean.EnterTeamProtocolBean
import com.pelvalix.classing.bean.TeamInfoBean
import com.pelvalix.classing.bean.TeamProtocolBean
import com.pelvalix.classing.bean.TeamUserBean
import com.pelvalix.classing.presenter.ClassGroupPresenter
import com.pelvalix.classing.ui.adapter.ClassGroupAdapter
import com.pelvalix.classing.view.ClassGroupPopupWindow
import com.pelvalix.classing.view.dialog.RemarkSubmitDialog
import com.pelvalix.lib_base.utils.MyTools
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.base.CommBaseActivity
import com.pelvalix.lib_common.constants.Constants
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers


import kotlinx.android.synthetic.main.activity_classgroup.*

import retrofit2.HttpException

class ClassGroupActivity : CommBaseActivity() {
    lateinit var class_record_id: String
    lateinit var team_infos: ArrayList<TeamInfoBean>
    var userSubjectClassInfo: UserSubjectClassInfoBean? = null
    var team_type: Int = 0 //分组方式
    private lateinit var mReceiver: ClassingGroupReceiver
    /**
     * True while the team list is being rebuilt; join taps are ignored until it drops back to
     * false, which happens only in initData, in updateData's result or error handler, or at the
     * end of getAllTeamInfoSuccess.
     */
    private var isInitIng = false
    /**
     * Set when a reconnect refetch starts and cleared only when getAllTeamInfoSuccess completes,
     * so after a failed fetch, incoming moves keep being queued until a retry succeeds.
     */
    private var isReGetInfo = false
    lateinit var mAdapter: ClassGroupAdapter
    private lateinit var popupWindow: ClassGroupPopupWindow
    private val classGroupPresenter = ClassGroupPresenter()
    /**
     * Index of the team the current user is in, or -1 for none; it is sent as the old index when
     * joining another team.
     */
    private var mSelectTeamIndex = -1 //当前用户选择的组
    private var remarkSubmitDialog: RemarkSubmitDialog? = null // 选择确认或者取消的对话框
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Moves received during a refetch, keyed by user id, so only the latest move per user is kept
     * and replayed.
     */
    private var tempInfos = HashMap<String, EnterTeamProtocolBean.Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classgroup)
        // The order matters: initData builds the adapter from the team_infos that initIntent sets,
        // and initListener attaches to that adapter, so none of these can run earlier.
        initIntent(intent)
        initData()
        initListener()
        registerClassGroup()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the adapter and listeners from the new intent; the receiver registered in
        // onCreate is kept and not registered again.
        intent?.let {
            initIntent(it)
            initData()
            initListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerClassGroup; clearing the disposables afterwards stops pending joins,
        // fetches and list updates from calling back into a destroyed activity.
        unregisterReceiver(mReceiver)
        remarkSubmitDialog?.run {
            dismiss()
            remarkSubmitDialog = null
        }
        mCompositeDisposable.clear()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed, so the screen closes only through tv_complete or one of the
        // finish paths.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    private fun initIntent(intent: Intent) {
        userSubjectClassInfo = intent.getSerializableExtra("UserSubjectClassInfoBean") as? UserSubjectClassInfoBean
        val serializableExtra: TeamProtocolBean? = intent.getSerializableExtra("classing_team_info") as? TeamProtocolBean
        // The !! throws if the extra is missing or not a TeamProtocolBean.
        class_record_id = serializableExtra!!.classRecordId
        team_type = serializableExtra.data.team_type
        team_infos = serializableExtra.data.team_info
    }


    private fun initData() {
        isInitIng = true
        // The scroll control is bound to the grid only when Utils.isAndroid() is false.
        if (Utils.isAndroid()) {
            view_scroll_control.visibility = View.GONE
        } else {
            view_scroll_control.visibility = View.VISIBLE
            view_scroll_control.bindRecycleView(rcv_group_info)
        }
        rcv_group_info.setIntercept(false)
        rcv_group_info.layoutManager = GridLayoutManager(this@ClassGroupActivity, 2)
        mAdapter = ClassGroupAdapter(this, team_infos)
        rcv_group_info.adapter = mAdapter
        // Reset here; the real team of the user becomes known only after a successful join or a
        // full refetch.
        mSelectTeamIndex = -1
        isInitIng = false
    }

    private fun initListener() {
        mAdapter.setOnItemClickListener(object : ClassGroupAdapter.OnItemClickListener {
            override fun onViewClick(position: Int, view: View, teamInfoBean: TeamInfoBean) {
                // AntiShakeUtil filters rapid repeat taps on the same view.
                if (!AntiShakeUtil.isPass(view)) {
                    return
                }
                if (!isInitIng) {
                    showLoading(Utils.getContext().getString(R.string.join_team), false, false)
                    // The disposable is kept so that onDestroy or a reconnect can cancel the join;
                    // mSelectTeamIndex goes along as the team being left.
                    mCompositeDisposable.add(
                            classGroupPresenter.joinTeam(
                                    class_record_id,
                                    userSubjectClassInfo!!.classId,
                                    teamInfoBean.team_index,
                                    mSelectTeamIndex,
                                    this@ClassGroupActivity
                            )
                    )
                }
            }

            override fun onItemClick(position: Int, item: View) {
                if (!AntiShakeUtil.isPass(item)) {
                    return
                }
                showPopupView(item, position)
            }
        })
        tv_complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 加入小组成功
     */
    fun joinTeamSuccess(data: EnterTeamProtocolBean.Data) {
        CusToastUtilI.showResultToast(ClassingDelegate.getContext(), resources.getString(R.string.join_team_success), true)
        dismissLoading()
        //更新小组数据
        isInitIng = true
        mSelectTeamIndex = data.new_team_index
        updateData(data)
    }

    /**
     * 加入小组失败
     */
    fun joinTeamFair(throwable: Throwable?) {
        if (throwable is HttpException) {
            val code = throwable.code()
            val errBody = throwable.response()?.errorBody()?.string()
            // Only a code 600 whose error body contains "team is not exist" closes the screen;
            // every other failure shows a retry toast and stays.
            if (code == 600 && errBody!!.contains("team is not exist")) {
                finish()
                CusToastUtilI.showShortToast(getString(R.string.team_closed))
                return
            }
        }
        CusToastUtilI.showResultToast(ClassingDelegate.getContext(), resources.getString(R.string.join_team_fair_try_again), false)
        dismissLoading()
    }

    /**
     * 获取小组信息失败
     */
    fun getAllTeamInfoFair() {
        dismissLoading()
        showGetTeamInfoFairDialog()
    }

    /**
     * 获取小组信息成功，检查小组信息，组内同学信息
     */
    fun getAllTeamInfoSuccess(data: TeamProtocolBean.Data?) {
        // A null response, a team_type of 1 or an empty team list closes the screen instead of
        // showing groups.
        if (data == null || data.team_type == 1 || data.team_info.isNullOrEmpty()) {
            dismissLoading()
            finish()
            return
        }

        isInitIng = true
        // The same list object passed to the adapter is cleared and refilled, not replaced.
        team_infos.clear()
        data.team_info?.let {
            team_infos.addAll(it)
        }
        //检查完之后，需要处理中间有同学转组了的情况
        for (studentInfo in tempInfos.values) {
            dealStudentInfo(studentInfo, team_infos)
        }
        mSelectTeamIndex = -1
        //遍历自己所在的组
        val userId = MainRepository.getInstance().userId
        // The labeled break stops at the first team holding the current user id; if none holds it,
        // the index stays -1.
        loop@ for (teamInfoBean in team_infos) {
            for (teamUserBean in teamInfoBean.team_user) {
                if (userId == teamUserBean.user_id) {
                    mSelectTeamIndex = teamInfoBean.team_index
                    break@loop
                }
            }
        }
        mAdapter.selectTeamIndex = mSelectTeamIndex
        mAdapter.notifyDataSetChanged()
        isInitIng = false
        isReGetInfo = false
        dismissLoading()
    }

    /**
     * 获取组内数据失败，点击确定需要重新获取
     */
    fun showGetTeamInfoFairDialog() {
        // The dialog is built once and reused, so repeated failures show the same instance with
        // the same retry and cancel handlers.
        if (remarkSubmitDialog == null) {
            remarkSubmitDialog = RemarkSubmitDialog(this@ClassGroupActivity, object : RemarkSubmitDialog.OnRetryClickListener {
                override fun onRetry() {
                    showLoading(getString(R.string.get_team_Info), false, false)
                    classGroupPresenter.getTeamAllInfo(class_record_id, this@ClassGroupActivity)
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
        remarkSubmitDialog!!.showDialog("获取小组信息失败，请尝试重新获取？", "重试", "取消")
    }

    private fun setEnterBoard(classRecordId: String, teamIndex: Int, mOldTeamIndex: Int) {
        val boardBean = EnterTeamProtocolBean()
        boardBean.classRecordId = "asf rsa54ds4 ds "
        boardBean.setCommand("enter_team")
        val innerData = EnterTeamProtocolBean.Data()
        innerData.new_team_index = teamIndex
        innerData.old_team_index = mOldTeamIndex
        innerData.user_id = MainRepository.getInstance().userId
        innerData.user_name = MainRepository.getInstance().userName
        boardBean.data = innerData
        val intent = Intent()
        intent.setAction(Constants.BUILD_TEAM_BROADCAST)
        intent.putExtra("info_type", 22)
        intent.putExtra("classing_team_enter", boardBean)
        intent.setPackage(ClassingDelegate.getContext().packageName)
        sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC)
    }

    private fun registerClassGroup() {
        logger.info(" registerClassTest")
        mReceiver = ClassingGroupReceiver()
        val filter = IntentFilter()
        filter.addAction(Constants.BUILD_TEAM_BROADCAST)
        filter.addAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST)
        // Passing the permission limits delivery to senders that hold it.
        registerReceiver(mReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null)
    }

    inner class ClassingGroupReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (intent.action == Constants.BUILD_TEAM_BROADCAST) {
                val infoType = intent.getIntExtra("info_type", 0)
                logger.info("测试中广播收到协议testId:" + class_record_id + "infoType:" + infoType)
                when (infoType) {
                    22 -> {
                        val boardBean = intent.getSerializableExtra("classing_team_enter") as EnterTeamProtocolBean
                        // While a refetch is in flight, moves are queued rather than applied,
                        // since the fresh data would overwrite them.
                        if (isReGetInfo) {
                            tempInfos[boardBean.data.user_id.toString()] = boardBean.data
                        } else {
                            isInitIng = true
                            updateData(boardBean.data)
                        }
                    }
                    23 -> {
                        CusToastUtilI.showShortToast(R.string.teacher_cancel_team)
                        finish()
                    }
                }
            }
            if (intent.action == Constants.SOCKET_STATUS_CHANGE_BROADCAST) {
                // A missing extra counts as connected, which also triggers a refetch.
                val socketIsConnected = intent.getBooleanExtra("SOCKET_IS_CONNECTED", true)
                if (socketIsConnected) {
                    //请求成功后，需要判断是否在这期间有人发生了真动，所以会有一个队列
                    tempInfos.clear()
                    isReGetInfo = true
                    // Disposes every pending join and update first, so a stale result cannot land
                    // on top of the refetched list.
                    mCompositeDisposable.clear()
                    showLoading(getString(R.string.get_team_Info), false, false)
                    mCompositeDisposable.add(classGroupPresenter.getTeamAllInfo(class_record_id, this@ClassGroupActivity))
                }
            }
        }
    }

    private fun showPopupView(item: View, position: Int) {
        val teamInfoBean = team_infos[position]
        val studentData: ArrayList<TeamUserBean> = ArrayList(teamInfoBean.team_user)
        val location = IntArray(2)
        item.getLocationInWindow(location)
        // Popup height and vertical offset are worked out before the popup is built, because the
        // height is passed to its constructor.
        val popWindowH = getPopWindowH(studentData)
        // The 77 dp is added to the item's top y in the window as the point where the popup starts
        // below the item.
        val dy = getDy(location[1] + MyTools.dp2px(77, this@ClassGroupActivity), popWindowH)
        popupWindow = ClassGroupPopupWindow(this@ClassGroupActivity, studentData, popWindowH)
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.drawable_white))
        popupWindow.isFocusable = true

        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            popupWindow.isFocusable = false
        } else {
            val bgResourceId: Int
            // dy of 0 means the popup fits below the item; any other value means it is lifted
            // above, and the background resource is picked to match.
            bgResourceId = if (dy == 0) {
                R.drawable.mc_team_student_detail_bg_up
            } else {
                R.drawable.mc_team_student_detail_bg_down
            }
            popupWindow.bgResourceID = bgResourceId
            // x is the item's left inside its parent, while y is in window coordinates: item top
            // plus 77 dp, minus dy when flipped upward.
            popupWindow.showAtLocation(rcv_group_info.rootView, Gravity.NO_GRAVITY, item.left, location[1] + MyTools.dp2px(77, this@ClassGroupActivity) - dy)
            popupWindow.setBackground(resources.getDrawable(popupWindow.bgResourceID))
        }
    }


    private fun getPopWindowH(teamUserBeans: ArrayList<TeamUserBean>?): Int {
        val dp_10 = MyTools.dp2px(10, this@ClassGroupActivity)
        val dp_50 = MyTools.dp2px(50, this@ClassGroupActivity)
        val bodyH: Int //主体高度
        bodyH = if (teamUserBeans == null || teamUserBeans.isEmpty()) {
            dp_50
        } else {
            // Ceiling division with six students per row: 13 students give 13/6=2 plus 1 for the
            // remainder, so 3 rows and a body of dp2px(90).
            val row = teamUserBeans.size / 6 + if (teamUserBeans.size % 6 == 0) 0 else 1
            // A single row, or an empty list above, gets a 50 dp body, so the total comes to
            // 50+50+10 = 110 dp.
            if (row <= 1) {
                dp_50
            } else {
                MyTools.dp2px(row * 30, this@ClassGroupActivity)
            }
        }
        val popWindowH = bodyH + dp_50 + dp_10
        return popWindowH
    }

    private fun getDy(bottom: Int, popWindowH: Int): Int {
        val dm: DisplayMetrics = CommonApplication.getInstance().getResources().getDisplayMetrics()
        val navBarHeight = if (Utils.isAndroid()) 0 else MyTools.dp2px(60, this@ClassGroupActivity)
        // Example: heightPixels 1080, popup 300, no nav bar leaves 780; a bottom of 900 exceeds
        // it, so dy = 300 + dp2px(77), moving the popup above the item.
        return if (dm.heightPixels - popWindowH - navBarHeight < bottom) {
            popWindowH + MyTools.dp2px(77, this@ClassGroupActivity)
        } else {
            0
        }
    }

    /**
     * 接收到真动后，刷新数据
     */
    private fun updateData(data: EnterTeamProtocolBean.Data?) {
        // Only the list is copied; the TeamInfoBean objects are shared, so dealStudentInfo edits
        // the same team_user lists that team_infos holds.
        val copyTeamInfos = ArrayList(team_infos)
        val disposable = Observable.create<ArrayList<TeamInfoBean>> { e ->
            data?.let {
                dealStudentInfo(data, copyTeamInfos)
            }
            e.onNext(copyTeamInfos)
            e.onComplete()
        }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<TeamInfoBean>> {
                    team_infos.clear()
                    it?.let {
                        team_infos.addAll(it)
                    }
                    mAdapter.selectTeamIndex = mSelectTeamIndex
                    mAdapter.notifyDataSetChanged()
                    // isInitIng is released on both success and error, so a failed update does not
                    // lock out joining.
                    isInitIng = false
                }, Consumer<Throwable> {
                    logger.info(it.localizedMessage)
                    isInitIng = false
                })
        mCompositeDisposable.add(disposable)

    }

    /**
     * 同学转组真动，处理学生从一个组转另一个组
     */
    private fun dealStudentInfo(newTeamUserBean: EnterTeamProtocolBean.Data, copyTeamInfos: ArrayList<TeamInfoBean>) {
        // Removes every entry with this user id from every team, then adds one entry to each team
        // whose index equals new_team_index; if no team matches, the user is only removed.
        for (teamInfoBean: TeamInfoBean in copyTeamInfos) {
            val iterator = teamInfoBean.team_user.listIterator()
            while (iterator.hasNext()) {
                val teamUserBean = iterator.next()
                if (newTeamUserBean.user_id == teamUserBean.user_id) {
                    iterator.remove()
                }
            }
            if (teamInfoBean.team_index == newTeamUserBean.new_team_index) {
                val studentBean = TeamUserBean()
                studentBean.user_id = newTeamUserBean.user_id
                studentBean.user_name = newTeamUserBean.user_name
                teamInfoBean.addStudent(studentBean)
            }
        }
    }

    override fun onTeacherOffline(type: Int) {
        // Type values below 3 close the screen; higher values leave it open.
        if (type < 3) {
            finish()
        }
    }

}

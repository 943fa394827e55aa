/*
 * Shows a student's class-exercise records as two panes: a left list of exercises and a right list
 * of answered questions for the one selected, with summary statistics above it. initView binds the
 * views and initData then subscribes to the view model and requests the data for classRecordId.
 * When the list arrives, the first exercise is selected and doTypeCheck fills the right side.
 * doTypeCheck runs again on each later tap in the left list. classExeId holds the selected
 * exercise and is shared by the tap filter and the detail navigation.
 */
package com.galrizo.book.android.classrecord.fragment.record

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.classrecord.ClassExeDetailActivity
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ClassExeListBean
import com.galrizo.book.lib.model.RecordFragmentViewModel
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import com.galrizo.materialspreview.aplay.player.APlayer
import java.io.Serializable
import org.slf4j.LoggerFactory

class ClassRecordFragment : BaseRxLifecycleFragment<RecordFragmentViewModel>() {
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.getLogName())
    private lateinit var loadFailView: LoadFailView
    private lateinit var topRateView: LinearLayout
    private lateinit var questionCount: TextView
    private lateinit var markCount: TextView
    private lateinit var correctRate: TextView
    private lateinit var avgCount: TextView
    private lateinit var classRecordRC: RecyclerView
    /**
     * Id of the exercise now shown on the right; it stays empty until the first selection, and
     * also becomes empty when the selected bean has no classExeResponse.
     */
    private var classExeId: String = ""

    private lateinit var leftExeRc: RecyclerView
    private lateinit var leftRcView: CardView

    private var currentClassExeBean: List<ClassExeListBean>? = null

    /**
     * 左侧课堂练习列表
     */
    private var leftRecordAdapter: LeftRecordListAdapter? = null

    /**
     * 作答对应列表
     */
    private var recordAdapter: ClassRecordAdapter? = null

    /**
     * Must be set before onActivityCreated runs, because initData passes it straight to
     * syncClassRecordList.
     */
    var classRecordId: String = ""
    var subjectCode: String = ""

    /**
     * Views are bound before data is requested because the observers in initData write to those
     * views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun initView(){
        initLeft()
        initRight()
    }

    private fun initLeft(){
        leftExeRc = mRootView.findViewById(R.id.recordLeftRC)
        leftRcView = mRootView.findViewById(R.id.leftRcView)
        leftRecordAdapter = LeftRecordListAdapter()
        leftExeRc.layoutManager = LinearLayoutManager(context)
        leftExeRc.adapter = leftRecordAdapter
        leftRecordAdapter?.setOnItemCheckedListener(object:LeftRecordListAdapter.OnItemCheckedListener{
            override fun onItemCheck(view: View, pos: Int, item: ClassExeListBean) {
                // A tap on the exercise already shown returns early, so the right list and its
                // adapter are not rebuilt.
                if(item.classExeResponse?.id==classExeId){
                    return
                }
                //这里需要进行类型切换
                doTypeCheck(item)
            }
        })
    }

    private fun initRight(){
        loadFailView = mRootView.findViewById(R.id.loadFailView)
        classRecordRC = mRootView.findViewById(R.id.classRecordRC)
        classRecordRC.layoutManager = LinearLayoutManager(context)
        topRateView = mRootView.findViewById(R.id.topRateView)
        questionCount = mRootView.findViewById(R.id.questionCount)
        markCount = mRootView.findViewById(R.id.markCount)
        correctRate = mRootView.findViewById(R.id.correctRate)
        avgCount = mRootView.findViewById(R.id.avgCount)

        loadFailView.setContentIcon(R.drawable.book_not_found_icon)
        loadFailView.setContentText("还没有课堂练习记录哦～")
        loadFailView.setRefreshBtnStatue(false)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_class_record_view
    }

    fun initData(){
        // Any value emitted here switches to the failure view, whatever the value is.
        mViewModel.loadResult.observe(this, Observer {
            doLoadFail(true)
        })

        mViewModel.classExeSourceList.observe(this, Observer {
            if(it.isNullOrEmpty()){
                doLoadFail(true)
            }else{
                doLoadFail(false)
                currentClassExeBean=it

                // The first item is flagged as checked before setList so the adapter draws it
                // highlighted; it is then loaded into the right pane.
                it[0].isCheck=true
                leftRecordAdapter?.setList(it)
                doTypeCheck(it[0])
            }
        })

        // Called after both observers are registered so the results are not missed.
        mViewModel.syncClassRecordList(this,classRecordId)
    }

    /**
     * 切换当前选中的课堂练习
     * */
    private fun doTypeCheck(bean:ClassExeListBean){
        initTopRateData(bean)
        // Updated before the new adapter is created, so a later detail tap sends the id of this
        // exercise.
        classExeId = bean.classExeResponse?.id?:""
        // Each switch builds a new adapter whose listener captures this bean, so the businessId
        // sent to the detail page always belongs to the selected exercise.
        recordAdapter = ClassRecordAdapter()
        classRecordRC.adapter = recordAdapter
        recordAdapter?.setOnItemCheckedListener(object : ClassRecordAdapter.OnItemCheckedListener {
            override fun onItemCheck(
                view: View,
                pos: Int,
                item: ClassExeUniversalListBean
            ) {
                // Taps that AntiShakeUtils reports as repeats within a 500 window are ignored,
                // which avoids opening the detail page twice.
                if(AntiShakeUtils.isInvalidClick(view,500)){
                    return
                }
                goClassExeDetail(item,bean.classExeResponse?.businessId?:"", subjectCode)
            }

        })
        recordAdapter?.setList(bean.classExeResponse?.getUniversalQuestionBean())
    }

    /**
     * 顶部统计信息显示
     * */
    private fun initTopRateData(classExeListBean: ClassExeListBean){
        // Each label is set only when classExeResponse is non-null; otherwise the previous
        // exercise's text stays. For example, receiverAccuracyRate 80 shows "个人正确率:80%".
        classExeListBean.classExeResponse?.let {
            questionCount.text = "总题数:${it.questionNumber}道"
        }
        classExeListBean.classExeResponse?.let {
            markCount.text = "已批阅:${it.markCount}道"
        }
        classExeListBean.classExeResponse?.let {
            correctRate.text = "个人正确率:"+it.receiverAccuracyRate+"%"
        }
        classExeListBean.classExeResponse?.let {
            avgCount.text = "班级平均正确率:"+it.classAccuracyRate+"%"
        }
    }

    private fun doLoadFail(isFail:Boolean){
        // The failure view and the content views are always opposite. INVISIBLE keeps their layout
        // space.
        loadFailView.visibility = if (isFail)View.VISIBLE else View.INVISIBLE
        topRateView.visibility = if (isFail)View.INVISIBLE else View.VISIBLE
        leftRcView.visibility = if (isFail)View.INVISIBLE else View.VISIBLE
        classRecordRC.visibility = if (isFail)View.INVISIBLE else View.VISIBLE
    }

    /**
     * 到课堂练习详情页
     * */
    private fun goClassExeDetail(item: ClassExeUniversalListBean, businessId:String, subjectCode :String){
        try {
            // Any exception while building or starting the intent is logged and not rethrown. The
            // receiving screen can read the values only under these exact keys, including
            // "ClassExeSubjectCoe" as spelled.
            val intent: Intent  = Intent(activity, ClassExeDetailActivity::class.java)
            intent.putExtra("ClassExeId",classExeId)
            intent.putExtra("ClassExeUniversal", item as Serializable)
            intent.putExtra("ClassExeBusinessId",businessId)
            intent.putExtra("ClassExeSubjectCoe",subjectCode)
            startActivity(intent)
        }catch (e:Exception){
            logger.error("跳转课堂练习详情出错"+e.message)
        }
    }


    override fun createViewModel(): RecordFragmentViewModel {
        // activity!! throws if the fragment is not attached when the view model is created.
        return ViewModelFactory.providerViewModel(
            this, activity!!.application,
            RecordFragmentViewModel::class.java
        )

    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops and releases the shared APlayer instance, so no audio keeps
        // playing in the background.
        APlayer.instance.stopPlay()
        APlayer.instance.release()
    }
}

/*
 * Shows one subject's content in three books (exercise book, note book, class record), with a left
 * list for the book type, a title bar dropdown for the subject and a container that holds the
 * chosen book's fragment. onCreate reads the intent extras, builds the views and fragments, then
 * observes the view model and registers a network listener whose callback reloads the subject list
 * and the default book. loadDefaultBook either builds a history entity from subjectType or asks
 * the view model for the saved choice, which comes back through bookHistoryEntity; both routes end
 * in doSubjectCheck. saveBookHistory stores the current bookType for the current subject before a
 * subject switch, after a left list pick and on destroy.
 */
package com.galrizo.book.android.subject

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.question.WrongQuestionCreateActivity
import com.galrizo.book.android.subject.fragment.exercise.BookExerciseListFragment
import com.galrizo.book.android.subject.fragment.exercise.QuestionTypeAdapter
import com.galrizo.book.android.subject.fragment.note.BookNoteListFragment
import com.galrizo.book.android.subject.fragment.record.ClassRecordListFragment
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.broadcast.NetBroadcastReceiver
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.BookType
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.enums.ActivityType
import com.galrizo.book.lib.enums.DeviceType
import com.galrizo.book.lib.enums.SubjectType
import com.galrizo.book.lib.event.ReConnectEvent
import com.galrizo.book.lib.model.BookNoteListViewModel
import com.galrizo.book.lib.utils.FragmentHelper
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.registeredNetChangeReceiver
import com.galrizo.book.lib.utils.unRegisteredNetReceived
import com.galrizo.book.lib.view.OffLineView
import com.galrizo.book.lib.view.TitleBar
import com.galrizo.book.lib.view.datapicker.releaseDataPicView
import com.galrizo.book.lib.view.dropdown.DropdownButton
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import kotlinx.android.synthetic.main.activity_book_note_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookSubjectContentActivity : BaseRxLifecycleActivity<BookNoteListViewModel>() {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    companion object {
        // Intent extra keys read by getPrevInfo; SUBJECT_TYPE selects one of the quick-jump
        // branches in loadDefaultBook.
        const val SUBJECT_CODE = "subject_code"
        const val SUBJECT_NAME = "subject_name"
        const val SUBJECT_TYPE = "subject_type"
    }

    /**
     * Stays null until doSubjectCheck or a left list pick sets it; while null, saveBookHistory
     * stores nothing and doLoadFail does nothing.
     */
    private var bookType: BookType? = null   //选择 笔记本 习题本 课堂笔记

    /**
     * Set in initContentView during onCreate so the title bar listeners can use it; doSubjectCheck
     * later replaces it with a new instance.
     */
    lateinit var noteFragment: BookNoteListFragment
    lateinit var exerciseListFragment: BookExerciseListFragment

    lateinit var classRecordFragment: ClassRecordListFragment
    private var typeListAdapter: BookTypeListAdapter = BookTypeListAdapter()

    /**
     * 当前科目code
     */
    private var subjectCode: String = ""

    /**
     * 当前科目name
     */
    private var subjectName: String = ""

    /**
     * subjectType 快速切换到小科目
     * SUBJECT_NOTE 笔记本
     * SUBJECT_TYPICAL 典型题
     * SUBJECT_RECORD 课堂记录
     * SUBJECT_WRONG_TOPIC 错题
     */
    private var subjectType: String = ""
    /**
     * Swaps the fragment shown in R.id.containerView; every book switch in this class goes through
     * it.
     */
    var switchHelper = FragmentHelper()

    //网络监听
    private var netBroadcastReceiver = NetBroadcastReceiver()

    /**
     * getPrevInfo must run before initView because initContentView hands subjectCode to the new
     * fragments, and initData runs last because its observers and network callback use those
     * fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_note_list)
        // Paired with unregister in onDestroy; onRefreshData receives ReConnectEvent while
        // registered.
        EventBus.getDefault().register(this)
        getPrevInfo()
        initView()
        initData()
    }

    private fun getPrevInfo(){
        // A missing extra becomes an empty string, so a missing subject type takes the
        // saved-history branch of loadDefaultBook.
        subjectCode = intent.getStringExtra(SUBJECT_CODE)?:""
        subjectName = intent.getStringExtra(SUBJECT_NAME)?:""
        subjectType = intent.getStringExtra(SUBJECT_TYPE)?:""
    }

    private fun initView(){
        initTopView()
        initLeftView()
        initContentView()
    }

    /**
     * 初始化标题
     */
    private fun initTopView(){
        titleBar.setTopByType(ActivityType.BOOK_NOTE_LIST)
        titleBar.setDropDownItemCheckListener(object:DropdownButton.OnDropItemSelectListener{
            override fun onDropItemSelect(pos: Int, data: NoteListSubject?) {
                // A null selection is ignored and nothing is saved or reloaded.
                if(data == null)return

                // Saved before subjectCode is overwritten, so the current book choice is stored
                // under the subject being left.
                saveBookHistory()

                subjectCode = data.subjectResponse.subjectCode
                subjectName = data.subjectResponse.subjectName
                doSubjectChange()
            }
        })
        //导出列表
        titleBar.setExportListListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Returns early when AntiShakeUtils reports the click as invalid; the same guard
                // is used on the other title bar buttons.
                if(AntiShakeUtils.isInvalidClick(v,500))return
                // Exporting needs a connection; offline, a toast is shown and the fragment is not
                // called.
                if(!NetworkUtils.iConnected(baseContext)){
                    baseView.showToast(getString(R.string.off_line_active_ban),false)
                    return
                }
                // Acts on whichever exercise fragment was created last, since
                // getExerciseListFragment replaces the reference each time.
                exerciseListFragment.exportList()
            }
        })

        //笔记本新建
        titleBar.setNoteCreateListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(AntiShakeUtils.isInvalidClick(v,500))return
                noteFragment.doNoteCreate()
            }
        })

        //习题本 错题新建
        titleBar.setQuestionCreateListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(AntiShakeUtils.isInvalidClick(v,500))return
                // Creating a question also needs a connection, checked the same way as export.
                if(!NetworkUtils.iConnected(baseContext)){
                    baseView.showToast(getString(R.string.off_line_active_ban),false)
                    return
                }
                goQuestionCreateActivity()
            }
        })

        //重置回退按钮
        titleBar.reSetBackListener(object:TitleBar.OnCheckListener{
            override fun onCheck(view: View) {
                // The exercise fragment is stopped before the activity closes.
                exerciseListFragment.doStop()
                finish()
            }
        })
        offLineView.setOnOffLineCheckListener(object :OffLineView.OnOffLineCheck{
            override fun onRefresh() {
                if(AntiShakeUtils.isInvalidClick(offLineView,1000))return
                // Retry from the offline view goes through the same path as a network change,
                // reloading the quick-jump or saved book.
                loadDefaultBook()
            }
        })
    }

    /**
     * 初始化左侧本子列表
     */
    private fun initLeftView(){

        bookTypeRecycler.layoutManager = RecyclerViewNoBugLinearLayoutManager(this)
        with(bookTypeRecycler){
            adapter = typeListAdapter
        }

        typeListAdapter.setOnItemCheckedListener(object: BookTypeListAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, type: BookType) {
                //当前选中又被选中 刷新
                if(bookType == type){
                    doRefresh(type)
                    return
                }
                bookType = type
                // Clearing the quick-jump type makes later calls to loadDefaultBook use the saved
                // history instead.
                subjectType = ""
                // bookType was assigned from type two lines above.
                titleBar.setTitleByBookType(bookType!!.type)
                when(type.type){
                    BookType.Type.EXERCISE_BOOK ->{
                        // The exercise and note fragments are reused here, while the class record
                        // branch builds a new fragment on every pick.
                        exerciseListFragment.setSubjectCode(subjectCode,subjectName)
                        switchHelper.switchFragment(exerciseListFragment, this@BookSubjectContentActivity,R.id.containerView)
                    }
                    BookType.Type.NOTE_BOOK ->{
                        noteFragment.setSubjectCode(subjectCode)
                        switchHelper.switchFragment(noteFragment, this@BookSubjectContentActivity,R.id.containerView)
                    }
                    BookType.Type.SUBJECT_RECORD ->{
                        classRecordFragment = ClassRecordListFragment()
                        classRecordFragment.setSubjectCode(subjectCode)
                        switchHelper.switchFragment(classRecordFragment, this@BookSubjectContentActivity,R.id.containerView)
                    }
                    else -> {}
                }
                // Saved after the switch, so the history holds the newly picked type.
                saveBookHistory()

                //时间置空
                classRecordFragment.resetTime()

            }

        })
    }

    /**
     * 初始化内容
     */
    private fun initContentView(){
        // Builds the first fragments with the subject code from the intent; none is shown until
        // doSubjectCheck or a left list pick switches one in.
        getExerciseListFragment()
        noteFragment = BookNoteListFragment()
        classRecordFragment = ClassRecordListFragment()

        classRecordFragment.setSubjectCode(subjectCode)
        noteFragment.setSubjectCode(subjectCode)

        // Every value posted to loadResult, whether true, false or null, calls doLoadFail, which
        // only reacts when the note book is current.
        mViewModel.loadResult.observe(this,object :Observer<Boolean?>{
            override fun onChanged(t: Boolean?) {
                doLoadFail()
            }
        })

        // doSubjectCheck runs for every entity this LiveData delivers. A null entity falls back to
        // the exercise book. The observer is added once here.
        mViewModel.bookHistoryEntity.observe(this,object:Observer<SubjectContentHistoryEntity?>{
            override fun onChanged(t: SubjectContentHistoryEntity?) {
                doSubjectCheck(t)
            }
        })
    }

    /**
     * Always builds a new exercise fragment; qsType becomes its defaultTypeCode, so -1 is used
     * unless a quick-jump passes a question type code. The listener sets the title bar by question
     * type: typical questions show export and hide create, wrong questions show both, and any
     * other type hides both.
     */
    private  fun getExerciseListFragment(qsType:Int = -1){
        exerciseListFragment = BookExerciseListFragment()
        exerciseListFragment.defaultTypeCode = qsType
        exerciseListFragment.setSubjectCode(subjectCode,subjectName)
        exerciseListFragment.setOnQsTypeCheckedListener(object: QuestionTypeAdapter.OnItemCheckedListener{
            override fun onItemCheck(questionType: ExeBookQuestionType.Type) {
                when(questionType){
                    ExeBookQuestionType.Type.TOPICAL_QUESTION->{
                        titleBar.setExportListText("导出典型题")
                        titleBar.setExportListVisibility(true)
                        titleBar.setQuestionCreateVisible(false)
                    }
                    ExeBookQuestionType.Type.WRONG_QUESTION->{
                        titleBar.setExportListText("导出错题")
                        titleBar.setExportListVisibility(true)
                        titleBar.setQuestionCreateVisible(true)
                    }
                    else ->{
                        titleBar.setExportListVisibility(false)
                        titleBar.setQuestionCreateVisible(false)
                    }
                }
            }

        })
    }


    private fun initData(){
        //更新左侧
        mViewModel.bookTypeList.observe(this, Observer {
            // The left list is replaced with each posted list of book types.
            typeListAdapter.setList(it)
        })
        //更新科目
        mViewModel.subjectList.observe(this,Observer{
            // A null or empty subject list leaves the dropdown as it was.
            if(it == null || it.isEmpty())return@Observer
            titleBar.setDropDownBtnData(it,subjectCode, DeviceType.ANDROID)
            titleBar.setCanListScroll(true)
        })
        //初始化
        mViewModel.initBaseUi()

        //初始化监听网络变化
        this.registeredNetChangeReceiver(netBroadcastReceiver,object:NetBroadcastReceiver.NetConnectedListener{
            override fun netContent(isConnected: Boolean) {
                // Going offline cancels any export in progress and shows the offline view; both
                // states then reload the subject list and the default book.
                if(!isConnected){
                    exerciseListFragment.cancelExportList()
                    offLineView.visibility = View.VISIBLE
                }else{
                    offLineView.visibility = View.GONE
                }
                mViewModel.getSubjectList(this@BookSubjectContentActivity)
                loadDefaultBook()
                logger.info("网络状态变化"+isConnected)
            }
        })
    }

    /**
     * Reloads the current book's fragment in place without creating a new one.
     */
    fun doRefresh(bookType: BookType){
        when(bookType.type){
            BookType.Type.EXERCISE_BOOK ->{
                exerciseListFragment.refresh()
            }

            BookType.Type.NOTE_BOOK ->{
                noteFragment.doRefresh()
            }

            BookType.Type.SUBJECT_RECORD ->{
                //时间置空
                classRecordFragment.resetTime()
                // For class records, the time filter is reset and the date picker released before
                // reloading.
                releaseDataPicView()
                classRecordFragment.doRefresh()
            }
            else -> {}
        }
    }

    /**
     * 科目变化
     */
    private fun doSubjectChange(){
        //时间置空
        classRecordFragment.resetTime()
        // Clearing the quick-jump type means loadDefaultBook takes the history branch for the new
        // subject.
        subjectType  = ""

        loadDefaultBook()
    }

    /**
     * Only the note book shows a failure view; the other book types ignore load failures.
     */
    private fun doLoadFail(){
        when(bookType?.type){
            BookType.Type.NOTE_BOOK ->{
                noteFragment.showFailView()
            }
            else -> {}
        }
    }

    /**
     * Quick-jump types build a history entity in place and call doSubjectCheck at once. For
     * example, SUBJECT_TYPICAL gives bookCheck EXERCISE_BOOK with TOPICAL_QUESTION's code, so the
     * exercise fragment opens on that question type. Any other value, including the empty string,
     * asks the view model for the saved choice, which arrives later through the bookHistoryEntity
     * observer with qsType -1.
     */
    private fun loadDefaultBook(){

        when {
            subjectType == SubjectType.SUBJECT_NOTE.typeName -> {
                doSubjectCheck(SubjectContentHistoryEntity().apply {
                    subjectCode = this@BookSubjectContentActivity.subjectCode
                    bookCheck = BookType.Type.NOTE_BOOK.name
                })
            }

            subjectType == SubjectType.SUBJECT_TYPICAL.typeName -> {
                doSubjectCheck(SubjectContentHistoryEntity().apply {
                    subjectCode = this@BookSubjectContentActivity.subjectCode
                    bookCheck = BookType.Type.EXERCISE_BOOK.name
                },ExeBookQuestionType.Type.TOPICAL_QUESTION.code)
            }

            subjectType == SubjectType.SUBJECT_RECORD.typeName -> {
                doSubjectCheck(SubjectContentHistoryEntity().apply {
                    subjectCode = this@BookSubjectContentActivity.subjectCode
                    bookCheck = BookType.Type.SUBJECT_RECORD.name
                })
            }

            //快速查找到错题本
            subjectType == SubjectType.SUBJECT_WRONG_TOPIC.typeName -> {
                doSubjectCheck(SubjectContentHistoryEntity().apply {
                    subjectCode = this@BookSubjectContentActivity.subjectCode
                    bookCheck = BookType.Type.EXERCISE_BOOK.name
                },ExeBookQuestionType.Type.WRONG_QUESTION.code)
            }

            else -> {
                //加载上次选中
                mViewModel.loadBookHistory(this,subjectCode)
            }

        }
    }
    /**
     * Maps bookCheck to a book by comparing it with the BookType.Type names; a null entity or an
     * unknown name falls back to the exercise book. Each branch creates a new fragment for the
     * chosen book, using the activity's subjectCode rather than the entity's, and qsType only
     * reaches the exercise fragment.
     */
    private fun doSubjectCheck(it: SubjectContentHistoryEntity?,qsType:Int = -1){
        if(it == null){
            bookType = BookType(
                "习题本",
                BookType.Type.EXERCISE_BOOK,
                true
            )
            titleBar.setTitleByBookType(BookType.Type.EXERCISE_BOOK)
            getExerciseListFragment(qsType)
            switchHelper.switchFragment(exerciseListFragment, this,R.id.containerView)

            // Marks the left list item whose type name matches the chosen book as checked and
            // clears the rest, then redraws the list.
            typeListAdapter.data.forEach {
                it.isCheck =  it.type.name == bookType!!.type.name
            }
            typeListAdapter.notifyDataSetChanged()
            return
        }
        when {
            it.bookCheck == BookType.Type.EXERCISE_BOOK.name -> {
                bookType = BookType(
                    "习题本",
                    BookType.Type.EXERCISE_BOOK,
                    true
                )
                titleBar.setTitleByBookType(BookType.Type.EXERCISE_BOOK)
                getExerciseListFragment(qsType)
                switchHelper.switchFragment(exerciseListFragment, this,R.id.containerView)
            }
            it.bookCheck == BookType.Type.NOTE_BOOK.name -> {
                bookType = BookType(
                    "笔记本",
                    BookType.Type.NOTE_BOOK,
                    true
                )
                titleBar.setTitleByBookType(BookType.Type.NOTE_BOOK)
                noteFragment = BookNoteListFragment()
                noteFragment.setSubjectCode(subjectCode)

                switchHelper.switchFragment(noteFragment, this,R.id.containerView)
            }
            it.bookCheck == BookType.Type.SUBJECT_RECORD.name -> {
                bookType = BookType(
                    "课堂记录",
                    BookType.Type.SUBJECT_RECORD,
                    true
                )
                titleBar.setTitleByBookType(BookType.Type.SUBJECT_RECORD)
                classRecordFragment = ClassRecordListFragment()
                classRecordFragment.setSubjectCode(subjectCode)
                switchHelper.switchFragment(classRecordFragment, this,R.id.containerView)
            }
            else -> {
                //先设置为默认
                bookType = BookType(
                    "习题本",
                    BookType.Type.EXERCISE_BOOK,
                    true
                )
                titleBar.setTitleByBookType(BookType.Type.EXERCISE_BOOK)
                getExerciseListFragment(qsType)
                switchHelper.switchFragment(exerciseListFragment, this,R.id.containerView)
            }
        }

        // Same check-mark sync as the null branch, run after any of the four cases.
        typeListAdapter.data.forEach {
            it.isCheck =  it.type.name == bookType!!.type.name
        }
        typeListAdapter.notifyDataSetChanged()
    }

    /**
     * 出题
     */
    private fun goQuestionCreateActivity(){
        // Logs a data point, refreshes the exercise list, then opens question creation with the
        // subject code under the key "subjectCode".
        AliyunDataLogConfig.dataBuriedPoint("start_creation_question", DataBuriedPointPort.PORT_ANDROID)
        exerciseListFragment.refresh()
        val intent = Intent(this,WrongQuestionCreateActivity::class.java)
        intent.putExtra("subjectCode",subjectCode)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and EventBus subscriber added in initData and onCreate, then
        // stores the last book choice.
        this.unRegisteredNetReceived(netBroadcastReceiver)
        EventBus.getDefault().unregister(this)
        saveBookHistory()
    }

    /**
     * Stores the type's enum name, the same string doSubjectCheck later compares with bookCheck.
     */
    private fun saveBookHistory(){
        if(bookType!=null){
            mViewModel.addBookHistory(this, subjectCode, bookType!!.type.name)
        }
    }

    override fun createViewModel(): BookNoteListViewModel {
        // The base activity takes mViewModel from this factory call.
        return ViewModelFactory.providerViewModel(this,application,BookNoteListViewModel::class.java)
    }
    /**
     * On a ReConnectEvent, the subject list is reloaded on the main thread; the current book is
     * not reloaded here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: ReConnectEvent){
        mViewModel.getSubjectList(this)
    }

}

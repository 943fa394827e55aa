/*
 * Shows a folder browser with a row of subjects at the top and a fragment below that lists the
 * files of the selected subject. Startup asks the presenter for subject info, and the reply builds
 * the subject list. The activity then requests subject labels, and the first reply (success or
 * failure) selects the first subject, which loads the fragment. The fragment reports back through
 * callbacks that set titles, paging text, search text and whether uploads are allowed. Uploads run
 * from a file picker through the presenter, which reports progress and result to a progress
 * dialog.
 */
package com.pelvalix.folders.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvalix.folders.FoldersDelegate;
import com.pelvalix.folders.R;
import com.pelvalix.folders.base.BaseActivity;
import com.pelvalix.folders.ui.adapter.FoldersSubjectAdapter;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;
import com.pelvalix.folders.ui.fragment.FoldersListFragment2;
import com.pelvalix.folders.ui.model.FolderModel;
import com.pelvalix.folders.ui.presenter.FoldersListActPresenter;
import com.pelvalix.folders.ui.view.FoldersListActView;
import com.pelvalix.folders.ui.view.RefreshUICallback;
import com.pelvalix.folders.widget.dialog.FileUpLoadDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.KeyBoardUtils;
import com.pelvalix.lib_common.view.RecycleScrollControlView;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.pelvalix.lib_common.view.chose_file.FilePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Extends BaseActivity, which supplies mPresenter, mContext, sDialog and showDialog. It also
 * serves as the click listener for every view wired in initView.
 */
public class FoldersListActivity extends BaseActivity<FoldersListActPresenter, FolderModel> implements FoldersListActView, RefreshUICallback, FileUpLoadDialog.OnFileUpLoadCancelListener {
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(LoggerConfig.FOLDERS.getName());
    private TextView folder_top_title;                      //页面标题
    private ImageView folder_top_back;                      //返回按钮
    private TextView folder_top_uploadFile;                 //上传按钮
    private ImageView searchExpand;                         //搜索框展开按钮
    private LinearLayout searchLayout;                      //搜索框布局
    private EditText mEtSearch;                             //搜索框
    private ImageView folder_search_btn;                    //搜索按钮

    private TextView folder_bottom_title;                   //文件分页标记
    private ImageView folder_bottom_previous_page;          //上一页文件
    private ImageView folder_bottom_next_page;              //下一页页文件

    private LinearLayout bottomControlLayout;

    private RecycleScrollControlView scrollControlView;
    private UnableScrollRecycleView listView;

    private FoldersSubjectAdapter subjectAdapter;           //学科适配器
    private LinearLayout subject_container;

    /**
     * Holds the presenter's subjects first, followed by one entry per teaching record. The adapter
     * positions index into this list, and only the subject click listener changes the selection
     * flags.
     */
    private List<FoldersSubjectBean> subjectBeans = new ArrayList<>(); //从数据库获取的教学班级列表
    /**
     * Subject code of the currently selected subject; each loadFragment passes it to the new
     * fragment.
     */
    private String subjectCode = "";
    private String searchContent = "";                      //搜索内容

    private long enterTime;
    /**
     * Becomes true after the first fragment is loaded. Until then the top back button closes the
     * activity instead of navigating inside the fragment.
     */
    private boolean fragmentInitFinish;//fragment初始化完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadLogUtil.upEnterFolders();
        // Saved so onDestroy can report how long the screen was open.
        enterTime = System.currentTimeMillis();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_folders_list);
        initView();
        // The reply arrives in getSubjectInfoSuccess or getSubjectInfoFail, which drives the rest
        // of setup.
        mPresenter.initSubjectInfo();//初始化科目信息
        initListener();
        CommonApplication.getInstance().initDownloadHandler();
    }

    private void initView() {
        folder_top_back = findViewById(R.id.folder_top_back);
        folder_top_title = findViewById(R.id.folder_top_title);
        folder_top_uploadFile = findViewById(R.id.folder_top_uploadFile);
        mEtSearch = findViewById(R.id.folder_search_box);
        folder_search_btn = findViewById(R.id.folder_search_btn);
        searchExpand = findViewById(R.id.search_expand);
        searchLayout = findViewById(R.id.search_layout);
        folder_top_back.setOnClickListener(this);
        folder_top_uploadFile.setOnClickListener(this);
        folder_search_btn.setOnClickListener(this);
        searchExpand.setOnClickListener(this);

        folder_bottom_previous_page = findViewById(R.id.folder_bottom_previous_page);
        folder_bottom_next_page = findViewById(R.id.folder_bottom_next_page);
        folder_bottom_title = findViewById(R.id.folder_bottom_title);
        subject_container = findViewById(R.id.subject_container);
        listView = findViewById(R.id.recyclerView);

        scrollControlView = findViewById(R.id.view_scroll_control);
        bottomControlLayout=findViewById(R.id.bottom_control_layout);

        folder_bottom_previous_page.setOnClickListener(this);
        folder_bottom_next_page.setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // Touch mode hides the page buttons and the scroll bar and lets the list scroll itself.
        // The other mode keeps the list fixed and lets the scroll control drive it.
        if (isAndroid()) {
            bottomControlLayout.setVisibility(View.GONE);
            scrollControlView.setVisibility(View.GONE);
            listView.setScroll(true);
        } else {
            bottomControlLayout.setVisibility(View.VISIBLE);
            scrollControlView.setVisibility(View.VISIBLE);
            listView.setScroll(false);
            scrollControlView.bindRecycleView(listView);
        }
        listView.setIntercept(false);
    }

    /**
     * Rebuilds subjectBeans from the presenter's list (null is treated as empty) plus the locally
     * stored teaching records. If the result is empty, it returns before creating the adapter or
     * asking for labels, so no subject is ever selected.
     */
    private void initData(List<FoldersSubjectBean> list) {
        subjectBeans.clear();
        if (list != null) {
            subjectBeans.addAll(list);
        }
        // Teaching records are appended after the presenter's entries, each unselected, carrying
        // its own subject name, code and class id.
        List<UserSubjectClassInfoBean> teachingList= MainRepository.getInstance().findAllTeachings();
        for (int i=0;i<teachingList.size();i++){
            UserSubjectClassInfoBean infoBean=teachingList.get(i);
            subjectBeans.add(new FoldersSubjectBean(infoBean.getSubjectName(),
                    infoBean.getSubjectCode(),infoBean.getClassId(),false));
        }
        if (subjectBeans.isEmpty()) {
            return;
        }
        subjectAdapter = new FoldersSubjectAdapter(mContext);
        // Clicking the already selected subject does nothing. Any other click resets the search,
        // tells the presenter about the new class, moves the single selected flag and loads a
        // fresh fragment for that subject.
        subjectAdapter.setListener(position -> {
            if (subjectBeans.get(position).isSelected()){
                return;
            }
            clearSearchBox();
            mPresenter.updataClassInfo(subjectBeans.get(position));
            
            for (int i = 0; i < subjectBeans.size(); i++) {
                subjectBeans.get(i).setSelected(false);
            }
            subjectBeans.get(position).setSelected(true);
            subjectCode = subjectBeans.get(position).getSubjectCode();
            subjectAdapter.notifyDataSetChanged();
            // Each subject switch replaces the fragment rather than reusing it, so paging and
            // folder position start over.
            loadFragment(isAndroid());
        });
        listView.setAdapter(subjectAdapter);

        getSubjectLabel();
    }

    /**
     * Asks the presenter for the label codes of the current user; the answer arrives in
     * getSubjectLabelSuccess or getSubjectLabelFail.
     */
    public void getSubjectLabel() {
        mPresenter.getSubjectLabel(MainRepository.getInstance().getUserId());
    }

    private void initListener() {

        //搜索框输入监听事件
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContent = mEtSearch.getText().toString();
                // Only an emptied box triggers a search, which passes the empty string so the
                // fragment can drop its filter. Non-empty text waits for the keyboard search
                // action or the search button.
                if (TextUtils.isEmpty(searchContent)) {
                    if (fragment != null) {
                        fragment.searchFile(searchContent);
                    }
                }
            }
        });
        // Handles the keyboard's search action by hiding the keyboard and searching for the
        // current text. It returns true only for that action so other editor actions keep their
        // default handling.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeyboard(mEtSearch, mContext);
                searchContent = mEtSearch.getText().toString();
                if (fragment != null) {
                    fragment.searchFile(searchContent);
                }
                return true;
            }
            return false;
        });
    }
    /**
     * Current file-list fragment; it stays null until the first subject is selected.
     */
    FoldersListFragment2 fragment;
    private void loadFragment(boolean isTablet) {
        fragment = FoldersListFragment2.Companion.newInstance(subjectCode, isTablet, this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.folder_container, fragment);
        transaction.commit();
        // Set right after commit(), which only schedules the transaction, so the fragment may not
        // be attached yet when this flag becomes true.
        fragmentInitFinish=true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.folder_top_back) {
            // Once a fragment exists, the back button steps back within the folder tree, and the
            // fragment decides when to leave.
            if (fragmentInitFinish) {
                if (fragment != null) {
                    fragment.goBack();
                }
            }else {
                finish();
            }
        } else if (id == R.id.folder_top_uploadFile) {
            chooseFile();
        } else if (id == R.id.folder_search_btn) {
            KeyBoardUtils.closeKeyboard(mEtSearch, mContext);
            searchContent = mEtSearch.getText().toString();
            if (fragment != null) {
                fragment.searchFile(searchContent);
            }
        } else if (id == R.id.folder_bottom_previous_page) {
            if (fragment != null) {
                fragment.lastPage();
            }
        } else if (id == R.id.folder_bottom_next_page) {
            if (fragment != null) {
                fragment.nextPage();
            }
        } else if (id == R.id.search_expand) {
            searchExpand.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            mEtSearch.requestFocus();
            KeyBoardUtils.openKeyboard(mEtSearch, this);
        }
    }

    @Override
    public void finish() {
        clearSearchBox();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is always consumed and handed to the fragment. Before any fragment
        // exists it therefore does nothing, unlike the on-screen back button.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (fragment != null) {
                fragment.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The picker callback logs each path, reuses one upload dialog across uploads and shows it. It
     * then uploads into the folder last reported by curFileAttr.
     */
    public void chooseFile() {
        FilePickerDialog dialog = new FilePickerDialog(FoldersListActivity.this, false);
        dialog.setOnFileSelectListener(filePaths -> {
            for (File item : filePaths) {
                logger.info("file.getPath()="+item.getPath());
            }
            if (upLoadDialog == null) {
                upLoadDialog = new FileUpLoadDialog(mContext, false, this);
            }
            upLoadDialog.showDialog(false);
            // The target folder must be set on the presenter before uploadFile starts.
            mPresenter.setParentGuid(mParentGuid);
            mPresenter.uploadFile(filePaths);
        });
        dialog.show();
    }

    /**
     * Guid of the folder shown in the fragment, kept up to date by curFileAttr and used as the
     * upload target.
     */
    String mParentGuid = "";

    @Override
    protected void onDestroy() {
        // Stops presenter work and releases the download handler that onCreate set up.
        mPresenter.onDestroy();
        FoldersDelegate.getInstance().finiDownloaderHandler();
        if (upLoadDialog != null) {
            upLoadDialog.dismiss();
            upLoadDialog = null;
        }
        // Pairs with the enter report in onCreate, using enterTime to cover the whole visit.
        UploadLogUtil.upExitFolders(enterTime);
        super.onDestroy();
    }

    @Override
    public void setBottomText(String text, String title, boolean isRoot) {
        folder_top_title.setText(title);
        if (text != null && !text.isEmpty()) {
            folder_bottom_title.setText(text); //eg:2/10
        }
        // The subject row is only visible at the root folder.
        subject_container.setVisibility(isRoot ? View.VISIBLE : View.GONE);
        if (!isAndroid()) {
            if (text.contains("/0")) {
                bottomControlLayout.setVisibility(View.GONE);
            } else {
                bottomControlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void clearSearchBox() {
        mEtSearch.getText().clear();
        searchContent = "";
        KeyBoardUtils.closeKeyboard(this);
        searchExpand.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setSearchBox(String text) {
        searchExpand.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        mEtSearch.setText(text);
        mEtSearch.setSelection(text.length());
    }

    /**
     * Makes sure only the first label reply auto-selects the first subject; later label refreshes
     * leave the selection alone.
     */
    private boolean isFirst = true;
    @Override
    public void curFileAttr(boolean isRoot, boolean isWritable, String parentGuid) {
        // Upload is offered only inside a writable folder below the root. For example root=false,
        // writable=true shows the button, and root=true hides it whatever the write flag says.
        folder_top_uploadFile.setVisibility(!isRoot && isWritable ? View.VISIBLE : View.GONE);
        this.mParentGuid = parentGuid;
    }

    @Override
    public void getSubjectLabelSuccess(List<String> subjectLabelBeans) {
        // Marks a subject for a label when its code is among the returned codes. For example codes
        // ["A","C"] label subjects with codes A and C and clear the mark on the rest.
        for (FoldersSubjectBean bean : subjectBeans) {
            boolean isContain = false;
            for (String code : subjectLabelBeans) {
                if (code.equals(bean.getSubjectCode())) {
                    isContain =  true;
                    break;
                }
            }
            bean.setShowLabel(isContain);
        }
        subjectAdapter.setData(subjectBeans);
        // The first reply selects subject 0 through the adapter's listener, which loads the first
        // fragment.
        if (isFirst) {
            subjectAdapter.getListener().onSubjectClick(0);
            mPresenter.updataClassInfo(subjectBeans.get(0));
            isFirst = false;
        }
    }

    @Override
    public void getSubjectLabelFail(String s) {
        CusToastUtilI.showShortToast(getString(R.string.load_subject_failed));
        // A failed label request still sets the data and selects the first subject so the screen
        // is usable, just without labels.
        if (subjectAdapter != null) {
            subjectAdapter.setData(subjectBeans);
            if (isFirst) {
                subjectAdapter.getListener().onSubjectClick(0);
                mPresenter.updataClassInfo(subjectBeans.get(0));
                isFirst = false;
            }
        }
    }

    FileUpLoadDialog upLoadDialog;

    @Override
    public void updateUpLoadProgress(float progress) {
        // Progress is ignored if no upload dialog was ever created.
        if (upLoadDialog != null) {
            upLoadDialog.updateProgress(progress);
        }
    }

    @Override
    public void getSubjectInfoSuccess(List<FoldersSubjectBean> response) {
        initData(response);
    }

    @Override
    public void getSubjectInfoFail(String message) {
        CusToastUtilI.showShortToast(getString(R.string.load_subject_failed));
    }

    @Override
    public void updateUpLoadResult(boolean isSuccess, String message) {
        // On failure the dialog is dismissed but kept, so the next upload reuses it. On success
        // the dialog shows its success state and the fragment reloads to list the new file.
        if (!isSuccess) {
            CusToastUtilI.showResultToast(mContext, mContext.getResources().getString(R.string.upload_file_fail), false);
            if (upLoadDialog != null) {
                upLoadDialog.dismiss();
            }
        } else {
            if (upLoadDialog != null) {
                upLoadDialog.uploadSuccess();
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }

    @Override
    public void cancelUpload() {
        CusToastUtilI.showResultToast(mContext, mContext.getResources().getString(R.string.upload_file_fail), false);
        mPresenter.stopUploadFile();
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 shows the dialog unless one is already showing. The first listener
        // finishes the activity. The second enables Wi-Fi when it is off and otherwise asks it to
        // reconnect. Any other value closes a showing dialog.
        if (netMobile == -1) {
            if (sDialog == null || !sDialog.isShowing()) {
                showDialog(getString(R.string.comm_hint), getString(R.string.no_net), getString(R.string.cancel),
                        getString(R.string.m_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, (dialogInterface, i) -> {
                            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                if (!wifiManager.isWifiEnabled())
                                    wifiManager.setWifiEnabled(true);
                                else
                                    wifiManager.reconnect();
                            }
                        }, null);
            }
        } else {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        }
    }

    /**
     * Returns the constant true, so every caller takes its touch-mode branch: scrolling list,
     * hidden page controls, and a fragment created with isTablet set to true.
     */
    private boolean isAndroid() {
        return true;
    }
}

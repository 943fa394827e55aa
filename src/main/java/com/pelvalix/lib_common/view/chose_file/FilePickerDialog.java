/*
 * Shows a dialog that browses external storage from its root. It lists subfolders, plus files
 * whose names pass an extension filter, and lets the user mark files either singly or as a set.
 * getChildren2dataList rebuilds the shared mDataList in place for the folder being shown, and the
 * adapter holds that same list, so each rebuild is followed by a refresh. Folder clicks descend,
 * the back control climbs to mParentFile, and file clicks toggle both the isSelect flag in the row
 * map and the files list. Upload hands files to the listener and closes the dialog.
 */
package com.pelvalix.lib_common.view.chose_file;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.utils.Utils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述:
 * 仅支持音乐，视频，图片，ppt等<br/>
 */
public class FilePickerDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ScrollListView mFileListView;
    private TextView mFileBackTv;
    private TextView mTitleTv;
    private TextView mUploadTv;
    private TextView mCancelTv;

    /**
     * Static, so all dialog instances share it; each initView resets it to the storage root, and
     * it decides when the back control is hidden.
     */
    private static File mRootPath = null;// 最上层目录
    /**
     * Parent of the folder being shown, set only when that folder is not the root; the back click
     * lists it.
     */
    private File mParentFile;// 父级目录
    private FileChooseAdapter mFileChooseAdapter;
    private List<Map<String, Object>> mDataList;
    private static final String FILE = "file";
    private static final String NAME = "name";
    private static final String SRC = "src";
    private static final String IS_SELECT = "isSelect"; // 文件夹，图片等用户点击状态
    private static final String IS_BAK = "isBak"; // 是否有下级目录
    // 文件选择监听器
    private OnFileSelectListener listener;

    // 已选文件列表
    private ArrayList<File> files = new ArrayList<File>();

    /**
     * 0 selects the broad media, office and text list in checkIsSupportedFileType, and 1 allows
     * only office documents, pdf and mp4; the two-argument constructor leaves it at 0.
     */
    private int SUP_TYPE_FLAG = 0;//支持的文件类型，默认为全部，1为部分类型

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.FOLDERS.getName());
    private boolean singleModel = false;

    public FilePickerDialog(Context context, boolean isSinle, int flag) {
        super(context, R.style.file_dialog);
        SUP_TYPE_FLAG = flag;
        mContext = context;
        this.singleModel = isSinle;
        initView();
    }

    public FilePickerDialog(Context context, boolean isSinle) {
		super(context, R.style.file_dialog);
		mContext = context;
		this.singleModel = isSinle;
		initView();
	}

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_file, null, false);
        if (Utils.isAndroid()) {
            view.setBackgroundResource(R.drawable.comm_corners_white);
        }
        setContentView(view);

        mFileBackTv = findViewById(R.id.file_back);
        mTitleTv = findViewById(R.id.tv_title);
        mCancelTv = findViewById(R.id.tv_cancel);
        mUploadTv = findViewById(R.id.tv_upload);
        mFileListView = findViewById(R.id.listview_file_window);

        // 获取SD卡目录
        mRootPath = new File(getSDPath());
        // Must run before the adapter is created below, because that step hands the adapter
        // mDataList, which this call allocates on first use.
        getChildren2dataList(mRootPath);// 拿到最上层目录的子目录


        // The back control is visible only away from the root, so mParentFile is set whenever it
        // can be tapped; listing the parent also moves mParentFile up one level.
        mFileBackTv.setOnClickListener(v -> {
            getChildren2dataList(mParentFile);
            mFileListView.setAdapter(mFileChooseAdapter);
            mFileChooseAdapter.notifyDataSetChanged();
        });

        mCancelTv.setOnClickListener(v -> dismiss());

        // Passes the dialog's own files list, not a copy; without a listener the click does
        // nothing and the dialog stays open.
        mUploadTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFileSelect(files);
                dismiss();
            }
        });


		mFileChooseAdapter = new FileChooseAdapter(mContext);
		mFileListView.setAdapter(mFileChooseAdapter);
		mFileChooseAdapter.setList(mDataList);
		mFileChooseAdapter.notifyDataSetChanged();
		mFileListView.setOnItemClickListener(this);
		// Taps outside do not close the dialog, so the cancel and upload controls are the
		// in-dialog ways to close it.
		setCanceledOnTouchOutside(false);
	}

    private void scrollLeft(View view) {
        mFileListView.smoothScrollBy(-400, 0);
    }

    private void scrollRight(View view) {
        mFileListView.smoothScrollBy(400, 0);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnFileSelectListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器
     */
    public interface OnFileSelectListener {
        void onFileSelect(ArrayList<File> files);
    }

    /**
     * 拿到一个文件目录，然后遍历它的子节点
     *
     * @param file
     */
    private void getChildren2dataList(File file) {
        // Changing folders drops any selection, so upload stays disabled until a file is picked
        // again.
        mUploadTv.setEnabled(false);
        files.clear();
        File[] fileArray = file.listFiles();

        // 将传递进来的路径文件夹下面的文件遍历出来放到listview中
        if (null == mDataList) {
            mDataList = new ArrayList<Map<String, Object>>();
        } else {
            mDataList.clear();
        }

        if (!mRootPath.equals(file)) {// 1、file不等于最上层目录 2、file是最上层目录
            mParentFile = file.getParentFile();
            mFileBackTv.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.GONE);
        } else {
            mFileBackTv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
        }
        // listFiles returns null when the folder cannot be read; the list then stays empty, but
        // the back and title state above has already been updated.
        if (fileArray == null)
            return;
        for (File fileChild : fileArray) {

            Map<String, Object> mapList = new HashMap<String, Object>();// 每个map相当于对应该目录下的一个对象，放到List中
            mapList.put(IS_SELECT, false);
            // 判断文件的后缀名----------------------------
            String tempString = fileChild.getName();
            // Folders are always listed with isBak true; files are listed only if they pass the
            // type filter, and they get isBak false.
            if (fileChild.isDirectory()) {
                mapList.put(SRC, R.drawable.fo_icon_flode);
                mapList.put(NAME, fileChild.getName());
                mapList.put(FILE, fileChild);
                mapList.put(IS_BAK, true);
                mDataList.add(mapList);
                continue;
            } else if (checkIsSupportedFileType(tempString)) {
                mapList.put(SRC, getFileDrawable(tempString));
                mapList.put(NAME, fileChild.getName());
                mapList.put(FILE, fileChild);
                mapList.put(IS_BAK, false);
                mDataList.add(mapList);
            }
        }
        // 排序
        Collections.sort(mDataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                // Maps lacking isBak sort after those that have it, folders come before files, and
                // ties are ordered by name with a Collator for the default locale. For example,
                // folders b and A with file c.pdf come out as A, b, c.pdf.
                if (o1.get(IS_BAK) == null && o2.get(IS_BAK) != null) {
                    return 1;
                } else if (o1.get(IS_BAK) != null && o2.get(IS_BAK) == null) {
                    return -1;
                }
                File file1 = (File) o1.get(FILE);
                File file2 = (File) o2.get(FILE);
                // 文件夹在文件上面
                if (file1.isDirectory() && file2.isFile()) {
                    return -1;
                } else if (file1.isFile() && file2.isDirectory()) {
                    return 1;
                } else {
                    // 中英文混排
                    return Collator.getInstance(Locale.getDefault()).compare(o1.get(NAME), o2.get(NAME));
                }
            }
        });
    }

    /**
     * 根据文件类型，获取其对应的图标
     *
     * @param fname
     * @return int
     */
    private int getFileDrawable(String fname) {
        // Picks an icon by case-insensitive extension; any extension not matched below falls back
        // to the unknown icon.
        String extName = MyTools.getExtName(fname);
        if (extName.equalsIgnoreCase("PPT") || extName.equalsIgnoreCase("PPTX"))
            return R.drawable.fo_icon_ppt;
        else if (extName.equalsIgnoreCase("jpg") || extName.equalsIgnoreCase("png")
                || extName.equalsIgnoreCase("jpeg"))
            return R.drawable.fo_icon_jpg;
        else if (extName.equalsIgnoreCase("mp3") || extName.equalsIgnoreCase("wma")
                || extName.equalsIgnoreCase("wav"))
            return R.drawable.fo_icon_music;
        else if (extName.equalsIgnoreCase("mp4") || extName.equalsIgnoreCase("avi") || (extName.equalsIgnoreCase("mkv"))

				|| (extName.equalsIgnoreCase("flv")) || (extName.equalsIgnoreCase("rm")) || (extName.equalsIgnoreCase("rmvb"))

				|| (extName.equalsIgnoreCase("wmv")) || (extName.equalsIgnoreCase("3gp")) || (extName.equalsIgnoreCase("mpg"))

        )
			return R.drawable.fo_icon_vdieo;
		else if (extName.equalsIgnoreCase("swf"))
			return R.drawable.fo_icon_swf;
		else if (extName.equalsIgnoreCase("gif"))
			return R.drawable.fo_icon_gif;
		else if (extName.equalsIgnoreCase("xls"))
			return R.drawable.fo_icon_exam;
		else if (extName.equalsIgnoreCase("xlsx"))
			return R.drawable.fo_icon_exam;
		else if (extName.equalsIgnoreCase("txt"))
			return R.drawable.fo_icon_txt;
		else if (extName.equalsIgnoreCase("doc"))
			return R.drawable.fo_icon_word;
		else if (extName.equalsIgnoreCase("docx"))
			return R.drawable.fo_icon_excel;
		else if (extName.equalsIgnoreCase("pdf"))
			return R.drawable.fo_icon_pdf;
		else if (extName.equalsIgnoreCase("text"))
			return R.drawable.fo_icon_text;
		else
			return R.drawable.fo_icon_unknow;

	}

	private boolean checkIsSupportedFileType(String fname){
		boolean isSupported = true;
		boolean isContainsABC=false;
			// A name containing any of these characters is rejected whatever its extension.
			if(fname.contains(":")||fname.contains("?")||fname.contains("\\")||fname.contains("/")||fname.contains("*")||
			fname.contains("\\\"")||fname.contains(">")||fname.contains("<")||fname.contains("|")){
				isContainsABC=true;
			}
			String extName=MyTools.getExtName(fname);
			// Extension matching ignores case. For example, notes.TXT passes when the flag is 0
			// but fails when it is 1, where only ppt, pptx, mp4, xls, xlsx, doc, docx and pdf are
			// allowed.
			if(SUP_TYPE_FLAG==1){
				if(isContainsABC || (!extName.equalsIgnoreCase("ppt")&&!extName.equalsIgnoreCase("pptx")&&!extName.equalsIgnoreCase("mp4")
						&&!extName.equalsIgnoreCase("xls")&&!extName.equalsIgnoreCase("xlsx")
						&&!extName.equalsIgnoreCase("doc")&&!extName.equalsIgnoreCase("docx")&&!extName.equalsIgnoreCase("pdf")))
					isSupported=false;
			}else{
				if(isContainsABC || (!extName.equalsIgnoreCase("ppt")&&!extName.equalsIgnoreCase("pptx")&&!extName.equalsIgnoreCase("jpg")
						&&!extName.equalsIgnoreCase("png")&&!extName.equalsIgnoreCase("jpeg")&&!extName.equalsIgnoreCase("mp3")
						&&!extName.equalsIgnoreCase("wma") &&!extName.equalsIgnoreCase("wav")
						&&!extName.equalsIgnoreCase( "mp4")&&!extName.equalsIgnoreCase("3gp")&&!extName.equalsIgnoreCase("mkv")&&!extName.equalsIgnoreCase("avi")
						&&!extName.equalsIgnoreCase("flv")&&!extName.equalsIgnoreCase("rm")&&!extName.equalsIgnoreCase("rmvb")&&!extName.equalsIgnoreCase("wmv")&&!extName.equalsIgnoreCase("mpg")
						&&!extName.equalsIgnoreCase("swf")&&!extName.equalsIgnoreCase("gif")
						&&!extName.equalsIgnoreCase("xls")&&!extName.equalsIgnoreCase("xlsx")
						&&!extName.equalsIgnoreCase("txt")
						&&!extName.equalsIgnoreCase("doc")&&!extName.equalsIgnoreCase("docx")
						&&!extName.equalsIgnoreCase("pdf") &&!extName.equalsIgnoreCase("text")))
					isSupported=false;
			}
		return isSupported;
	}

	/**
	 * 监听item点击操作，文件夹-进入目录 ，文件-选中 ；
	 * 选择文件后，checkbox应该是选中状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// position indexes mDataList directly, which holds because the adapter shows that same
		// list in the same order.
		File mFile = (File) mDataList.get(position).get(FILE);
		logger.info("file_name=" + mFile.getName());
		logger.info("file_path=" + mFile.getPath());
		if (mFile.isDirectory()) {// 如果是文件夹的话， 拿到里面的子节点
			// Rebuilds the list for the clicked folder, then re-sets the adapter so the view shows
			// the new contents.
			getChildren2dataList(mFile);
			try {
				logger.info("mDataList=" + JsonUtils.toString(mDataList));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFileListView.setAdapter(mFileChooseAdapter);
			mFileChooseAdapter.notifyDataSetChanged();
		} else {
			boolean isSelect = (boolean) mDataList.get(position).get(IS_SELECT);
			isSelect = !isSelect;// 获得选中状态
			// In single mode, checking a file first clears every row's flag. For example, with A
			// checked, clicking B sets all flags false, then sets B true, and files becomes [B].
			if (singleModel && isSelect) {// 是单选模式的话， 并且文件选择是勾选状态
				// 清空之前选择的文件
				for (Map<String, Object> map : mDataList) {
					map.put(IS_SELECT, false);
				}
			}
			mDataList.get(position).put(IS_SELECT, isSelect);// checkbox被点击，保存当前状态
			mFileChooseAdapter.notifyDataSetChanged(); // 刷新布局

			// 文件选择监听器处理
			if (isSelect) {
				// files is cleared as well, so it mirrors the single checked row.
				if (singleModel) {
					files.clear();
				}
				files.add(mFile);// 放到已经选择的文件列表中去
			} else {// 取消选择
				// Unchecking removes that File from files by equality.
				files.remove(mFile);
			}

			// Upload is enabled only while at least one file is selected.
			mUploadTv.setEnabled((files == null || files.size() <= 0) ? false : true);
		}
	}

	/**
	 * 获取存储卡路径 android.os.Environment.getExternalStorageDirectory()
	 */
	public String getSDPath() {
		// Returns the external storage directory as a string when storage is mounted, otherwise an
		// empty string.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? "" : sdDir.toString();
	}
}

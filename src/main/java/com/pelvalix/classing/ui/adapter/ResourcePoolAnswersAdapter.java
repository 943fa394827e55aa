/*
 * Builds a RecyclerView answer sheet from a ResourcePoolInfoContent. The constructor flattens each
 * item's sub-questions into one list behind a header row, and each row is then bound as a header
 * or comprehensive title, a choice-option question, or a free-response whiteboard. Whiteboard rows
 * take their NoteBean from the caller's paths map under the key questionId + "answer", so strokes
 * survive rebinding. Bound whiteboard holders are kept in viewHolders, so the pen, mode and enable
 * setters reach the boards on screen, and onViewRecycled drops them again. Choice answers are int
 * bitmasks: after teacher collection they are compared to give a right, half or wrong icon and
 * decoded into option labels.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.ChoiceOptionsView;
import com.pelvalix.classing.view.TakePicture2AnswerView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.AnswerAndExplanationsDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolAnswersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A single static logger for every instance, named after LoggerConfig.CLASS_TEST.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder matches; position 0 is
     * always TYPE_COMPREHENSIVE.
     */
    private static final int TYPE_COMPREHENSIVE = 0;
    private static final int TYPE_OPTIONS = 1;
    private static final int TYPE_FREE = 2;
    private Context mContext;
    private AnswerAndExplanationsDialog explanationsDialog;
    private LayoutInflater inflater;
    /**
     * Flattened rows where the list index equals the adapter position; index 0 is an empty
     * placeholder for the answer-sheet header.
     */
    private final ArrayList<ResourcePoolInfoItemSub> infoItemSubs;
    private ResourcePoolInfoContent infoContent;
    private boolean mIsPosted;
    /**
     * Prefix of each whiteboard's bitmap key, so the same question in another test gets a
     * different cached background.
     */
    private String mCurrentTestId;
    private TakePictureFragment takePictureFragment;
    /**
     * Cached row width in pixels; 0 means getContextViewWidth has not computed it yet.
     */
    private int mContextViewWidth;
    /**
     * Owned by the caller; the adapter puts new NoteBeans into it, so the caller sees every
     * whiteboard note created here.
     */
    private HashMap<String, NoteBean> paths;
    private String classRecordId;
    private String mPenColor = "#000000";
    /**
     * Read once from ClassTestingDataProvide when the adapter is built and changed later only
     * through setPenWidth.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    /**
     * Mode string passed unchanged to WhiteBoardView.switchModeI on every bind and by
     * setNotePadMode.
     */
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;
    /**
     * Whiteboard holders that are currently bound: onBindViewHolder adds them, onViewRecycled
     * removes them, and the pen setters loop over them.
     */
    private LinkedList<FreeViewHolder> viewHolders = new LinkedList<>();
    private boolean mIsScrolling = false;
    /**
     * Positions of bound whiteboard rows, filled in onBindViewHolder and emptied by onViewRecycled
     * and removeScroll.
     */
    private HashSet<Integer> scrollPositions = new HashSet<>();

    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    /**
     * Forgets every whiteboard position recorded by onBindViewHolder; rows add themselves back
     * when they are bound again.
     */
    public void removeScroll() {
        scrollPositions.clear();
    }

    public ResourcePoolAnswersAdapter(Context context, ResourcePoolInfoContent infoContent,
                                      HashMap<String, NoteBean> paths,
                                      String mCurrentTestId, String classRecordId,
                                      TakePictureFragment pictureFragment, boolean isPosted) {
        mContext = context;
        this.infoContent = infoContent;
        // parseData writes parent type, parent index, child index and parent id into the sub beans
        // held by infoContent, so these beans are changed in place.
        infoItemSubs = parseData(this.infoContent);
        this.paths = paths;
        this.classRecordId = classRecordId;
        takePictureFragment = pictureFragment;
        mIsPosted = isPosted;
        // A posted sheet starts with the pen color stored in ClassTestingDataProvide; an unposted
        // one starts with black.
        mPenColor = mIsPosted ? ClassTestingDataProvide.getInstance().getPaintColor(context) : "#000000";
        this.mCurrentTestId = mCurrentTestId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Flattens items into rows in order. For example, item A with two subs and item B with one
     * gives [placeholder, A0, A1, B0], with child indexes 0, 1, 0 and each row carrying its item's
     * getIndex() as parent index. The sub whose type equals its parent's type is labelled with the
     * parent's number; the other subs are labelled by child index.
     */
    private ArrayList<ResourcePoolInfoItemSub> parseData(ResourcePoolInfoContent infoContent) {
        ArrayList<ResourcePoolInfoItemSub> infoItemSubs = new ArrayList<>();
        // Placeholder for the header row; dealComprehensiveViewHolder never reads it at position
        // 0.
        infoItemSubs.add(new ResourcePoolInfoItemSub());
        final List<ResourcePoolInfoItem> items = infoContent.getResourcePoolInfoItems();
        for (ResourcePoolInfoItem item : items) {
            List<ResourcePoolInfoItemSub> subs = item.getResourcePoolInfoItemSubs();
            String type = item.getQuestion_type();
            int parentIndex = item.getIndex();
            int i = 0;
            for (ResourcePoolInfoItemSub sub : subs) {
                sub.setParents_question_type(type);
                sub.setParents_index(parentIndex);
                // The child index restarts at 0 for each parent item.
                sub.setIndex(i);
                sub.setParentQuesId(item.getQuestion_id());
                boolean leader = sub.getQuestion_type().equals(item.getQuestion_type());
                infoItemSubs.add(sub);
                i++;
            }
        }

        return infoItemSubs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMPREHENSIVE) {
            return new ComprehensiveViewHolder(inflater.inflate(R.layout.item_resource_pool_comprehensive_type, parent, false));
        } else if (viewType == TYPE_OPTIONS) {
            return new OptionsViewHolder(inflater.inflate(R.layout.item_resource_pool_options_adapter, parent, false));
        } else {
            return new FreeViewHolder(inflater.inflate(R.layout.item_resource_pool_free_adapter, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ComprehensiveViewHolder) {
            dealComprehensiveViewHolder((ComprehensiveViewHolder) holder, position);
        } else if (holder instanceof OptionsViewHolder) {
            dealOptionsViewHolder((OptionsViewHolder) holder, position);
        } else {
            viewHolders.add((FreeViewHolder) holder);
            scrollPositions.add(position);
            dealFreeViewHolder((FreeViewHolder) holder, position);
        }
    }

    /**
     * Binds one whiteboard row: label, board height, the NoteBean shared through paths,
     * background, pen state, the add-paper button, a log entry, the picture strip for
     * FREE_RESPONSE, and the explanation button. A sub whose type matches its parent shows
     * "n.Type" with n = parent index + 1 (parent index 2 gives "3.Free response"); any other sub
     * shows "(i).Type" with its zero-based child index.
     */
    private void dealFreeViewHolder(FreeViewHolder holder, int position) {
        final ResourcePoolInfoItemSub infoItemSub = infoItemSubs.get(position);
        if (infoItemSub.getQuestion_type().equalsIgnoreCase(infoItemSub.getParents_question_type())) {
            holder.questionTypeTv.setText(getQuestionTypeText(infoItemSub.getParents_index() + 1, getQuestionTypeStr(infoItemSub.getParents_question_type())));
        } else {
            holder.questionTypeTv.setText(getTriviaTypeText(infoItemSub.getIndex(), getQuestionTypeStr(infoItemSub.getQuestion_type())));
        }
        String questionId = infoItemSub.getQuestion_id();
        // Sets the layout height from the paper count before initI, so the board is created at the
        // height the note expects.
        int contextViewH = setWhiteBoardH(infoItemSub,holder.whiteBoardView);
        holder.whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        // Tags the board with its position; the asynchronous background callbacks compare this tag
        // so a result for a row whose holder has since been reused is dropped.
        holder.whiteBoardView.setTag(R.id.wbiv_answer, position);
        // The first bind creates the note with zIndex = position, a container of row width × board
        // height, and the bitmap key testId + questionId + "answer"; later binds reuse that same
        // object.
        NoteBean wbPath = paths.get(questionId + "answer");
        if (null == wbPath) {
            wbPath = new NoteBean();
            wbPath.setzIndex(position);
            wbPath.setContainerRect(new NoteContainerRectBean(getContextViewWidth(), contextViewH));
            wbPath.setNoteBitmapUrl(mCurrentTestId + questionId + "answer");
            paths.put(questionId + "answer", wbPath);
        }
        final NoteBean finalWbPath = wbPath;
        holder.whiteBoardView.initI(finalWbPath, mIsPosted, getContextViewWidth(), contextViewH);
        logger.info("ResourcePoolAnswersAdapter   position:" + position+" size:"+finalWbPath.getContent().size());
        showWhiteBoardBg(finalWbPath, holder.whiteBoardView,contextViewH,position,infoItemSub.getPaperSize());
        // A reused holder may carry another row's pen settings, so the current adapter-wide values
        // are applied again.
        resetWhiteBoardViewState(holder.whiteBoardView);

        //add scroll more canvas
        holder.addPaperTv.setVisibility(infoItemSub.getPaperSize() >= 5 ? View.GONE : View.VISIBLE);
        // Each tap adds one sheet and hides the button at 5. The height grows by 160dp per sheet
        // (1 → 160dp, 2 → 320dp), the board is resized, and the background is loaded for the new
        // paper count, whose key differs.
        holder.addPaperTv.setOnClickListener(v -> {
            infoItemSub.addPaperSize();
            holder.addPaperTv.setVisibility(infoItemSub.getPaperSize() >= 5 ? View.GONE : View.VISIBLE);
            holder.whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
            finalWbPath.getContainerRect().getHeight();
            int height = setWhiteBoardH(infoItemSub,holder.whiteBoardView);
            holder.whiteBoardView.resetSizeI(getContextViewWidth(), height);
            showWhiteBoardBg(finalWbPath, holder.whiteBoardView,height,position,infoItemSub.getPaperSize());
        });
        //write log
        addUpLogEntity(finalWbPath.hashCode(), infoItemSub.getParentQuesId(), infoItemSub.getQuestion_id());

        //拍照
        if (infoItemSub.getQuestion_type().equalsIgnoreCase("FREE_RESPONSE")) {
            // Only FREE_RESPONSE rows show the picture strip; every other whiteboard type hides
            // it.
            holder.takePictureV.setVisibility(View.VISIBLE);
            dealTakePicture(holder.takePictureV, infoItemSub);
        } else {
            holder.takePictureV.setVisibility(View.GONE);
        }
        //解析
        holder.explanationsTv.setVisibility(View.GONE);
        // Reset first because a recycled holder may still show the previous row's button; it is
        // shown only from TEACHER_COLLECT on, and only for the sub whose type matches its parent.
        holder.explanationsTv.setClickable(false);
        if (infoContent.getTestProgress() >= TestProgressType.TEACHER_COLLECT) {
            if (infoItemSub.getQuestion_type().equalsIgnoreCase(infoItemSub.getParents_question_type())) {
                holder.explanationsTv.setVisibility(View.VISIBLE);
                holder.explanationsTv.setClickable(true);
                holder.explanationsTv.setOnClickListener(v -> {
                    if (null == explanationsDialog) {
                        explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                    }
                });
            } else {
                holder.explanationsTv.setVisibility(View.GONE);
                holder.explanationsTv.setClickable(false);
            }
        }
        testCon(holder, finalWbPath);
    }

    /**
     * The save/reload strip is visible only when Constants.SHOW_PATH_RELOAD is set. Every row
     * saves to and reloads from the same name "test", so strokes saved from one board can be
     * restored into another, using that board's NoteBean and the current posted flag.
     */
    private void testCon(FreeViewHolder holder, NoteBean finalWbPath) {
        if (Constants.SHOW_PATH_RELOAD){
            holder.testCon.setVisibility(View.VISIBLE);
        } else {
            holder.testCon.setVisibility(View.GONE);
        }

        holder.saveNote.setOnClickListener(v -> {
            //保存白板的笔迹数据
            Path2LocalUtil.savePath2File(mContext, "test", holder.whiteBoardView.getPaths());
        });

        holder.reloadNote.setOnClickListener(v -> {
            //恢复白板的笔迹数据
            Path2LocalUtil.resumePathFromFile(mContext, holder.whiteBoardView, "test", finalWbPath, mIsPosted);
        });
    }

    /**
     * Registers an ANSWER-type log bean with status 0, linking the parent and child question ids
     * to the given entity id.
     */
    private void addUpLogEntity(int entityId, String parentQuestionId, String childrenQuestionId) {
        WBUpLogBean wbUpLogBean = new WBUpLogBean();
        wbUpLogBean.setQuestionId(parentQuestionId);
        wbUpLogBean.setQuestionSubId(childrenQuestionId);
        wbUpLogBean.setWhiteBoardType(WhiteBoardType.ANSWER);
        wbUpLogBean.setStatus(0);
        WBUpLogHelper.addEntity(entityId, wbUpLogBean);
    }

    /**
     * Always builds a ruled default bitmap at row width × height. Only a posted note that already
     * has strokes asks WhiteBoardBGPresenter for a rendered background, using the key
     * noteBitmapUrl + paperSize; for test "T1", question "Q7" and 2 sheets this is "T1Q7answer2".
     * Any other case just shows the ruled bitmap.
     */
    private void showWhiteBoardBg(NoteBean<SignaturePath> path, WhiteBoardView wbiv,int viewHeight, int position,int paperSize) {
        Bitmap bitmapDefaultBg = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(),viewHeight);
        if (mIsPosted && path !=null && path.getContent().size()!=0) {
            WhiteBoardBGPresenter.getBitmap(bitmapDefaultBg, ClassTestData.getBitmapUrl(path.getNoteBitmapUrl()+paperSize), path.getContent(), getContextViewWidth(), viewHeight, new WhiteBoardBGPresenter.GetBitmapCallback() {
                @Override
                public void onFail(String msg) {
                    // Integer.equals on the tag against the autoboxed position; a mismatch means
                    // the holder now shows another row, so the message is not shown.
                    if (wbiv.getTag(R.id.wbiv_answer).equals(position)) {
                        CusToastUtilI.showShortToast(msg);
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap, boolean needSaveBitmap) {
                    if (wbiv.getTag(R.id.wbiv_answer).equals(position)) {
                        BitmapDrawable drawable = new BitmapDrawable(CommonApplication.getInstance().getResources(),bitmap);
                        wbiv.setBackground(drawable);
                        if (needSaveBitmap) {
                            // Saved under the same key that ClassTestData.getBitmapUrl was given,
                            // so the next load can find it.
                            ClassTestData.saveBitmap(bitmap, path.getNoteBitmapUrl()+paperSize);
                        }
                    }
                }
            });
        } else {
            BitmapDrawable drawable = new BitmapDrawable(CommonApplication.getInstance().getResources(),bitmapDefaultBg);
            wbiv.setBackground(drawable);
        }
    }

    /**
     * Binds a choice question: the same label rules as whiteboard rows, then either the graded
     * view (from TEACHER_COLLECT on) or the choice view for answering.
     */
    private void dealOptionsViewHolder(OptionsViewHolder holder, int position) {
        final ResourcePoolInfoItemSub infoItemSub = infoItemSubs.get(position);
        final String questionType = infoItemSub.getQuestion_type();
        final String parentsQuestionType = infoItemSub.getParents_question_type();
        final int progress = infoContent.getTestProgress();
        if (questionType.equalsIgnoreCase(parentsQuestionType)) {
            holder.questionTypeTv.setText(getQuestionTypeText(infoItemSub.getParents_index() + 1, getQuestionTypeStr(parentsQuestionType)));
        } else {
            holder.questionTypeTv.setText(getTriviaTypeText(infoItemSub.getIndex(), getQuestionTypeStr(questionType)));
        }
        //对错
        holder.answerCorrectIv.setVisibility(View.GONE);
        holder.explanationsTv.setVisibility(View.GONE);
        holder.explanationsTv.setClickable(false);
        if (progress >= TestProgressType.TEACHER_COLLECT) {
            holder.answerCorrectIv.setVisibility(View.VISIBLE);
            final int userAnswer = infoItemSub.getUser_objective();
            final int teacherAnswer = infoItemSub.getObjective_answer();
            int id = R.drawable.mc_resource_pool_answer_wrong;
            // Answers are bitmasks. With teacher answer 5 (A and C): user 5 is right; user 1 (A
            // only) gives 1|5 = 5, a subset, so half; user 2 (B) gives 7 ≠ 5, so wrong; user 0 is
            // excluded from half and stays wrong.
            if (userAnswer == teacherAnswer) {
                id = R.drawable.mc_resource_pool_answer_right;
            } else if (userAnswer != 0 && (userAnswer | teacherAnswer) == teacherAnswer) {
                id = R.drawable.mc_resource_pool_answer_half;
            }
            holder.answerCorrectIv.setImageResource(id);
            //解析
            if (questionType.equalsIgnoreCase(parentsQuestionType)) {
                holder.explanationsTv.setVisibility(View.VISIBLE);
                holder.explanationsTv.setClickable(true);
                holder.explanationsTv.setOnClickListener(v -> {
                    if (null == explanationsDialog) {
                        explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                    }
                });
            }
        }
        // Both answer views are hidden first, so a recycled holder shows exactly one of them.
        holder.answerTeacherView.setVisibility(View.GONE);
        holder.choiceOptionsView.setVisibility(View.GONE);
        if (progress >= TestProgressType.TEACHER_COLLECT) {
            //老师批改选项
            addAnswerOptionsView(holder, infoItemSub, questionType);
        } else {
            // Answering is disabled only when progress equals START_TEST; any other progress below
            // TEACHER_COLLECT allows it.
            boolean isEdit = progress != TestProgressType.START_TEST;
            //选项
            addAnswerChoiceOptionsView(holder, infoItemSub, isEdit, questionType);
        }
    }

    /**
     * Position 0 is the answer-sheet header with its sign icon. Other rows are COMPREHENSIVE
     * parents, labelled "n.Type" from the parent index, with the explanation button shown from
     * TEACHER_COLLECT on. The icon is hidden first so a reused header holder does not keep it.
     */
    private void dealComprehensiveViewHolder(ComprehensiveViewHolder holder, int position) {
        final ResourcePoolInfoItemSub infoItemSub;
        holder.signsIv.setVisibility(View.GONE);
        if (position == 0) {
            holder.questionTypeTv.setText(mContext.getResources().getString(R.string.answer_sheet));
            holder.explanationsTv.setVisibility(View.GONE);
            holder.signsIv.setVisibility(View.VISIBLE);
        } else {
            infoItemSub = infoItemSubs.get(position);
            holder.questionTypeTv.setText(getQuestionTypeText(infoItemSub.getParents_index() + 1, getQuestionTypeStr(infoItemSub.getParents_question_type())));
            if (infoContent.getTestProgress() >= TestProgressType.TEACHER_COLLECT) {
                holder.explanationsTv.setVisibility(View.VISIBLE);
                holder.explanationsTv.setClickable(true);
                holder.explanationsTv.setOnClickListener(v -> {
                    if (null == explanationsDialog) {
                        explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                    }
                });
            } else {
                holder.explanationsTv.setVisibility(View.GONE);
                holder.explanationsTv.setClickable(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        final String cType = infoItemSubs.get(position).getQuestion_type();
        if (position == 0 || cType.equalsIgnoreCase("COMPREHENSIVE")) {
            return TYPE_COMPREHENSIVE;
        } else if (cType.equalsIgnoreCase("SINGLE_CHOICE") || cType.equalsIgnoreCase("MULTIPLE_CHOICE") || cType.equalsIgnoreCase("INDEFINITE_CHOICE")
                || cType.equalsIgnoreCase("JUDGEMENT")) {
            return TYPE_OPTIONS;
        } else {
            return TYPE_FREE;
        }
    }

    @Override
    public int getItemCount() {
        return infoItemSubs.size();
    }

    /**
     * Maps a type constant to its display string; any other value returns null, which
     * StringBuffer.append then renders as the text "null".
     */
    private String getQuestionTypeStr(String type) {
        String typeStr = null;
        switch (type) {
            case "SINGLE_CHOICE":
                typeStr = CommonApplication.getInstance().getString(R.string.single_choice);
                break;
            case "MULTIPLE_CHOICE":
                typeStr = CommonApplication.getInstance().getString(R.string.multiple_choice);
                break;
            case "INDEFINITE_CHOICE":
                typeStr = CommonApplication.getInstance().getString(R.string.indefinite_choice);
                break;
            case "JUDGEMENT":
                typeStr = CommonApplication.getInstance().getString(R.string.judgement);
                break;
            case "COMPLETION":
                typeStr = CommonApplication.getInstance().getString(R.string.completion);
                break;
            case "FREE_RESPONSE":
                typeStr = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            case "COMPREHENSIVE":
                typeStr = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
        }
        return typeStr;
    }

    /**
     * Builds "(index).type" from the index as given, for example "(1).Completion".
     */
    private String getTriviaTypeText(int index, String type) {
        return new StringBuffer().append("(").append(index).append(").").append(type).toString();
    }

    /**
     * Builds "index.type", for example "3.Free response"; callers pass the parent index plus one.
     */
    private String getQuestionTypeText(int index, String type) {
        return new StringBuffer().append(index).append(".").append(type).toString();
    }

    /**
     * Dismisses and clears the dialog, so a later click creates a new one.
     */
    public void onDestroy() {
        if (null != explanationsDialog) {
            explanationsDialog.dismiss();
            explanationsDialog = null;
        }
    }

    /**
     * Loads the options, the type and the stored answer bitmask into the choice view. The listener
     * writes each new selection bitmask into the bean, so it survives rebinding; the string form
     * is ignored.
     */
    private void addAnswerChoiceOptionsView(OptionsViewHolder holder, ResourcePoolInfoItemSub infoItemSub, boolean isEditable, String questionType) {
        holder.choiceOptionsView.setVisibility(View.VISIBLE);
        holder.choiceOptionsView.setData(infoItemSub.getObjective_option());
        holder.choiceOptionsView.setOptionsType(questionType);
        holder.choiceOptionsView.setAnswer(infoItemSub.getUser_objective(), isEditable);
        holder.choiceOptionsView.setOptionsSelectStateChangeListener((selectResultStr, selectResult) -> {
            infoItemSub.setUser_objective(selectResult);
        });
    }

    private void dealTakePicture(TakePicture2AnswerView takePictureV, ResourcePoolInfoItemSub infoItemSub) {
        // Shows the sub's pictures; a tap on one opens it large in takePictureFragment.
        takePictureV.setData(infoItemSub.getPictureBeans(), mIsPosted);
        takePictureV.setOnPictureClickListener(new TakePicture2AnswerView.OnPictureClickListener() {
            @Override
            public void takePicture(TakePicture2AnswerView takePicture2AnswerView) {

            }

            @Override
            public void onPictureClickListener(PictureBean pictureBean) {
                takePictureFragment.showBigPicture(pictureBean);
            }
        });
    }

    /**
     * Applies the adapter-wide enable flag, pen color, pen width and pad mode to one board.
     */
    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    /**
     * Computed once as half the screen width minus 58dp: on a 1920 px screen where 58dp is 116 px,
     * this gives 960 − 116 = 844.
     */
    private int getContextViewWidth() {
        if (mContextViewWidth == 0) {
            mContextViewWidth = CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels / 2 - MyTools.dp2px(58, CommonApplication.getInstance());
        }
        return mContextViewWidth;
    }

    /**
     * The board's view id R.id.wbiv_answer also serves as the tag key that carries the row
     * position.
     */
    public static class FreeViewHolder extends RecyclerView.ViewHolder {
        private TextView questionTypeTv;
        private TextView addPaperTv;
        private WhiteBoardView whiteBoardView;
        private TakePicture2AnswerView takePictureV;
        private TextView explanationsTv;
        private LinearLayout testCon;
        private TextView saveNote,reloadNote;

        public FreeViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTypeTv = itemView.findViewById(R.id.tv_question_type);
            addPaperTv = itemView.findViewById(R.id.tv_add_paper);
            whiteBoardView = itemView.findViewById(R.id.wbiv_answer);
            takePictureV = itemView.findViewById(R.id.v_take_picture);
            explanationsTv = itemView.findViewById(R.id.tv_answer_and_explanations);

            testCon = itemView.findViewById(R.id.test_con);
            saveNote = itemView.findViewById(R.id.save_note);
            reloadNote = itemView.findViewById(R.id.reload_note);
        }
    }

    /**
     * Holds the title, the explanation button and the header sign icon.
     */
    public static class ComprehensiveViewHolder extends RecyclerView.ViewHolder {
        private TextView questionTypeTv;
        private TextView explanationsTv;
        private ImageView signsIv;

        public ComprehensiveViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTypeTv = itemView.findViewById(R.id.tv_question_type);
            explanationsTv = itemView.findViewById(R.id.tv_answer_and_explanations);
            signsIv = itemView.findViewById(R.id.iv_rect_signs);
        }
    }

    /**
     * studentTv and teacherTv inside answerTeacherView show the decoded answers once grading is
     * visible.
     */
    public static class OptionsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout answerTeacherView;
        private ChoiceOptionsView choiceOptionsView;
        private TextView questionTypeTv;
        private ImageView answerCorrectIv;
        private TextView explanationsTv;
        private TextView studentTv;
        private TextView teacherTv;

        public OptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            answerTeacherView = itemView.findViewById(R.id.v_answer_teacher);
            choiceOptionsView = itemView.findViewById(R.id.v_choice_options);
            questionTypeTv = itemView.findViewById(R.id.tv_question_type);
            answerCorrectIv = itemView.findViewById(R.id.iv_answer_correct);
            explanationsTv = itemView.findViewById(R.id.tv_answer_and_explanations);
            studentTv = itemView.findViewById(R.id.tv_student_answer);
            teacherTv = itemView.findViewById(R.id.tv_teacher_answer);
        }
    }

    /**
     * Height is 160dp per sheet. Layout params change only when the board's current height
     * differs, except when the board has never been laid out (height 0) and has one sheet, where
     * the layout's own height is kept. Old 0 with 2 sheets sets 320dp. The cast needs the board's
     * parent to be a RelativeLayout.
     */
    private int setWhiteBoardH(ResourcePoolInfoItemSub sub,WhiteBoardView whiteBoardView){
        final int oldH = whiteBoardView.getHeight();
        logger.info("WhiteBoardView.height："+whiteBoardView.getHeight());
        final int newH = MyTools.dp2px(sub.getPaperSize()*160, CommonApplication.getInstance());
        logger.info("WhiteBoardView.newH："+newH);
        if (oldH != newH && (oldH != 0 || sub.getPaperSize() != 1)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
            layoutParams.height = newH;
            layoutParams.width = getContextViewWidth();
            whiteBoardView.setLayoutParams(layoutParams);
        }
        return newH;
    }

    /**
     * JUDGEMENT rows decode against fixed labels, bit 0 as "√" and bit 1 as "×", instead of the
     * bean's options.
     */
    private void addAnswerOptionsView(OptionsViewHolder holder, ResourcePoolInfoItemSub infoItemSub, String questionType) {
        holder.answerTeacherView.setVisibility(View.VISIBLE);
        List<String> objectiveOptions = infoItemSub.getObjective_option();
        final String JUDGEMENT = "JUDGEMENT";
        if (questionType.equalsIgnoreCase(JUDGEMENT)) {
            //特殊处理
            objectiveOptions = new ArrayList<>();
            objectiveOptions.add("√");
            objectiveOptions.add("×");
        }
        holder.studentTv.setText(getAnswerStr(objectiveOptions, infoItemSub.getUser_objective()));
        holder.teacherTv.setText(getAnswerStr(objectiveOptions, infoItemSub.getObjective_answer()));

    }

    /**
     * Reads bits from lowest to highest, so bit i selects options.get(i); every set bit needs a
     * matching option. With [A,B,C,D] and result 5, the bits [1,0,1] give "A、C". A value of 0 or
     * less gives "".
     */
    private String getAnswerStr(List<String> options, int result) {
        int resultTemp = result;
        StringBuilder builder = new StringBuilder();
        LinkedList<Integer> linkedList = new LinkedList<>();
        // bit i of the answer value marks option i as chosen
        while (resultTemp > 0) {
            linkedList.add(resultTemp % 2);
            resultTemp /= 2;
        }
        boolean isResult = false;
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i) == 1) {
                builder.append(options.get(i)).append("、");
                isResult = true;
            }
        }
        if (isResult) {
            // Removes the single trailing "、" separator.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * The enable flag and the pen setters below each store the value for later binds and push it
     * to every bound board.
     */
    public void setDrawingEnable(boolean enabled) {
        mEnable = enabled;
        for (FreeViewHolder viewHolder : viewHolders) {
                viewHolder.whiteBoardView.setEnabledI(enabled);
        }
    }

    public void setNotePadMode(String padMode) {
        mNotePadMode = padMode;
        for (FreeViewHolder viewHolder : viewHolders) {
                viewHolder.whiteBoardView.switchModeI(padMode);
        }
    }

    public void setPenWidth(int width) {
        mPenSize = width;
        for (FreeViewHolder viewHolder : viewHolders) {
                viewHolder.whiteBoardView.setPenWidthI(width);
        }
    }

    public void setPenColor(String paintColor) {
        mPenColor = paintColor;
        for (FreeViewHolder viewHolder : viewHolders) {
                viewHolder.whiteBoardView.setPenColorI(paintColor);
        }
    }

    /**
     * Affects only rows bound after this call; boards already initialized keep the flag they were
     * given.
     */
    public void setIsPosted(boolean isPosted) {
        mIsPosted = isPosted;
    }

    public void notifyItemBgChanged(int viewTag) {
    }

    public void notifyScrollChanged() {
    }

    public void setWhiteBoardDataStatusListener(EinkWhiteBoardAdapter.WhiteBoardStatusListener whiteBoardDataStatusListener) {
    }

    public void setCommit() {
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // Called before super, while the holder still reports its adapter position, so its
            // recorded position and its list entry are removed together.
            scrollPositions.remove(holder.getAdapterPosition());
            viewHolders.remove(holder);
        }
        super.onViewRecycled(holder);
    }
}

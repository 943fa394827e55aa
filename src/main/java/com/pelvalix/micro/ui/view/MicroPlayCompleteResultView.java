/*
 * Overlay shown once an item has been played through, offering to play it again or to go on to an
 * exercise. The constructor inflates the layout, wires the three clickable views and leaves the
 * overlay hidden. show() later fills in the name and play count, stores the callback the clicks
 * forward to, and makes the overlay visible. Each click first passes AntiShakeUtil.isPass and is
 * dropped while no callback has been set.
 */
package com.pelvalix.micro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.micro.R;

/**
 * 播放过一次的结果界面
 */
public class MicroPlayCompleteResultView extends LinearLayout {

    /**
     * Stays null until show() runs, so clicks before that do nothing.
     */
    private MicroPlayResultCallback callback;
    private Context mContext;

    private TextView audioInfoTv;
    private TextView nameTv;
    private TextView toExerciseTv;

    public MicroPlayCompleteResultView(Context context) {
        this(context, null);
    }

    public MicroPlayCompleteResultView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroPlayCompleteResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        // Starts hidden; only show() makes it visible.
        setVisibility(GONE);
    }

    private void initView() {
        // Clearing children first keeps the inflated layout as the only child if initView runs
        // more than once.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated with attachToRoot false and then added explicitly, so it becomes
        // a child of this horizontal layout and uses layout params built for it as a child.
        View view = layoutInflater.inflate(R.layout.view_micro_play_complete_result,  this, false);
        addView(view);

        ImageView backIv = view.findViewById(R.id.iv_back);
        nameTv = view.findViewById(R.id.tv_name);
        audioInfoTv = view.findViewById(R.id.tv_audio_info);
        TextView toPlayTv = view.findViewById(R.id.tv_2_play);
        toExerciseTv = view.findViewById(R.id.tv_2_exercise);

        // The back icon calls toPlay, the same callback as the replay text, not a separate back
        // action.
        backIv.setOnClickListener(v -> {
            if (AntiShakeUtil.isPass(v)) {
                if (null != callback) {
                    callback.toPlay();
                }
            }
        });

        toPlayTv.setOnClickListener(v -> {
            if (AntiShakeUtil.isPass(v)) {
                if (null != callback) {
                    callback.toPlay();
                }
            }
        });

        toExerciseTv.setOnClickListener(v -> {
            if (AntiShakeUtil.isPass(v)) {
                if (null != callback) {
                    callback.toExercise();
                }
            }
        });
    }

    /**
     * Each call replaces the stored callback. The info text depends on hasQuestionList, so the
     * exercise title is ignored when this is false.
     */
    public void show(String name, int playCount, String exerciseTitle, MicroPlayResultCallback callback, boolean hasQuestionList) {
        this.callback = callback;
        nameTv.setText(name);
        String count = playCount + "";
        // A count below one, such as 0, is shown as the less_than_one string resource instead of a
        // number. A count of 3 is shown as "3".
        if (playCount < 1) {
            count = mContext.getString(R.string.less_than_one);
        }

        // The audio_play_info format receives two arguments, the count and then the exercise
        // title.
        audioInfoTv.setText(String.format(mContext.getString(R.string.audio_play_info), count, exerciseTitle));

        setVisibility(VISIBLE);

        // Without questions, the exercise button is hidden and the info text set above is replaced
        // by the variant without an exercise title. With questions, the button is made visible
        // again.
        if (!hasQuestionList) {
            toExerciseTv.setVisibility(View.GONE);
            audioInfoTv.setText(String.format(mContext.getString(R.string.audio_play_info_without_questions),  count));
        } else {
            toExerciseTv.setVisibility(View.VISIBLE);
        }
    }

    public interface MicroPlayResultCallback {
        void toPlay();

        void toExercise();
    }

}

/*
 * Hosts a MicroExerciseFragment in a single container and forwards the launch extras to it.
 * onCreate reads the exercise id, submit flag, sub-code and resource id from the intent. On a
 * fresh start it builds the fragment with those same values as its arguments. After recreation it
 * looks up the fragment the framework restored instead. Back key presses go to the fragment's
 * onBackClick rather than finishing the activity.
 */
package com.pelvalix.micro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalix.classing.ui.fragment.MicroExerciseFragment;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.micro.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 习题
 */
public class MicroExerciseActivity extends CommBaseActivity {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.MICRO_CLASS.getName());
    /**
     * The same keys name both the launching intent extras and the fragment arguments, so callers
     * and the fragment must use these constants.
     */
    public static final String MICRO_EXERCISE_ID = "micro_exercise_id";
    public static final String MICRO_EXERCISE_IS_SUBMIT = "micro_exercise_is_Submit";
    public static final String MICRO_EXERCISE_SUBCODE = "micro_exercise_subcode";
    public static final String MICRO_EXERCISE_RESOURCEID = "micro_exercise_resourceid";
    private String mExerciseId;
    private boolean mIsSubmit;
    private String mSubCode;
    private long mResourceId;
    private MicroExerciseFragment exerciseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classing_test);
        initIntent(getIntent());
        if (savedInstanceState == null) {
            initData();
        } else {
            // The restored fragment keeps its saved arguments; without this lookup
            // exerciseFragment would stay null, and back presses would be swallowed without
            // reaching it.
            exerciseFragment = (MicroExerciseFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout_question);
        }
    }

    private void initIntent(Intent intent) {
        // Missing string extras yield null, while the submit flag defaults to false and the
        // resource id to 0.
        mExerciseId = intent.getStringExtra(MICRO_EXERCISE_ID);
        mIsSubmit = intent.getBooleanExtra(MICRO_EXERCISE_IS_SUBMIT, false);
        mSubCode = intent.getStringExtra(MICRO_EXERCISE_SUBCODE);
        mResourceId = intent.getLongExtra(MICRO_EXERCISE_RESOURCEID, 0);
    }

    /**
     * Runs only on a fresh onCreate, not on recreation; replace drops whatever fragment already sits in
     * the container.
     */
    private void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        exerciseFragment = new MicroExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MICRO_EXERCISE_ID, mExerciseId);
        bundle.putString(MICRO_EXERCISE_SUBCODE, mSubCode);
        bundle.putBoolean(MICRO_EXERCISE_IS_SUBMIT, mIsSubmit);
        bundle.putLong(MICRO_EXERCISE_RESOURCEID, mResourceId);
        exerciseFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout_question, exerciseFragment);
        fragmentTransaction.commit();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for every key action, down and up alike; onBackClick runs on the down
        // event only, and the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Null when the restore lookup finds no fragment in the container; back is still
            // consumed then.
            if (exerciseFragment != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                exerciseFragment.onBackClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}

/*
 * Plays one micro-lesson video full-screen with ExoPlayer, taking the lesson from the launching
 * intent, and reports the learner's progress and self-assessment through the presenter. initData
 * must supply the lesson before initPlayer builds the player, and TimeUtils counts watch time
 * whenever playback is actually running. Touch gestures drive seeking, and tap timing drives
 * controller toggling and pause/play. When the video ends or the user leaves, the furthest
 * position and counted time are submitted, and the presenter's callbacks decide whether to close.
 * Micro2ExerciseBridge links this screen with the exercise screen in both directions.
 */
package com.pelvalix.micro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvalix.classing.bridge.Micro2ExerciseBridge;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.http.ErrorCode;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.VideoCacheManager;
import com.pelvalix.lib_dataprovide.sp.MMKVUtil;
import com.pelvalix.micro.R;
import com.pelvalix.folders.base.BaseActivity;
import com.pelvalix.micro.bean.MasterType;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.player.PlayerView;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.micro.ui.dialog.RemindDialog;
import com.pelvalix.micro.ui.dialog.StudyStateDialog;
import com.pelvalix.micro.ui.model.MicroModel;
import com.pelvalix.micro.ui.presenter.MicroVideoPresenter;
import com.pelvalix.micro.ui.view.MicroPlayCompleteResultView;
import com.pelvalix.micro.ui.view.MicroVideoView;
import com.pelvalix.micro.utils.JZUtils;
import com.pelvalix.micro.utils.TimeUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the presenter's result view and as the bridge's play interface, so the exercise side can
 * ask this screen to submit a study status, record a submit result or close.
 */
public class MicroVideoActivity extends BaseActivity<MicroVideoPresenter, MicroModel> implements MicroVideoView, Micro2ExerciseBridge.MicroPlayInterface {
    protected static final Logger logger = LoggerFactory.getLogger(LoggerConfig.MICRO_CLASS.getName());
    /**
     * Minimum horizontal drag, in the same units as MotionEvent.getX, that counts as a swipe; a
     * drag of 41 seeks, a drag of 40 is treated as a tap.
     */
    private static final int xOffSet = 40;
    private ImageView back, videoCover, startPlayer;
    private RelativeLayout navigationBar;
    private LinearLayout lessonContainer;
    private LinearLayout back_off_icon, fast_forward_icon;
    private TextView title, lessonName, lessonTeacher, lessonSubject, lessonChapter, lessonRemark, knowledges, microExercise;
    private PlayerView playView;
    /**
     * canCancel and canOutTouch are passed unchanged to every showLoading call below.
     */
    private boolean canCancel = true;
    private boolean canOutTouch = true;
    /**
     * Guards the completion view so playComplete shows it at most once per activity instance.
     */
    private boolean hasShowPlayCompleteView = false;
    /**
     * Playback intent saved in onPause and restored in onResume; it starts false, so the first
     * resume leaves the video paused until the start button is pressed.
     */
    private boolean isPlayer;
    private SimpleExoPlayer player;
    /**
     * Set when the start button is pressed and reported by onDestroy; it stays 0 if playback was
     * never started.
     */
    private long startWatchTime;
    /**
     * Pending single-tap task; non-null means a tap arrived less than 500 ms ago and has not yet
     * been handled.
     */
    private Disposable doubleTapDis;
    private FrameLayout frameLayout;
    private MicroListBean bean;
    private float downX;
    /**
     * Watch-time counter that the player listener and tap handlers pause and resume;
     * showPlayCompleteView divides its count by 60 to get minutes.
     */
    private TimeUtils timeUtils;
    private MicroPlayCompleteResultView mpcrv;
    private MicroLessonReceiver mClassTestReceiver;
    /**
     * Lets the start button tell the first start apart from a later replay after the video has
     * ended.
     */
    private boolean isFirstPlay = true;
    /**
     * MMKV key that marks the early-exercise hint as already shown on this device.
     */
    private static final String FIRST_SHOW_TO_EXERCISE_HIT = "first_show_to_exercise_hit";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video);
        // Views are bound first because initData writes lesson text into them.
        initView();
        initData();
        // 课程数据异常时已经结束页面，不再初始化播放器
        if (bean == null) {
            return;
        }
        initPlayer();
        registerClassTest();
        // Registered last, so the bridge only reaches an activity whose player already exists.
        Micro2ExerciseBridge.Companion.get().registerMicroPlayActivity(this);
    }

    private void initView() {
        frameLayout = findViewById(R.id.frame_layout);
        playView = findViewById(R.id.playerView);
        videoCover = findViewById(R.id.video_cover);
        navigationBar = findViewById(R.id.navigation_bar);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        microExercise = findViewById(R.id.tv_micro_exercise);
        lessonContainer = findViewById(R.id.layout_micro_info);
        lessonName = findViewById(R.id.lessonName);
        lessonTeacher = findViewById(R.id.lessonTeacher);
        lessonSubject = findViewById(R.id.lessonSubject);
        lessonChapter = findViewById(R.id.lessonChapter);
        lessonRemark = findViewById(R.id.lessonRemark);
        knowledges = findViewById(R.id.knowledges);
        startPlayer = findViewById(R.id.startPlayer);

        //滑动屏幕快进快退
        back_off_icon = findViewById(R.id.back_off_icon);
        fast_forward_icon = findViewById(R.id.fast_forward_icon);

        //观看完成
        mpcrv = findViewById(R.id.mpcrv);


        // The activity itself handles these clicks in onClick.
        back.setOnClickListener(this);
        microExercise.setOnClickListener(this);
        startPlayer.setOnClickListener(this);

        // Created here rather than in initPlayer, so onDestroy can stop the timer even when the
        // activity closes early for missing lesson data.
        timeUtils = new TimeUtils();
    }

    private void initPlayer() {
        String videoUrl = bean.getVideoUrl();
        String userAgent = Util.getUserAgent(this, CommonApplication.getInstance().getPackageName());
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, httpDataSourceFactory);
        // The HTTP URL is routed through VideoCacheManager's proxy URL, so playback reads through
        // that cache instead of hitting the source directly.
        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(VideoCacheManager.getInstance().getProxyUrl(videoUrl)));

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.prepare(mediaSource);
        // The player is prepared but held paused; playback begins only from the start button or a
        // restored resume state.
        player.setPlayWhenReady(false);

        // Values below 95 are treated as unfinished, so the video resumes at the stored position;
        // for example, 120 stored seconds seeks to 120000 ms. A finished lesson starts from the
        // beginning.
        if (bean.getStudySeconds() < 95) {
            player.seekTo(bean.getSeconds() * 1000);
        }
        // Seeds the furthest-progress value, in milliseconds, that savePlayProgress and the
        // feedback submitters later read back and divide by 1000.
        playView.setMaxProgress(bean.getSeconds() * 1000);
        playView.setPlayer(player);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                logger.info("onPlayerStateChanged：" + playWhenReady + "--------" + playbackState);
                // The timer runs only while the player is ready and actually playing, so buffering
                // and paused time are not counted.
                if (playbackState == Player.STATE_READY) {
                    if (playWhenReady) {
                        timeUtils.resumeTimer();
                    } else {
                        timeUtils.pauseTimer();
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    timeUtils.pauseTimer();
                    //设置封面可见
                    videoCover.setVisibility(View.VISIBLE);
                    // 显示displayContent
                    lessonContainer.setVisibility(View.VISIBLE);
                    startPlayer.setVisibility(View.VISIBLE);
                    //回放完成触发事件
                    playComplete();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Keeps the position at failure so the playback preparer below can restart from
                // it.
                position = player.getCurrentPosition();
                logger.info(error.getMessage());
            }
        });
        playView.setControllerVisibilityListener(visibility -> {
            // While the start button is shown, the navigation bar stays visible and does not
            // follow the controller.
            if (startPlayer.getVisibility() != View.VISIBLE) {
                navigationBar.setVisibility(visibility);
            }
        });
        // Used when playback is retried after an error; it rebuilds from the same media source and
        // returns to the position saved in onPlayerError, which is 0 if no error has occurred.
        playView.setPlaybackPreparer(() -> {
            player.prepare(mediaSource);
            player.seekTo(position);
        });

        setTouchListener();
    }

    /**
     * Last position recorded by onPlayerError, in milliseconds.
     */
    long position;

    private void setTouchListener() {
        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN sets downX, so every MOVE and UP measures its offset from the
                // start of the current gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 获取手指按下的x坐标
                    downX = motionEvent.getX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveX = motionEvent.getX() - downX;
                    // Seek indicators appear only while playing, matching the seek methods, which
                    // do nothing while paused.
                    if (player.getPlayWhenReady()) {
                        // 向右滑动了,快进
                        if (moveX > xOffSet) {
                            back_off_icon.setVisibility(View.GONE);
                            fast_forward_icon.setVisibility(View.VISIBLE);
                            // 向左滑动了 , 快退
                        } else if (moveX < -xOffSet) {
                            back_off_icon.setVisibility(View.VISIBLE);
                            fast_forward_icon.setVisibility(View.GONE);
                        } else {
                            fast_forward_icon.setVisibility(View.GONE);
                            back_off_icon.setVisibility(View.GONE);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    fast_forward_icon.setVisibility(View.GONE);
                    back_off_icon.setVisibility(View.GONE);
                    // For example, a gesture from x=100 to x=150 gives 50, which is above 40, so
                    // the video skips forward; an offset between -40 and 40 counts as a tap.
                    float moveX = motionEvent.getX() - downX;
                    // 向右滑动了,快进
                    if (moveX > xOffSet) {
                        fastForward2Sec();
                        // 向左滑动了 , 快退
                    } else if (moveX < -xOffSet) {
                        backOff2Sec();
                    } else {
                        clickThing();
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    //每次后退2秒
    private void backOff2Sec() {
        if (!player.getPlayWhenReady()) {
            return;
        }
        // Clamped at the start; from 1500 ms the target would be -500, so the seek goes to 0.
        long boj = player.getCurrentPosition() - 2000;
        if (boj < 0) {
            player.seekTo(0);
        } else {
            player.seekTo(boj);
        }
    }

    //每次快进2秒
    private void fastForward2Sec() {
        if (!player.getPlayWhenReady()) {
            return;
        }
        // Clamped at the end; with a 60000 ms duration at 59000 ms, the target 61000 becomes
        // 60000.
        long allDur = player.getDuration();
        long boj = player.getCurrentPosition() + 2000;
        if (boj > allDur) {
            player.seekTo(allDur);
        } else {
            player.seekTo(boj);
        }
    }

    //处理单击事件
    private void clickThing() {

        // 单击事件处理,因本播放器使用到了双击事件，故使用Disposable来进行延时,
        // 这样使执行单击事件有一定的延时，但是注意不能在500毫秒时间内多次点击，不然会有多次事件执行
        if (doubleTapDis == null) {
            // The toggle runs 500 ms later on the main thread and then clears doubleTapDis, so the
            // next tap starts a new single-tap window.
            doubleTapDis = Flowable.just(true).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(isDbTap -> {
                // 单击切换控制条的显示
                if (playView.isControllerVisible()) {

                    playView.hideController();
                } else {

                    playView.showController();
                }

                // 还原
                doubleTapDis = null;
            });
            // Tracked in rxManager, which is the same handle the double-tap branch below removes.
            rxManager.add(doubleTapDis);
        } else if (!doubleTapDis.isDisposed()) {
            // 取消单击事件，按双击处理暂停/播放
            rxManager.remove(doubleTapDis);
            // A double tap that pauses also shows the controller and stops the timer; one that
            // resumes hides the controller and restarts the timer.
            if (player.getPlayWhenReady()) {
                playView.showController();
                timeUtils.pauseTimer();
                player.setPlayWhenReady(false);
            } else {
                playView.hideController();
                timeUtils.resumeTimer();
                player.setPlayWhenReady(true);
            }
            // 还原
            doubleTapDis = null;
        }
    }

    private void playComplete() {

        // Completion counts only for an unfinished lesson; writing 100 afterwards stops
        // savePlayProgress from showing the completion view or the remind dialog again.
        if (bean.getStudySeconds() < 95) {
            if (!hasShowPlayCompleteView) {
                showPlayCompleteView();
                hasShowPlayCompleteView = true;
                bean.setStudySeconds(100);
            }
        }
    }

    //展示观看完成view
    private void showPlayCompleteView() {
        //计算在线时间，单位为分钟
        int viewingDuration = timeUtils.getCount() / 60;
        // The final argument tells the view whether an exercise exists, which initData signals
        // through the exercise button's visibility.
        mpcrv.show(bean.getMicroClassName(), viewingDuration, String.valueOf(bean.getQuestionCount()), new MicroPlayCompleteResultView.MicroPlayResultCallback() {
            @Override
            public void toPlay() {
                mpcrv.setVisibility(View.GONE);
                //如果是有练习，点击再次播放那么就不用展示mastertype弹窗
                if (microExercise.getVisibility() != View.VISIBLE) {
                    // Without an exercise, replaying from the completion view asks for the study
                    // state instead.
                    showStudyStateDialog();
                }
            }


            @Override
            public void toExercise() {
                mpcrv.setVisibility(View.GONE);
                toMicroExercise();
            }
        }, microExercise.getVisibility() == View.VISIBLE);
    }


    private void showStudyStateDialog() {

        new StudyStateDialog(mContext, isSelected -> {

            // Reports the larger of the furthest position and the stored seconds; for example,
            // 300000 ms of progress against 320 stored seconds reports 320.
            int studySeconds = (int) (playView.getMaxProgress() / 1000);
            if (studySeconds < bean.getSeconds()) {
                studySeconds = bean.getSeconds();
            }
            // The count is read before the timer is paused, so it includes time up to this submit.
            int studyMinute = timeUtils.getCount();
            timeUtils.pauseTimer();
            String immediate = MasterType.getMasterValue(2);
            // Choosing the selected option sends master value 1, otherwise value 2; the result
            // returns through submitStudyFeedbackSuccess or submitStudyFeedbackFail.
            String mtype = isSelected ? MasterType.getMasterValue(1) : immediate;
            showLoading("正在提交...", canCancel, canOutTouch);
            mPresenter.submitStudyFeedback(String.valueOf(MainRepository.getInstance().getUserId()), bean.getId(), mtype, studySeconds, studyMinute);
        }).show();
    }

    private void releasePlayer() {
        // The view is detached before the player is released, so it no longer holds the released
        // instance.
        playView.setPlayer(null);
        if (player != null) {

            player.release();
            player = null;
        }
    }

    private void initData() {
        bean = getIntent().getParcelableExtra("lesson");
        // Without a lesson the screen closes at once; onCreate checks bean again to skip player
        // setup.
        if (bean == null) {
            logger.info("课程数据异常");
            finish();
            return;
        }
        lessonName.setText(bean.getMicroClassName());
        lessonSubject.setText(String.format("科目：%s", bean.getSubject()));
        lessonTeacher.setText(String.format("主讲：%s", bean.getTeacherUserName()));
        lessonChapter.setText(String.format("章节：%s", bean.getChapter()));
        lessonRemark.setText(String.format("备注：%s", bean.getRemarks()));
        knowledges.setText(String.format("知识点：%s", bean.getKnowledges()));

        // This visibility also serves as the has-exercise flag read by the completion view and its
        // replay callback.
        microExercise.setVisibility(bean.getQuestionCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playView.onResume();
        // Restores whatever onPause recorded, so a video that was playing continues and a paused
        // one stays paused.
        player.setPlayWhenReady(isPlayer);
        // 全屏状态下播放
        ((ViewGroup) (frameLayout.getParent())).removeView(frameLayout);
        ViewGroup decorView = (ViewGroup) JZUtils.scanForActivity(mContext).getWindow().getDecorView();
        decorView.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        JZUtils.hideStatusBar(mContext);
        JZUtils.hideSystemUI(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded before pausing, because setPlayWhenReady(false) below would overwrite the value
        // that onResume needs.
        isPlayer = player.getPlayWhenReady();
        playView.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViewGroup decorView = (ViewGroup) JZUtils.scanForActivity(mContext).getWindow().getDecorView();
        // The container is removed and re-added, so it is still attached to the decor view; the
        // next onResume detaches it from that parent before adding it again.
        decorView.removeView(frameLayout);

        decorView.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //显示状态栏和标题栏（状态栏和标题栏默认显示）
        JZUtils.showStatusBar(mContext);
        JZUtils.showSystemUI(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No watch log is sent when the lesson was missing.
        if (bean != null) {
            UploadLogUtil.upStopWatchMicro(bean.getId(), startWatchTime);
        }
        releasePlayer();
        timeUtils.stopTimer();
        // The receiver is null when onCreate returned early, since registerClassTest never ran.
        if (mClassTestReceiver != null) {
            unregisterReceiver(mClassTestReceiver);
        }
        dismissLoading();
        Micro2ExerciseBridge.Companion.get().unRegisterMicroPlayActivity();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the back button's click path, so it gets the same anti-shake
        // check and progress-saving flow.
        back.callOnClick();
    }

    @Override
    public void submitMicroStudyProgressSuccess(Result<Object> result, String message) {
        dismissLoading();
        if (StringUtils.isEmpty(message)) {
            message = "保存成功";
        }
        CusToastUtilI.showToast(mContext, message);
        // The screen closes only after the progress save succeeds; on failure it stays open.
        finish();
    }

    @Override
    public void submitMicroStudyProgressFail(String message) {
        dismissLoading();
        CusToastUtilI.showToast(mContext, message);
        // Tells the bridge that the flow to the exercise should not go ahead.
        Micro2ExerciseBridge.Companion.get().micro2Exercise(false);
    }

    @Override
    public void submitStudyFeedbackSuccess(Result<Object> result, String message, String mtype) {
        dismissLoading();
        if (StringUtils.isEmpty(message)) {
            // The timer is cleared only when the server sent no message of its own.
            timeUtils.clearTimer();
            message = "提交成功";
        }
        CusToastUtilI.showToast(mContext, message);
        // A server-exception code revokes the lesson through the bridge and closes; any other code
        // records the chosen master type and lets the bridge continue to the exercise.
        if (result.getCode() == ErrorCode.ServerException.getCode()) {
            Micro2ExerciseBridge.Companion.get().M2E_RevokeMicro();
            finish();
            return;
        }
        bean.setMasterType(mtype);
        Micro2ExerciseBridge.Companion.get().micro2Exercise(true);
    }

    @Override
    public void submitStudyFeedbackFail(String message) {
        dismissLoading();
        CusToastUtilI.showToast(mContext, message);
    }

    @Override
    public void onClick(View view) {
        // Clicks that AntiShakeUtil does not pass are dropped.
        if (!AntiShakeUtil.isPass(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.back) {

            // Playback is paused before saving, so the position does not move while the remind
            // dialog is open.
            player.setPlayWhenReady(false);
            savePlayProgress(true);
        } else if (id == R.id.startPlayer) {

            //设置封面不可见
            videoCover.setVisibility(View.GONE);
            title.setText(bean.getMicroClassName());
            navigationBar.setBackgroundColor(getResources().getColor(R.color.micro_color_80000000));
            // 隐藏displayContent
            lessonContainer.setVisibility(View.GONE);
            startPlayer.setVisibility(View.GONE);
            // After the video has ended, a later start rewinds to 0 to replay; on the very first
            // start the current position is kept.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                if (!isFirstPlay) {// 自动播放完成了，并且不是第一次自动播放
                    player.seekTo(0);
                }
            }
            timeUtils.resumeTimer();
            isFirstPlay = false;
            // The timer is resumed before playback starts; the player listener also resumes it
            // once the player reaches the ready state.
            player.setPlayWhenReady(true);

            UploadLogUtil.upStartWatchMicro(bean.getId());
            this.startWatchTime = System.currentTimeMillis();
        } else if (id == R.id.tv_micro_exercise) {

            // The hint appears only for an unfinished lesson and only once; the flag is written as
            // soon as the dialog is shown, whichever button is then chosen.
            if (bean.getStudySeconds() <= 95 && !MMKVUtil.INSTANCE.decodeBoolean(FIRST_SHOW_TO_EXERCISE_HIT)) {
                //没看完，第一次点击练习提示
                showDialog("提示", mContext.getString(R.string.to_exercise_hit), mContext.getString(R.string.cancel), mContext.getString(R.string.sure), (dialog, which) -> {

                    dialog.dismiss();
                }, (dialog, which) -> {

                    dialog.dismiss();
                    toMicroExercise();
                }, null);
                MMKVUtil.INSTANCE.encode(FIRST_SHOW_TO_EXERCISE_HIT, true);
            } else {
                toMicroExercise();
            }
        }
    }

    private void toMicroExercise() {
        // Opens the exercise screen by route path, passing the lesson's subject code, id,
        // submitted flag and resource id.
        ARouter.getInstance().build("/micro/MicroExerciseActivity").withString("micro_exercise_subcode", bean.getSubjectCode()).withString("micro_exercise_id", bean.getId()).withBoolean("micro_exercise_is_Submit", bean.isIs_Submit()).withLong("micro_exercise_resourceid", bean.getResourceId()).navigation();
    }

    //保存播放进度。el：是否需要弹窗提醒
    private void savePlayProgress(boolean el) {
        // Both values are whole seconds. A furthest position of 570 s in a 600 s video gives 0.95,
        // which, when el is set, shows the completion view instead of saving.
        int finalPlayerProgress = (int) (playView.getMaxProgress() / 1000);
        // player.getDuration is in milliseconds, so both operands of the ratio below are whole
        // seconds.
        int finalPlayerCount = (int) (player.getDuration() / 1000);
        double playPercentage = finalPlayerProgress / (double) finalPlayerCount;
        // Reaching the threshold without a completion view yet, and only when el is set, shows
        // that view and skips saving; from the receiver path the save goes ahead.
        if (playPercentage >= 0.95 && bean.getStudySeconds() < 95) {
            if (!hasShowPlayCompleteView && el) {
                playComplete();
                return;
            }
        }
        // The count is read before the timer is paused, so the submitted time includes the current
        // session.
        int playerTime = timeUtils.getCount();
        timeUtils.pauseTimer();
        // The new position is saved only if it is beyond the stored one; for example, 350 against
        // 200 stored submits 350.
        if (finalPlayerProgress > bean.getSeconds()) {
            // Once a lesson has been marked as 100, progress is saved without asking.
            if (el && bean.getStudySeconds() != 100) {
                new RemindDialog(mContext, new RemindDialog.SaveProgressClickListener() {
                    @Override
                    public void onSaveProgress() {
                        showLoading("正在保存...", canCancel, canOutTouch);
                        mPresenter.submitMicroStudyProgress(String.valueOf(MainRepository.getInstance().getUserId()), bean.getId(), finalPlayerProgress, playerTime);
                    }

                    @Override
                    public void onCancelSaveProgress() {
                        // Cancelling the save resumes the playback that the back button paused.
                        player.setPlayWhenReady(true);
                    }
                }).show();
            } else {
                showLoading("正在保存...", canCancel, canOutTouch);
                mPresenter.submitMicroStudyProgress(String.valueOf(MainRepository.getInstance().getUserId()), bean.getId(), finalPlayerProgress, playerTime);
            }
        } else {
            //如果小于当前进度，保存上次时间
            if (playerTime > 0) {
                showLoading("正在保存...", canCancel, canOutTouch);
                mPresenter.submitMicroStudyProgress(String.valueOf(MainRepository.getInstance().getUserId()), bean.getId(), bean.getSeconds(), playerTime);
            } else {
                finish();
            }
        }
    }

    public void registerClassTest() {
        mClassTestReceiver = new MicroLessonReceiver();
        logger.info(" 注册微课关闭广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction("class_micro_lesson_action");
        filter.addAction("have.class.test.action");
        // Both actions go to one receiver. Registering with a broadcast permission accepts only
        // senders that hold Constants.BROADCAST_PERMISSION_DISC.
        registerReceiver(mClassTestReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    @Override
    public void postStudyStatus(final boolean isbuy) {
        // The bridge calls this method; it submits feedback the same way as showStudyStateDialog,
        // with isbuy choosing master value 1 and otherwise value 2.
        if (!bean.isShowMasterType()) {
            int studySeconds = (int) (playView.getMaxProgress() / 1000);
            if (studySeconds < bean.getSeconds()) {
                studySeconds = bean.getSeconds();
            }
            int studyMinute = timeUtils.getCount();
            timeUtils.pauseTimer();
            String mtype = isbuy ? MasterType.getMasterValue(1) : MasterType.getMasterValue(2);
            showLoading("正在提交...", canCancel, canOutTouch);
            mPresenter.submitStudyFeedback(String.valueOf(MainRepository.getInstance().getUserId()), bean.getId(), mtype, studySeconds, studyMinute);
        } else {
            // When the master type has already been shown, no feedback is submitted, and the
            // bridge moves on to the exercise at once.
            Micro2ExerciseBridge.Companion.get().micro2Exercise(true);
        }
    }

    @Override
    public void postResult(boolean isSubmit) {

        if (bean != null) {

            // Updates the submitted flag so the next exercise launch passes the new value.
            bean.setIs_Submit(isSubmit);
        }
    }

    @Override
    public boolean isShowStudyStateDialog() {

        // The study-state dialog is wanted only while the lesson's master type has not yet been
        // shown.
        return !bean.isShowMasterType();
    }

    @Override
    public void E2M_RevokeMicro() {

        finish();
    }

    @Override
    public void onNetChange(int type) {
        super.onNetChange(type);

        // A type of -1 is the no-network case here; another no-network event is ignored while a
        // dialog is already showing.
        if (type == -1) {

            if (sDialog == null || !sDialog.isShowing()) {

                showDialog(getString(R.string.comm_hint), getString(R.string.no_net), getString(R.string.cancel), getString(R.string.m_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the no-network dialog closes the screen.
                        finish();
                    }
                }, (dialog, which) -> {
                    //获取wifi服务
                    WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        // Confirming turns Wi-Fi on if it is off, and otherwise asks it to
                        // reconnect.
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        } else {
                            wifiManager.reconnect();
                        }
                    }

                }, null);
            }
        } else {
            // Once connectivity returns, any open dialog is dismissed.
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        }
    }

    /**
     * Declared as an inner class so it can save progress on the activity and finish it directly.
     */
    public class MicroLessonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity's finishing check keeps a broadcast that arrives during shutdown from
            // saving and finishing a second time.
            if (!isFinishing() && intent != null) {
                boolean microClose = intent.getBooleanExtra("class_micro_lesson_close", false);
                if (microClose) {
                    logger.info("课中测试开始，关闭微课播放页面");
                    // Saves without prompting (el is false), notifies the bridge, and then closes
                    // the screen whichever registered action carried the close extra.
                    savePlayProgress(false);
                    Micro2ExerciseBridge.Companion.get().M2E_finish();
                    finish();
                }
            }
        }
    }
}

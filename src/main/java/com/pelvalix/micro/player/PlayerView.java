package com.pelvalix.micro.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pelvalix.micro.utils.JZUtils;

/**
 * Video view of the lesson player: the video surface and a controller bar (play/pause, position,
 * seek bar, duration). It keeps the furthest position played (maxProgress), which the lesson's
 * saved progress starts from.
 */
public class PlayerView extends FrameLayout {
    private static final long UPDATE_MS = 500;

    public interface ControllerVisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final SurfaceView surfaceView;
    private final LinearLayout controller;
    private final TextView playPause;
    private final TextView position;
    private final TextView duration;
    private final SeekBar seekBar;
    private SimpleExoPlayer player;
    private PlaybackPreparer playbackPreparer;
    private ControllerVisibilityListener visibilityListener;
    private long maxProgress;
    private final Runnable updater = this::update;
    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            update();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        controller.setBackgroundColor(0x99000000);
        playPause = text(context);
        position = text(context);
        seekBar = new SeekBar(context);
        duration = text(context);
        controller.addView(playPause);
        controller.addView(position);
        controller.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        controller.addView(duration);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playPause.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_IDLE && playbackPreparer != null) {
                playbackPreparer.preparePlayback();
            }
            player.setPlayWhenReady(!player.getPlayWhenReady());
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /**
     * Shows the player's video here; null detaches the current one.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(listener);
            this.player.clearVideoSurfaceView(surfaceView);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.addListener(listener);
        }
        update();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * The furthest position played, in milliseconds.
     */
    public long getMaxProgress() {
        if (player != null) {
            maxProgress = Math.max(maxProgress, player.getCurrentPosition());
        }
        return maxProgress;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    public boolean isControllerVisible() {
        return controller.getVisibility() == VISIBLE;
    }

    public void showController() {
        setControllerVisibility(VISIBLE);
    }

    public void hideController() {
        setControllerVisibility(GONE);
    }

    private void setControllerVisibility(int visibility) {
        controller.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }

    public void onResume() {
        update();
    }

    public void onPause() {
        removeCallbacks(updater);
    }

    private void update() {
        removeCallbacks(updater);
        if (player == null) {
            return;
        }
        long current = player.getCurrentPosition();
        long total = Math.max(player.getDuration(), 0);
        getMaxProgress();
        playPause.setText(player.getPlayWhenReady() ? "||" : "▶");
        position.setText(JZUtils.stringForTime(current));
        duration.setText(JZUtils.stringForTime(total));
        seekBar.setMax((int) total);
        seekBar.setProgress((int) current);
        seekBar.setSecondaryProgress((int) maxProgress);
        if (player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED) {
            postDelayed(updater, UPDATE_MS);
        }
    }
}

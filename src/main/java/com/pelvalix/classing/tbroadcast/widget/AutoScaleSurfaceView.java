/*
 * Decodes raw frames with a MediaCodec driven by a DecodingThread and shows them on this
 * SurfaceView, scaled to fit the device size. The view reaches frames only after
 * startVideoDataListener registers it on the default EventBus; each event carries the frame's
 * width, height and type, and a size change re-measures the view. When no SurfaceAvailableListener
 * is set, the holder callback owns the codec: surfaceChanged resets, configures and starts it and
 * then registers for events, and surfaceDestroyed unregisters and tears it down. When a listener
 * is set, those surface events go to the listener instead. onResume and onPause turn frame
 * handling on and off.
 */
package com.pelvalix.classing.tbroadcast.widget;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalix.classing.tbroadcast.decode.DecodingThread;
import com.pelvalix.classing.tbroadcast.decode.MediaCodecControl;
import com.pelvalix.classing.tbroadcast.util.DeviceUtils;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.event.EventScreenBroadcasting;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoScaleSurfaceView extends SurfaceView implements MediaCodecControl {
    /**
     * JSON keys read by getFrameType from the protocol's json object.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_FRAME_TYPE = "frame_type";
    private  static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Created together with mMediaCodec in init; while it is null, inputH264RawFrame returns false
     * and the frame is dropped.
     */
    private DecodingThread mDecodingThread;
    private MediaCodec mMediaCodec;
    /**
     * Zero means no content size is known yet, and onMeasure then uses the layout's own spec size;
     * each event's size is compared against these fields.
     */
    private int mContentWidth = 0;
    private int mContentHeight = 0;
    private String mMimeType = "video/avc";// 默认使用H264编码方式
    /**
     * Used along with mMimeType when surfaceChanged configures the codec itself.
     */
    private int mFrameRate = 15;
    /**
     * When non-null, every surface event is forwarded to it and this view neither configures the
     * codec nor registers for frame events on its own.
     */
    private SurfaceAvailableListener mSurfaceAvailableListener = null;
    /**
     * Added by setAspectRatio and onSizeChanged, and removed when the frame size changes.
     */
    private SurfaceHolder.Callback mSurfaceHolderCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mSurfaceAvailableListener != null) {
                mSurfaceAvailableListener.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mSurfaceAvailableListener != null) {
                mSurfaceAvailableListener.surfaceChanged(holder, format, width, height);
            } else {
                // reset returns an existing codec to the uninitialized state, because configure in
                // init fails on a codec that is already configured or running; init keeps the
                // codec it has when both fields are set.
                if (mMediaCodec != null) {
                    mMediaCodec.reset();
                }
                // The codec is configured with the surface's width and height, not the content
                // size; init must come before start, and start comes before registration so that
                // no frame reaches a codec that is not running.
                init(holder.getSurface(), mMimeType, width, height, mFrameRate);
                start();
                startVideoDataListener();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mSurfaceAvailableListener != null) {
                mSurfaceAvailableListener.surfaceDestroyed(holder);
            } else {
                // Unregistering first stops new frames during teardown; nulling the decoding
                // thread makes inputH264RawFrame return false, and nulling the codec makes the
                // next init create a new codec.
                stopVideoDataListener();
                mDecodingThread = null;
                if (mMediaCodec != null) {
                    mMediaCodec.reset();
                    mMediaCodec.stop();
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
            }
        }
    };

    private File tmpFile;
    private FileOutputStream fileOutputStream;
    /**
     * Stays false until a frame of type 1 arrives; it is cleared on every size change, so frames
     * are skipped until the next type-1 frame.
     */
    private boolean isInputIFrame = false;
    /**
     * Set by onResume and onPause; while false, incoming events are ignored.
     */
    private boolean isResume = true;

    public AutoScaleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void onResume() {
        isResume = true;
    }

    public void onPause() {
        isResume = false;
    }

    /**
     * The shorter constructors chain down to the four-argument one, passing null attrs and zero
     * style values.
     */
    public AutoScaleSurfaceView(Context context) {
        this(context, null);
    }

    public AutoScaleSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Runs on the main thread, and only while this view is registered through
     * startVideoDataListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenBroadcastingEvent(EventScreenBroadcasting event) {
        if(!isResume){
            return;
        }
        //先解析出来视频的宽高，跟上一次判断比较，如果变化就重新预览，调用setAspectRatio
        Protocol protocol = event.getProtocol();
        SeeUserAnswerProtocol protocolObj = event.getUserAnswerProtocol();
        int width = protocolObj.getData().getWidth();
        int height = protocolObj.getData().getHeight();
        // -1 means the data object is missing or unreadable, so the event is dropped before the
        // size is looked at.
        if (getFrameType(protocol) == -1) {
            return;
        }
        // The first event always lands here, since the stored size starts at 0x0; for example, a
        // change from 1280x720 to 1920x1080 stores the new size, asks for a new layout and waits
        // for a type-1 frame.
        if (width != mContentWidth || height != mContentHeight) {
            isInputIFrame= false;
            getHolder().removeCallback(mSurfaceHolderCallBack);
            setAspectRatio(width, height);
        }
        try {
            // Any exception from fetching the buffer or from decoding is logged, and that single
            // frame is lost.
            byte[] buffer = protocol.GetBuffer(protocolObj.getData().getDataBufferId()).data();
            {
                if (getFrameType(protocol) == 1 && !isInputIFrame) {
                    isInputIFrame = true;
                }
                if (isInputIFrame) {
                    inputH264RawFrame(buffer);
                }
            }
        } catch (Exception e) {
            logger.info(Log.getStackTraceString(e));
        }
    }

    //设置SurfaceView 分辨率
    public void setAspectRatio(int w, int h) {
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mContentWidth = w;
        this.mContentHeight = h;
        // 如果不调用这个函数，onMeasure就一直不执行
        // 参考requestLayout()函数的说明
        this.requestLayout();
        getHolder().addCallback(mSurfaceHolderCallBack);
    }

    //设置SurfaceView 分辨率
    public void setAspectRadioAndInitCallBack(int w, int h, String mimeType, int frameRate, SurfaceAvailableListener callBack) {
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mContentWidth = w;
        this.mContentHeight = h;
        this.mMimeType = mimeType;
        this.mFrameRate = frameRate;
        this.mSurfaceAvailableListener = callBack;
        //如果不调用这个函数，onMeasure就一直不执行
        //参考requestLayout()函数的说明
        this.requestLayout();
    }

    /**
     * Returns data.frame_type, 1 when that key is absent, and -1 when data is missing or either
     * value has the wrong type; for example {"data":{}} gives 1, {"data":{"frame_type":0}} gives
     * 0, and {} gives -1.
     */
    private int getFrameType(Protocol protocol) {
        //Return -1 if can not find
        int iFrameType = -1;
        try {
            JSONObject obj = protocol.json().getJSONObject(KEY_DATA);
            if (obj.has(KEY_FRAME_TYPE)) {
                iFrameType = obj.getInt(KEY_FRAME_TYPE);
            }else{
                iFrameType = 1;
            }
        } catch (JSONException je) {
            logger.info("ScreenBroadcastingActivity Can not find Json Key " + KEY_DATA + ": " + je.getMessage());
            je.printStackTrace();
            iFrameType = -1;
        }
        return iFrameType;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getHolder().addCallback(mSurfaceHolderCallBack);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        //如果视频尺寸为0,就使用默认的布局拉伸
        if (mContentWidth == 0 || mContentHeight == 0) {
            setMeasuredDimension(specWidth, specHeight);
        } else {
            //理想的解决方案由我们自己计算
            Point point = DeviceUtils.getDeviceSize(getContext());
            int desireWidth = point.x;
            int desireHeight = point.y;
            float ratio = desireWidth / (float) mContentWidth;
            float ratioH = desireHeight / (float) mContentHeight;
            Point measureDesireSize = new Point();
            if (ratio < ratioH) {
                measureDesireSize.x = (int) (mContentWidth * ratio);
                measureDesireSize.y = (int) (mContentHeight * ratio);
            } else {
                measureDesireSize.x = (int) (mContentWidth * ratioH);
                measureDesireSize.y = (int) (mContentHeight * ratioH);
            }
            setMeasuredDimension(measureDesireSize.x, measureDesireSize.y);
        }
    }

    @Override
    public void init(Surface surface, MediaFormat format) {
        String mimeType = format.getString(MediaFormat.KEY_MIME);
        int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        if (StringUtils.isNullOrEmpty(mimeType)) {
            throw new IllegalStateException("Could not config MediaCodec without a mime type of content");
        }
        try {
            if (mMediaCodec == null || mDecodingThread == null) {
                mMediaCodec = MediaCodec.createDecoderByType(mimeType);
                mDecodingThread = new DecodingThread(mMediaCodec, fps);
            }
        } catch (IOException ioException) {
            throw new IllegalStateException("MediaCodec init failed with the content type of " + mimeType);
        }
        mMediaCodec.configure(format, surface, null, 0);
    }

    @Override
    public void init(Surface surface, String mimeType, int vWidth, int vHeight, int fps) {
        try {
            if (mMediaCodec == null || mDecodingThread == null) {
                mMediaCodec = MediaCodec.createDecoderByType(mimeType);
                mDecodingThread = new DecodingThread(mMediaCodec, fps);
            }
        } catch (IOException ioException) {
            throw new IllegalStateException("MediaCodec init failed with the content type of " + mimeType);
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, vWidth, vHeight);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        mMediaCodec.configure(mediaFormat, surface, null, 0);
    }

    @Override
    public void start() {
        if (mMediaCodec != null) {
            mMediaCodec.start();
        }
    }

    /**
     * The isRegistered check makes repeated calls harmless, and a failure to register is only
     * printed.
     */
    public void startVideoDataListener() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call when not registered; after this call onScreenBroadcastingEvent receives no more
     * events.
     */
    public void stopVideoDataListener() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean inputH264RawFrame(byte[] rawframe) {
        return mDecodingThread != null && mDecodingThread.decodeH264RawFrame(rawframe);
    }

    @Override
    public void stop() {
        if (mMediaCodec != null) {
            mMediaCodec.stop();
        }
    }

    @Override
    public void release() {
        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }
}

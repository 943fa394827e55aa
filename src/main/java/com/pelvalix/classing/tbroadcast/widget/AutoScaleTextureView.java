/*
 * Shows raw video frames on a TextureView and decodes them through a VideoDecoder; the caller
 * pushes frames directly into onScreenBroadcastingEvent. setAspectRatio stores the content size
 * and installs the surface-texture listener, which builds and starts the decoder when the texture
 * becomes available and stops and releases it when the texture is destroyed. Window visibility
 * decides whether frames are accepted; hiding the window also resets the decoded flag and notifies
 * the TextureLifecycleListener. Frames of a type other than 1 are fed only after the decoder has
 * reported its first decoded frame. onMeasure fits the content inside the real screen size minus
 * subWidth and subHeight.
 */
package com.pelvalix.classing.tbroadcast.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pelvalix.classing.codec.VideoDecoder;
import com.pelvalix.classing.tbroadcast.decode.MediaCodecControl;
import com.pelvalix.classing.tbroadcast.util.DeviceUtils;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支持自适应视频宽高比的TextureView, 可以通过setAspectRatio设置宽高比
 */
public class AutoScaleTextureView extends TextureView implements MediaCodecControl {
    public static final String KEY_DATA = "data";
    public static final String KEY_FRAME_TYPE = "frame_type";
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Built in init each time the surface texture becomes available; until then inputH264RawFrame
     * returns false.
     */
    private VideoDecoder videoDecoder;
    private int mContentWidth = 0;
    private int mContentHeight = 0;
    private String mMimeType = "video/avc";// 默认使用H264编码方式
    private int mFrameRate = 15;
    /**
     * Both values are subtracted from the screen size in onMeasure; no setter here changes
     * subWidth, so it stays 0.
     */
    private int subHeight;
    private int subWidth;

    private TextureLifecycleListener textureLifecycleListener;
    /**
     * Set true by the decoder's decode listener on the first decoded frame and reset to false when
     * the window is hidden; while false, frames of a type other than 1 are dropped.
     */
    private boolean decoded = false;

    public AutoScaleTextureView(Context context) {
        super(context);
    }

    public AutoScaleTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScaleTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoScaleTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTextureLifecycleListener(TextureLifecycleListener textureLifecycleListener) {
        this.textureLifecycleListener = textureLifecycleListener;
    }

    /**
     * Takes effect at the next onMeasure; this method does not request a layout itself.
     */
    public void setSubHeight(int height){
        this.subHeight=height;
    }

    //设置TextureView 分辨率
    public void setAspectRatio(int w, int h) {
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mContentWidth = w;
        this.mContentHeight = h;
        this.requestLayout();//如果不调用这个函数，onMeasure就一直不执行
        setSurfaceTextureListener(mSurfaceTextureListener);
    }


    private SurfaceTextureListener mSurfaceTextureListener=new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            logger.info("onSurfaceTextureAvailable");
            Point point = new Point();
            // ABDensityUtil fills point from the texture size, and the decoder is configured with
            // that result rather than the content size.
            ABDensityUtil.updateScreenRecordSize(point, width, height);
            init(new Surface(surfaceTexture), mMimeType, point.x, point.y, mFrameRate);
            start();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        // Returning true lets the view release the SurfaceTexture. The decoder is
        // stopped and released first.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            logger.info("onSurfaceTextureDestroyed");
            stop();
            release();
            return true;
        }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Dropped while the window is not visible; an unreadable frame type (-1) is dropped before the
     * size check, and a new size triggers setAspectRatio.
     */
    public void onScreenBroadcastingEvent(Protocol protocol, SeeUserAnswerProtocol protocolObj) {
        if(!visible){
            return;
        }
        //先解析出来视频的宽高，跟上一次判断比较，如果变化就重新预览，调用setAspectRatio
        int width = protocolObj.getData().getWidth();
        int height = protocolObj.getData().getHeight();
        if (getFrameType(protocol) == -1) {
            return;
        }
        if (width != mContentWidth || height != mContentHeight) {
            setAspectRatio(width, height);
        }
        try {
            byte[] buffer = protocol.GetBuffer(protocolObj.getData().getDataBufferId()).data();
            {
                // Example: once the window shows again, decoded is false, so a type-0 frame is
                // skipped, a type-1 frame is fed, and later type-0 frames pass once the decoder
                // reports output.
                if (getFrameType(protocol) == 1) {
                    inputH264RawFrame(buffer);
                } else {
                    if(decoded){
                        inputH264RawFrame(buffer);
                    }
                }
            }
        } catch (Exception e) {
            logger.info(Log.getStackTraceString(e));
        }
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
            Point point = DeviceUtils.getRealSize(getContext());
            int desireWidth = point.x-subWidth;
            int desireHeight = point.y-subHeight;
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

    public Bitmap getCurrentFrame() {
        return getBitmap();
    }

    @Override
    public void init(Surface surface, MediaFormat format) {
    }

    @Override
    public void init(Surface surface, String mimeType, int vWidth, int vHeight, int fps) {
        // The decode listener fires getFirstFrame and sets decoded only on the first output, and
        // does so again only after decoded is reset.
        videoDecoder = new VideoDecoder(mimeType, surface, vWidth, vHeight);
        videoDecoder.setOnDecodeListener(() -> {
            if(!decoded){
                if(textureLifecycleListener != null){
                    textureLifecycleListener.getFirstFrame();
                }
                decoded=true;
            }
        });
    }

    @Override
    public void start() {
        videoDecoder.startDecoder();
    }

    @Override
    public boolean inputH264RawFrame(byte[] rawframe) {
        if (videoDecoder != null) {
            return videoDecoder.addData(rawframe);
        }
        return false;
    }

    @Override
    public void stop() {
        if (videoDecoder != null) {
            videoDecoder.stopDecoder();
        }

    }

    @Override
    public void release() {
        if (videoDecoder != null) {
            videoDecoder.release();
        }
    }

    /**
     * Same rule as in the SurfaceView: data.frame_type, 1 when that key is absent, and -1 when
     * data is missing or the value has the wrong type.
     */
    private int getFrameType(Protocol protocol) {
        //Return -1 if can not find
        int iFrameType = -1;
        try {
            JSONObject obj = protocol.json().getJSONObject(KEY_DATA);
            if (obj.has(KEY_FRAME_TYPE)) {
                iFrameType = obj.getInt(KEY_FRAME_TYPE);
            } else {
                iFrameType = 1;
            }
        } catch (JSONException je) {
            logger.info("ScreenBroadcastingActivity Can not find Json Key " + KEY_DATA + ": " + je.getMessage());
            je.printStackTrace();
            iFrameType = -1;
        }
        return iFrameType;
    }

    /**
     * Starts true, so frames are accepted before the first visibility callback arrives.
     */
    private boolean visible=true;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility==View.VISIBLE){
            logger.info("onWindowVisibilityChanged -->VISIBLE");
            visible=true;
        }else if(visibility==View.INVISIBLE||visibility==View.GONE){
            logger.info("onWindowVisibilityChanged -->"+visibility);
            visible=false;
            decoded=false;
            if(textureLifecycleListener != null){
                textureLifecycleListener.onInvisible();
            }
        }
    }
}

package com.pelvalix.classing.tbroadcast.decode;

import android.media.MediaFormat;
import android.view.Surface;

/**
 * 音视频编解码接口 - Media Codec H264
 */
public interface MediaCodecControl {
    /**
     * 硬解码初始化
     *
     * @param previewSurface 解码出来的图片显示在 surface 上
     * @param mime           无需关心
     * @param width          无需关心
     * @param height         无需关心
     * @param maxFps         帧率
     */
    void init(Surface previewSurface, String mime, int width, int height, int maxFps);

    /**
     * 产看硬解码封装格式
     *
     * @param previewSurface 解码出来的图片显示在 surface 上
     * @param mediaFormat    获取到的显示格式，保持一致就好，如果无此格式用上面的方法
     */
    void init(Surface previewSurface, MediaFormat mediaFormat);

    /**
     * 启动
     */
    void start();

    /**
     * H264 数据流输入
     *
     * @param inputData H264 数据流
     */
    boolean inputH264RawFrame(byte[] inputData);

    /**
     * 停止
     */
    void stop();

    /**
     * 释放资源
     */
    void release();

}

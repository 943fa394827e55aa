/*
 * Predicts an image's orientation as a class from 0 to 3. Very wide or very tall images are
 * decided by aspect ratio alone. Others are converted to grayscale, resized to 384x384 and scaled
 * to 0..1, then run through the TFLite model from TFLiteLoader. The index of the highest of its
 * four outputs is returned.
 */
package com.yalantis.ucrop.tensorflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * 利用TFLite模型预测图像的方向
 */
public class DirectionPredictor {
    public static int predict(Bitmap originBitmap, Context context) {
        float ratio = originBitmap.getHeight() / (float) originBitmap.getWidth();

        int INPUT_SIZE = 384;

        // The ratio is height over width: a 1000-wide, 400-tall image gives 0.4 and returns 0
        // without the model, while 400 wide and 1000 tall gives 2.5 and returns 3.
        if (ratio < 0.45){
            // 图片明显正向
            return 0;
        } else if (ratio > 2.2) {
            // 图片明显横向
            return 3;
        }

        // 调整图像尺寸和灰度变换
        Mat rgbImg = new Mat(originBitmap.getHeight(), originBitmap.getWidth(), CvType.CV_8UC(3));
        Utils.bitmapToMat(originBitmap, rgbImg);
        Mat grayImg = new Mat();
        Imgproc.cvtColor(rgbImg, grayImg, Imgproc.COLOR_BGR2GRAY);
        rgbImg.release();
        Imgproc.resize(grayImg, grayImg, new Size(INPUT_SIZE, INPUT_SIZE), 0.0, 0.0, Imgproc.INTER_AREA);

        // 图像像素值归一化
        Mat image_float = new Mat();
        grayImg.convertTo(image_float, CvType.CV_32FC3, 1/255.0);
        grayImg.release();

        float[][][][] inputData = new float[1][INPUT_SIZE][INPUT_SIZE][1];

        // The single-channel 384x384 Mat is read row by row into dst, then copied into the model's
        // [1][384][384][1] input.
        float[] dst = new float[INPUT_SIZE * INPUT_SIZE];
        image_float.get(0, 0, dst);
        image_float.release();

        for (int i = 0; i < INPUT_SIZE; i++){
            for (int j = 0; j < INPUT_SIZE; j++){
                inputData[0][i][j][0] = dst[i * INPUT_SIZE + j];
            }
        }

        float[][] outputData = new float[1][4];

        TFLiteLoader.newInstance().get(context).run(inputData, outputData);
        // Float.MIN_VALUE is the smallest positive float, so index 0 is returned when no output
        // exceeds it.
        float max_value = Float.MIN_VALUE;
        int max_idx = 0;
        for (int i = 0; i < 4; i++){
            Log.i("DirectionPredictor", String.format("%f", outputData[0][i]));

            if (outputData[0][i] > max_value){
                max_value = outputData[0][i];
                max_idx = i;
            }

        }

        return max_idx;
    }
}

/*
 * Asks the user for screen-capture consent and hands the result to the rest of the app. onCreate
 * opens the system consent screen straight away. onActivityResult turns an approval into a
 * MediaProjection stored on ClassingDelegate and sends a granted or denied broadcast. Every path
 * ends by finishing the activity, so it never stays on screen.
 */
package com.pelvalix.classing.projection.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.constants.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenProjectionPermissionActivity extends CommBaseActivity {

    private static final int REQUEST_CODE = 10;

    /**
     * Static, so it is fetched once from the delegate's context and reused by later instances of
     * this activity.
     */
    private static MediaProjectionManager mMediaProjectionManager;
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMediaProjectionManager == null) {
            mMediaProjectionManager = (MediaProjectionManager) ClassingDelegate.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        logger.info("Permission Request Activity");
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        // REQUEST_CODE ties the consent result back to the check at the top of onActivityResult.
        startActivityForResult(captureIntent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                logger.info("Permission Request Activity Result OK");
                // The projection can only be built from this exact result code and data intent, so
                // both are passed through unchanged.
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, intent);
                //记录权限
                ClassingDelegate.getInstance().setMediaProjection(mediaProjection);
                Intent sendIntent = new Intent("android.intent.action.permission.state.granted");
                // Sent with a receiver permission, so only receivers that hold
                // Constants.BROADCAST_PERMISSION_DISC get the outcome.
                sendBroadcast(sendIntent, Constants.BROADCAST_PERMISSION_DISC);
            } else {  //未获得权限
                logger.info("Permission Request Activity Result Canceled");
                Intent sendintent = new Intent("android.intent.action.permission.state.denied");
                sendBroadcast(sendintent, Constants.BROADCAST_PERMISSION_DISC);
                Toast.makeText(this, getResources().getString(R.string.str_permission_needed), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for any request code and either result.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(this, getResources().getString(R.string.str_permission_needed), Toast.LENGTH_SHORT).show();
        finish();
    }
}

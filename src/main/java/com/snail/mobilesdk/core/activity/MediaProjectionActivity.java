/*
 * Obtains screen-capture permission through a short-lived helper activity. request() stores the
 * caller's listener in a static field and starts the activity. onCreate then launches the system's
 * screen-capture consent prompt, and onActivityResult closes the activity and reports the outcome
 * to that listener once.
 */
package com.snail.mobilesdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class MediaProjectionActivity extends FragmentActivity {

    private static final int REQUEST_CODE = 1;
    /**
     * Static so request() can store it before the activity exists; each call to request() replaces
     * the previous listener, and it is let go once the prompt's result is reported.
     */
    private static MediaProjectionListener listener;
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * A second call made before the first prompt is answered replaces the pending listener, so
     * only the later caller hears the result.
     */
    public static void request(Context context, MediaProjectionListener mediaProjectionListener) {
        listener = mediaProjectionListener;
        Intent intent = new Intent(context, MediaProjectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setFlags.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish() only schedules the close, so the listener calls below still run. The activity
        // ends however the prompt was answered.
        finish();
        if (requestCode == REQUEST_CODE) {
            if (listener != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // A null projection is reported as a denial, the same as any non-OK result,
                    // such as the user dismissing the prompt.
                    MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                    if (mediaProjection != null) {
                        listener.onGranted(mediaProjection);
                    } else {
                        listener.onDenied();
                    }
                } else {
                    listener.onDenied();
                }
            }
            // The listener is cleared even when none was set, so it is used for at most one
            // result.
            listener = null;
        }
    }

    public interface MediaProjectionListener {

        void onGranted(MediaProjection mediaProjection);

        void onDenied();
    }
}

/*
 * Applies the video quality chosen in a spinner: position 1 selects 1920×1080 at 5 Mbps, and any
 * other position selects 1280×720 at 4 Mbps. A change is refused while streaming. Otherwise it
 * updates the activity's camera size and bitrate, shows the target, stores the position under
 * "quality" and, if an encoder was already prepared, rebuilds the EncoderStream and restarts the
 * camera preview.
 */
package app.live;

import android.view.View;
import android.widget.AdapterView;

import app.stream.EncoderStream;
import app.views.StudioViews;

import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class QualitySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public QualitySpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        MainActivity mainActivity = this.activity;
        // Reselecting the current width does nothing, which also keeps the setSelection call below
        // from producing a second change when it fires this listener again.
        if ((position == 1 ? 1920 : 1280) != mainActivity.cameraWidth) {
            EncoderStream encoderStream = mainActivity.stream;
            if (encoderStream == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stream");
                throw null;
            }
            // Quality cannot change while stream.streaming or streamActive is set. The spinner
            // is put back to match cameraWidth.
            if (encoderStream.streaming || mainActivity.streamActive) {
                mainActivity.showMessage("Stop Live before changing video quality");
                StudioViews views = mainActivity.ui;
                if (views != null) {
                    // Example: a cameraWidth of 1920 restores position 1; any other width restores
                    // position 0.
                    views.resolutionSpinner.setSelection(mainActivity.cameraWidth != 1920 ? 0 : 1);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
            }
            int width = 1280;
            if (position == 1) {
                width = 1920;
            }
            mainActivity.cameraWidth = width;
            mainActivity.cameraHeight = position == 1 ? 1080 : 720;
            int bitrate = position == 1 ? 5000000 : 4000000;
            mainActivity.videoBitrate = bitrate;
            StudioViews views = mainActivity.ui;
            if (views == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            // Example: position 1 shows "Encoder target: 5.0 Mbps • 30fps • hardware H.264", since
            // 5000000 / 1000000.0 is 5.0.
            views.statusText.setText("Encoder target: " + (bitrate / 1000000.0d) + " Mbps • 30fps • hardware H.264");
            SessionStore settings = mainActivity.secureSettings;
            if (settings != null) {
                // A null secureSettings only skips saving; apply writes asynchronously, unlike the
                // commit used elsewhere.
                settings.prefs.edit().putInt("quality", position).apply();
            }
            if (mainActivity.encoderPrepared) {
                try {
                    encoderStream = mainActivity.stream;
                    if (encoderStream == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stream");
                        throw null;
                    }
                    if (encoderStream.onPreview) {
                        encoderStream.stopPreview(false);
                    }
                    encoderStream = mainActivity.stream;
                    if (encoderStream == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stream");
                        throw null;
                    }
                    // The preview is stopped and the old encoder released before it is replaced,
                    // and encoderPrepared and overlayStarted are reset so that the new stream is
                    // not treated as prepared when startCameraPreview runs.
                    encoderStream.release();
                    mainActivity.stream = new EncoderStream(mainActivity, mainActivity);
                    mainActivity.encoderPrepared = false;
                    mainActivity.overlayStarted = false;
                    mainActivity.startCameraPreview();
                } catch (Exception unused) {
                    // On failure, cameraWidth, cameraHeight and videoBitrate already hold the new
                    // values.
                    mainActivity.showMessage("Quality switch failed. Restart app and try 720p.");
                }
            }
        }
    }

    public final void onNothingSelected(AdapterView adapterView) {
    }
}

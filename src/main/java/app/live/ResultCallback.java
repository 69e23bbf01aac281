/*
 * Handles results that come back to MainActivity: the thumbnail picker, the Google authorization
 * activity, the camera and microphone permission request, and the completion of the revoke-access
 * task. Each result is applied to the activity's fields and views. The auth path either passes the
 * parsed result to onAuthSuccess or onAuthFailed, or records a cancel with how long it took and
 * the stage it reached. That record is written through saveAuthStage so a later attempt can show
 * it.
 */
package app.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationClientOptions;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import in.zalravex.livestudio.MainActivity;

import java.util.Map;

/**
 * Activity-result callbacks and the revoke-access task listener for MainActivity.
 */
public final class ResultCallback implements androidx.activity.result.ActivityResultCallback, OnCompleteListener {
    /**
     * Kind 0 is the thumbnail picker and 3 is the auth result. Any other kind is treated as the
     * permission map. onComplete does not read the kind.
     */
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Never reads the task, so the same reset runs whether the revoke succeeded or failed.
     */
    @Override // OnCompleteListener
    public void onComplete(Task task) {
        MainActivity activity = (MainActivity) this.target;
        activity.cancelAuthTimeout();
        activity.saveAuthStage("IDLE");
        activity.accessToken = null;
        // The saved Live is read back from storage, so disconnecting Google does not drop it.
        activity.savedBroadcast = activity.secureSettings.loadSession();
        activity.updateStartButton();
        activity.ui.urlLabel.setText("Google permission disconnected. Previous Live (if any) stays saved.");
        activity.ui.urlLabel.setTextColor(Color.parseColor("#AFC1D1"));
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object result) {
        MainActivity activity = (MainActivity) this.target;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) result;
                // A null URI means the picker was closed, so nothing changes.
                if (uri != null) {
                    String type = activity.getContentResolver().getType(uri);
                    // The type comes from the content resolver, not from the file name.
                    if (!"image/jpeg".equals(type) && !"image/png".equals(type)) {
                        activity.ui.emptyText.setText("Choose a JPG or PNG thumbnail");
                    } else {
                        try {
                            // Holding read permission persistently lets the saved URI be opened
                            // after restarts.
                            activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.getPreferences(Context.MODE_PRIVATE).edit().putString(activity.thumbnailPrefKey, uri.toString()).apply();
                            activity.thumbnailUri = uri;
                            activity.showThumbnail(uri);
                            activity.showToastAndStatus("Thumbnail saved for upcoming matches");
                        } catch (Exception exception) {
                            activity.ui.emptyText.setText("Could not save thumbnail: ".concat(exception.getClass().getSimpleName()));
                        }
                    }
                }
                return;
            case 3:
                ActivityResult authResult = (ActivityResult) result;
                int resultCode = authResult.getResultCode();
                // The auth timeout is cancelled first, whatever the outcome.
                activity.cancelAuthTimeout();
                Intent data = authResult.getData();
                // Missing data goes straight to the cancel path, even when the result code is
                // RESULT_OK.
                if (data != null) {
                    try {
                        AuthorizationResult authorization = new AuthorizationClient(activity, new AuthorizationClientOptions()).getAuthorizationResultFromIntent(data);
                        // The stage is stored before onAuthSuccess runs.
                        activity.saveAuthStage("CONSENT_RETURNED");
                        activity.onAuthSuccess(authorization);
                        return;
                    } catch (Exception exception) {
                        // A parse failure with RESULT_OK is reported as an auth failure; any
                        // other code is treated as a cancel.
                        if (resultCode == Activity.RESULT_OK) {
                            activity.onAuthFailed(exception);
                            return;
                        }
                    }
                }
                activity.createPending = false;
                // For example, if auth started 12,500 ms ago in stage "X", the saved stage is
                // "CHOOSER_CANCELLED_AFTER_12s_FROM_X". A negative difference is clamped to 0.
                long elapsedSeconds = (SystemClock.elapsedRealtime() - activity.authStartedAt) / 1000;
                if (elapsedSeconds < 0) {
                    elapsedSeconds = 0;
                }
                String stage = activity.oauthStage;
                activity.saveAuthStage("CHOOSER_CANCELLED_AFTER_" + elapsedSeconds + "s_FROM_" + stage);
                activity.ui.urlLabel.setText("Google sign-in did not complete (activity result " + resultCode + "; " + elapsedSeconds + "s; stage " + stage + "). Try entering the exact on-device XPL Google email above, then CONNECT again. RESULT_CANCELED can also mean that the chooser was closed. Manual Stream Key still works.");
                activity.ui.urlLabel.setTextColor(Color.parseColor("#FF9C81"));
                // Controls are enabled again so the user can retry or use a manual key.
                activity.setControlsEnabled(true);
                return;
            default:
                Map grants = (Map) result;
                // Both permissions must map to TRUE. A missing entry counts as denied.
                if (Boolean.TRUE.equals(grants.get(Manifest.permission.CAMERA)) && Boolean.TRUE.equals(grants.get(Manifest.permission.RECORD_AUDIO))) {
                    activity.startCameraPreview();
                    return;
                }
                activity.showMessage("Camera and microphone permissions are required");
                return;
        }
    }
}

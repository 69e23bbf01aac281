package app.live;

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
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs for the revoke task; any saved Live is reloaded, so it survives the disconnect.
     */
    @Override // OnCompleteListener
    public void onComplete(Task it) {
        MainActivity app2 = (MainActivity) this.target;
        app2.cancelAuthTimeout();
        app2.saveAuthStage("IDLE");
        app2.authorizedClientId = null;
        app2.savedBroadcast = app2.secureSettings.loadSession();
        app2.updateStartButton();
        app2.ui.urlLabel.setText("Google permission disconnected. Previous Live (if any) stays saved.");
        app2.ui.urlLabel.setTextColor(Color.parseColor("#AFC1D1"));
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        MainActivity app2 = (MainActivity) this.target;
        // Kind 0 is the thumbnail pick, 3 the sign-in result, and any other kind the permission
        // grants.
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                if (uri != null) {
                    String type = app2.getContentResolver().getType(uri);
                    // A null or other MIME type is rejected.
                    if (!"image/jpeg".equals(type) && !"image/png".equals(type)) {
                        app2.ui.emptyText.setText("Choose a JPG or PNG thumbnail");
                    } else {
                        try {
                            // Flag 1 is read permission; holding it persistently lets the saved
                            // URI be opened after restarts.
                            app2.getContentResolver().takePersistableUriPermission(uri, 1);
                            app2.getPreferences(0).edit().putString(app2.thumbnailPrefKey, uri.toString()).apply();
                            app2.thumbnailUri = uri;
                            app2.showThumbnail(uri);
                            app2.showToastAndStatus("Thumbnail saved for upcoming matches");
                        } catch (Exception exception) {
                            app2.ui.emptyText.setText("Could not save thumbnail: ".concat(exception.getClass().getSimpleName()));
                        }
                    }
                }
                return;
            case 3:
                ActivityResult authResult = (ActivityResult) obj;
                int resultCode = authResult.getResultCode();
                app2.cancelAuthTimeout();
                Intent data = authResult.getData();
                if (data != null) {
                    try {
                        AuthorizationResult authorization = new AuthorizationClient(app2, new AuthorizationClientOptions()).getAuthorizationResultFromIntent(data);
                        app2.saveAuthStage("CONSENT_RETURNED");
                        app2.onAuthSuccess(authorization);
                        return;
                    } catch (Exception exception) {
                        // A parse failure with RESULT_OK (-1) is reported as an auth failure; any
                        // other code is treated as a cancel.
                        if (resultCode == -1) {
                            app2.onAuthFailed(exception);
                            return;
                        }
                    }
                }
                app2.createPending = false;
                // Whole seconds, e.g. 12500 ms gives 12; negative values are clamped to 0.
                long elapsedSeconds = (SystemClock.elapsedRealtime() - app2.authStartedAt) / 1000;
                if (elapsedSeconds < 0) {
                    elapsedSeconds = 0;
                }
                String stage = app2.oauthStage;
                // Example label: "CHOOSER_CANCELLED_AFTER_12s_FROM_" followed by the previous
                // stage.
                app2.saveAuthStage("CHOOSER_CANCELLED_AFTER_" + elapsedSeconds + "s_FROM_" + stage);
                app2.ui.urlLabel.setText("Google sign-in did not complete (activity result " + resultCode + "; " + elapsedSeconds + "s; stage " + stage + "). Try entering the exact on-device XPL Google email above, then CONNECT again. RESULT_CANCELED can also mean that the chooser was closed. Manual Stream Key still works.");
                app2.ui.urlLabel.setTextColor(Color.parseColor("#FF9C81"));
                app2.setControlsEnabled(true);
                return;
            default:
                Map grants = (Map) obj;
                // Both permissions must be granted; a missing entry counts as denied.
                if (Boolean.TRUE.equals(grants.get("android.permission.CAMERA")) && Boolean.TRUE.equals(grants.get("android.permission.RECORD_AUDIO"))) {
                    app2.startCameraPreview();
                    return;
                }
                app2.showMessage("Camera and microphone permissions are required");
                return;
        }
    }
}

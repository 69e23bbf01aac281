/*
 * Routes each button tap to one of the screen's actions, chosen by an action id fixed when the
 * listener is created. Every branch reads and changes state held on the shared MainActivity, such
 * as the streaming, connecting and creating flags, the camera readiness flags and the break and
 * dim state. Branches that start something check those flags first and return early with a
 * message, so a tap never starts a second stream or broadcast. Google sign-in, revoke, stop and
 * thumbnail work is handed to MainActivity, ResultCallback or StopConfirmListener, which finish it
 * later.
 */
package app.live;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationClientOptions;
import com.google.android.gms.auth.api.identity.IdentityFeatures;
import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.auth.api.identity.ScopeList;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.QueuedListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import in.zalravex.livestudio.MainActivity;

import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/** Click handlers for the Live Studio buttons, selected by action id. */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Ids 0 to 16 each have their own case, and any other value
     * toggles the microphone.
     */
    public final int action;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (!this.activity.stream.streaming) {
                    this.activity.showMessage("Start Live before showing the break slate");
                    return;
                }
                MainActivity mainActivity = this.activity;
                // Flipping the flag first means the same button both enters and leaves the break.
                boolean breakNow = !mainActivity.breakActive;
                mainActivity.breakActive = breakNow;
                if (breakNow) {
                    // The user's own mute state is saved before it is forced on, so leaving the
                    // break puts back that choice. A mic that was muted before the break stays
                    // muted after it.
                    mainActivity.micMutedBeforeBreak = mainActivity.micMuted;
                    mainActivity.setMicMuted(true);
                    // The cover hides the camera while the stream keeps sending.
                    mainActivity.breakCover.setVisibility(View.VISIBLE);
                    mainActivity.ui.pauseButton.setText("RESUME CAMERA");
                    mainActivity.showMessage("INNINGS BREAK: still sending RTMP video; no new YouTube Live created");
                } else {
                    mainActivity.breakCover.setVisibility(View.GONE);
                    mainActivity.setMicMuted(mainActivity.micMutedBeforeBreak);
                    mainActivity.ui.pauseButton.setText("INNINGS BREAK");
                    mainActivity.showMessage("Camera Live resumed in the SAME YouTube stream");
                }
                // Redraws the overlay so the cover and button changes show at once.
                mainActivity.overlayRoot.invalidate();
                return;
            case 1:
                if (!this.activity.stream.streaming) {
                    this.activity.showMessage("Start camera Live before using dim mode");
                    return;
                }
                // Dim mode covers the preview with the black curtain while streaming goes on.
                this.activity.dimMode = true;
                this.activity.blackCurtain.setVisibility(View.VISIBLE);
                Window window = this.activity.getWindow();
                // The layout params are read, changed and then written back with setAttributes,
                // because changing the object alone does not update the window.
                WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
                // screenBrightness takes values from 0 to 1, so 0.01 leaves the panel just above
                // its lowest level.
                attributes.screenBrightness = 0.01f;
                window.setAttributes(attributes);
                return;
            case 2:
                // Revoke the YouTube scope only while nothing is live or connecting.
                if (this.activity.stream.streaming || this.activity.connecting) {
                    return;
                }
                AuthorizationClient client = new AuthorizationClient(this.activity, new AuthorizationClientOptions());
                ScopeList scopes = ScopeList.copyOf(CollectionsKt.listOf(new Scope(1, this.activity.youtubeScope)));
                RevokeAccessRequest baseRequest = new RevokeAccessRequest(scopes, null, null);
                // Copies the scopes and account from the first request and adds the client's
                // session id.
                RevokeAccessRequest revokeRequest = new RevokeAccessRequest(baseRequest.getScopes(), baseRequest.getAccount(), client.sessionId);
                TaskApiCall builder = new TaskApiCall();
                builder.autoResolveMissingFeatures = true;
                builder.features = new Feature[]{IdentityFeatures.REVOKE_ACCESS};
                builder.remoteCall = new SessionStore(client, revokeRequest, 14, false);
                builder.methodKey = 1721;
                Task task = client.doWrite(builder.build());
                // ResultCallback's onComplete clears the stored authorization and reloads the saved
                // Live.
                ResultCallback resultCallback = new ResultCallback(2, this.activity);
                // The listener runs on the main thread, which lets ResultCallback update views
                // directly.
                QueuedListener listener = new QueuedListener(TaskExecutors.MAIN_THREAD, resultCallback);
                task.listeners.add(listener);
                task.dispatchIfComplete();
                return;
            case 3:
                // The status is shown before any check, so every tap gives feedback even when it
                // is refused.
                this.activity.showToastAndStatus("Google START tapped — checking account / camera…");
                if (!this.activity.connecting && !this.activity.stream.streaming && !this.activity.creatingBroadcast) {
                    // A saved session blocks a new broadcast until the saved one is resumed or
                    // finished.
                    if (this.activity.secureSettings.loadSession() != null) {
                        this.activity.ui.urlLabel.setText("Previous Google Live is saved. Tap RESUME PREVIOUS LIVE; finish it before making a new broadcast.");
                        this.activity.updateStartButton();
                        return;
                    }
                    // The title is trimmed before the length check. For example, "  A vs B  "
                    // becomes "A vs B", which is 6 characters and passes.
                    String title = StringsKt.trim(this.activity.ui.messageInput.getText().toString()).toString();
                    int length = title.length();
                    if (length == 0 || length > 100) {
                        this.activity.showMessage("Enter match name (1–100 characters), e.g. XPL | A vs B");
                        return;
                    }
                    // Both flags must hold. A camera that is ready but not previewing still counts
                    // as not ready.
                    if (this.activity.cameraReady && this.activity.stream.onPreview) {
                        // The title is stored before auth starts.
                        this.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("last_match_title", title).apply();
                        this.activity.startGoogleAuth(true);
                        return;
                    }
                    this.activity.showMessage("Camera not ready. Allow Camera/Microphone and try again.");
                    // Only the preview is started here. The user has to tap again once the camera
                    // is ready.
                    this.activity.startCameraPreview();
                    return;
                }
                this.activity.showMessage("Live already active or creating. Stop it first.");
                return;
            case 4:
                this.activity.showToastAndStatus("RESUME tapped — checking previous YouTube broadcast…");
                // Unlike CREATE, this also returns while a resume check is running, so repeated
                // taps don't queue more checks.
                if (this.activity.connecting || this.activity.stream.streaming || this.activity.creatingBroadcast || this.activity.resumeChecking) {
                    return;
                }
                LiveSession saved = this.activity.secureSettings.loadSession();
                if (saved == null) {
                    this.activity.ui.bitrateLabel.setText("No saved Live to resume. Use CREATE & START for a new match.");
                    this.activity.updateStartButton();
                    return;
                }
                if (!this.activity.cameraReady || !this.activity.stream.onPreview) {
                    this.activity.ui.bitrateLabel.setText("Camera not ready. Allow camera/mic, then tap RESUME again.");
                    this.activity.startCameraPreview();
                    return;
                }
                // The saved session and the resumePending flag are set before auth starts.
                this.activity.savedBroadcast = saved;
                this.activity.ui.bitrateLabel.setText("Authenticating Google, then checking prior broadcast status…");
                this.activity.resumePending = true;
                this.activity.startGoogleAuth(false);
                return;
            case 5:
                // Offers the same two MIME types that ResultCallback accepts when the picked file
                // comes back.
                this.activity.thumbnailPicker.launch(new String[]{"image/jpeg", "image/png"});
                return;
            case 6:
                // Clears all three places the thumbnail lives: the field, the stored preference
                // and the shown image.
                this.activity.thumbnailUri = null;
                this.activity.getPreferences(Context.MODE_PRIVATE).edit().remove(this.activity.thumbnailPrefKey).apply();
                this.activity.ui.logoImage.setVisibility(View.GONE);
                this.activity.ui.logoImage.setImageDrawable(null);
                this.activity.ui.emptyText.setText("No thumbnail saved");
                return;
            case 7:
                if (this.activity.stream.streaming) {
                    this.activity.enterMiniPlayer();
                } else {
                    this.activity.showToastAndStatus("Start Live before floating mini-player");
                }
                return;
            case 8:
                this.activity.loadScoreboardUrl();
                return;
            case 9:
                if (!this.activity.destroyed) {
                    this.activity.scoreboard.reload();
                }
                return;
            case 10:
                try {
                    camera.CameraController cameraController = this.activity.stream.cameraController;
                    if (cameraController != null) {
                        // facing switches between 1 and 2; any other value becomes 1.
                        cameraController.facing = cameraController.facing == 1 ? 2 : 1;
                        camera.CameraSession cameraSession = cameraController.session;
                        // A running session is restarted on the current surface texture; a stopped
                        // one only changes facing.
                        if (cameraSession.running) {
                            // The camera is closed before it is reopened with the new facing.
                            cameraSession.closeCamera(true);
                            SurfaceTexture surfaceTexture = cameraController.texture;
                            // With no surface texture the camera stays closed after the switch.
                            if (surfaceTexture != null) {
                                cameraController.openCamera(surfaceTexture);
                            }
                        }
                    }
                    // The label is reset after every switch, even when there is no camera controller.
                    this.activity.ui.countText.setText("1.0x");
                } catch (Exception e) {
                    this.activity.showMessage("Cannot switch camera: " + e.getClass().getSimpleName());
                }
                return;
            case 11:
                this.activity.restoreScreenBrightness();
                return;
            case 12:
                this.activity.startGoogleAuth(false);
                return;
            case 13:
                Toast.makeText(this.activity, "START tapped", Toast.LENGTH_SHORT).show();
                // Ignores the tap while a stream or broadcast is already under way.
                if (this.activity.connecting || this.activity.stream.streaming || this.activity.creatingBroadcast) {
                    this.activity.postStatus("● ALREADY CONNECTING OR SENDING — check YouTube Studio", "#F6AE40");
                    return;
                }
                // The camera must be ready and previewing before any URL check.
                if (!this.activity.cameraReady || !this.activity.stream.onPreview) {
                    this.activity.postStatus("● START RECEIVED — CAMERA NOT READY", "#FF9C81");
                    this.activity.showMessage("Camera not ready; grant permissions and try again");
                    this.activity.startCameraPreview();
                    return;
                }
                // Parse failures leave uri null and fall into the server URL error.
                String server = StringsKt.trimEnd(StringsKt.trim(this.activity.ui.urlInput.getText().toString()).toString(), '/');
                String streamKey = StringsKt.trim(this.activity.ui.keyInput.getText().toString()).toString();
                Uri uri = null;
                try {
                    uri = Uri.parse(server);
                } catch (Exception ignored) {
                }
                String normalizedHost = null;
                // The host is lowercased for the set check, and a missing host becomes empty,
                // which fails that check.
                if (uri != null) {
                    String host = uri.getHost();
                    if (host != null) {
                        normalizedHost = host.toLowerCase(Locale.ROOT);
                    }
                }
                if (normalizedHost == null) {
                    normalizedHost = "";
                }
                // Full publish URL: server (without query) + "/" + key + original query.
                String publishUrl = null;
                // The scheme is compared as written, so only lowercase "rtmp" or "rtmps" passes.
                // The host must be one of the four listed, the path must be exactly "/live2", and
                // the URL must have no fragment.
                if (uri != null && CollectionsKt.listOf("rtmps", "rtmp").contains(uri.getScheme())
                        && SetsKt.setOf("a.rtmps.youtube.com", "a.rtmp.youtube.com", "b.rtmps.youtube.com", "b.rtmp.youtube.com").contains(normalizedHost)
                        && "/live2".equals(uri.getPath()) && uri.getFragment() == null) {
                    keyCheck:
                    if (streamKey.length() != 0) {
                        for (int i = 0; i < streamKey.length(); i++) {
                            char c = streamKey.charAt(i);
                            // A key holding '/', '?', '#' or a character CharsKt.isWhitespace accepts leaves
                            // publishUrl null, so the key error is shown.
                            if (kotlin.text.CharsKt.isWhitespace(c) || c == '/' || c == '?' || c == '#') {
                                break keyCheck;
                            }
                        }
                        String encodedQuery = uri.getEncodedQuery();
                        String query = encodedQuery != null ? "?".concat(encodedQuery) : "";
                        String base = server;
                        int queryStart = base.indexOf('?');
                        if (queryStart != -1) {
                            base = base.substring(0, queryStart);
                        }
                        publishUrl = base + "/" + streamKey + query;
                    }
                    if (publishUrl == null) {
                        this.activity.showMessage("Paste your Stream Key ONLY (not the entire server URL)");
                    }
                } else {
                    this.activity.showMessage("Server must be the YouTube RTMP/RTMPS URL from YouTube Studio ending /live2");
                }
                // Both URL errors and key errors end here with the same status line.
                if (publishUrl == null) {
                    this.activity.postStatus("● START RECEIVED — INVALID SERVER URL OR STREAM KEY", "#FF9C81");
                    return;
                }
                // Settings are saved only after the URL and key pass all checks. Clearing
                // savedBroadcast marks this stream as manual, not tied to a saved Google Live.
                this.activity.saveSettings();
                this.activity.streamMode = "manual";
                this.activity.savedBroadcast = null;
                this.activity.startStream(publishUrl, "manual");
                return;
            case 14:
                // A tap does nothing unless a stream is running.
                if (!this.activity.stream.streaming) {
                    return;
                }
                // Only STOP acts, through StopConfirmListener. CANCEL has no listener and just
                // closes the dialog.
                new AlertDialog.Builder(this.activity).setTitle("Stop sending video?").setMessage("Stop sending video? Google mode will also try to end the API-created broadcast. Manual mode ends only the encoder.").setNegativeButton("CANCEL", null).setPositiveButton("STOP", new StopConfirmListener(this.activity)).show();
                return;
            case 15:
                // Each zoom tap changes zoom by a step of 0.25 up or down.
                this.activity.zoomBy(0.25f);
                return;
            case 16:
                this.activity.zoomBy(-0.25f);
                return;
            default:
                // Every id without its own case toggles the mic, but only once the camera is
                // ready.
                if (this.activity.cameraReady) {
                    this.activity.setMicMuted(!this.activity.micMuted);
                }
                return;
        }
    }
}

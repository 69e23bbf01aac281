/*
 * Routes asynchronous results back into MainActivity, with kind choosing the handler. Kind 0
 * reacts to a Google AuthorizationResult. Kind 4 reports a thumbnail upload outcome held in a
 * BoxedResult. Kinds 1, 2, 3 and any other value post the Runnable they receive onto the UI thread
 * through runOnUiThread. Every case works on the one activity given at construction and returns
 * Unit.INSTANCE, so the object can be used wherever a Kotlin Function1 is expected.
 */
package app.live;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

import app.views.StudioViews;
import continuation.BoxedResult;
import in.zalravex.livestudio.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Result handler whose behaviour is chosen by kind; every case returns Unit.INSTANCE.
 */
public final class ActivityResultCallback implements kotlin.jvm.functions.Function1 {
    /**
     * Selects the branch in invoke; only 0 and 4 have their own handling, and every other value
     * takes the same post-to-UI-thread path.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityResultCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object argument) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0: {
                AuthorizationResult authResult = (AuthorizationResult) argument;
                // A non-null pending intent means the user must see a consent screen; otherwise the result is
                // taken as a silent success.
                if (authResult.getPendingIntent() != null) {
                    // The stage is recorded before launching, so it already reads CHOOSER_OPEN
                    // whether the launch succeeds or throws into onAuthFailed.
                    mainActivity.saveAuthStage("CHOOSER_OPEN");
                    PendingIntent pendingIntent = authResult.getPendingIntent();
                    if (pendingIntent == null) {
                        mainActivity.onAuthFailed(new IllegalStateException("Missing Google consent screen"));
                    } else {
                        try {
                            ActivityResultLauncher consentLauncher = mainActivity.consentLauncher;
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            Intrinsics.checkNotNullExpressionValue(intentSender, "getIntentSender(...)");
                            // The request has no fill-in intent and zero flag mask and values.
                            // invoke returns right after the launch, and the consent outcome is
                            // not handled here.
                            consentLauncher.launch(new IntentSenderRequest(intentSender, null, 0, 0));
                        } catch (Exception e) {
                            // Any exception from the launch becomes an auth failure instead of
                            // escaping invoke.
                            mainActivity.onAuthFailed(e);
                        }
                    }
                } else {
                    // SILENT_RESULT marks the path where no consent screen was needed; the same
                    // AuthorizationResult goes straight to onAuthSuccess.
                    mainActivity.saveAuthStage("SILENT_RESULT");
                    mainActivity.onAuthSuccess(authResult);
                }
                return unit;
            }
            case 1: {
                // Kinds 1, 2, 3 and the default branch are identical. The argument must be a
                // non-null Runnable, or checkNotNullParameter throws before anything is posted.
                Runnable runnable = (Runnable) argument;
                Intrinsics.checkNotNullParameter(runnable, "action");
                mainActivity.runOnUiThread(runnable);
                return unit;
            }
            case 2: {
                Runnable runnable = (Runnable) argument;
                Intrinsics.checkNotNullParameter(runnable, "action");
                mainActivity.runOnUiThread(runnable);
                return unit;
            }
            case 3: {
                Runnable runnable = (Runnable) argument;
                Intrinsics.checkNotNullParameter(runnable, "action");
                mainActivity.runOnUiThread(runnable);
                return unit;
            }
            case 4: {
                BoxedResult result = (BoxedResult) argument;
                // overlayPending is cleared first, so it ends false after both a successful and a
                // failed upload.
                mainActivity.overlayPending = false;
                Object value = result.value;
                // Any value that is not a kotlin Result.Failure counts as success; the upload's
                // own return value is not inspected.
                if (!(value instanceof kotlin.Result.Failure)) {
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    ui.emptyText.setText("\u2713 Thumbnail uploaded for this YouTube Live");
                }
                // Failure path: exceptionOrNull gives the throwable, and only the first 100
                // characters of its message are shown, so a 250-character message is cut to its
                // first 100. A null message appends the text null.
                Throwable error = BoxedResult.exceptionOrNull(value);
                if (error != null) {
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    TextView textView = ui.emptyText;
                    StringBuilder sb = new StringBuilder("Thumbnail not uploaded: ");
                    String message = error.getMessage();
                    sb.append(message != null ? kotlin.text.StringsKt.take(message, 100) : null);
                    textView.setText(sb.toString());
                }
                return unit;
            }
            default: {
                Runnable runnable = (Runnable) argument;
                Intrinsics.checkNotNullParameter(runnable, "action");
                mainActivity.runOnUiThread(runnable);
                return unit;
            }
        }
    }
}

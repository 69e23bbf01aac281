/*
 * Tracks an overlay page loaded in a WebView for the activity. When a page finishes, it marks the
 * overlay loaded and, 700 ms later, posts a CompletionRunnable that shares frameHold. When a new
 * page starts, it draws the current scoreboard view into a 1280×720 bitmap and shows it in
 * overlayImage. Main-frame network errors and HTTP errors of 400 or above set frameHold and report
 * on the status label, and a lost render process posts a kind-4 ActivityStateRunnable.
 */
package app.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * frameHold.element is set true on a main-frame failure and cleared when a new page starts loading.
 */
public final class OverlayWebViewClient extends WebViewClient {
    public final Ref.BooleanRef frameHold;
    public final MainActivity activity;
    public final WebView view;

    public OverlayWebViewClient(Ref.BooleanRef frameHold, MainActivity activity, WebView view) {
        this.frameHold = frameHold;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        // After the activity is destroyed, a late callback changes no state.
        if (mainActivity.destroyed) {
            return;
        }
        mainActivity.overlayLoaded = true;
        StudioViews views = mainActivity.ui;
        if (views != null) {
            views.statusLabel.setText("Overlay: original 1920×1080 page loaded (DOM updates stay live)");
            // The delay is posted on the WebView's own handler, and the runnable receives the
            // shared frameHold, so an error reported before it runs is visible to it.
            this.view.getHandler().postDelayed(new CompletionRunnable(mainActivity, 2, this.frameHold), 700L);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Cleared on every page start, before the destroyed check, so any new load lifts a hold
        // set by an earlier error.
        this.frameHold.element = false;
        MainActivity mainActivity = this.activity;
        // A snapshot is taken only once a page has loaded, and only if none is shown yet.
        if (mainActivity.overlayLoaded && !mainActivity.destroyed) {
            ImageView snapshot = mainActivity.overlayImage;
            if (snapshot == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scoreboardSnapshot");
                throw null;
            }
            if (snapshot.getVisibility() != View.VISIBLE && mainActivity.overlayLoaded) {
                try {
                    // Example: with overlayWidth 1920 and overlayHeight 1080, both scale factors
                    // are about 0.667, so the whole 1920×1080 scoreboard fits the 1280×720 bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                    Canvas canvas = new Canvas(bitmap);
                    canvas.scale(1280.0f / mainActivity.overlayWidth, 720.0f / mainActivity.overlayHeight);
                    View scoreboard = mainActivity.scoreboard;
                    if (scoreboard == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scoreboard");
                        throw null;
                    }
                    scoreboard.draw(canvas);
                    snapshot = mainActivity.overlayImage;
                    if (snapshot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scoreboardSnapshot");
                        throw null;
                    }
                    snapshot.setImageBitmap(bitmap);
                    snapshot = mainActivity.overlayImage;
                    if (snapshot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scoreboardSnapshot");
                        throw null;
                    }
                    snapshot.setVisibility(View.VISIBLE);
                    View overlayRoot = mainActivity.overlayRoot;
                    if (overlayRoot != null) {
                        overlayRoot.invalidate();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("overlayRoot");
                        throw null;
                    }
                } catch (OutOfMemoryError e) {
                    snapshot = mainActivity.overlayImage;
                    if (snapshot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scoreboardSnapshot");
                        throw null;
                    }
                    snapshot.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Subresource failures and a null request are ignored; only main-frame errors hold the
        // frame.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        this.frameHold.element = true;
        StudioViews views = this.activity.ui;
        if (views != null) {
            views.statusLabel.setText("Overlay: network failed — holding last frame. Retry manually.");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Example: a main-frame 404 sets the hold and shows "Overlay: HTTP 404; holding last
        // frame."; a missing response or any code below 400 is ignored.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame() || webResourceResponse == null || webResourceResponse.getStatusCode() < 400) {
            return;
        }
        this.frameHold.element = true;
        StudioViews views = this.activity.ui;
        if (views != null) {
            views.statusLabel.setText("Overlay: HTTP " + webResourceResponse.getStatusCode() + "; holding last frame.");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Returning true tells WebView the crash was handled, so the app process is not killed;
        // recovery is left to the posted runnable.
        this.view.getHandler().post(new ActivityStateRunnable(this.activity, 4));
        return true;
    }
}

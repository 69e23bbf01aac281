/*
 * Simulates under Robolectric what the device, the platform and the user would otherwise supply to
 * an activity, so that StudioHost and the tests can drive the app. launch starts the local API and
 * ingest servers and registers cameras and encoders, builds the activity and hands over to run.
 * run alternates android, which supplies the platform's unasked reactions, with real sleeps and
 * looper clock advances until the looper and the API executors are quiet. The step methods act as
 * the user or as a platform callback, and screen and png report the result. State is static and
 * shared across calls: the server instances, the set of surfaces and permission requests already
 * answered, the started services by class name, and the counters that let screen print only new
 * output.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.*;
import android.hardware.camera2.*;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.*;
import android.util.Size;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.google.android.gms.auth.api.identity.AuthorizationClient;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Future;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The host's part under Robolectric (the device, Android's own callbacks, the user), for StudioHost and the tests. */
public final class Host {
    /**
     * Created once by servers and kept for the life of the JVM; screen reads its log, so servers
     * must have run before screen is called.
     */
    public static standin.YouTubeApiStandIn api;
    public static standin.RtmpIngestStandIn ingest;
    /**
     * Trust store file returned by serveTls; servers points the JVM's trust store at it on every
     * call, not only on the first.
     */
    private static File ingestTrust;
    /**
     * How many API log lines, ingest log lines and toasts screen has already printed; screen
     * advances them so each call shows only what is new.
     */
    private static int apiSeen, ingestSeen, toastsSeen;
    /**
     * SurfaceViews and permission requests that android has already answered, so each is answered
     * once; nothing here ever removes an entry.
     */
    private static final Set<Object> done = new HashSet<>();
    /**
     * Service controllers keyed by the service's class name, created on the first start intent and
     * destroyed on a stop intent; launch empties the map so a new activity begins with none.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Starts the stand-in servers not running (API on a free port, ingest on 1935 and RTMPS on 443), points the app's API
     * root at them, and the JVM's trust store at the RTMPS certificate (each time: other tests set their own).
     */
    public static void servers() throws Exception {
        // Only the first call starts the API server; port 0 lets the OS pick a free port.
        if (api == null) {
            api = standin.YouTubeApiStandIn.start(0);
            // Set before the ingest server starts, because the ingest server is handed this
            // property's value.
            System.setProperty("youtube.api.root", "http://127.0.0.1:" + api.port());
        }
        if (ingest == null) {
            ingest = standin.RtmpIngestStandIn.start(1935, System.getProperty("youtube.api.root"));
            ingestTrust = ingest.serveTls(443);
        }
        // Reapplied on every call because other tests point the trust store elsewhere and clear
        // it; a password left set by such a test is removed as well.
        System.setProperty("javax.net.ssl.trustStore", ingestTrust.getPath());
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** The device: the keystore provider, a back and a front camera, an H.264 and an AAC encoder. */
    public static void device() {
        standin.AndroidKeyStoreStandIn.install();
        ShadowCameraManager cameras = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
        // Camera ids "0" (back) and "1" (front) share every characteristic except the lens facing.
        cameras.addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        cameras.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        for (String mime : List.of(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            // Buffers of 1 << 16 = 65536 bytes each, and a codec that copies its input to its
            // output unchanged.
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
            MediaFormat f = new MediaFormat();
            f.setString(MediaFormat.KEY_MIME, mime);
            // An empty profile-level array, so the capabilities list no profiles at all.
            var caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(f).setIsEncoder(true)
                    .setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0]);
            // Only the video encoder is given a color format; the audio encoder has none.
            if (mime.startsWith("video/")) caps.setColorFormats(new int[]{0x7F000789});
            // The codec name is "host." followed by the MIME type, for example "host.video/avc".
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host." + mime).setIsEncoder(true).setCapabilities(caps.build()).build());
        }
    }

    /**
     * Both cameras offer 1920x1080 and 1280x720 outputs, a maximum digital zoom of 8 and a
     * 4000x3000 active array, so zoom and crop math sees the same sensor whichever camera is
     * chosen.
     */
    private static CameraCharacteristics camera(int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).build());
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        return c;
    }

    /** Starts the servers and the device, launches the activity and lets Android and the user answer it. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) throws Exception {
        servers();
        device();
        services.clear();
        // setup takes the activity through create, start and resume before the host answers
        // anything.
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        // With 0 ms, run returns as soon as the looper and the executors are quiet.
        run(controller.get(), 0);
        return controller;
    }

    /** Runs the main looper in step with the clock for at least ms, then until the API executors and the looper are quiet. */
    public static void run(Activity a, long ms) throws Exception {
        // Deadline on the wall clock; the looper clock is advanced in step with it below.
        long end = System.currentTimeMillis() + ms;
        // An empty list, so the first check passes at once (allMatch on no elements is true).
        List<Future<?>> marks = List.of();
        for (int i = 0; i < 1000; i++) {
            // Called on every pass because looper work may have shown a surface, requested a
            // permission or started or stopped a service.
            android(a);
            shadowOf(Looper.getMainLooper()).idle();
            if (marks.stream().allMatch(Future::isDone)) {
                // i > 0 ensures marks have been submitted and have run at least once before
                // returning.
                if (i > 0 && System.currentTimeMillis() >= end && shadowOf(Looper.getMainLooper()).isIdle()) return;
                // Empty tasks used as marks on both API executors; new marks are submitted only
                // once both earlier ones have finished.
                marks = List.of(app.live.YouTubeApi.networkExecutor.submit(() -> { }), app.live.YouTubeApi.backgroundExecutor.submit(() -> { }));
            }
            // The real sleep lets the executor threads progress; idleFor then moves the paused
            // looper clock by the same 10 ms so delayed posts fall due roughly in step with wall
            // time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** What Android and the user do unasked: create the shown surfaces, grant asked permissions, run started services. */
    private static void android(Activity a) throws Exception {
        // Walks the whole view tree each pass; a SurfaceView is handled only when shown and the
        // first time it is met.
        for (View v : views(a.getWindow().getDecorView())) {
            if (v instanceof SurfaceView && v.isShown() && done.add(v)) {
                // The cast holds only because the DeviceSurfaceView shadow returns a Holder;
                // without that shadow it fails with ClassCastException.
                Holder h = (Holder) ((SurfaceView) v).getHolder();
                // At least 1x1, since ImageReader rejects zero sizes and a view not yet laid out
                // reports 0x0.
                h.frame.set(0, 0, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
                h.surface = ImageReader.newInstance(h.frame.width(), h.frame.height(), PixelFormat.RGBA_8888, 2).getSurface();
                // Iterates over a copy because a callback may add or remove callbacks while being
                // notified.
                for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
                    cb.surfaceCreated(h);
                    cb.surfaceChanged(h, PixelFormat.RGBA_8888, h.frame.width(), h.frame.height());
                }
            }
        }
        // Only the latest request is looked at, and done keeps it from being answered again on
        // later passes.
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        if (p != null && done.add(p)) {
            shadowOf(a.getApplication()).grantPermissions(p.requestedPermissions);
            // A zero-filled result array is PERMISSION_GRANTED (0) for every permission asked.
            a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
        }
        for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            // The service is created on its first start intent only; later start intents reuse
            // that controller.
            if (!services.containsKey(name)) services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
            // Each start intent is delivered with flags 0 and start id 1.
            services.get(name).withIntent(i).startCommand(0, 1);
        }
        for (Intent i; (i = shadowOf(a.getApplication()).getNextStoppedService()) != null; ) {
            // A stop for a service never started here is ignored.
            Optional.ofNullable(services.remove(i.getComponent().getClassName())).ifPresent(ServiceController::destroy);
        }
    }

    /** The device's SurfaceView (named in robolectric.properties): its holder's Surface is valid once created. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }
        @Override public FakeSurfaceHolder getFakeSurfaceHolder() { return holder; }
    }

    /** The device's WebView (named there too): like Chromium's, it gives the view's handler while attached. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @RealObject private WebView real;

        /**
         * A new main-looper Handler on each call while attached, null otherwise.
         */
        @Implementation protected Handler getHandler() { return real.isAttachedToWindow() ? new Handler(Looper.getMainLooper()) : null; }
    }

    /**
     * Starts with an empty Surface and an empty frame until android sets both when the view is
     * first shown.
     */
    private static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        Surface surface = new Surface();
        final Rect frame = new Rect();

        @Override public Surface getSurface() { return surface; }
        @Override public Rect getSurfaceFrame() { return frame; }
    }

    /**
     * Depth-first preorder: the root first, then each child's subtree in child order.
     */
    static List<View> views(View v) {
        List<View> all = new ArrayList<>(List.of(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /**
     * Looks the id up by resource name in the activity's package; a missing view fails with
     * NullPointerException whose message is the id.
     */
    public static View view(Activity a, String id) {
        return Objects.requireNonNull(a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())), id);
    }

    /** The user taps a view; only a shown, enabled one reacts. */
    public static void tap(Activity a, String id) {
        View v = view(a, id);
        // Short-circuit: performClick runs only for a shown, enabled view; a view with no click
        // listener also returns false and is reported rather than failing the step.
        if (!v.isShown() || !v.isEnabled() || !v.performClick()) System.out.println("(" + id + " did not react)");
    }

    /**
     * Sets the text directly, as one change, with no key events.
     */
    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    public static void pick(Activity a, String id, int position) {
        ((Spinner) view(a, id)).setSelection(position);
    }

    /**
     * Acts on the latest dialog; it must be an AlertDialog, or the cast fails.
     */
    public static void dialog(boolean positive) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** The open document picker answers with a content Uri for the file, its type and bytes served by the content resolver. */
    public static void thumbnail(Activity a, File file, String mime) {
        // The URI carries only the file name; the provider ignores it and always serves the given
        // file and type.
        Uri uri = Uri.parse("content://host.documents/" + file.getName());
        ContentProvider documents = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri u) { return mime; }
            // No queries are answered, so a column lookup on this URI gets null.
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
                // A new read-only descriptor on each open, whatever mode is asked.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = uri.getAuthority();
        documents.attachInfo(a, info);
        ShadowContentResolver.registerProviderInternal(info.authority, documents);
        ShadowActivity.IntentForResult r = null;
        // Drains every pending start-for-result; the last open-document request wins and the
        // others are consumed and dropped.
        for (ShadowActivity.IntentForResult n; (n = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_OPEN_DOCUMENT.equals(n.intent.getAction())) r = n;
        }
        // Fails when no open-document request is pending, for example when the picker was already
        // answered.
        if (r == null) throw new IllegalStateException("no document picker open");
        // receiveResult matches the original intent, so the activity gets its own request code
        // back.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The consent screen that the sign-in opened answers: the user allows the first scope it asks for. */
    public static void consent(Activity a) {
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        Intent screen;
        // Consumes started activities until the consent screen turns up; any other started
        // activities met on the way are lost.
        do screen = shadowOf(a.getApplication()).getNextStartedActivity();
        while (screen != null && !AuthorizationClient.CONSENT_ACTION.equals(screen.getAction()));
        if (r == null || screen == null) throw new IllegalStateException("no consent screen open");
        // Only the first element of the screen's "scopes" list is granted; a missing list fails
        // with NullPointerException.
        Intent allowed = new Intent().putExtra(AuthorizationClient.EXTRA_GRANTED_SCOPE, screen.getStringArrayListExtra("scopes").get(0));
        // Answers with the request code of the latest IntentSender request, not of the consent
        // intent itself.
        shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, allowed);
    }

    /** A page load's events as Android's WebView reports them (started, the outcome, finished), or the renderer gone. */
    public static void web(Activity a, String event) {
        // The first WebView in the tree; with none, orElseThrow fails the step.
        WebView w = (WebView) views(a.getWindow().getDecorView()).stream().filter(v -> v instanceof WebView).findFirst().orElseThrow();
        WebViewClient c = shadowOf(w).getWebViewClient();
        String url = shadowOf(w).getLastLoadedUrl();
        // "gone" reports a crashed renderer and sends no page events.
        if (event.equals("gone")) {
            c.onRenderProcessGone(w, new RenderProcessGoneDetail() {
                @Override public boolean didCrash() { return true; }
                @Override public int rendererPriorityAtExit() { return 0; }
            });
            return;
        }
        WebResourceRequest page = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // Any other event, including "finished" and unknown names, gets started then finished;
        // "error" and "http404" insert their outcome in between.
        c.onPageStarted(w, url, null);
        if (event.equals("error")) {
            c.onReceivedError(w, page, new WebResourceError() {
                @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
            });
        } else if (event.equals("http404")) {
            // A 404 response with no headers and an empty body.
            c.onReceivedHttpError(w, page, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), InputStream.nullInputStream()));
        }
        c.onPageFinished(w, url);
    }

    /** The screen: each shown TextView/Button/EditText (and spinner choice) by id, dialog, toasts, notifications, server logs. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(a.getWindow().getDecorView())) {
            // App-defined ids have 0x7f in the top byte; the unsigned shift makes the default id
            // -1 yield 0xff, so views without an id are skipped. Buttons and EditTexts pass as
            // TextViews.
            if (v.getId() >>> 24 != 0x7f || !v.isShown() || !(v instanceof TextView || v instanceof Spinner)) continue;
            // A spinner shows its selected item through append, which uses its string form.
            Object text = v instanceof Spinner ? ((Spinner) v).getSelectedItem() : ((TextView) v).getText();
            sb.append(a.getResources().getResourceEntryName(v.getId())).append(v.isEnabled() ? ": " : " (disabled): ").append(text).append('\n');
        }
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing()) {
            sb.append("dialog: ").append(shadowOf(d).getTitle()).append(" / ").append(shadowOf(d).getMessage()).append('\n');
        }
        // Only the latest toast's text is printed, even if several were shown since the last call;
        // for example, with two new toasts only the second appears.
        if (toastsSeen < ShadowToast.shownToastCount()) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toastsSeen = ShadowToast.shownToastCount();
        // Every posted notification is listed on every call, not only new ones.
        for (Notification n : shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications()) {
            sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        // Prints the log lines from apiSeen onward and leaves apiSeen at the log's length.
        for (List<String> l = api.log(); apiSeen < l.size(); apiSeen++) sb.append("api> ").append(l.get(apiSeen)).append('\n');
        for (List<String> l = ingest.log(); ingestSeen < l.size(); ingestSeen++) sb.append("ingest> ").append(l.get(ingestSeen)).append('\n');
        return sb.toString();
    }

    /** Writes a PNG of the activity's window as Robolectric draws it. */
    public static void png(Activity a, File file) throws IOException {
        View root = a.getWindow().getDecorView();
        // The decor view must have been laid out with a nonzero size, or createBitmap fails.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

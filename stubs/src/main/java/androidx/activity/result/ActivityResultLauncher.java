/* Stand-in for AndroidX ActivityResultLauncher (AndroidX is not on Maven Central): on a plain Activity it starts
   the request with a request code, and the activity hands the answer back through onResult / onPermissions. */
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultLauncher {
    /** The contracts: OpenDocument (input String[] MIME types, result Uri or null). */
    public static final int OPEN_DOCUMENT = 0;
    /** StartIntentSenderForResult (input IntentSenderRequest, result ActivityResult). */
    public static final int INTENT_SENDER = 1;
    /** RequestMultiplePermissions (input String[], result Map of permission to Boolean). */
    public static final int PERMISSIONS = 2;

    public final Activity activity;
    public final int kind;
    public final int requestCode;
    public final ActivityResultCallback callback;

    public ActivityResultLauncher(Activity activity, int kind, ActivityResultCallback callback) {
        this.activity = activity;
        this.kind = kind;
        this.requestCode = 7100 + kind;
        this.callback = callback;
    }

    /**
     * Unlike AndroidX's generic launch(I), input is an Object cast by kind, so a wrong type throws
     * ClassCastException; there is also no unregister.
     */
    public void launch(Object input) {
        if (kind == OPEN_DOCUMENT) {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).putExtra(Intent.EXTRA_MIME_TYPES, (String[]) input).setType("*/*"), requestCode);
        } else if (kind == INTENT_SENDER) {
            IntentSenderRequest request = (IntentSenderRequest) input;
            try {
                activity.startIntentSenderForResult(request.getIntentSender(), requestCode, request.getFillInIntent(), request.getFlagsMask(), request.getFlagsValues(), 0);
            } catch (IntentSender.SendIntentException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // AndroidX's RequestMultiplePermissions answers at once, with no prompt, when the
            // array is empty or every permission is already granted; this stub always calls
            // requestPermissions.
            activity.requestPermissions((String[]) input, requestCode);
        }
    }

    /** Hands an activity result to the callback when the request code is this launcher's. */
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        if (kind == OPEN_DOCUMENT) {
            callback.onActivityResult(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        } else {
            callback.onActivityResult(new ActivityResult(resultCode, data));
        }
        return true;
    }

    /** Hands a permission answer to the callback when the request code is this launcher's. */
    public boolean onPermissions(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return false;
        }
        Map<String, Boolean> grants = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            grants.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        callback.onActivityResult(grants);
        return true;
    }
}

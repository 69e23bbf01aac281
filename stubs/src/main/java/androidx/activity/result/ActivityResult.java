/* Stand-in for AndroidX androidx.activity.result.ActivityResult (AndroidX is not on Maven Central). */
package androidx.activity.result;

import android.content.Intent;

/** An activity's result: the result code and the returned data. */
public final class ActivityResult {
    /**
     * Unlike AndroidX's Parcelable ActivityResult, this stub can't be parcelled.
     */
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}

/* Stand-in for AndroidX androidx.activity.result.ActivityResult (AndroidX is not on Maven Central). */
package c;

import android.content.Intent;

/** An activity's result: b = result code, c = the returned data. */
public final class a_2 {
    public final int b;
    public final Intent c;

    public a_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.c = data;
    }
}

/* Stand-in for Play Services' shrunk AuthorizationResult (sign-in services are not rebuilt). */
package c0;

import android.app.PendingIntent;

/** The access token (a), or the consent screen to show first (g). */
public final class a_2 {
    public final String a;
    public final PendingIntent g;

    public a_2(String a, PendingIntent g) {
        this.a = a;
        this.g = g;
    }
}

/* Stand-in for Play Services' shrunk AuthorizationClient (sign-in services are not rebuilt): grants OAuth access tokens per scope. */
package r0;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.common.api.Scope;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The device's Google account grants, shared by every client in this process: the first authorize
 * for a scope answers with a consent screen; the consent result grants it with a fresh token, after
 * which authorize answers silently with that token until it is revoked. The YouTube API stand-in
 * (youtube.api.root) is told of each token granted or dropped.
 */
public final class b_2 {
    /** The consent screen's action; its "scopes" extra lists the scopes asked. */
    public static final String CONSENT_ACTION = "standin.google.CONSENT";
    /** Extra of the consent result Intent (RESULT_OK): the scope the user allowed. */
    public static final String EXTRA_GRANTED_SCOPE = "granted_scope";
    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> granted = new HashSet<>();
    private static String token;

    public final String k = UUID.randomUUID().toString();
    private final Activity activity;

    public b_2(Activity activity, c0.b_2 options) {
        this.activity = activity;
    }

    public x0.e_2 authorize(List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.b);
        }
        x0.e_2 task = new x0.e_2();
        synchronized (b_2.class) {
            if (token != null && granted.containsAll(uris)) {
                task.complete(new c0.a_2(token, null), null);
                return task;
            }
            asked.addAll(uris);
        }
        Intent consent = new Intent(CONSENT_ACTION).putStringArrayListExtra("scopes", uris);
        task.complete(new c0.a_2(null, PendingIntent.getActivity(activity, 0, consent, PendingIntent.FLAG_IMMUTABLE)), null);
        return task;
    }

    /** Reads a consent result; throws if it holds no grant for a scope that was asked. */
    public c0.a_2 c(Intent data) {
        String scope = data.getStringExtra(EXTRA_GRANTED_SCOPE);
        synchronized (b_2.class) {
            if (scope == null || !asked.remove(scope)) {
                throw new IllegalArgumentException("Consent result holds no grant");
            }
            if (token != null) {
                tell(token, false);
            }
            granted.add(scope);
            token = "ya29." + UUID.randomUUID();
            tell(token, true);
            return new c0.a_2(token, null);
        }
    }

    /** Runs a client call with a new task (the call completes it). */
    public x0.e_2 b(int method, h0.j_2 call) {
        x0.e_2 task = new x0.e_2();
        call.d.invoke(this, task);
        return task;
    }

    public void revoke(RevokeAccessRequest request, x0.e_2 task) {
        synchronized (b_2.class) {
            for (Scope scope : request.b) {
                granted.remove(scope.b);
            }
            if (token != null) {
                tell(token, false);
                token = null;
            }
        }
        task.complete(null, null);
    }

    private static void tell(String token, boolean valid) {
        String root = System.getProperty("youtube.api.root");
        if (root == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(root + "/stub/token?token=" + token + "&granted=" + valid).openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // The API stand-in is down: it has nothing to be told.
        }
    }
}

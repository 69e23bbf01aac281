/* Stand-in for Play Services' AuthorizationClient (sign-in services are not rebuilt): grants OAuth access tokens per scope. */
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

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
public final class AuthorizationClient {
    /** The consent screen's action; its "scopes" extra lists the scopes asked. */
    public static final String CONSENT_ACTION = "standin.google.CONSENT";
    /** Extra of the consent result Intent (RESULT_OK): the scope the user allowed. */
    public static final String EXTRA_GRANTED_SCOPE = "granted_scope";
    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> granted = new HashSet<>();
    private static String token;

    public final String sessionId = UUID.randomUUID().toString();
    private final Activity activity;

    public AuthorizationClient(Activity activity, AuthorizationClientOptions options) {
        this.activity = activity;
    }

    public Task authorize(List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        Task task = new Task();
        synchronized (AuthorizationClient.class) {
            if (token != null && granted.containsAll(uris)) {
                task.complete(new AuthorizationResult(token, null), null);
                return task;
            }
            asked.addAll(uris);
        }
        Intent consent = new Intent(CONSENT_ACTION).putStringArrayListExtra("scopes", uris);
        task.complete(new AuthorizationResult(null, PendingIntent.getActivity(activity, 0, consent, PendingIntent.FLAG_IMMUTABLE)), null);
        return task;
    }

    /** Reads a consent result; throws if it holds no grant for a scope that was asked. */
    public AuthorizationResult getAuthorizationResultFromIntent(Intent data) {
        String scope = data.getStringExtra(EXTRA_GRANTED_SCOPE);
        synchronized (AuthorizationClient.class) {
            if (scope == null || !asked.remove(scope)) {
                // A missing or unasked scope throws IllegalArgumentException here, unlike Play
                // Services, where a failed consent result throws ApiException.
                throw new IllegalArgumentException("Consent result holds no grant");
            }
            if (token != null) {
                tell(token, false);
            }
            granted.add(scope);
            // One token covers every granted scope; each grant replaces it with a random token
            // that no Google server would accept.
            token = "ya29." + UUID.randomUUID();
            tell(token, true);
            return new AuthorizationResult(token, null);
        }
    }

    /** Runs a write call with a new task (the call completes it). */
    public Task doWrite(TaskApiCall call) {
        Task task = new Task();
        call.remoteCall.invoke(this, task);
        return task;
    }

    public void revoke(RevokeAccessRequest request, Task task) {
        synchronized (AuthorizationClient.class) {
            for (Scope scope : request.getScopes()) {
                granted.remove(scope.getScopeUri());
            }
            if (token != null) {
                tell(token, false);
                token = null;
            }
        }
        task.complete(null, null);
    }

    private static void tell(String token, boolean valid) {
        // Unlike Play Services, each token grant or drop is POSTed to the server named by the
        // youtube.api.root property; with none set, or on any failure, nothing is told.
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

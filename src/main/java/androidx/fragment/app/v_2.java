package androidx.fragment.app;

import android.content.SharedPreferences;

import app.live.LiveSession;

import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

/**
 * One class, three uses: the secure settings (b = their SharedPreferences, with the saved Live session encrypted by
 * the Android keystore key), the RTMP reader's header store (c = the previous ChunkHeader by chunk stream id), and
 * the revoke call (invoke hands the request to the sign-in client).
 */
public final class v_2 implements kotlin.jvm.functions.Function2 {
    public static final String SESSION_KEY = "google_session_encrypted_v12";

    public final Object b;
    public final HashMap<Integer, header.ChunkHeader> c = new HashMap<>();
    public final RevokeAccessRequest request;

    public v_2(SharedPreferences prefs) {
        this.b = prefs;
        this.request = null;
    }

    public v_2() {
        this.b = null;
        this.request = null;
    }

    public v_2(AuthorizationClient client, RevokeAccessRequest request, int kind, boolean unused) {
        this.b = null;
        this.request = request;
    }

    @Override
    public final Object invoke(Object client, Object task) {
        ((AuthorizationClient) client).revoke(this.request, (Task) task);
        return kotlin.Unit.INSTANCE;
    }

    /** The saved Live session, or null when none is saved or it cannot be decrypted. */
    public final LiveSession w() {
        try {
            String stored = ((SharedPreferences) this.b).getString(SESSION_KEY, null);
            if (stored == null) {
                return null;
            }
            int dot = stored.indexOf(':');
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, (Key) new continuation.KeyStoreHelper().lookup(null), new GCMParameterSpec(128, Base64.getDecoder().decode(stored.substring(0, dot))));
            JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(stored.substring(dot + 1))), StandardCharsets.UTF_8));
            return new LiveSession(json.getString("broadcastId"), json.getString("streamId"), json.getString("ingestUrl"), json.getString("watchUrl"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts and commits the session; false when the keystore or the write fails. */
    public final boolean x(LiveSession session) {
        try {
            JSONObject json = new JSONObject().put("broadcastId", session.broadcastId).put("streamId", session.streamId)
                    .put("ingestUrl", session.ingestUrl).put("watchUrl", session.watchUrl);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, (Key) new continuation.KeyStoreHelper().lookup(null));
            byte[] sealed = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            String value = Base64.getEncoder().encodeToString(cipher.getIV()) + ":" + Base64.getEncoder().encodeToString(sealed);
            return ((SharedPreferences) this.b).edit().putString(SESSION_KEY, value).commit();
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Keeps the saved Live session in shared preferences as AES-GCM ciphertext, and which role an
 * instance plays depends on the constructor used. loadSession and saveSession share one string
 * format: the Base64 IV, a colon, then the Base64 ciphertext of a four-field JSON object, so a
 * change to either side must change both. Only the prefs constructor leaves prefs non-null, so the
 * session methods work only on instances built that way.
 */
package app.live;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.tasks.Task;

import continuation.KeyStoreHelper;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

/**
 * One class, three uses: the secure settings (prefs, with the saved Live session encrypted by the Android keystore
 * key), the RTMP reader's header store (chunkHeaders = the previous ChunkHeader by chunk stream id), and the revoke
 * call (invoke hands the request to the sign-in client).
 */
public final class SessionStore implements kotlin.jvm.functions.Function2 {
    /**
     * Changing this key makes loadSession return null for any session already saved under the old
     * key.
     */
    public static final String SESSION_KEY = "google_session_encrypted_v12";

    public final SharedPreferences prefs;
    /**
     * The RTMP reader fills this with one entry per chunk stream id, and each read replaces the
     * entry with the newest header.
     */
    public final HashMap<Integer, header.ChunkHeader> chunkHeaders = new HashMap<>();
    public final RevokeAccessRequest request;

    public SessionStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.request = null;
    }

    public SessionStore() {
        this.prefs = null;
        this.request = null;
    }

    public SessionStore(AuthorizationClient client, RevokeAccessRequest request, int kind, boolean unused) {
        this.prefs = null;
        this.request = request;
    }

    /**
     * Gets the client and task on each call and passes the stored request through; the Unit return
     * satisfies Function2.
     */
    @Override
    public final Object invoke(Object client, Object task) {
        ((AuthorizationClient) client).revoke(this.request, (Task) task);
        return kotlin.Unit.INSTANCE;
    }

    /** The saved Live session, or null when none is saved or it cannot be decrypted. */
    public final LiveSession loadSession() {
        try {
            String stored = this.prefs.getString(SESSION_KEY, null);
            if (stored == null) {
                return null;
            }
            // A stored value without a colon gives -1 here, the substring below then throws, and
            // the catch turns that into null.
            int dot = stored.indexOf(':');
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits; a tampered value or the wrong key fails doFinal
            // and comes back as null.
            cipher.init(Cipher.DECRYPT_MODE, (Key) new KeyStoreHelper().lookup(null), new GCMParameterSpec(128, Base64.getDecoder().decode(stored.substring(0, dot))));
            JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(stored.substring(dot + 1))), StandardCharsets.UTF_8));
            // A missing field makes getString throw, so a partial object also gives null rather
            // than a session with empty parts.
            return new LiveSession(json.getString("broadcastId"), json.getString("streamId"), json.getString("ingestUrl"), json.getString("watchUrl"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts and commits the session; false when the keystore or the write fails. */
    public final boolean saveSession(LiveSession session) {
        try {
            JSONObject json = new JSONObject().put("broadcastId", session.broadcastId).put("streamId", session.streamId)
                    .put("ingestUrl", session.ingestUrl).put("watchUrl", session.watchUrl);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher picks one for this encryption; getIV below reads it
            // back so that loadSession can decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, (Key) new KeyStoreHelper().lookup(null));
            byte[] sealed = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            String value = Base64.getEncoder().encodeToString(cipher.getIV()) + ":" + Base64.getEncoder().encodeToString(sealed);
            // commit writes synchronously and returns whether the write succeeded, and that
            // becomes this method's result.
            return this.prefs.edit().putString(SESSION_KEY, value).commit();
        } catch (Exception e) {
            return false;
        }
    }
}

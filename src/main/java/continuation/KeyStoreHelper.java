package continuation;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

/**
 * The session key in the Android keystore: loadKeyStore opens the "AndroidKeyStore" KeyStore and lookup finds the
 * AES key under ALIAS, or generates it there. Neither call suspends; each returns its value directly.
 */
public final class KeyStoreHelper {
    public static final String ALIAS = "google_session_key_v12";

    public final Object loadKeyStore(Object unused, BaseContinuation continuation) throws IOException, KeyStoreException, NoSuchAlgorithmException {
        KeyStoreContinuation frame;
        if (continuation instanceof KeyStoreContinuation && (((KeyStoreContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (KeyStoreContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new KeyStoreContinuation(this, continuation);
        }
        if (frame.label != 0) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try {
            keyStore.load(null);
        } catch (CertificateException e) {
            throw new KeyStoreException(e);
        }
        return keyStore;
    }

    public final Object lookup(BaseContinuation continuation) {
        LookupContinuation frame;
        if (continuation instanceof LookupContinuation && (((LookupContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (LookupContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new LookupContinuation(this, continuation);
        }
        try {
            Object result;
            switch (frame.label) {
                case 0:
                    frame.label = 1;
                    result = loadKeyStore(null, frame);
                    break;
                case 1:
                    result = frame.result;
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            Key key = ((KeyStore) result).getKey(ALIAS, null);
            if (key != null) {
                return key;
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Android keystore unavailable", e);
        }
    }
}

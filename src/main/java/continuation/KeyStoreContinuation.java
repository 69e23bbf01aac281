package continuation;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public final class KeyStoreContinuation extends BaseContinuation {
    public int label;
    public final KeyStoreHelper owner;
    public Object result;

    public KeyStoreContinuation(KeyStoreHelper owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result and resumes the suspended call.
    @Override
    public final Object invokeSuspend(Object result) throws IOException, KeyStoreException, NoSuchAlgorithmException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-entering loadKeyStore with this continuation may throw IOException, KeyStoreException
        // or NoSuchAlgorithmException, which propagate straight out of invokeSuspend.
        return this.owner.loadKeyStore(null, this);
    }
}

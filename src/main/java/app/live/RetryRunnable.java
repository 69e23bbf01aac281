/*
 * Runnable posted by LiveConfirmHandler to retry a broadcast confirmation. Both kinds call
 * MainActivity.startRecoveryAttempt with the stored session, activity and token, so kind only
 * tells apart a retry after an unknown status (0) and one after an error (1).
 */
package app.live;

import in.zalravex.livestudio.MainActivity;

public final class RetryRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final LiveSession session;
    public final String token;

    public RetryRunnable(MainActivity activity, LiveSession session, String token, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.session = session;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.startRecoveryAttempt(this.session, this.activity, this.token);
                return;
            default:
                MainActivity.startRecoveryAttempt(this.session, this.activity, this.token);
                return;
        }
    }
}

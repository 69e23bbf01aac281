/*
 * Caps text at MAX_LENGTH with a single length check, so 6000 characters come back as the first
 * 5120, while shorter text and null come back as the same reference.
 */
package app.notification;

/**
 * The text limit NotificationCompat applies: longer text is cut to its first 5120 characters; null stays null.
 */
public final class NotificationText {
    public static final int MAX_LENGTH = 5 * 1024;

    private NotificationText() {
    }

    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_LENGTH) {
            return text.subSequence(0, MAX_LENGTH);
        }
        return text;
    }
}

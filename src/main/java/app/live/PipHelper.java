package app.live;

import android.app.PictureInPictureParams;

/** PictureInPictureParams builder helpers. */
public abstract class PipHelper {
    /** Sets autoEnterEnabled on the builder (API 31+). */
    public static void setAutoEnter(PictureInPictureParams.Builder builder, boolean enabled) {
        // Changes the passed builder in place; nothing is built here.
        builder.setAutoEnterEnabled(enabled);
    }
}

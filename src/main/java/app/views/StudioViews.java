/*
 * Holds the views of one studio screen as public final fields, each set once by the constructor
 * and never reassigned. The constructor takes 42 arguments and stores 41 of them. Its parameters
 * run in a different order from the field declarations, and each assignment matches a parameter to
 * the field of the same name. No argument is checked, so a null passed in stays null in its field.
 */
package app.views;

import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

public final class StudioViews {
    /**
     * Set from the 39th constructor argument, which sits between emptyText and cancelButton, not
     * from the leading layout argument.
     */
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView statusText;
    public final TextView subtitleText;
    public final FrameLayout container;
    public final SurfaceView previewSurface;
    public final TextView infoText;
    public final TextView urlLabel;
    public final EditText urlInput;
    public final TextView nameLabel;
    public final EditText keyInput;
    public final TextView statusLabel;
    public final TextView bitrateLabel;
    public final Button startButton;
    public final Button stopButton;
    public final Button copyButton;
    public final Button shareButton;
    public final ImageView logoImage;

    public final TextView timeText;
    public final TextView countText;
    public final Button switchCameraButton;
    public final Button flashButton;
    public final Button muteButton;
    public final Button recordButton;
    public final Button pauseButton;
    public final Button sendButton;
    public final EditText messageInput;
    public final Spinner cameraSpinner;
    public final Spinner resolutionSpinner;

    public final EditText notesInput;
    public final EditText searchInput;
    public final ScrollView logScroll;
    public final TextView emptyText;
    public final Button helpButton;
    public final Button closeButton;
    public final Button exitButton;
    public final Button settingsButton;
    public final Button retryButton;
    public final TextView footerText;
    public final Button okButton;
    public final Button cancelButton;

    /* The first layout argument is the binding root and is not stored. */
    public StudioViews(
            LinearLayout bindingRoot,
            Button startButton,
            TextView statusText,
            Button stopButton,
            FrameLayout container,
            TextView titleText,
            TextView subtitleText,
            SurfaceView previewSurface,
            Button switchCameraButton,
            Button flashButton,
            Button muteButton,
            TextView infoText,
            Button settingsButton,
            Button shareButton,
            EditText urlInput,
            TextView urlLabel,
            TextView nameLabel,
            EditText keyInput,
            Button copyButton,
            TextView statusLabel,
            Button retryButton,
            TextView timeText,
            Spinner cameraSpinner,
            Spinner resolutionSpinner,
            TextView bitrateLabel,
            Button recordButton,
            Button pauseButton,
            EditText messageInput,
            EditText notesInput,
            ScrollView logScroll,
            Button helpButton,
            Button closeButton,
            Button exitButton,
            TextView footerText,
            EditText searchInput,
            Button sendButton,
            ImageView logoImage,
            TextView emptyText,
            LinearLayout rootLayout,
            Button cancelButton,
            Button okButton,
            TextView countText
    ) {
        // Many parameters share a type, such as Button, TextView or EditText, so swapping two of
        // them at a call site still compiles but binds the wrong view. Adding a view means
        // inserting its parameter at the matching position in the call and adding an assignment
        // here.
        this.startButton = startButton;
        this.statusText = statusText;
        this.stopButton = stopButton;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.previewSurface = previewSurface;
        this.switchCameraButton = switchCameraButton;
        this.flashButton = flashButton;
        this.muteButton = muteButton;
        this.infoText = infoText;
        this.settingsButton = settingsButton;
        this.shareButton = shareButton;
        this.urlInput = urlInput;
        this.urlLabel = urlLabel;
        this.nameLabel = nameLabel;
        this.keyInput = keyInput;
        this.copyButton = copyButton;
        this.statusLabel = statusLabel;
        this.retryButton = retryButton;
        this.timeText = timeText;
        // The two Spinners are passed consecutively as the 23rd and 24th arguments, camera before
        // resolution.
        this.cameraSpinner = cameraSpinner;
        this.resolutionSpinner = resolutionSpinner;
        this.bitrateLabel = bitrateLabel;
        this.recordButton = recordButton;
        this.pauseButton = pauseButton;
        this.messageInput = messageInput;
        this.notesInput = notesInput;
        this.logScroll = logScroll;
        this.helpButton = helpButton;
        this.closeButton = closeButton;
        this.exitButton = exitButton;
        this.footerText = footerText;
        this.searchInput = searchInput;
        this.sendButton = sendButton;
        this.logoImage = logoImage;
        this.emptyText = emptyText;
        // rootLayout and the first parameter are both LinearLayout, so an argument placed in the
        // wrong one of these two slots compiles without complaint.
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        // countText is the final parameter; the assignments end here, with every parameter but the
        // first stored once.
        this.countText = countText;
    }
}

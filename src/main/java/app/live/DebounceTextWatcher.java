/*
 * Debounces text edits: each change cancels the task still pending from the previous change and
 * posts a fresh kind-5 ActivityStateRunnable 600 ms later, so the task runs only after typing
 * pauses for that long.
 */
package app.live;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import in.zalravex.livestudio.MainActivity;

public final class DebounceTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public DebounceTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        MainActivity mainActivity = this.activity;
        Handler handler = mainActivity.handler;
        // resumeTask lives on the activity; keeping the newest task there is what lets the next
        // edit find and cancel it.
        ActivityStateRunnable pendingTask = mainActivity.resumeTask;
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        ActivityStateRunnable newTask = new ActivityStateRunnable(mainActivity, 5);
        mainActivity.resumeTask = newTask;
        handler.postDelayed(newTask, 600);
    }
}

/* Stand-in for Play Services' OnCompleteListener (sign-in services are not rebuilt). */
package com.google.android.gms.tasks;

/** Told when a task completes. */
public interface OnCompleteListener {
    void onComplete(Task task);
}

/*
 * Base for job tests. @Before launches MainActivity through Host and keeps its controller c and
 * activity a; @After drives c through pause, stop and destroy.
 */
package app;

import android.widget.TextView;
import host.Host;
import in.zalravex.livestudio.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity in its host before each job test and closes it after; t reads a view's text. */
abstract class ActivityJobTest {
    ActivityController<MainActivity> c;
    MainActivity a;

    @Before public void launch() throws Exception {
        c = Host.launch(MainActivity.class);
        a = c.get();
    }

    @After public void close() {
        // This closes whichever controller c holds at the end, including one a test assigned
        // itself.
        c.pause().stop().destroy();
    }

    String t(String id) {
        // Looks the view up by its id name through Host; a view that is not a TextView fails with
        // ClassCastException.
        return ((TextView) Host.view(a, id)).getText().toString();
    }
}

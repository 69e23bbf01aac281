/*
 * Runs MainActivity under Host from a step list read from the system property, printing the screen
 * after launch and after every step. Each step is dispatched to the matching Host method, then
 * Host.run settles the app before the screen is printed. A failing or unknown step prints its
 * exception and the run goes on with the next step.
 */
package host;

import android.app.Activity;
import in.zalravex.livestudio.MainActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's entry, not a test (surefire runs it only when named: -Dtest=StudioHost): launches MainActivity
 * in its host, performs the ';'-separated steps of -Dsteps and prints the screen after each. Steps: type ID TEXT,
 * tap ID, pick SPINNER POSITION, dialog positive|negative, result thumbnail FILE MIME, result consent,
 * web finished|error|http404|gone, wait MS, png FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioHost {
    @Test
    public void start() throws Exception {
        System.out.println("== launch");
        // Launch already settles the app, so the first screen shows the settled state.
        Activity a = Host.launch(MainActivity.class).get();
        System.out.print(Host.screen(a));
        for (String step : System.getProperty("steps", "").split(";")) {
            // At most three words, so the TEXT of a type step keeps its spaces; for "result
            // thumbnail FILE MIME", w[2] holds "FILE MIME" and is split again below.
            String[] w = step.trim().split(" ", 3);
            // Skips empty entries, such as those from a trailing ';' or an unset property.
            if (w[0].isEmpty()) continue;
            System.out.println("== " + step.trim());
            try {
                switch (w[0]) {
                    // A type step with no text clears the field.
                    case "type": Host.type(a, w[1], w.length > 2 ? w[2] : ""); break;
                    case "tap": Host.tap(a, w[1]); break;
                    case "pick": Host.pick(a, w[1], Integer.parseInt(w[2])); break;
                    // Any word other than "positive" clicks the negative button.
                    case "dialog": Host.dialog(w[1].equals("positive")); break;
                    case "result":
                        if (w[1].equals("consent")) Host.consent(a);
                        else Host.thumbnail(a, new File(w[2].split(" ")[0]), w[2].split(" ")[1]);
                        break;
                    case "web": Host.web(a, w[1]); break;
                    case "wait": Host.run(a, Long.parseLong(w[1])); break;
                    case "png": Host.png(a, new File(w[1])); break;
                    default: throw new IllegalArgumentException("unknown step");
                }
                // Settles after every step, including a wait, so screen sees the step's effects.
                Host.run(a, 0);
            } catch (Exception e) {
                // Catches the failure so later steps still run, and the screen is printed anyway.
                System.out.println("step failed: " + e);
            }
            System.out.print(Host.screen(a));
        }
    }
}

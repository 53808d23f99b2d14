// The device stand-in's console, started by ./play: the app runs on the Device (under Robolectric) and typed
// commands, one a line on standard input, play the phone's touch screen, Back key and lifecycle.
package device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Console {
    private static final String HELP = String.join("\n",
            "tap X Y   tap at screen pixels (origin top left, y down; the screen is 1080x1920)",
            "back      the Back key",
            "wait N    run N frames (60 frames are 1 second of device time)",
            "print     the screen: the stage's visible actors with text or image name and bounds \"x,y wxh\",",
            "          the latest new toast, a showing dialog and its buttons, activities started since the last print",
            "pause     the app goes to the background",
            "resume    the app comes back",
            "restart   leave the app (it finishes), then launch it again from the launcher; its data is kept",
            "quit      leave the app (it finishes) and end",
            "help      this list");

    // The billing library logs through a transport backend a phone registers and this device lacks: quiet it.
    private static final Logger TRANSPORT = Logger.getLogger("com.google.android.datatransport");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        TRANSPORT.setLevel(Level.SEVERE);
        Device device = new Device().start();
        System.out.println("The app is running. Type help for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !device.isFinished() && (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            try {
                switch (word[0]) {
                    case "tap": device.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                    case "back": device.back(); break;
                    case "wait": device.frames(Integer.parseInt(word[1])); break;
                    case "print": System.out.print(device.screen()); break;
                    case "pause": device.pause(); break;
                    case "resume": device.resume(); break;
                    // The new Device builds a new billing service, so purchases a test added to
                    // the old one are gone after restart, unlike the real store, which keeps a
                    // user's purchases across launches.
                    case "restart": device.quit(); device = new Device().start(); break;
                    case "quit": device.quit(); break;
                    case "help": System.out.println(HELP); break;
                    case "": break;
                    default: System.out.println("unknown command " + word[0] + "; type help");
                }
                // The user goes through the store's review or purchase sheet the app opened.
                if (!device.isFinished()) PlayStore.playFlows();
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("usage: " + line.trim() + ": type help");
            } catch (RuntimeException | ReflectiveOperationException e) {
                e.printStackTrace(System.out);
            }
        }
        device.quit();
        System.out.println("The app has finished.");
    }
}

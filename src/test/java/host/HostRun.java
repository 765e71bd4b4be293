/*
 * run() reads the steps file named by the steps property, or takes a single "wait 3", and hands
 * the lines to a Device that saves its shots under host.out (target/host by default). The Device
 * is started and shown as "start" before the first step, and try-with-resources closes it even
 * when a step throws. main starts the same test through JUnitCore and turns its result into the
 * exit code.
 */
package host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host runner: starts the app in Robolectric as the launcher does and follows a steps file
 * (system property "steps"; none: it shows the first screens), printing the screen and saving a
 * screenshot into target/host/ after each step. Not a test: its name keeps it out of the default
 * test run. Start: tools/start.sh [steps-file] (README, Start the app).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostRun {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? List.of("wait 3") : Files.readAllLines(Path.of(steps));
        try (Device device = new Device().shots(new File(System.getProperty("host.out", "target/host")))) {
            device.start().show("start");
            device.run(lines);
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            // Set before JUnitCore starts the test, because run() reads the property only when it
            // runs.
            System.setProperty("steps", args[0]);
        }
        Result result = new JUnitCore().run(HostRun.class);
        // JUnitCore.run adds no listener of its own, so nothing reports a failure unless it is
        // printed here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.drareren.eurogin2017;

import com.drareren.eurogin2017.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app from its launcher icon, with Robolectric as the device (the start script runs
 * it against the event server's stand-in): prints each screen it reaches and saves the last one
 * as target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Device device = new Device(System.getProperty("device.phone", ""));
        device.launch();
        boolean home = device.runUntil(() -> device.current() instanceof HomeActivity
                && App.getInstance().isAppLoaded() && !device.progressShown(), Duration.ofMinutes(1));
        System.out.println(device.describe());
        device.savePng("target/last-screen.png");
        System.out.println("Saved target/last-screen.png");
        assertTrue("the home screen with the first sync done", home);
    }
}

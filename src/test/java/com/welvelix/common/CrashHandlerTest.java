package com.welvelix.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.media.helper.Directories;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash reporting: the Application installs the app's crash handler; a crash on one of the app's threads is written,
 * with its stack trace, to crash.txt in the logs folder (the file the developer menu's "Send Crash Log" shares) and
 * handed on to the handler the system had installed before.
 */
@RunWith(app.start.StartTestRunner.class)
public class CrashHandlerTest {
    private static final List<Throwable> systemHandled = new ArrayList<>();

    /** Stands for the system's default handler, which Android installs before the Application starts. */
    @BeforeClass
    public static void installSystemHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> systemHandled.add(e));
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        IllegalStateException crash = new IllegalStateException("player state lost");
        Thread worker = new Thread(() -> {
            throw crash;
        }, "worker");
        worker.start();
        worker.join();

        File log = new File(Directories.getLogsDir(RuntimeEnvironment.getApplication()), "crash.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("==== ")
                && text.contains("java.lang.IllegalStateException: player state lost")
                && text.contains("CrashHandlerTest"));
        assertSame(crash, systemHandled.get(0));
    }
}

package server;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.core.AppHolder;

/** Test helper: the start each test makes before it opens a screen. */
public final class TestStart {
    private TestStart() {
    }

    /**
     * AppHolder keeps the first Application it is given: point it at this test's. Then starts the
     * stand-in server (once per JVM) and returns it.
     */
    public static AppServer startApp() throws IOException {
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        return AppServer.startLocal();
    }
}

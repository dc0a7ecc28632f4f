package vp.mocca.app;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the test classes whose jobs run against one back-end stand-in for the whole class.
 */
public abstract class StandInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }
}

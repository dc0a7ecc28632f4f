package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the back-end stand-in (stubs/server) as a process of its own on a free port.
 */
public final class StandInProcess {

    private final Process mProcess;
    private final String mUrl;

    private StandInProcess(String... options) throws Exception {
        int port;
        // Binding port zero lets the system choose a free port. The socket is closed at once so
        // the child can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The classpath comes from the standin.classes property, or target/test-classes by
        // default. Options are placed before the main class, so they reach the JVM and not the
        // program.
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("standin.classes", "target/test-classes"));
        for (String option : options) {
            builder.command().add(option);
        }
        builder.command().add("standin.StandIn");
        builder.command().add(String.valueOf(port));
        // With stderr merged into stdout, the single reader below also sees error text while it
        // waits.
        mProcess = builder.redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
        String line;
        while ((line = output.readLine()) != null && !line.contains("listening")) {
            // start-up output
        }
        // A null line means the output ended before any line contained listening.
        if (line == null) {
            throw new IllegalStateException("stand-in did not start");
        }
        mUrl = "http://127.0.0.1:" + port;
    }

    public static StandInProcess start(String... options) throws Exception {
        return new StandInProcess(options);
    }

    /** Base URL, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return mUrl;
    }

    public void stop() {
        mProcess.destroy();
    }
}

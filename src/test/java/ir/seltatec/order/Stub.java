package ir.seltatec.order;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the back end's stand-in (stubs/server) as a child process and waits for the app's answers. */
public final class Stub {
    static final String DIR = System.getProperty("stub.dir", "target");
    private static Process server;

    /** A fresh stand-in, with the starting data, for each test; and the manifest's provider, as a device starts it. */
    public static void fresh() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Dstub.bind=" + System.getProperty("stub.bind", "127.0.0.1"),
                "-Dstub.keystore=" + DIR + "/stub.p12", "-Dstub.outbox=" + DIR + "/sms-outbox.txt",
                "-cp", DIR + "/test-classes", "StubServer").redirectErrorStream(true);
        server = pb.start();
        Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line; (line = out.readLine()) != null && !line.contains("ready"); ) {
        }
        new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    /** Idles the main looper until the condition holds (Volley and Glide answer there), for at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }

    /** The last code the SMS stand-in sent to this mobile. */
    public static String smsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(new File(DIR, "sms-outbox.txt").toPath());
        String code = null;
        for (String l : lines) if (l.startsWith(mobile + " ")) code = l.substring(mobile.length() + 1).trim();
        return code;
    }
}

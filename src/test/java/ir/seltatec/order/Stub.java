package ir.seltatec.order;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the back end's stand-in (stubs/server) as a child process and waits for the app's answers. */
public final class Stub {
    static final String DIR = System.getProperty("stub.dir", "target");
    static {
        Runtime.getRuntime().addShutdownHook(new Thread(Stub::stop));
    }

    /**
     * A fresh stand-in for each test, and the manifest's provider, as a device starts it. The stand-in loads the
     * starting data, with each given pair (old text, new text) replaced in it.
     */
    public static void fresh(String... edits) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        stop();
        String data = "stubs/server/data.txt";
        if (edits.length > 0) {
            String text = new String(Files.readAllBytes(Paths.get(data)), UTF_8);
            for (int k = 0; k < edits.length; k += 2) {
                if (!text.contains(edits[k])) throw new AssertionError("data.txt has no " + edits[k]);
                text = text.replace(edits[k], edits[k + 1]);
            }
            data = DIR + "/data-edited.txt";
            Files.write(Paths.get(data), text.getBytes(UTF_8));
        }
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "-Dstub.bind=" + System.getProperty("stub.bind", "127.0.0.1"),
                "-Dstub.keystore=" + DIR + "/stub.p12", "-Dstub.outbox=" + DIR + "/sms-outbox.txt",
                "-cp", DIR + "/test-classes", "StubServer", data).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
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

    /** Stops the stand-in: the app's requests then fail as they do with the server down. */
    public static void stop() {
        ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("StubServer"))
                .forEach(p -> {
                    p.destroy();
                    p.onExit().join();
                });
    }

    /** Idles the main looper until the condition holds (Volley and Glide answer there), for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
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

/*
 * Drives the app's start with Robolectric. The splash activity `show` is built, and the test waits
 * for the activity it starts; that activity's class shows where the saved login sent the user. The
 * preferences `hasLogin` and `userName` decide that route, so they are committed before the
 * activities that read them are built. `Stub.fresh()` resets shared back-end state before each
 * test. One test walks every activity the manifest declares and builds each one with the extras
 * its caller would put, so any screen whose setup throws fails the run.
 */
package ir.seltatec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The launcher routes by the saved login; every activity of the manifest opens as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Set again in each `setUp`. Its shadow collects the starts of every activity built here, in
     * order, so `getNextStartedActivity` on it also sees starts made from background callbacks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so a stopped or changed back end left by an earlier test does not
        // carry into this one.
        Stub.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the launcher, then polls until it has started a screen, because the start comes after
     * a wait and a check right after `setup()` would find null. Returns the full class name of the
     * started screen.
     */
    private String routed() throws Exception {
        Robolectric.buildActivity(show.class).setup();
        // A one-slot array, because the lambda cannot assign a local; the polled intent is kept
        // here once it is non-null.
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginWithoutASavedLoginAndHomeWithOne() throws Exception {
        // Robolectric starts each test with empty preferences, so nothing says a user is logged in
        // and the launcher goes to login.
        assertEquals(LoginActivity.class.getName(), routed());
        // `commit()` writes synchronously, so the second launcher, built right after, already
        // reads the saved login.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hasLogin", true).putString("userName", "demo").commit();
        assertEquals(StartActivity.class.getName(), routed());
    }

    @Test
    public void launcherLeftDuringTheWaitOpensTheNextScreenOnceAndFinishes() throws Exception {
        // `pause()` and then `resume()` leave the splash and return to it while it is still
        // waiting.
        ActivityController<show> splash = Robolectric.buildActivity(show.class).setup().pause().resume();
        // Takes the one start that is expected.
        Stub.await(() -> shadowOf(app).getNextStartedActivity() != null);
        // Gives a second, duplicate start time to happen, so the null check below can catch it.
        Thread.sleep(500);
        // Nothing else was started, and the splash finished itself after handing over.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void homeDoesNotAskAgainForStorageRefusedForGood() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hasLogin", true).putString("userName", "demo").commit();
        // Home asks for the storage permission as it is created; the request the shadow recorded
        // is played back below as a denial.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // refused with "don't ask again": the system shows no rationale any more (the host's default)
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the denial led to no new request.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    /**
     * Builds an intent from key, value string pairs. An odd count throws
     * `ArrayIndexOutOfBoundsException` at `pairs[k + 1]`.
     */
    private static Intent extras(String... pairs) {
        Intent i = new Intent();
        for (int k = 0; k < pairs.length; k += 2) i.putExtra(pairs[k], pairs[k + 1]);
        return i;
    }

    @Test
    public void everyActivityOpensWithTheExtrasItsCallerPuts() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hasLogin", true).putString("userName", "demo").commit();
        // Keyed by the simple class name, which `open` looks up. A screen that is not listed gets
        // an empty intent.
        Map<String, Intent> callers = new HashMap<>();
        callers.put("OrderEnActivity", extras("username", "demo"));
        callers.put("GetOrder_Activity", extras("username", "demo"));
        callers.put("GetPen_Activity", extras("username", "demo"));
        callers.put("SubmitDevActivity", extras("username", "demo"));
        callers.put("OrderDesignActivity", extras("username", "demo", "vip", "0", "night", "0"));
        callers.put("OrderPenActivity", extras("username", "demo", "vip", "0", "night", "0"));
        callers.put("AllOrderActivity", extras("corel", "20000", "corel2", "30000", "pen_price", "15000",
                "ThreeD_price", "40000", "Illus_price", "35000", "Illus_price2", "45000", "face_price", "25000"));
        callers.put("VerifyNumberPhoneActivity", extras("firstname", "Ali", "lastname", "Rezaei",
                "phonenumber", "09121111111", "workname", "Shop", "password", "5678"));
        callers.put("SubmitDevActivity2", extras("username", "demo", "name_device", "Fiber", "calender", "1405-9-26",
                "serial", "S1", "source", "REYCUSE", "company", "Co", "lenz", "7", "power", "30"));
        callers.put("description_fiber_dev", extras("username", "demo", "Name", "Fiber 30", "Date", "1402-5-9",
                "Serial", "SN1001", "Source", "Reycus", "Company", "Laser Co", "Lenz", "7", "Power", "30", "Repair_num", "0"));
        callers.put("description_order_design", extras("id", "103"));
        callers.put("description_order_three_d", extras("id", "123"));
        callers.put("description_order_pen", extras("order_id", "108", "image_order", "https://data4u.example/pen/108.jpg",
                "desc_order", "Ring Reza", "type_order", "ring", "datatime", "2024-05-08 10:00:00", "send", "yes"));
        // Reads the activities from the manifest, so an activity added there is opened by this
        // test too.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Keeps only the text after the last dot: `ir.seltatec.order.LoginActivity` gives
            // `LoginActivity`, which matches the map keys and the prefix `open` adds back.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            if (name.equals("gallery")) open("OrderEnActivity", callers); // gallery shows OrderEnActivity's image
            open(name, callers);
        }
    }

    /**
     * The simple name is resolved in `ir.seltatec.order`, so an activity declared in another
     * package makes `Class.forName` throw `ClassNotFoundException`.
     */
    private void open(String name, Map<String, Intent> callers) throws Exception {
        Class<? extends Activity> c = Class.forName("ir.seltatec.order." + name).asSubclass(Activity.class);
        // Copies the caller's intent, so the shared map entry is not changed by this screen's
        // component.
        Intent intent = new Intent(callers.getOrDefault(name, new Intent())).setClass(app, c);
        Robolectric.buildActivity(c, intent).setup();
        long end = System.currentTimeMillis() + 1000; // the screen's first answers land on its views
        // Waiting out a fixed second lets the screen's background answers arrive and be handled
        // while the screen is still alive, inside this test.
        Stub.await(() -> System.currentTimeMillis() > end);
    }
}

/*
 * Exercises the laser-device screens with Robolectric. `FiberDevActivity` lists the account's
 * devices. `SubmitDevActivity` and `SubmitDevActivity2` collect a new device in two steps and pass
 * the values forward in intent extras. `description_fiber_dev` shows one device. Each test saves a
 * login in the default preferences, and the saved `userName` decides whether the list gets
 * devices, none, or a server error. Each next screen is built from the intent the previous one
 * started, as the app's own navigation would build it. Loads are asynchronous, so tests poll with
 * `Stub.await` until the adapter count or view state matches.
 */
package ir.seltatec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Laser devices: the list, adding one in two steps, a device's details. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stub.fresh();
        app = RuntimeEnvironment.getApplication();
        // The default account has one device; `listErrorCodes` replaces it before building its own
        // lists.
        user("demo");
    }

    /**
     * Writes the login the screens read. `chatid` is stored under `userName`, and it picks which
     * device answer comes back.
     */
    private void user(String chatid) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hasLogin", true).putString("userName", chatid).commit();
    }

    /** As the menu's Devices row opens it. */
    private FiberDevActivity list() {
        // `setup()` runs create, start, resume and the first layout, so the device load has
        // already begun when this returns.
        return Robolectric.buildActivity(FiberDevActivity.class, new Intent(app, FiberDevActivity.class)).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Measures and lays out at a fixed 1080x1920. Without a layout pass, RecyclerView binds no
     * children and `getChildAt` returns null even when the adapter has items.
     */
    private static RecyclerView rv(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_Fiber);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static int rows(Activity a) {
        // Counts the adapter's items, not the children that were laid out.
        return rv(a).getAdapter().getItemCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Polls for the next started intent, because starts can come from asynchronous callbacks that
     * a single check would miss.
     */
    private static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clicks the button, then checks that the given toast appeared and nothing was started, which
     * means the screen's check stopped the step.
     */
    private static void refused(Activity a, int button, String toast) {
        a.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static int colour(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Enters the add flow from the list, as a user does. The list finishes itself when it opens
     * the form, and that is checked here. Date and choices are left for the caller.
     */
    private SubmitDevActivity step1(String name, String serial, String company) throws Exception {
        FiberDevActivity a = list();
        a.findViewById(R.id.add_dev).performClick();
        assertTrue(a.isFinishing());
        SubmitDevActivity s = open(SubmitDevActivity.class, next(a));
        type(s, R.id.name_device, name);
        type(s, R.id.serial, serial);
        type(s, R.id.company, company);
        return s;
    }

    @Test
    public void listShowsTheAccountsDevicesAndPullLoadsThemAgain() throws Exception {
        FiberDevActivity a = list();
        Stub.await(() -> rows(a) == 1);
        View row = rv(a).getChildAt(0);
        assertEquals("Fiber 30", text(row, R.id.name_dev));
        assertEquals("1402-5-9", text(row, R.id.date));
        // With devices present, both views stay hidden; `listErrorCodes` shows that `found`
        // appears only when the account has none.
        assertEquals(View.GONE, a.findViewById(R.id.relativ_getdevice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.found).getVisibility());

        // the pull's end (the spinner's animation, which Robolectric never draws) calls the listener the screen set
        SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefreshlayout);
        // `mListener` is a private field of the androidx class. If a library update renames it,
        // this line throws `NoSuchFieldException`.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // The refresh shows the spinner and empties the list before reloading.
        assertTrue(swipe.isRefreshing());
        assertEquals(0, rows(a));
        // Advances the main looper by a second, so delayed main-thread work posted by the refresh
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Stub.await(() -> rows(a) == 1);
        // The spinner stops once the reload fills the list.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addDeviceInTwoStepsThenTheListShowsIt() throws Exception {
        SubmitDevActivity s = step1("Fiber 50", "SN2002", "Nour");
        // The date has not been chosen yet, so the form refuses to go on.
        refused(s, R.id.next_slide, "اطلاعات دستگاه لیزر را بصورت کامل وارد کنید");

        s.findViewById(R.id.date).performClick();
        // Runs the posted dialog show, so `getLatestDialog` finds the date dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one group with three NumberPickers: year, month and day,
        // in that order.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        // ICU's Persian calendar, which the pickers count in. ICU months are zero-based, so 1 is
        // added to the month below.
        Calendar today = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        today.setTime(new java.util.Date()); // the device's date (Robolectric's android clock is its own)
        int[] shown = new int[3], want = {today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        // Values in the Persian calendar that are set into the three pickers after their starting
        // values are read.
        int[] picked = {1404, 5, 9};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = (NumberPicker) pickers.getChildAt(i);
            shown[i] = p.getValue();
            p.setValue(picked[i]);
        }
        // The pickers open on today's Persian date. Comparing the arrays as strings gives a
        // readable message when they differ.
        assertEquals(java.util.Arrays.toString(want), java.util.Arrays.toString(shown));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen date is written back without zero padding, joined by hyphens.
        assertEquals("1404-5-9", text(s.getWindow().getDecorView(), R.id.date));

        int white = ContextCompat.getColor(s, R.color.white), black = ContextCompat.getColor(s, R.color.black);
        // Taps one option in each row: source, lens and power.
        for (int id : new int[]{R.id.IPG, R.id.twenty, R.id.fifty_wat}) s.findViewById(id).performClick();
        for (int id : new int[]{R.id.IPG, R.id.twenty, R.id.fifty_wat}) assertEquals(white, colour(s, id));
        // Each row is a single choice: the tapped option turns white and the rest of its row stays
        // black.
        for (int id : new int[]{R.id.REYCUSE, R.id.MAX, R.id.JPT, R.id.seven, R.id.ten, R.id.thirty, R.id.thirty_wat})
            assertEquals(black, colour(s, id));

        s.findViewById(R.id.next_slide).performClick();
        Intent step2 = next(s);
        assertEquals(SubmitDevActivity2.class.getName(), step2.getComponent().getClassName());
        // The three choices reach step two as string extras; the source arrives in the spelling
        // the screen sends.
        assertEquals("Ipg 20 50", step2.getStringExtra("source") + " " + step2.getStringExtra("lenz") + " " + step2.getStringExtra("power"));
        SubmitDevActivity2 s2 = open(SubmitDevActivity2.class, step2);
        type(s2, R.id.address, "Tabriz, Imam St");
        type(s2, R.id.plak, "7");
        // Address and plate are not enough while the phone number is empty.
        refused(s2, R.id.submit_dev, "اطلاعات آدرس را بصورت کامل وارد کنید");
        type(s2, R.id.num, "09130000000");
        s2.findViewById(R.id.submit_dev).performClick();

        // Submitting starts a new list. The new device is the second row, after the account's
        // existing one.
        FiberDevActivity a = open(FiberDevActivity.class, next(s2));
        Stub.await(() -> rows(a) == 2);
        assertEquals("Fiber 50", text(rv(a).getChildAt(1), R.id.name_dev));
        assertEquals("1404-5-9", text(rv(a).getChildAt(1), R.id.date));
    }

    @Test
    public void rowOpensTheDevicesDetails() throws Exception {
        FiberDevActivity a = list();
        Stub.await(() -> rows(a) == 1);
        rv(a).getChildAt(0).performClick();
        description_fiber_dev d = open(description_fiber_dev.class, next(a));
        // Each id is paired, by index, with the value the row passed to the details screen.
        int[] ids = {R.id.name_dev, R.id.date, R.id.serial, R.id.source, R.id.company, R.id.lenz, R.id.power, R.id.repair_num};
        String[] want = {"Fiber 30", "1402-5-9", "SN1001", "Reycus", "Laser Co", "7", "30", "0"};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(d.getWindow().getDecorView(), ids[i]));
    }

    @Test
    public void untappedChoicesSendTheirStartingValues() throws Exception {
        SubmitDevActivity s = step1("Fiber 20", "SN3003", "Co");
        ((TextView) s.findViewById(R.id.date)).setText("1404-1-1");
        s.findViewById(R.id.next_slide).performClick();
        Intent step2 = next(s);
        // With no option tapped, the first option of each row is sent, together with the saved
        // user name.
        assertEquals("Reycus 7 30 demo", step2.getStringExtra("source") + " " + step2.getStringExtra("lenz") + " "
                + step2.getStringExtra("power") + " " + step2.getStringExtra("username"));
    }

    @Test
    public void listErrorCodes() throws Exception {
        user("09129999999"); // 2: no device
        FiberDevActivity none = list();
        // The empty-list message shows, with no rows and nothing else visible.
        Stub.await(() -> none.findViewById(R.id.found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.relativ_getdevice).getVisibility());
        assertEquals(0, rows(none));

        user(""); // 1: the server failed (the stand-in's answer to no clientid)
        FiberDevActivity failed = list();
        // A failed load shows the error toast, but neither the empty message nor any rows.
        Stub.await(() -> ShadowToast.showedToast("مشکلی در ارتباط با سرور رخ داده است لطفا با پشتیبانی تماس بگیرید"));
        assertEquals(View.GONE, failed.findViewById(R.id.found).getVisibility());
        assertEquals(0, rows(failed));
    }
}

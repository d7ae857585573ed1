/*
 * Robolectric tests drive the order screens as a logged-in user: each test builds an activity,
 * waits through Stub.await for its rows or details, then reads or clicks views and checks the
 * shadowed toasts, clipboard, dialogs, started intents and DownloadManager requests. The helpers
 * chain together: fromHome clicks a StartActivity view and next returns the intent it started,
 * open builds that intent's activity, tab moves GetAllOrder's pager and returns the page's view,
 * and rows waits for five rows and lays them out so col can read one column from the children.
 * setUp calls Stub.fresh and logs in as demo before every test, so each test starts from the same
 * data and login.
 */
package ir.seltatec.order;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** My orders in five tabs, a row's actions, the order details, the corel and pen screens of Home. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /** Each tab's list, order number, status and download ids; the rows of every kind come newest first. */
    private static final int[][] TABS = {
            {R.id.recycler_view_face, R.id.order_num, R.id.progress_send, R.id.download_file},
            {R.id.recycler_view_illus, R.id.order_num, R.id.progress_send, R.id.download_file},
            {R.id.recycler_view_three_d, R.id.order_num, R.id.progress_send, R.id.download_file},
            {R.id.recycler_view_pen, R.id.order_pen_num, R.id.status_send_pen, R.id.download_pen_btn},
            {R.id.recycler_view, R.id.order_num, R.id.progress_send, R.id.download_file}};
    /**
     * Highest order number per tab, in TABS order; ids counts down five from it, so the face tab
     * expects 115 to 111 and the pen tab 110 to 106.
     */
    private static final int[] NEWEST = {115, 120, 125, 110, 105};
    /** The five statuses, as each kind's data holds them newest first: incomplete, under review, designed, in design, not designed. */
    private static final List<Object> LABELS = Arrays.asList("نقص سفارش", "در حال بررسی", "طراحی شده", "در حال طراحی", "طراحی نشده");
    /**
     * Turns a TextView's CharSequence into a String so col's lists compare equal to plain string
     * lists.
     */
    private static final Function<TextView, Object> TEXT = t -> t.getText().toString();
    /**
     * Robolectric's application, used for preferences, shadows and system services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stub.fresh();
        app = RuntimeEnvironment.getApplication();
        login("demo");
    }

    private void login(String user) {
        // commit writes synchronously, so an activity built right after already sees hasLogin and
        // userName; calling login again with another name overwrites demo.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hasLogin", true).putString("userName", user).commit();
    }

    private Intent next() throws Exception {
        // A one-element array lets the lambda store the intent it reads, since a lambda cannot
        // assign a local variable.
        Intent[] n = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition both polls and
        // captures; only the non-null read is kept.
        Stub.await(() -> (n[0] = shadowOf(app).getNextStartedActivity()) != null);
        return n[0];
    }

    private static Activity open(Intent i) throws Exception {
        // The activity class is loaded from the intent's component name and built with that
        // intent, so its extras reach onCreate; setup runs create, start and resume.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Home's view clicked, and the intent of the screen it opens. */
    private Intent fromHome(int id) throws Exception {
        // A new StartActivity is built on every call, so each click starts from a fresh Home.
        Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(id).performClick();
        return next();
    }

    private static View tab(GetAllOrder all, int t) {
        ViewPager pager = all.findViewById(R.id.viewPagerTabLayout);
        // Idling the main looper after the page change lets the pager attach the fragment before
        // its view is read.
        pager.setCurrentItem(t);
        shadowOf(Looper.getMainLooper()).idle();
        // The view comes from the fragment the adapter's getItem gives for this position.
        return ((AdapterFragmentTabLayout) pager.getAdapter()).getItem(t).getView();
    }

    /** The list's five rows once they have come, laid out. */
    private static RecyclerView rows(View root, int id) throws Exception {
        RecyclerView rv = root.findViewById(id);
        // Exactly five items must arrive; a list that stays short or gains duplicate rows fails to
        // pass this wait.
        Stub.await(() -> rv.getAdapter().getItemCount() == 5);
        // No layout pass has run on the list, so it has no children yet; measuring and laying it
        // out at 1080 by 1920 lets the tests read rows through getChildAt up to index 4.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** What f reads from the view with this id, row by row. */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<Object> col(RecyclerView rv, int id, Function<V, Object> f) {
        List<Object> l = new ArrayList<>();
        // Only attached children are read, in layout order; the cast is unchecked, so a wrong V
        // shows up as a ClassCastException inside f.
        for (int i = 0; i < rv.getChildCount(); i++) l.add(f.apply((V) rv.getChildAt(i).findViewById(id)));
        return l;
    }

    private static List<Object> ids(int newest) {
        List<Object> l = new ArrayList<>();
        // For example, newest 115 gives the strings 115, 114, 113, 112 and 111.
        for (int i = 0; i < 5; i++) l.add(String.valueOf(newest - i));
        return l;
    }

    /** The last file handed to the DownloadManager, as "link title", or "" when none. */
    private String downloaded() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Returning "" when nothing was queued lets a test assert that no download happened at
        // all.
        if (dm.getRequestCount() == 0) return "";
        // The last request is taken, so each check sees only the newest download of the test.
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(dm.getRequestCount() - 1));
        return r.getUri() + " " + r.getTitle();
    }

    private <T extends Activity> T details(Class<T> c, String id) throws Exception {
        T a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("id", id)).setup().get();
        // The progress bar turning GONE is the sign that the screen has handled the details
        // answer.
        Stub.await(() -> a.findViewById(R.id.rl_progress_bar).getVisibility() == View.GONE);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean placeholder(ImageView v) {
        // A view counts as the placeholder only when its drawable shares noimage2's constant
        // state; a null drawable is not the placeholder.
        return v.getDrawable() != null
                && v.getDrawable().getConstantState() == v.getResources().getDrawable(R.drawable.noimage2).getConstantState();
    }

    private static void awaitPhoto(ImageView v) throws Exception {
        // A photo has arrived only once a drawable is set and it is not the placeholder.
        Stub.await(() -> v.getDrawable() != null && !placeholder(v));
    }

    @Test
    public void myOrdersFromHomeListEachKindInItsTabWithItsStatus() throws Exception {
        GetAllOrder all = (GetAllOrder) open(fromHome(R.id.GetAllOrderRelativeLayout));
        TabLayout tabs = all.findViewById(R.id.tablayout_get);
        List<Object> titles = new ArrayList<>();
        for (int t = 0; t < tabs.getTabCount(); t++) titles.add(tabs.getTabAt(t).getText().toString());
        // The tab order matches the rows of TABS and NEWEST, which the loop below indexes by t.
        assertEquals(Arrays.asList("چهره", "تصویرسازی", "سه بعدی", "قلم", "کرلی"), titles);
        for (int t = 0; t < 5; t++) {
            RecyclerView rv = rows(tab(all, t), TABS[t][0]);
            assertEquals(ids(NEWEST[t]), col(rv, TABS[t][1], TEXT));
            assertEquals(LABELS, col(rv, TABS[t][2], TEXT)); // the illustration tab's own (escaped) labels read the same
        }
        for (int t = 3; t >= 0; t--) tab(all, t); // back one at a time: the far tabs lose their views
        for (int t = 0; t < 5; t++) { // and forward again: each tab comes back with its rows, each once
            RecyclerView rv = rows(tab(all, t), TABS[t][0]);
            // The real-time sleep and the idle give a second load for the tab time to land, so a
            // repeated fetch would show as more than five items.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(5, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void aRowDownloadsWithPermissionCopiesItsLinkReportsAFaultAndOpensItsDetails() throws Exception {
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        View face = tab(all, 0);
        View row = rows(face, R.id.recycler_view_face).getChildAt(2); // 113, designed
        row.findViewById(R.id.RelativeLayout_download_file).performClick();
        // The first click, on the download area, only asks for the storage permission.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(all).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission nothing is queued.
        assertEquals("", downloaded());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the download button itself queues the file.
        row.findViewById(R.id.download_file).performClick();
        // The request carries the order's file link and the order number as its title.
        assertEquals("https://data4u.example/face/113.ezd 113", downloaded());
        assertEquals("در حال دانلود سفارش 113", ShadowToast.getTextOfLatestToast());

        // Copying puts the bare link, without the title, on the clipboard.
        row.findViewById(R.id.RelativeLayout_link_download).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://data4u.example/face/113.ezd", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("آدرس فایل کپی شد", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.send_error).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.desc_error)).setText("Eyes too dark ");
        // Confirming the dialog sends the typed text as the fault report.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.await(() -> ShadowToast.showedToast("گزارش خرابی شما در صف سفارشات قرار گرفت"));

        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; calling
        // onRefresh on it runs the refresh without a swipe gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(face.findViewById(R.id.swiperefreshlayout_face))).onRefresh();
        // A second of looper time lets the refreshed list arrive and bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row is found again because the refresh rebinds the list.
        row = rows(face, R.id.recycler_view_face).getChildAt(2);
        // After the report, order 113 shows as under review instead of designed.
        assertEquals("در حال بررسی", ((TextView) row.findViewById(R.id.progress_send)).getText().toString());

        row.findViewById(R.id.linearlayout1).performClick();
        Activity d = open(next());
        // The text was typed with a trailing space, and the details show it without one.
        Stub.await(() -> text(d, R.id.order_errordes).equals("Eyes too dark"));
        assertEquals("113 سفارش در حال بررسی", text(d, R.id.order_id) + " " + text(d, R.id.order_status));
    }

    @Test
    public void detailsShowTheOrderAndItsPhotoFullScreenAndDownloadItsFile() throws Exception {
        description_order_design design = details(description_order_design.class, "103");
        // Id, date, status, description and the two ring fields are joined so one assertion checks
        // them all.
        assertEquals("103|2024-05-03 10:00:00|سفارش طراحی شده|Two names|7|Ali & Sara", String.join("|", text(design, R.id.order_id),
                text(design, R.id.order_datatime), text(design, R.id.order_status), text(design, R.id.order_desc),
                text(design, R.id.order_halghe), text(design, R.id.order_dhalghe)));
        assertEquals(View.GONE, design.findViewById(R.id.linearlayout9).getVisibility()); // no fault reported
        design.findViewById(R.id.download_file).performClick();
        // The corel order's file is queued from its link with the order number as title.
        assertEquals("https://downloads.example/corel/103.zip 103", downloaded());
        ImageView photo = design.findViewById(R.id.order_image);
        // The tap comes only after the photo has loaded, which is when it opens the gallery.
        awaitPhoto(photo);
        photo.performClick();
        assertEquals(gallery.class.getName(), next().getComponent().getClassName());

        description_order_three_d threeD = details(description_order_three_d.class, "123");
        // Order 123 has a file, so its download button is enabled.
        assertTrue(threeD.findViewById(R.id.download_file).isEnabled());
        threeD.findViewById(R.id.download_file).performClick();
        assertEquals("https://files.example/3d/123.zip 123", downloaded());

        Activity pens = open(new Intent(app, GetPen_Activity.class).putExtra("username", "demo"));
        // The details screen is opened from the date area of the row.
        rows(pens.findViewById(android.R.id.content), R.id.recycler_view_pen).getChildAt(2) // 108, designed
                .findViewById(R.id.linearlayout_date_order).performClick();
        Activity pen = open(next());
        // A non-empty status shows that the pen details have been filled in.
        Stub.await(() -> !text(pen, R.id.status_send).isEmpty());
        assertEquals("108 انگشتر سفارش طراحی شده Ring Reza", String.join(" ", text(pen, R.id.order_id),
                text(pen, R.id.type_order), text(pen, R.id.status_send), text(pen, R.id.desc_order)));
        awaitPhoto(pen.findViewById(R.id.image_order));
        pen.findViewById(R.id.download_file).performClick();
        assertEquals("https://data4u.example/pen/108.jpg 108", downloaded());
    }

    @Test
    public void homeOpensTheCorelAndPenOrdersAsScreensOfTheirOwn() throws Exception {
        Intent corel = fromHome(R.id.get_design);
        // The username extra carries the logged-in user from the preferences.
        assertEquals("demo", corel.getStringExtra("username"));
        RecyclerView rv = rows(open(corel).findViewById(android.R.id.content), R.id.recycler_view);
        // The standalone corel screen lists 105 down to 101, the same rows as the corel tab.
        assertEquals(ids(105), col(rv, R.id.order_num, TEXT));
        assertEquals(LABELS, col(rv, R.id.progress_send, TEXT));

        // The pen screen carries the same user and lists 110 down to 106, like the pen tab.
        Intent pen = fromHome(R.id.get_pen);
        assertEquals("demo", pen.getStringExtra("username"));
        rv = rows(open(pen).findViewById(android.R.id.content), R.id.recycler_view_pen);
        assertEquals(ids(110), col(rv, R.id.order_pen_num, TEXT));
        assertEquals(LABELS, col(rv, R.id.status_send_pen, TEXT));
    }

    @Test
    public void onlyADesignedOrderGetsItsActionsAndEachStatusItsColour() throws Exception {
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        // One colour per status in LABELS order: incomplete red, under review red, designed green,
        // in design orange, not designed red.
        int red = ContextCompat.getColor(app, R.color.red), green = ContextCompat.getColor(app, R.color.green);
        List<Object> colours = Arrays.asList(red, red, green, ContextCompat.getColor(app, R.color.orange), red);
        for (int t = 0; t < 5; t++) {
            RecyclerView rv = rows(tab(all, t), TABS[t][0]);
            assertEquals(colours, col(rv, TABS[t][2], (TextView v) -> v.getCurrentTextColor()));
            // In each tab only the third row, the designed order, has an enabled download button.
            assertEquals(Arrays.asList(false, false, true, false, false), col(rv, TABS[t][3], View::isEnabled));
        }
    }

    @Test
    public void aRowReusedForAnOrderOfNoListedStatusOffersNoAction() throws Exception {
        Activity a = open(new Intent(app, GetPen_Activity.class).putExtra("username", "demo"));
        // Two items share every field but the last-but-one flag, which is 0 for the first and 1
        // for the second.
        ArrayList<DataGetPen> l = new ArrayList<>();
        for (String block : new String[] {"0", "1"}) // designed, then designed and blocked
            l.add(new DataGetPen("https://data4u.example/pen/108.jpg", "2024-05-08", "108", "https://images.example/p108.jpg",
                    "Ring Reza", "ring", "yes", "", "demo", block, ""));
        RecyclerView_Adapter_GetPen adapter = new RecyclerView_Adapter_GetPen(l, a);
        // The holder is made directly from the adapter, with the pen list as parent and view type
        // 0.
        RecyclerView_Adapter_GetPen.myViewHolder row = adapter.onCreateViewHolder(a.findViewById(R.id.recycler_view_pen), 0);
        adapter.onBindViewHolder(row, 0);
        // The first binding, a designed order, enables download.
        assertTrue(row.download_btn.isEnabled());
        // The same holder is bound again, so anything the first binding set must be reset by the
        // second.
        adapter.onBindViewHolder(row, 1);
        // After the second binding both buttons are disabled and the status text is empty.
        assertEquals(Arrays.asList(false, false, ""), Arrays.asList(row.download_btn.isEnabled(), row.copy_btn.isEnabled(),
                row.status_send_pen.getText().toString()));
    }

    @Test
    public void aKindWithoutOrdersShowsTheEmptyText() throws Exception {
        // Logging in as nobody before the activity is built makes every list load with no orders.
        login("nobody");
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        for (int t : new int[] {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4}) { // a tab the user comes back to shows it again
            View list = tab(all, t);
            Stub.await(() -> list.findViewById(R.id.no_txt).getVisibility() == View.VISIBLE);
        }
        // The two standalone screens show their empty state in the view found rather than no_txt.
        for (Class<? extends Activity> c : Arrays.asList(GetOrder_Activity.class, GetPen_Activity.class)) {
            Activity a = open(new Intent(app, c).putExtra("username", "nobody"));
            Stub.await(() -> a.findViewById(R.id.found).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aLinkOfAnotherFormDownloadsNothingAndAThirdReportIsRefused() throws Exception {
        // The permission is granted up front so each download click reaches the link check instead
        // of the permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        RecyclerView face = rows(tab(all, 0), R.id.recycler_view_face);
        face.getChildAt(4).findViewById(R.id.download_file).performClick(); // 111: no file yet
        String noFile = ShadowToast.getTextOfLatestToast();
        assertEquals("فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ", noFile);
        // The illustration tab's row 4, order 116, gives the same no-file toast.
        rows(tab(all, 1), R.id.recycler_view_illus).getChildAt(4).findViewById(R.id.download_file).performClick();
        assertEquals(noFile, ShadowToast.getTextOfLatestToast());
        // Copying the link of the pen tab's not-designed order gives its own toast instead.
        rows(tab(all, 3), R.id.recycler_view_pen).getChildAt(4).findViewById(R.id.copy_pen_btn).performClick();
        assertEquals("سفارش شما هنوز طراحی نشده است", ShadowToast.getTextOfLatestToast());
        // None of these clicks queued a download.
        assertEquals("", downloaded());

        face.getChildAt(1).findViewById(R.id.send_error).performClick(); // 114: two reports already
        Stub.await(() -> ShadowToast.showedToast("برای این سفارش بیش از 2 بار ارسال خرابی ارسال شده است"));
        // A refused report opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePhotoIsTheFirstOneGivenAndWithoutOneThePlaceholderOpensNothing() throws Exception {
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        RecyclerView face = rows(tab(all, 0), R.id.recycler_view_face);
        awaitPhoto(face.getChildAt(3).findViewById(R.id.image_order)); // 112: only lphoto3
        assertTrue(placeholder(face.getChildAt(0).findViewById(R.id.image_order))); // 115: none

        awaitPhoto(details(description_order_design.class, "112").findViewById(R.id.order_image));
        // Order 102 has type 1, and its photo still loads.
        awaitPhoto(details(description_order_design.class, "102").findViewById(R.id.order_image)); // type 1: the bot's folder
        description_order_design none = details(description_order_design.class, "105");
        ImageView photo = none.findViewById(R.id.order_image);
        // Order 105 has no photo, so it keeps the placeholder.
        assertTrue(placeholder(photo));
        photo.performClick();
        // Tapping the placeholder starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void detailsEnableDownloadOnlyWithAFileAndOfferTheVoiceForAnEmptyText() throws Exception {
        description_order_design design = details(description_order_design.class, "101");
        // Order 101 is not designed, and its download stays disabled.
        assertEquals("سفارش طراحی نشده", text(design, R.id.order_status));
        assertFalse(design.findViewById(R.id.download_file).isEnabled());

        description_order_three_d voice = details(description_order_three_d.class, "122");
        // Order 122 has no text, so the description is hidden.
        assertEquals(View.GONE, voice.findViewById(R.id.order_desc).getVisibility());
        voice.findViewById(R.id.order_voice).performClick();
        // Tapping the voice starts an intent whose data is the voice file's address.
        assertEquals("https://orders.example/manager/order/Get/voice/v122.mp3", next().getDataString());

        Activity pens = open(new Intent(app, GetPen_Activity.class).putExtra("username", "demo"));
        // Row 4 of the pen list is order 106; tapping its image opens its details.
        rows(pens.findViewById(android.R.id.content), R.id.recycler_view_pen).getChildAt(4) // 106, not designed
                .findViewById(R.id.image_order).performClick();
        Activity pen = open(next());
        Stub.await(() -> !text(pen, R.id.status_send).isEmpty());
        assertEquals("سفارش طراحی نشده", text(pen, R.id.status_send));
        // A not-designed pen order also keeps its download disabled.
        assertFalse(pen.findViewById(R.id.download_file).isEnabled());
    }

    /** A photo field holding the text null, a tab or a details screen whose answer fails or is left. */
    @Test
    public void aPhotoGivenAsTheTextNullIsPassedOverForTheNextOne() throws Exception {
        // These Stub.fresh arguments set photo fields for orders 112, 117 and 104 so that the
        // checks below depend on a field holding the text null being passed over.
        Stub.fresh("lphoto3=p112.jpg", "lphoto=null; lphoto3=p112.jpg", "lphoto=p117.jpg", "lphoto=null; lphoto2=p117.jpg",
                "lphoto=p104.jpg", "lphoto=null; lphoto2=p104.jpg");
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        awaitPhoto(rows(tab(all, 0), R.id.recycler_view_face).getChildAt(3).findViewById(R.id.image_order)); // 112
        // Order 117 is row 3 of the illustration tab, which counts down from 120.
        awaitPhoto(rows(tab(all, 1), R.id.recycler_view_illus).getChildAt(3).findViewById(R.id.image_order)); // 117
        // Order 104 is row 1 of the corel tab, which counts down from 105.
        awaitPhoto(rows(tab(all, 4), R.id.recycler_view).getChildAt(1).findViewById(R.id.image_order)); // 104
        Activity corel = open(new Intent(app, GetOrder_Activity.class).putExtra("username", "demo"));
        // The standalone corel screen must pass over the text null in the same way for order 104.
        awaitPhoto(rows(corel.findViewById(android.R.id.content), R.id.recycler_view).getChildAt(1).findViewById(R.id.image_order));
    }

    @Test
    public void aTabLeftBeforeItsRefreshOrItsAnswerComesLeavesTheAppRunning() throws Exception {
        GetAllOrder all = Robolectric.buildActivity(GetAllOrder.class).setup().get();
        // The illustration tab's refresh is started and the tab is then left before the second has
        // passed.
        pull(tab(all, 1), R.id.swiperefreshlayout_Iluus);
        for (int t : new int[] {2, 3}) tab(all, t); // the tab is left within the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same happens in the other direction, starting from the corel tab.
        pull(tab(all, 4), R.id.swiperefreshlayout);
        for (int t : new int[] {3, 2, 1}) tab(all, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After Stub.stop the loads that follow do not get their usual answer.
        Stub.stop();
        ViewPager pager = all.findViewById(R.id.viewPagerTabLayout);
        pager.setCurrentItem(2); // the pen tab asks, and is left before the failure comes
        pager.setCurrentItem(1);
        // The sleep gives the failed answer real time to come back, and the idle delivers it; the
        // test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsOfAnOrderTheServerDoesNotGiveFreeTheScreen() throws Exception {
        // The pen details take the order id, image and type as extras; order 999 is one the server
        // does not give.
        Activity pen = Robolectric.buildActivity(description_order_pen.class, new Intent(app, description_order_pen.class)
                .putExtra("order_id", "999").putExtra("image_order", "").putExtra("type_order", "ring")).setup().get();
        Stub.await(() -> pen.findViewById(R.id.rl_progress_bar).getVisibility() == View.GONE);
        for (Activity a : Arrays.asList(pen, details(description_order_design.class, "999"), details(description_order_three_d.class, "999")))
            assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The failure is reported by this toast.
        assertEquals("ارتباط با سرور برقرار نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTappedBeforeItHasComeOpensNothingAndThe3dFileIsSavedAsAZip() throws Exception {
        Stub.fresh("lphoto=p121.jpg", "lphoto=p121", "lphoto=p101.jpg", "lphoto=p101"); // photos the server does not have
        // Each tap comes before its photo has loaded.
        details(description_order_three_d.class, "121").findViewById(R.id.order_image).performClick();
        details(description_order_design.class, "101").findViewById(R.id.order_image).performClick();
        Robolectric.buildActivity(description_order_pen.class, new Intent(app, description_order_pen.class).putExtra("order_id", "106")
                .putExtra("image_order", "https://data4u.example/pen/106.jpg").putExtra("type_order", "aviz")).setup().get()
                .findViewById(R.id.image_order).performClick();
        // None of the three taps started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        details(description_order_three_d.class, "123").findViewById(R.id.download_file).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request of this test is the 3D file, and its destination ends in the order
        // number with a zip extension.
        assertEquals("123.zip", shadowOf(shadowOf(dm).getRequest(0)).getDestination().getLastPathSegment());
    }

    private static void pull(View tab, int id) throws Exception {
        // The same mListener field as above is read to start the refresh of the list with this id
        // inside the given tab.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(id))).onRefresh();
    }
}

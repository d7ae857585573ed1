/*
 * Drives the account screens through Robolectric: each test opens real activities, types into
 * their fields, clicks, and waits for server replies before asserting on views, toasts and started
 * intents. The helpers share two things: the application's default preferences, where login writes
 * the flag and user name the screens read, and its started-activity queue, which next consumes one
 * intent at a time and drain empties. Replies arrive on other threads, so checks that follow a
 * request go through Stub.await rather than asserting at once.
 */
package ir.seltatec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, the side menu, top up, account details, change password, against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test and before any activity is built, so every request a test sends
        // comes after Stub.fresh().
        Stub.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void login(String user) {
        // commit writes synchronously, so the activity opened next already reads the logged-in
        // flag and this user name.
        prefs().edit().putBoolean("hasLogin", true).putString("userName", user).commit();
    }

    private <T extends Activity> T open(Class<T> c) throws Exception {
        return open(new Intent(app, c));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent i) throws Exception {
        // The class is taken from the intent's component, so only explicit intents work here.
        // setup() runs the activity through create, start and resume, and it keeps the intent so
        // getIntent() returns it with its extras.
        return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** The next activity started, waiting for it; the ones started before are dropped first by drain(). */
    private Intent next() throws Exception {
        Intent[] n = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next consumes
        // exactly one start.
        Stub.await(() -> (n[0] = shadowOf(app).getNextStartedActivity()) != null);
        return n[0];
    }

    private void drain() {
        // Empties the queue so the next call to next sees only activities started after this
        // point.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for this toast (homes of earlier tests still refresh and may toast after it). */
    private static void toast(String expected) throws Exception {
        // showedToast matches any toast shown so far, not only the latest, so a later toast from
        // another screen cannot mask this one.
        Stub.await(() -> ShadowToast.showedToast(expected));
    }

    /** Clicks a button of the latest dialog; the dialog hands the click on through the main looper. */
    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits by wall-clock time through Stub.await, which gives background replies time to land;
     * 500 ms is used where a second load or a thread shutdown must finish.
     */
    private static void pause(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Stub.await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Fills every sign-up field; 5678 is the password that the sign-up test later logs in with.
     */
    private static void signUpForm(Activity a, String mobile) {
        type(a, R.id.firstname_edittext, "Ali");
        type(a, R.id.lastname_edittext, "Rezaei");
        type(a, R.id.phonenumer_edittext, mobile);
        type(a, R.id.workname_edittext, "Shop");
        type(a, R.id.password_edittext, "5678");
    }

    /** Logs in on the Login screen and checks that Home opens. */
    private void logsIn(LoginActivity l, String password) throws Exception {
        type(l, R.id.password_edittext, password);
        l.findViewById(R.id.LogInbtn).performClick();
        // The login counts as successful when Home, StartActivity, is the next screen started.
        assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signUpSendsTheMobileVerifiesTheSmsCodeAndTheNewAccountLogsIn() throws Exception {
        // The flow runs Login, then the sign-up form, then verify. A wrong code (the real one with
        // a 9 appended) must be refused with no screen started, and then the real code must open
        // Login with the mobile filled in.
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.SingUp_textview).performClick();
        SingUpActivity up = open(next());
        signUpForm(up, "09125555555");
        ((CheckBox) up.findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((CheckBox) up.findViewById(R.id.terms_checkbox)).setChecked(true);
        up.findViewById(R.id.singup_btn).performClick();
        Intent toVerify = next();
        assertEquals("09125555555", toVerify.getStringExtra("phonenumber"));
        VerifyNumberPhoneActivity verify = open(toVerify);
        // Reads the code the server expects for this mobile from Stub, so the test can type it as
        // a user would from the SMS.
        String code = Stub.smsCode("09125555555");
        type(verify, R.id.code_edittext, code + "9");
        verify.findViewById(R.id.verify_btn).performClick();
        toast("کد وارد شده صحیح نمی باشد");
        assertNull(shadowOf(app).getNextStartedActivity());

        type(verify, R.id.code_edittext, code);
        verify.findViewById(R.id.verify_btn).performClick();
        Intent toLogin = next();
        // The verify screen finishes after a success, so pressing back does not return to it.
        assertTrue(verify.isFinishing());
        LoginActivity again = open(toLogin);
        assertEquals("09125555555", text(again, R.id.username_edittext));
        logsIn(again, "5678");
    }

    @Test
    public void signUpRefusesAnEmptyFieldAnUncheckedBoxAKnownMobileAndVerifyAnEmptyCodeAndSaysWhenTheServerIsDown() throws Exception {
        SingUpActivity up = open(SingUpActivity.class);
        // The checks follow the screen's validation order: empty fields first, then the unchecked
        // terms box, then the server rejecting 09120000000 as already registered.
        up.findViewById(R.id.singup_btn).performClick();
        assertEquals("لطفا تمام فیلد ها را پر کنید", ShadowToast.getTextOfLatestToast());
        signUpForm(up, "09120000000");
        ((CheckBox) up.findViewById(R.id.privacy_checkbox)).setChecked(true);
        up.findViewById(R.id.singup_btn).performClick();
        assertEquals("لطفا قوانین و حریم خصوصی را مطالعه و تایید فرمایید", ShadowToast.getTextOfLatestToast());
        ((CheckBox) up.findViewById(R.id.terms_checkbox)).setChecked(true);
        up.findViewById(R.id.singup_btn).performClick();
        toast("شماره تلفن همراه ثبت شده تکراری میباشد");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Both the privacy text and the terms text must open an ACTION_VIEW link under the shop
        // site.
        for (int id : new int[]{R.id.privacy_txt, R.id.terms_txt}) {
            up.findViewById(id).performClick();
            Intent browser = next();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("https://shop-host.example/shop/"));
        }

        // Opened directly with only a phone number. An empty code must show a toast and leave the
        // overlay hidden, which shows that no request was sent.
        VerifyNumberPhoneActivity verify = open(new Intent(app, VerifyNumberPhoneActivity.class).putExtra("phonenumber", "09126666666"));
        verify.findViewById(R.id.verify_btn).performClick();
        assertEquals("لطفا کد تایید را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, verify.findViewById(R.id.rl_progress_bar).getVisibility());

        // With the server stopped, the sign-up request fails and the screen is expected to show
        // its retry toast.
        Stub.stop();
        up.findViewById(R.id.singup_btn).performClick();
        toast("لطفا مجددا تلاش کنید");
    }

    /** Home with the drawer opened from the menu icon, once the menu shows the account. */
    private StartActivity menu(String user) throws Exception {
        login(user);
        StartActivity home = open(StartActivity.class);
        home.findViewById(R.id.menu).performClick();
        // Waits for the menu's account load to fill in the name before the test looks at the
        // drawer.
        Stub.await(() -> text(home, R.id.namefamily).length() > 0);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Lets a second of looper time pass for the open animation, because isDrawerOpen only
        // becomes true once the slide has settled.
        shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // the host draws no frames: settle the drawer's slide as a frame would
        shadowOf(home.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Drops intents started while Home was loading, so each item check sees only its own
        // start.
        drain();
        return home;
    }

    @Test
    public void sideMenuShowsTheAccountAndOpensEachItem() throws Exception {
        StartActivity home = menu("demo");
        assertEquals("سارا احمدی", text(home, R.id.namefamily));
        assertEquals("50,000", text(home, R.id.my_cash));
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_menu).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.icon_notif).getVisibility());
        assertEquals("New designs this week", text(home, R.id.text_notif));

        // Each pair holds a view id name and what its click must start: a component class name for
        // screens, or the data string for links and the dial Uri. getIdentifier resolves the names
        // at run time.
        String[][] items = {
                {"notification_menu", "https://www.orders.example/news"},
                {"Relativelayout1", StartActivity.class.getName()},
                {"Relativelayout2", DetailAccountActivity.class.getName()},
                {"Relativelayout3", FiberDevActivity.class.getName()},
                {"Relativelayout4", "https://www.orders.example"},
                {"Relativelayout5", "tel:02100000000"}};
        for (String[] item : items) {
            home.findViewById(home.getResources().getIdentifier(item[0], "id", app.getPackageName())).performClick();
            Intent i = next();
            // The item name is used as the assertion message, so a failure says which menu row
            // broke.
            assertEquals(item[0], item[1], i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
        }
        // The exit row asks for confirmation first: the negative button keeps Home open and the
        // positive one finishes it.
        home.findViewById(R.id.Relativelayout6).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.findViewById(R.id.Relativelayout6).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anAccountWithoutANoticeAndWithSmsOffIsShownSo() throws Exception {
        // This account has no notice and SMS turned off, and its cash is shown grouped in
        // thousands as 1,234,567.
        StartActivity home = menu("09123333333");
        assertEquals("Reza Karimi", text(home, R.id.namefamily));
        assertEquals("1,234,567", text(home, R.id.my_cash));
        assertEquals(View.GONE, home.findViewById(R.id.notification_menu).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.icon_notif).getVisibility());

        DetailAccountActivity detail = open(DetailAccountActivity.class);
        // The details screen hides its loading overlay once the account has loaded, so this wait
        // places the radio check after the reply.
        Stub.await(() -> detail.findViewById(R.id.relativ_detailaccount).getVisibility() == View.GONE);
        assertTrue(((RadioButton) detail.findViewById(R.id.turnOff_sms)).isChecked());
        assertEquals("پیامک برای شما غیرفعال می باشد", text(detail, R.id.sms_status));
    }

    @Test
    public void homeAndItsMenuStopPollingWhenClosed() throws Exception {
        login("demo");
        // Threads that were alive before are excluded, so only threads started by this Home can
        // fail the check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        pause(500);
        // Any new thread still running code from an inner or anonymous class of StartActivity or
        // MenuFragment, 500 ms after destroy, means polling went on after Home closed.
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : before.contains(t) ? new StackTraceElement[0] : t.getStackTrace())
                assertFalse(e.getClassName(), e.getClassName().matches(".*\\.(StartActivity|MenuFragment)\\$.*"));
    }

    /** Opens the top-up dialog from the menu's increase icon, types the amount and confirms. */
    private void topUp(StartActivity home, String amount) throws Exception {
        // Keeps the previous dialog so the wait below ends only when a new dialog is shown.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.Increase_inventory_btn).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() != before);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittext_amount_dialog)).setText(amount);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void topUpOfAThousandOrMoreOpensThePayPageWithChatidAndPrice() throws Exception {
        StartActivity home = menu("demo");
        // 5000 is at least 1000, so confirming opens the pay page with the user name as chatid and
        // the amount as price.
        topUp(home, "5000");
        Intent pay = next();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("https://shop.example/Pay/api.php?chatid=demo&price=5000", pay.getDataString());
    }

    @Test
    public void topUpRefusesLessThanAThousandAndAnEmptyAmount() throws Exception {
        StartActivity home = menu("demo");
        // 999 is one below the 1000 minimum and triggers the amount toast, and an empty amount
        // triggers its own toast; neither starts anything.
        topUp(home, "999");
        assertEquals("مبلغ وارد شده باید بیشتر از 1000 تومان باشد", ShadowToast.getTextOfLatestToast());
        topUp(home, "");
        assertEquals("لطفا مبلغ را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void topUpDialogIsRecreatedWithItsAccountAfterARotation() throws Exception {
        login("demo");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // no permission request to outlive
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        home.get().findViewById(R.id.Increase_inventory_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.recreate(); // a rotation: the system re-creates the shown dialog
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_amount_dialog)).setText("5000");
        // Drops intents from both Home creations so that next() returns the pay page.
        drain();
        press(DialogInterface.BUTTON_POSITIVE);
        // The re-created dialog must still know the account, so confirming it builds the same pay
        // URL with chatid demo.
        assertEquals("https://shop.example/Pay/api.php?chatid=demo&price=5000", next().getDataString());
    }

    /** Account details as the menu opens them, once both of the screen's loads have landed. */
    private DetailAccountActivity details() throws Exception {
        DetailAccountActivity d = open(DetailAccountActivity.class);
        // The overlay hides after the first load, and the pause gives the screen's other load time
        // to land as well.
        Stub.await(() -> d.findViewById(R.id.relativ_detailaccount).getVisibility() == View.GONE);
        pause(500);
        return d;
    }

    @Test
    public void accountDetailsShowTheDataKeepTheSmsSwitchAndLogOut() throws Exception {
        login("demo");
        DetailAccountActivity d = details();
        assertEquals("سارا احمدی", text(d, R.id.name_family_detail));
        assertEquals("demo", text(d, R.id.username_txt));
        assertEquals("1234", text(d, R.id.password_txt_detail));
        assertEquals("50,000", text(d, R.id.amount));
        assertTrue(((RadioButton) d.findViewById(R.id.turnOn_sms)).isChecked());
        assertEquals("پیامک برای شما فعال می باشد", text(d, R.id.sms_status));

        // The SMS choice is sent to the server: the status text changes, and a freshly opened
        // details screen reads the choice back as off.
        d.findViewById(R.id.turnOff_sms).performClick();
        Stub.await(() -> text(d, R.id.sms_status).equals("پیامک برای شما غیرفعال می باشد"));
        assertTrue(((RadioButton) details().findViewById(R.id.turnOff_sms)).isChecked());

        drain();
        // Logging out clears hasLogin, empties userName and opens Login. The show activity built
        // afterwards is expected to send a logged-out user to Login as well.
        d.findViewById(R.id.LogOut_txt).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(prefs().getBoolean("hasLogin", true));
        assertEquals("", prefs().getString("userName", null));
        Robolectric.buildActivity(show.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void logOutDeclinedKeepsTheLoginAndAnUnknownAccountClosesDetails() throws Exception {
        login("demo");
        DetailAccountActivity d = details();
        d.findViewById(R.id.LogOut_txt).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isFinishing());
        assertTrue(prefs().getBoolean("hasLogin", false));

        // For an account the server doesn't know, the details screen is expected to finish on its
        // own.
        login("nobody");
        DetailAccountActivity unknown = open(DetailAccountActivity.class);
        Stub.await(unknown::isFinishing);
    }

    private static void passwords(ResetPasswordActivity r, String old, String neu, String again) {
        type(r, R.id.OldPasswordEditText2, old);
        type(r, R.id.NewPasswordEditText, neu);
        type(r, R.id.TryNewPasswordEditText, again);
        r.findViewById(R.id.ResetPasswordButton).performClick();
    }

    @Test
    public void changePasswordFromDetailsReturnsThereAndTheNewPasswordLogsIn() throws Exception {
        // The HTTP stack asks the default CookieHandler for cookies on each address it requests,
        // which turns it here into a log of every URI the app opened.
        List<URI> sent = Collections.synchronizedList(new ArrayList<>()); // every address the app opens, as the JDK's cookie hook sees it
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                sent.add(uri);
                return Collections.emptyMap();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        login("demo");
        DetailAccountActivity d = details();
        drain();
        d.findViewById(R.id.reset_password_linear).performClick();
        ResetPasswordActivity r = open(next());
        assertTrue(d.isFinishing());
        passwords(r, "1234", "4321", "4321");
        // Saving returns to the details screen with the success toast, while the old details
        // screen had already finished when the change-password screen opened.
        assertEquals(DetailAccountActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("پسورد شما با موفقیت تغییر یافت"));
        assertTrue(r.isFinishing());
        // Logging in with 4321 proves the server accepted the new password.
        logsIn(open(new Intent(app, LoginActivity.class).putExtra("username", "demo")), "4321");
        // The hook is removed before the assertion so later tests are not logged. The check then
        // requires that no requested URI carried the new password.
        CookieHandler.setDefault(null);
        assertFalse(sent.toString(), sent.toString().contains("4321"));
    }

    @Test
    public void changePasswordRefusesEmptyMismatchedShortAndAWrongOldPassword() throws Exception {
        login("demo");
        ResetPasswordActivity r = open(ResetPasswordActivity.class);
        // Client-side checks, each answered with its own toast and no overlay: empty new fields, a
        // mismatched repeat, and a three-digit password, one short of the four-digit minimum.
        String[][] refused = {
                {"1234", "", "", "لطفا تمامی فیلد ها رو پر کنید"},
                {"1234", "4321", "4322", "تکرار رمز عبور با رمز عبور یکسان نمی باشد"},
                {"1234", "432", "432", "رمز عبور باید حداقل ۴ رقم باشد"}};
        for (String[] c : refused) {
            passwords(r, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, r.findViewById(R.id.rl_progress_bar).getVisibility());
        }
        // A wrong old password passes the local checks, so the server's refusal shows, the old
        // password field is cleared and nothing is started.
        passwords(r, "9999", "4321", "4321");
        toast("پسورد شما تغییر نیافت ، لطفا مجددا تلاش کنید");
        assertEquals("", text(r, R.id.OldPasswordEditText2));
        assertEquals(View.GONE, r.findViewById(R.id.rl_progress_bar).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

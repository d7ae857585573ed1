/*
 * Runs the main ordering flows against the back end that `Stub` serves: home's slides, banner and
 * notice, the price list, design and pen orders with photos, the rendered name image, and the
 * first-run guide. `setUp` saves a login and grants storage read access, so home does not stop to
 * ask for it. Screens are chained as the app chains them: a click records a started intent, `next`
 * polls for it, and `open` builds the activity it names. `Stub.stop()` makes back-end calls fail
 * until `Stub.fresh()` runs, and the two-argument `Stub.fresh` gives one test a different answer.
 * Toasts are polled and then reset, because earlier tests' screens can still toast.
 */
package ir.seltatec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** Home's data, the price list, a design order, a pen order, the name image, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stub.fresh();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hasLogin", true).putString("userName", "demo").commit();
        // Granted up front, so home makes no permission request that would interrupt these flows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Waits until the loading overlay is gone and the banner image has arrived, so home's click
     * targets have their data.
     */
    private StartActivity home() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
        Stub.await(() -> home.findViewById(R.id.rl_progress_bar).getVisibility() != View.VISIBLE
                && ((ImageView) home.findViewById(R.id.imageView1)).getDrawable() != null);
        return home;
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds whatever activity the intent names. The unchecked cast holds only if `T` matches that
     * class; otherwise the caller's assignment throws `ClassCastException`.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent i) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for this toast (homes of earlier tests still refresh and may toast too). */
    private static void toast(String text) throws Exception {
        Stub.await(() -> ShadowToast.showedToast(text));
        // Reset, so a later wait for the same text needs a new toast and not this one.
        ShadowToast.reset();
    }

    @Test
    public void homeShowsSlidesBannerAndNoticeAndUnlocks() throws Exception {
        StartActivity home = home();
        ViewPager slider = home.findViewById(R.id.image_slider);
        // The slider's adapter has three slides.
        assertEquals(3, slider.getAdapter().getCount());
        // Slide images load asynchronously, so the test polls until the first one has a drawable.
        Stub.await(() -> ((ImageView) slider.getChildAt(0)).getDrawable() != null);
        assertEquals(View.GONE, home.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.work).getVisibility());
        assertEquals("سفارش‌ها تا ساعت ۲۰ ثبت می‌شوند", text(home, R.id.work_text));
        // The notice background is a plain ColorDrawable of exactly this ARGB value.
        assertEquals(0xFFFFC107, ((ColorDrawable) home.findViewById(R.id.work).getBackground()).getColor());
        home.findViewById(R.id.imageView1).performClick();
        // Tapping the banner starts a view intent whose data is the offer link.
        assertEquals("https://www.orders.example/offer", next(home).getDataString());
    }

    /**
     * Unwraps ContextWrapper layers from the dialog's context until it reaches the activity or a
     * non-wrapper, so a dialog built on a themed wrapper of the activity still counts as that
     * activity's.
     */
    private static boolean on(Dialog d, Activity a) {
        Context c = d.getContext();
        while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == a;
    }

    @Test
    public void homeHidesTheNoticeOnTimeZeroAndAsksForANewerVersion() throws Exception {
        // The test name and the checks below tie `time=0` to the hidden notice and lock, and
        // `version=2` to the update dialog.
        Stub.fresh("time=1; repair=0; version=1", "time=0; repair=0; version=2");
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
        AlertDialog[] update = new AlertDialog[1]; // homes of earlier tests still refresh: take this one's dialog
        // Searches every shown dialog for the one on this home, since `getLatestDialog` could
        // return another home's dialog.
        Stub.await(() -> (update[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> on(d, home)).findFirst().orElse(null)) != null);
        assertEquals(View.GONE, home.findViewById(R.id.work).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lock).getVisibility());
        update[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The update button starts a view intent on the app download link.
        assertEquals("https://orders.example/app.apk", next(home).getDataString());
    }

    @Test
    public void priceListOpensOnceThePricesHaveLoaded() throws Exception {
        Stub.stop(); // the stand-in is down: the prices do not load
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
        // Home finishes loading with the prices missing.
        Stub.await(() -> home.findViewById(R.id.rl_progress_bar).getVisibility() != View.VISIBLE);
        // The back end is reachable again before the clicks that should load the prices.
        Stub.fresh();
        View all = home.findViewById(R.id.AllOrderRelativeLayout);
        all.performClick(); // loads them again
        // The first click only starts a reload, so nothing opens until the prices are in.
        assertNull(shadowOf(home).getNextStartedActivity());
        Intent[] next = new Intent[1];
        // Clicks again on every poll until one of them opens the list. `performClick` returns true
        // when a listener ran, so `&&` goes on to read the start.
        Stub.await(() -> all.performClick() && (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        Activity prices = open(next[0]);
        // Each price shows exactly as the back end gave it.
        assertEquals("20000", text(prices, R.id.corel_price));
        assertEquals("30000", text(prices, R.id.corel2_price));
        assertEquals("15000", text(prices, R.id.pen_price));
        assertEquals("40000", text(prices, R.id.ThreeD_price));
        assertEquals("35000", text(prices, R.id.Illus_price));
        assertEquals("45000", text(prices, R.id.Illus_price2));
        assertEquals("25000", text(prices, R.id.face_price));
    }

    /** Picks a photo for a slot as the user does: the slot, camera or gallery in the dialog, the picker, its result. */
    private void pick(Activity order, int slot, boolean camera) throws Exception {
        order.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, camera ? 0 : 1, 0);
        ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
        // Draining this entry keeps `next` from later returning the picker instead of the screen a
        // test is waiting for.
        shadowOf(order).getNextStartedActivity(); // the same start, in the application's list
        // The picker is built from the requested intent by hand, because Robolectric does not
        // start activities for results.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, asked.intent).setup().get();
        Intent source = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).getNextStartedActivity();
        // A 1600x1200 landscape photo, so the square crop and the scaling show up in the width
        // checked later.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Intent result = new Intent();
        if (camera) {
            // A camera result carries the bitmap under `data`; a gallery result carries a file URI
            // instead.
            result.putExtra("data", photo);
        } else {
            File f = new File(app.getCacheDir(), "gallery.jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.setData(Uri.fromFile(f));
        }
        shadowOf(picker).receiveResult(source, Activity.RESULT_OK, result);
        // Hands the picker's own result back to the order screen, as the system would when the
        // picker finishes.
        shadowOf(order).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int width(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static View row(Activity list, int id) throws Exception {
        RecyclerView rv = list.findViewById(id);
        Stub.await(() -> rv.getAdapter().getItemCount() > 0);
        // `measure(0, 0)` passes UNSPECIFIED specs, so the view sizes itself before the fixed
        // layout binds the first row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }

    @Test
    public void designOrderWithCameraAndGalleryPhotosIsStoredAndListed() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.order_design).performClick();
        OrderDesignActivity order = open(next(home));
        Stub.stop(); // the stand-in is down: the first upload fails
        pick(order, R.id.img_1, true);
        // A failed upload shows the retry view `imgpr1`.
        Stub.await(() -> order.findViewById(R.id.imgpr1).getVisibility() == View.VISIBLE);
        toast("ارتباط با سرور برقرار نشد");
        Stub.fresh();
        // Tapping the retry view uploads the photo again.
        order.findViewById(R.id.imgpr1).performClick();
        Stub.await(() -> order.findViewById(R.id.imgp1).getVisibility() == View.GONE);
        assertEquals(View.GONE, order.findViewById(R.id.imgpr1).getVisibility());
        assertEquals(1000, width(order, R.id.img_1)); // cropped square, scaled to the camera's 1000
        // Photo slots open one at a time, so the third stays hidden until the second holds a
        // photo.
        assertEquals(View.GONE, order.findViewById(R.id.img_3).getVisibility());
        pick(order, R.id.img_2, false);
        Stub.await(() -> order.findViewById(R.id.imgp2).getVisibility() == View.GONE);
        assertEquals(1080, width(order, R.id.img_2)); // cropped square, compressed to 1080
        assertEquals(View.VISIBLE, order.findViewById(R.id.img_3).getVisibility());
        // The `radio_two` choice shows as 2 on the details screen below.
        order.findViewById(R.id.radio_two).performClick();
        ((TextView) order.findViewById(R.id.desc_order_editText)).setText("Ring with two names");
        order.findViewById(R.id.send_order).performClick();
        // The order number in the toast comes from the back end's answer.
        toast("شماره سفارش شما برابر  126  میباشد.");
        // After sending, the form resets and later slots are hidden again.
        assertEquals(View.GONE, order.findViewById(R.id.img_2).getVisibility());
        home.findViewById(R.id.get_design).performClick();
        Activity list = open(next(home));
        View row = row(list, R.id.recycler_view);
        assertEquals("126", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
        // The row loads the photo that was stored with the order asynchronously, so the test polls
        // for its drawable.
        Stub.await(() -> ((ImageView) row.findViewById(R.id.image_order)).getDrawable() != null); // the stored photo
        row.findViewById(R.id.linearlayout1).performClick();
        Activity details = open(next(list));
        // The details load asynchronously, so the test polls until the ring count is filled.
        Stub.await(() -> text(details, R.id.order_halghe).equals("2"));
        assertEquals("Ring with two names", text(details, R.id.order_desc));
    }

    @Test
    public void penOrderIsStoredAndListed() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.order_pen).performClick();
        OrderPenActivity order = open(next(home));
        pick(order, R.id.img_1p, true);
        Stub.await(() -> order.findViewById(R.id.imgp1).getVisibility() == View.GONE);
        assertEquals(View.GONE, order.findViewById(R.id.imgpr1).getVisibility());
        assertEquals(View.VISIBLE, order.findViewById(R.id.img_2p).getVisibility());
        Stub.stop(); // the second photo's upload fails: the order goes without it
        pick(order, R.id.img_2p, false);
        // The failed second upload shows that slot's retry view.
        Stub.await(() -> order.findViewById(R.id.imgpr2).getVisibility() == View.VISIBLE);
        toast("ارتباط با سرور برقرار نشد");
        Stub.fresh();
        // The chosen type arrives on the details screen as its label text.
        order.findViewById(R.id.radio_dast).performClick();
        ((TextView) order.findViewById(R.id.desc_order_editTextp)).setText("Bracelet Sara");
        order.findViewById(R.id.send_orderp).performClick();
        toast("شماره سفارش شما برابر  126  میباشد.");
        home.findViewById(R.id.get_pen).performClick();
        Activity list = open(next(home));
        View row = row(list, R.id.recycler_view_pen);
        assertEquals("126", ((TextView) row.findViewById(R.id.order_pen_num)).getText().toString());
        row.findViewById(R.id.linearlayout_date_order).performClick();
        Activity details = open(next(list));
        assertEquals("دستبندی", text(details, R.id.type_order));
        assertEquals("Bracelet Sara", text(details, R.id.desc_order));
    }

    @Test
    public void nameImageIsRenderedSavedToTheGalleryAndShownFullScreen() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.get_EN).performClick();
        OrderEnActivity en = open(next(home));
        en.findViewById(R.id.send_orderen).performClick();
        // Sending with no name is refused with a toast.
        toast("لطفا یک اسم برای ارسال بنویسید");
        ((TextView) en.findViewById(R.id.en_orderen)).setText("Sara");
        en.findViewById(R.id.send_orderen).performClick();
        en.findViewById(R.id.dl_img).performClick(); // still loading: nothing to save yet
        // No MediaStore insert has been made yet.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        ImageView image = en.findViewById(R.id.en_imageen);
        Drawable before = image.getDrawable();
        // Waits for a new BitmapDrawable that differs from the drawable captured before sending.
        Stub.await(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != before);
        // The save button appears once the image is in place.
        assertEquals(View.VISIBLE, en.findViewById(R.id.dl_img).getVisibility());
        en.findViewById(R.id.dl_img).performClick();
        toast("عکس با موفقیت در گالری تصاویر ذخیره شد");
        // Saving inserts into the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        image.performClick();
        Activity full = open(next(en));
        // The full-screen view shows the very same drawable instance, not a reload.
        assertSame(image.getDrawable(), ((ImageView) full.findViewById(R.id.photo_view)).getDrawable());
    }

    /**
     * Builds the intent as home would, with `vip` and `night` set to 0.
     */
    private OrderDesignActivity design() {
        Intent i = new Intent(app, OrderDesignActivity.class)
                .putExtra("username", "demo").putExtra("vip", "0").putExtra("night", "0");
        return Robolectric.buildActivity(OrderDesignActivity.class, i).setup().get();
    }

    @Test
    public void designSendIsCheckedAndTheNextOrderStartsEmpty() throws Exception {
        OrderDesignActivity order = design();
        order.findViewById(R.id.send_order).performClick();
        // Sending with no description is refused.
        toast("لطفا توضیحات حلقه چه را بنویسید");
        ((TextView) order.findViewById(R.id.desc_order_editText)).setText("With photo");
        pick(order, R.id.img_1, true);
        order.findViewById(R.id.send_order).performClick();
        // A photo that is still uploading blocks sending.
        toast("تا آپلود شدن عکس ها منتظر بمانید ...");
        Stub.await(() -> order.findViewById(R.id.imgp1).getVisibility() == View.GONE);
        order.findViewById(R.id.send_order).performClick();
        toast("شماره سفارش شما برابر  126  میباشد.");
        // A successful order empties the description and hides the later photo slots.
        assertEquals("", text(order, R.id.desc_order_editText));
        assertEquals(View.GONE, order.findViewById(R.id.img_2).getVisibility());
        // The special ring choice also needs `specificRing_EditText` filled.
        order.findViewById(R.id.radio_khas).performClick();
        ((TextView) order.findViewById(R.id.desc_order_editText)).setText("No photo");
        order.findViewById(R.id.send_order).performClick();
        toast("لطفا مجددا تلاش کنید"); // a special ring needs its text
        ((TextView) order.findViewById(R.id.specificRing_EditText)).setText("Ali & Sara");
        order.findViewById(R.id.send_order).performClick();
        toast("شماره سفارش شما برابر  127  میباشد.");
        Activity list = open(new Intent(app, GetOrder_Activity.class).putExtra("username", "demo"));
        View row = row(list, R.id.recycler_view); // 127: no photo of 126 carried over
        assertEquals("127", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
        // The row shows the `noimage2` placeholder. Drawables are compared by their shared
        // constant state, since each `getDrawable` call can return a new instance.
        assertSame(app.getDrawable(R.drawable.noimage2).getConstantState(),
                ((ImageView) row.findViewById(R.id.image_order)).getDrawable().getConstantState());
    }

    @Test
    public void packageCountAndBalanceDecideWhetherAnOrderIsTaken() throws Exception {
        Stub.fresh("penNum=2", "penNum=0"); // a package with no pen design left in it
        StartActivity home = home();
        home.findViewById(R.id.order_pen).performClick();
        OrderPenActivity pen = open(next(home));
        pen.findViewById(R.id.send_orderp).performClick();
        // Sending with no description is refused.
        toast("لطفا توضیحات سفارش را بنویسید");
        ((TextView) pen.findViewById(R.id.desc_order_editTextp)).setText("Pendant");
        pen.findViewById(R.id.send_orderp).performClick();
        // The package has no pen designs left, so the order is refused.
        toast("موجودی فایل قلم کافی نیست");

        Stub.fresh("amont=50000; package=1", "amont=25000; package=0"); // no package, a balance for one design
        OrderDesignActivity[] two = new OrderDesignActivity[2];
        // Opens two design screens from home before either one sends.
        for (int k = 0; k < 2; k++) {
            home.findViewById(R.id.order_design).performClick();
            two[k] = open(next(home));
            ((TextView) two[k].findViewById(R.id.desc_order_editText)).setText("Same time");
        }
        // Both sends start before either answer returns.
        for (OrderDesignActivity o : two) o.findViewById(R.id.send_order).performClick();
        Thread.sleep(500); // both checks see the balance before either order is placed
        // One order is placed and the other is refused.
        Stub.await(() -> ShadowToast.showedToast("شماره سفارش شما برابر  126  میباشد.")
                && ShadowToast.showedToast("لطفا مجددا تلاش کنید")); // the server refused the other
        ShadowToast.reset();
        // Both screens are usable again, the refused one too.
        for (OrderDesignActivity o : two) assertTrue(free(o, R.id.rl_progress_bar));
        ((TextView) two[0].findViewById(R.id.desc_order_editText)).setText("Again");
        two[0].findViewById(R.id.send_order).performClick();
        // The one design's balance is now spent.
        toast("موجودی حساب کافی نیست");
        home.findViewById(R.id.order_design).performClick();
        // Home itself refuses to open the design screen when no package or balance is left.
        toast("شما پکیج فعال یا موجودی کافی ندارید");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The order screen's overlay is gone and the window takes touches again. */
    private static boolean free(Activity a, int overlay) {
        // Order screens block touches while sending; the overlay must be gone and the flag
        // cleared.
        return a.findViewById(overlay).getVisibility() == View.GONE
                && (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    @Test
    public void aPenOrderTheServerRefusesFreesTheScreen() throws Exception {
        // Gives a package with one pen design left for this test.
        Stub.fresh("amont=50000; package=1; corelNum=3; penNum=2", "amont=0; package=1; corelNum=3; penNum=1");
        Intent i = new Intent(app, OrderPenActivity.class).putExtra("username", "demo").putExtra("vip", "0").putExtra("night", "0");
        // Two screens are built from the same intent.
        OrderPenActivity[] two = {open(i), open(i)}; // two orders, one pen design left
        for (OrderPenActivity o : two) {
            ((TextView) o.findViewById(R.id.desc_order_editTextp)).setText("Same time");
            o.findViewById(R.id.send_orderp).performClick();
        }
        Thread.sleep(500); // both checks see the design left before either order is placed
        Stub.await(() -> ShadowToast.showedToast("شماره سفارش شما برابر  126  میباشد.")
                && ShadowToast.showedToast("لطفا مجددا تلاش کنید"));
        // The screen whose order was refused is freed as well.
        for (OrderPenActivity o : two) assertTrue(free(o, R.id.rl_progress_barp));
    }

    /** The first-run guide over the screen, with this title when one is given; else null. */
    private static View guide(Activity a, String title) {
        // A GuideView is added on top of the decor, so only its last child is checked.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        ArrayList<View> found = new ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches case-insensitively on a substring of the text.
        if (title != null) last.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return last instanceof GuideView && (title == null || !found.isEmpty()) ? last : null;
    }

    @Test
    public void firstRunGuideIsShownOnceOnEachOrderScreen() throws Exception {
        OrderDesignActivity order = design();
        guide(order, "آپلود عکس").performClick(); // a touch anywhere: the next one
        guide(order, "ارسال توضیحات").performClick();
        guide(order, "نوع حلقه چه").performClick();
        // After three steps, no guide remains.
        assertNull(guide(order, null));
        // A second design screen shows no guide, since the first run was already seen.
        assertNull(guide(design(), null));
        Intent pen = new Intent(app, OrderPenActivity.class).putExtra("username", "demo").putExtra("vip", "0").putExtra("night", "0");
        // The pen screen has its own guide, shown only when it is first opened.
        assertNotNull(guide(open(pen), "آپلود عکس"));
        assertNull(guide(open(pen), null));
    }
}

package ir.seltatec.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host (the README's start command, not a test): runs the launcher `show` in Robolectric
 * against the back end's stand-in, follows the screen it opens and prints the screen reached: the activity and
 * its visible texts (and its side menu's). With -Dlogin=<chatid> that account is saved as logged in first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Stub.fresh();
        Application app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("hasLogin", true).putString("userName", login).commit();
        }
        Robolectric.buildActivity(show.class).setup();
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        long end = System.currentTimeMillis() + 4000;
        Stub.await(() -> System.currentTimeMillis() > end);
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), false);
        }
    }

    /** Prints the texts shown; a closed side menu's texts too, after the screen's own. */
    private static void print(View v, boolean closedMenu) {
        if (!closedMenu && !v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("  " + s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), closedMenu);
        }
        if (v instanceof DrawerLayout && !closedMenu) {
            for (int i = 1; i < ((ViewGroup) v).getChildCount(); i++) {
                System.out.println("== side menu");
                print(((ViewGroup) v).getChildAt(i), true);
            }
        }
    }
}

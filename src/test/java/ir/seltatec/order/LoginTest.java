/*
 * Checks `LoginActivity` against the back end that `Stub` serves. A wrong password shows the
 * refusal toast and starts nothing. The right password starts `StartActivity` and stores the user
 * name in default preferences, where the other tests write it by hand to fake a login. The same
 * activity instance is used for both tries, so a failed try must leave it ready for another.
 */
package ir.seltatec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        // Resets shared back-end state, so a stop or change from an earlier test does not affect
        // this login.
        Stub.fresh();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensHomeAndSavesTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("demo");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("9999");
        login.findViewById(R.id.LogInbtn).performClick();
        // The answer arrives asynchronously, so the test polls for the toast instead of checking
        // right after the click.
        Stub.await(() -> ShadowToast.showedToast("اطلاعات وارد شده صحیح نمیباشد"));
        // A refused login opens nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password_edittext)).setText("1234");
        login.findViewById(R.id.LogInbtn).performClick();
        Intent[] next = new Intent[1];
        // Polls until the login's asynchronous answer has started the next screen.
        Stub.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(StartActivity.class.getName(), next[0].getComponent().getClassName());
        // Stored under `userName`, the key the launcher reads to skip login next time.
        assertEquals("demo", PreferenceManager.getDefaultSharedPreferences(app).getString("userName", null));
    }
}

/*
 * Robolectric tests that drive the splash screen, the login screen and sign-up as a user would,
 * then check which activity starts next, which dialog or toast appears and what was stored.
 * Remembered-user cases commit the "user" preferences before building an activity, so the stored
 * flags are in place when the screen runs. Delays on the main looper are advanced with idle, and
 * replies that arrive later are awaited with waitFor. The task classes are also built directly
 * with their url field pointed at a local url, to reach the connection-failure message each test
 * expects.
 */
package com.example.style;

import static apptest.Screen.dialog;
import static apptest.Screen.press;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ralvebex.r3d2_trial.R;

import info.androidhive.slidingmenu.Shop;
import info.androidhive.slidingmenu.start_screen;

import java.time.Duration;

import login.HttpLogin;
import login.HttpRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apptest.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StartAndSignInTest {
    /**
     * Removes and returns the oldest intent in the application's started-activity queue, or null
     * when nothing was started, so each call consumes one launch.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task posted to
     * come due within that span.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a new sign-up screen on each call and fills it with the given user, mail and
     * passwords plus a fixed first and last name. It then presses btnSingIn to submit and returns
     * the activity, so callers can read the hints it set on invalid fields.
     */
    private static SignUpActivity signUp(String user, String mail, String pass, String confirm) {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        a.user.setText(user);
        a.firstname.setText("Ann");
        a.last_name.setText("Lee");
        a.email.setText(mail);
        a.pass.setText(pass);
        a.Cpass.setText(confirm);
        a.findViewById(R.id.btnSingIn).performClick();
        return a;
    }

    /**
     * Builds a fresh login screen, types the credentials, sets the remember box and presses
     * btnSingIn; the returned activity can serve as the context for a hand-built HttpLogin.
     */
    private static Login_activity signIn(String user, String pass, boolean remember) {
        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPass1)).setText(pass);
        ((CheckBox) login.findViewById(R.id.remember)).setChecked(remember);
        ((Button) login.findViewById(R.id.btnSingIn)).performClick();
        return login;
    }

    @Test
    public void splashWithoutRememberedUserOpensLogin() {
        Robolectric.buildActivity(start_screen.class).setup();
        // Three seconds of looper time pass before the started activity is checked.
        idle(3000);
        assertEquals(Login_activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rememberedUserGoesThroughTheLicenceCheckToTheShop() {
        // commit writes synchronously, so the remembered user exists before start_screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoged", true).putString("user", "ann").putString("id", "1").commit();
        Robolectric.buildActivity(start_screen.class).setup();
        idle(3000);
        waitFor(() -> dialog().contains("Licence has Expired"));
        // getBoolean defaults to true here, so the check passes only if the key is present and set
        // to false: reaching the licence dialog has cleared the remembered login.
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getBoolean("isLoged", true));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Shop.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rememberedUserWithWifiOffIsAskedToTurnItOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoged", true).putString("user", "ann").putString("id", "1").commit();
        // Wifi is switched off before the splash screen runs, and the state-changed broadcast
        // below reports it as disabled.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Robolectric.buildActivity(start_screen.class).setup();
        idle(3000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle(100);
        assertTrue(dialog().contains("Connection off"));
    }

    @Test
    public void rememberedUserOnTheLoginScreenWaitsForWifiThenGoesThroughTheLicenceCheck() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoged", true).putString("user", "ann").putString("id", "1").commit();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // With no active network info as well, the login screen starts fully offline. Enabling
        // wifi and broadcasting the enabled state afterwards lets it carry on to the licence check
        // once "Ok" is pressed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Login_activity.class).setup();
        wifi.setWifiEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(100);
        press("Ok");
        waitFor(() -> dialog().contains("Licence has Expired"));
    }

    @Test
    public void signUpChecksTheFieldsThenShowsTheServerReply() {
        // The trailing space in "eve " is the fault the screen reports through the user field's
        // hint.
        SignUpActivity spaced = signUp("eve ", "eve@mail.example", "longenough", "longenough");
        assertEquals("Not allowed space", spaced.user.getHint().toString());
        // A single down touch at (1,1) is dispatched to the activity; nothing is asserted after
        // it, so it only has to be handled without error.
        spaced.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("Enter a valid email", signUp("carl", "not-a-mail", "longenough", "longenough").email.getHint().toString());
        // "short" has five characters, below the eight the toast names.
        signUp("carl", "carl@mail.example", "short", "short");
        assertEquals("The Password is less than 8 characteres", ShadowToast.getTextOfLatestToast());
        // The same valid details are sent twice: the first reply reports success and the second
        // reports the user as already registered, so these two calls must stay in this order.
        signUp("carl", "carl@mail.example", "longenough", "longenough");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("registered successfully"));
        signUp("carl", "carl@mail.example", "longenough", "longenough");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered"));
        HttpRegister unreachable = new HttpRegister(spaced, "carl", "Carl", "Lee", "longenough", "carl@mail.example");
        // setField replaces the task's url by reflection before execute, so the request goes to a
        // local url and the test expects the "Connection error" toast.
        ReflectionHelpers.setField(unreachable, "url", "https://localhost:1/registerV");
        unreachable.execute();
        waitFor(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInRefusesAWrongPasswordAndReportsTheExpiredLicence() {
        signUp("dana", "dana@mail.example", "password1", "password1");
        // The sign-up reply toast carries the user's name, which is the cue that dana exists
        // before the sign-in attempts.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("dana"));
        signIn("dana", "wrong-pass", false);
        waitFor(() -> dialog().contains("Login incorrect"));
        // With the right password and remember checked, sign-in reaches the licence check, as a
        // remembered user does on the splash screen.
        Login_activity login = signIn("dana", "password1", true);
        waitFor(() -> dialog().contains("Licence has Expired"));
        HttpLogin unreachable = new HttpLogin(login, "dana", "password1", (ProgressBar) login.findViewById(R.id.progressBar1), false);
        // As with HttpRegister, the url is swapped for a local one, and the login task is then
        // expected to show the "Connection off" dialog.
        ReflectionHelpers.setField(unreachable, "url", "https://localhost:1/log_trial");
        unreachable.execute();
        waitFor(() -> dialog().contains("Connection off"));
    }
}

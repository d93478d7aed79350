/*
 * Robolectric tests of the in-app shop. Each test either swaps the static Billing.store for a
 * lambda that answers as paid or keeps the unpaid default. It then buys a plan through Shop's
 * subscribe button and plan dialog. Finally it checks the session flags, the views, the activities
 * started and the record sent to the server. The values singleton and Billing.store outlive a
 * test, so they are set before each test and restored after it.
 */
package info.androidhive.slidingmenu;

import static apptest.Screen.dialog;
import static apptest.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralvebex.r3d2_trial.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apptest.AppTestRunner;
import billing.Billing;
import solnero.values;

@RunWith(AppTestRunner.class)
public class ShopTest {
    values session = values.getInstance();
    Billing.Store unpaid = Billing.store;

    /**
     * The user id and name set here are the ones the paid LWIR test expects in the server record.
     */
    @Before
    public void signIn() {
        session.setUsername("erin");
        session.setUserId("7");
        session.setLWIRpost(false);
    }

    @After
    public void storeAnswersUnpaidAgain() {
        Billing.store = unpaid;
        session.setCalibrationsubs(false);
        session.setR2post(false);
    }

    /**
     * Opens a fresh Shop, taps a subscribe button and picks the plan at the given position in the
     * dialog it shows. Idling the main looper lets the posted purchase result run before the
     * caller asserts. Position 1 under the LWIR button is the plan the paid test expects as
     * lwir_3_month.
     */
    private Shop buy(int subscribe, int plan) {
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        shop.findViewById(subscribe).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(plan);
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    /**
     * Waits until an activity start is queued, then removes it: peek leaves it, get takes it, so
     * each call consumes one start and order matters.
     */
    private static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theShopOpensFromItsPageAndFromAcquisition() {
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new Start_Shop()).commitNow();
        main.findViewById(R.id.link_to_shop).performClick();
        assertEquals(Shop.class.getName(), nextStarted().getComponent().getClassName());
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new AdquisitionFragment()).commitNow();
        main.findViewById(R.id.buy_lwir).performClick();
        assertEquals(Shop.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnpaidPurchaseUnlocksNothing() {
        // The default store gives no Purchase, so nothing may unlock and no activity may start.
        Shop shop = buy(R.id.ButtonsubscribeLWIR, 0);
        assertTrue(dialog().contains("Not purchased"));
        assertFalse(session.getLWIRpost());
        assertEquals(View.GONE, shop.findViewById(R.id.ButtonthanksLWIR).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPaidPurchaseUnlocksTheThermalCameraAndIsRecordedOnTheServer() {
        // Any non-null Purchase counts as paid here; echoing the sku lets the started Json
        // activity be checked for it.
        Billing.store = (sku, user) -> {
            Billing.Purchase p = new Billing.Purchase();
            p.sku = sku;
            p.orderId = "order-1";
            return p;
        };
        Shop shop = buy(R.id.ButtonsubscribeLWIR, 1);
        assertTrue(session.get3LWIRpost());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ButtonthanksLWIR).getVisibility());
        Intent json = nextStarted();
        assertEquals(Json.class.getName(), json.getComponent().getClassName());
        assertEquals("lwir_3_month", json.getStringExtra("JSON8"));
        // String.valueOf turns a null reply into the text null, so the poll keeps waiting until
        // the server holds this user with only the three-month flag set.
        waitFor(() -> String.valueOf(new HttpHandler().makeServiceCall("http://vendor.example/lwir_inapp/"))
                .contains("\"userid\":\"7\",\"username\":\"erin\",\"one_lwir\":false,\"three_lwir\":true"));
        // A new Fragment_main still shows the thermal camera, so the unlock outlives the Shop that
        // made it.
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new AdquisitionFragment()).commitNow();
        assertEquals(View.VISIBLE, main.findViewById(R.id.therm_camera).getVisibility());
    }

    @Test
    public void aPaidCalibrationUnlocksTheCalibrationTool() {
        Billing.store = (sku, user) -> new Billing.Purchase();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).commit();
        buy(R.id.ButtonsubscribeCalibration, 2);
        assertTrue(session.getCalibrationsubs());
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new Utils()).commitNow();
        assertEquals(View.GONE, main.findViewById(R.id.Calculate_buy).getVisibility());
        // Consumes a start queued before the click, so the assertion below reads the one the
        // Calculate_ button makes.
        nextStarted();
        main.findViewById(R.id.Calculate_).performClick();
        assertEquals(org.opencv.samples.cameracalibration.CameraCalibrationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPaidR2SubscriptionOpensItsResolutions() {
        Billing.store = (sku, user) -> new Billing.Purchase();
        buy(R.id.ButtonSubscribeR2, 0);
        com.zennenex.config.EditPreferences settings = Robolectric.buildActivity(com.zennenex.config.EditPreferences.class,
                new Intent().putExtra("first", true)).setup().get();
        assertTrue(settings.findPreference("list2_").isEnabled());
        assertFalse(settings.findPreference("list_").isEnabled());
    }
}

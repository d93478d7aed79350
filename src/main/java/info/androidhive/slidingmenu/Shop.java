/*
 * Four arrays indexed by the product constants tie each product to its subscribe button, thanks
 * button, plan list and SKU prefix. onCreate wires each subscribe button to choosePlan, whose
 * dialog passes the picked plan index to buy. buy builds the SKU, asks Billing.store for the
 * purchase, sets that product's plan flags in the values singleton, starts AsyncTShop, swaps the
 * buttons and opens Json with the purchase's fields. Products whose flags are already set get the
 * thanks button as soon as the screen opens.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import billing.Billing;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralvebex.r3d2_trial.R;

import solnero.values;

/**
 * The subscriptions screen: the thermal camera (LWIR), camera calibration and the R2 and R3
 * resolutions, each for one, three or six months. A paid purchase sets the values flags that
 * the pages read, posts them to the server (AsyncTShop), shows "thanks" and the purchase (Json).
 */
public class Shop extends Activity {
	/**
	 * These values index subscribe, thanks, plans and skus, so each array must list its entries in
	 * this same order.
	 */
	static final int LWIR = 0, CALIBRATION = 1, R2 = 2, R3 = 3;
	values appValues = values.getInstance();
	private final int[] subscribe = { R.id.ButtonsubscribeLWIR, R.id.ButtonsubscribeCalibration, R.id.ButtonSubscribeR2, R.id.ButtonSubscribeR3 };
	private final int[] thanks = { R.id.ButtonthanksLWIR, R.id.ButtonthanksCalibration, R.id.ButtonthanksR2, R.id.ButtonthanksR3 };
	private final int[] plans = { R.array.shopArray, R.array.shopArrayCalibration, R.array.shopArrayR2, R.array.shopArrayR3 };
	private final String[] skus = { "lwir", "calibration", "r2", "r3" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		for (int i = 0; i < subscribe.length; i++) {
			final int product = i;
			findViewById(subscribe[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choosePlan(product);
				}
			});
		}
		// A product counts as bought when any of its plan flags is set; calibration has a single
		// flag for every plan.
		boolean[] bought = { appValues.getLWIRpost() || appValues.get3LWIRpost() || appValues.get6LWIRpost(),
				appValues.getCalibrationsubs(), appValues.getR2post() || appValues.getR2post3() || appValues.getR2post6(),
				appValues.getR3post() || appValues.getR3post3() || appValues.getR3post6() };
		for (int i = 0; i < bought.length; i++) {
			if (bought[i]) {
				showThanks(i);
			}
		}
	}

	private void choosePlan(final int product) {
		new AlertDialog.Builder(this).setTitle("Subscribe").setItems(plans[product], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int plan) {
				buy(product, plan);
			}
		}).setNegativeButton("Cancel", null).show();
	}

	/** plan 0, 1, 2: one, three or six months. */
	void buy(int product, int plan) {
		// Plan 0, 1 or 2 picks the month count, so R2 (2) with plan 1 gives "r2_3_month"; a plan
		// outside 0 to 2 throws an index exception.
		String sku = skus[product] + "_" + new String[] { "1", "3", "6" }[plan] + "_month";
		Billing.Purchase purchase = Billing.store.buy(sku, appValues.getUsername());
		// A null purchase leaves every flag unchanged and only warns.
		if (purchase == null) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Not purchased")
					.setContentText("The purchase was not completed: nothing was bought.").show();
			return;
		}
		appValues.setUsrid(appValues.getUserId());
		// Exactly one of the three plan flags ends up true and the other two are cleared, so a new
		// plan replaces an earlier one; any product other than 0, 1 or 2 falls to the R3 branch.
		switch (product) {
		case LWIR:
			appValues.setLWIRpost(plan == 0);
			appValues.set3LWIRpost(plan == 1);
			appValues.set6LWIRpost(plan == 2);
			break;
		case CALIBRATION:
			appValues.setCalibrationsubs(true);
			break;
		case R2:
			appValues.setR2post(plan == 0);
			appValues.setR2post3(plan == 1);
			appValues.setR2post6(plan == 2);
			break;
		default:
			appValues.setR3post(plan == 0);
			appValues.setR3post3(plan == 1);
			appValues.setR3post6(plan == 2);
		}
		// Started only after the flags above are set.
		new AsyncTShop().execute();
		showThanks(product);
		// The screen receiving this reads the purchase by these keys, JSON to JSON9, so renaming
		// one here breaks that link.
		Intent json = new Intent(this, Json.class);
		json.putExtra("JSON", purchase.originalJson);
		json.putExtra("JSON1", purchase.packageName);
		json.putExtra("JSON2", purchase.orderId);
		json.putExtra("JSON3", purchase.developerPayload);
		json.putExtra("JSON4", purchase.purchaseTime);
		json.putExtra("JSON5", purchase.purchaseState);
		json.putExtra("JSON6", purchase.token);
		json.putExtra("JSON7", purchase.itemType);
		json.putExtra("JSON8", purchase.sku);
		json.putExtra("JSON9", purchase.signature);
		startActivity(json);
	}

	private void showThanks(int product) {
		// Hides the subscribe button and shows the thanks button in its place.
		findViewById(subscribe[product]).setVisibility(View.GONE);
		findViewById(thanks[product]).setVisibility(View.VISIBLE);
	}
}

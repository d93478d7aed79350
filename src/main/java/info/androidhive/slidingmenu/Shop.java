package info.androidhive.slidingmenu;

import android.app.Activity;
import android.os.Bundle;

import com.ralvebex.r3d2_trial.R;

/**
 * The subscriptions screen.
 */
public class Shop extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
	}
}

/*
 * Settings fragment that sets an orientation-based background and offers one button opening
 * EditPreferences with the boolean extra "first" set to true. Unlike the sibling fragments, the
 * background is applied synchronously in onCreateView, so layout is already set when
 * onConfigurationChanged uses it. Its menu hides only the sync and settings entries.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralvebex.r3d2_trial.R;
import com.zennenex.config.EditPreferences;

public class Config extends Fragment {

	Context context;
	RelativeLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=container.getContext();
		final View v = inflater.inflate(R.layout.fragment_config,
				container, false);
		setHasOptionsMenu(true);
		layout = (RelativeLayout) v;
		// Portrait uses back1; any other orientation, landscape or undefined, falls to back11.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Drawable drawable = getResources().getDrawable(R.drawable.back1);
			layout.setBackgroundDrawable(drawable);

		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.back11);
			layout.setBackgroundDrawable(drawable);

		}

		Button btn = (Button) v.findViewById(R.id.btnConfig);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context,
						EditPreferences.class);
				i.putExtra("first", true);
				// Uses the fragment's own startActivity on the UI thread, so no new-task flag is
				// added.
				startActivity(i);

			}
		});
		return v;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relies on layout from onCreateView; same portrait/other split as at view creation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Drawable drawable = getResources().getDrawable(R.drawable.back1);
			layout.setBackgroundDrawable(drawable);

		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.back11);
			layout.setBackgroundDrawable(drawable);

		}
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating stops duplicate entries when the menu is prepared again.
		menu.clear();
		MenuInflater mi=new MenuInflater(getActivity());
		mi.inflate(R.menu.men, menu);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);

	}
}

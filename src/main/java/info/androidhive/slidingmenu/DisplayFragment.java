/*
 * Display screen fragment with a banner ad, an orientation-based background and one button that
 * launches the osgViewer activity. One background thread posts two runnables to the UI thread,
 * first the ad load and then the background, so both run after onCreateView returns and in that
 * order. The second runnable assigns layout, which onConfigurationChanged later reuses. The ad
 * view is destroyed in onDestroyView.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvebex.r3d2_trial.R;

import osg.AndroidExample.osgViewer;

public class DisplayFragment extends Fragment{
	AdView adView;
	RelativeLayout layout;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = container.getContext();
		final View v = inflater.inflate(R.layout.display_fragment, container,
				false);
		setHasOptionsMenu(true);
		adView = (AdView) v.findViewById(R.id.adView3);
		Thread t = new Thread() {
			public void run() {

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AdRequest adRequest = new AdRequest.Builder().build();

						// Start loading the ad in the background.
						adView.loadAd(adRequest);

					}
				});
				// layout is assigned inside this posted runnable, not directly in onCreateView.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						layout = (RelativeLayout) v;
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// getResources throws when the fragment is detached, so each branch
							// checks isAdded first.
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(
										R.drawable.back1);
								layout.setBackgroundDrawable(drawable);
							}

						} else {
							if (isAdded()){	
								Drawable drawable = getResources().getDrawable(
										R.drawable.back11);
								layout.setBackgroundDrawable(drawable);
							}

						}
					}
				});
			}
		};
		t.start();
		Button btn = (Button) v.findViewById(R.id.launch);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The activity starts from a new thread using the container's context, with the
				// new-task flag set on the intent.
				Thread t = new Thread() {
					public void run() {
						Intent myIntent = new Intent(context, osgViewer.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myIntent);
					}
				};

				t.start();
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ad view obtained in onCreateView when the view is torn down.
		adView.destroy();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Thread t = new Thread() {
			public void run() {

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(
										R.drawable.back1);
								layout.setBackgroundDrawable(drawable);
							}
						} else {
							if (isAdded()){	
								Drawable drawable = getResources().getDrawable(
										R.drawable.back11);
								layout.setBackgroundDrawable(drawable);
							}
						}
					}
				});

			}
		};
		t.start();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from R.menu.men each time, then six entries are hidden, leaving the
		// rest visible.
		menu.clear();
		MenuInflater mi = new MenuInflater(getActivity());
		mi.inflate(R.menu.men, menu);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.selectAll).setVisible(false);
		menu.findItem(R.id.deleteS).setVisible(false);
		menu.findItem(R.id.deleteAll).setVisible(false);

	}
}

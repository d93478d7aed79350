/*
 * The app's main activity: a sliding-menu list over a frame that shows one page fragment at a
 * time. onCreate puts the "models" preferences and their "p" counter into the shared values
 * singleton, reads the chosen resolution, builds the menu rows with the models row flagged, and
 * shows Home unless it is being restored. The resolution is read again on every resume, so a
 * change made in the settings applies on return. displayView swaps the page and hides the menu,
 * and the home icon toggles the menu. Logging out clears the login flag and goes back to the login
 * screen.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.style.Login_activity;
import com.ralvebex.r3d2_trial.R;

import info.androidhive.slidingmenu.adapter.NavDrawerListAdapter;
import info.androidhive.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

import solnero.values;

/**
 * The main screen: a sliding menu over the pages of the app, Home first. The app icon opens and
 * closes the menu. It handles the options menu items that no page handles: exit_ (log out) and
 * info.
 */
public class Fragment_main extends Activity {
	/**
	 * Menu position of the models page: its row is built with the flag set, and its page is given
	 * the adapter.
	 */
	private static final int MODELS = 3;
	values globalValues = values.getInstance();
	private ListView mDrawerList;
	private NavDrawerListAdapter adapter;
	private String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SharedPreferences pref = getSharedPreferences("models", Context.MODE_PRIVATE);
		globalValues.setPref(pref);
		// Stored as a string in the singleton; 0 when the preference is absent.
		globalValues.setCont_p(String.valueOf(pref.getInt("p", 0)));
		readResolution();

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		for (int i = 0; i < navMenuTitles.length; i++) {
			// getResourceId gives -1 when the icon array has no resource at that index.
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1), i == MODELS));
		}
		navMenuIcons.recycle();
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// After recreation the fragment manager restores the shown page, so Home is added only on
		// a fresh start.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		readResolution();
	}

	/** The resolution chosen in EditPreferences, as "WxH", for Frames_ and Join_main. */
	private void readResolution() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String[] keys = { "list_", "list2_", "list3_" };
		int[] entries = { R.array.resolution_, R.array.resolution2_, R.array.resolution3_ };
		// Until Settings stores one: the first resolution, which Settings gives a user without R2/R3.
		globalValues.setResolution(getResources().getStringArray(R.array.resolution_)[0]);
		// Keys are checked in order, so a value under list3_ overrides list2_, which overrides
		// list_. A stored value is looked up in resolution_values, and the name at the same index
		// in that key's own array is taken, so a match at index 2 sets names[2].
		for (int i = 0; i < keys.length; i++) {
			String value = settings.getString(keys[i], null);
			if (value != null) {
				String[] names = getResources().getStringArray(entries[i]);
				String[] values = getResources().getStringArray(R.array.resolution_values);
				for (int j = 0; j < values.length; j++) {
					if (values[j].equals(value)) {
						globalValues.setResolution(names[j]);
					}
				}
			}
		}
	}

	/** Shows the page at this position of the sliding menu and closes the menu. */
	private void displayView(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new AdquisitionFragment();
			break;
		case 2:
			fragment = new DisplayFragment();
			break;
		case MODELS:
			fragment = new DownloadFragment(adapter);
			break;
		case 4:
			fragment = new UploadFragment();
			break;
		case 5:
			fragment = new PhotosVideoFragment();
			break;
		case 6:
			fragment = new Utils();
			break;
		case 7:
			fragment = new Config();
			break;
		case 8:
			fragment = new Start_Shop();
			break;
		default:
			break;
		}
		if (fragment != null) {
			// The old page goes before the new one comes: pages share one ImageLoader, which a page
			// sets up in onCreateView and destroys in onDestroyView.
			Fragment current = getFragmentManager().findFragmentById(R.id.frame_container);
			if (current != null) {
				// commitNow removes the old page at once, before the new page is added.
				getFragmentManager().beginTransaction().remove(current).commitNow();
			}
			getFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
			mDrawerList.setItemChecked(position, true);
			setTitle(navMenuTitles[position]);
		}
		// The menu is hidden even when the position has no page.
		mDrawerList.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		case R.id.exit_:
			// commit writes synchronously, so the flag is cleared before the login screen starts.
			getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLoged", false).commit();
			Intent login = new Intent(this, Login_activity.class);
			// CLEAR_TOP finishes any activities above an existing login screen, and finish closes
			// this one.
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
			finish();
			return true;
		case R.id.info:
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Make 3D models from photos: create a project, take or import its photos, upload them and download the models.")
					.setPositiveButton(android.R.string.ok, null).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

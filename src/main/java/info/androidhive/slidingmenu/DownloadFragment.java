/*
 * Shows the user's 3D models in a table and lets each row be deleted, downloaded, or downloaded
 * again through dialogs. onCreateView inflates the layout and stores the container's context and
 * the table in static fields. It also creates a screen-dim wake lock, loads an interstitial ad,
 * sets a background that depends on orientation, and starts a refresh. Because context, table,
 * interstitial and the wake lock are static, the static helpers only work after onCreateView has
 * run, and they always act on the most recently created view. onResume acquires the timed wake
 * lock and onPause releases it.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvebex.r3d2_trial.R;

import solnero.values;

import info.androidhive.slidingmenu.adapter.NavDrawerListAdapter;

import java.io.File;
import java.io.IOException;

@SuppressLint("RtlHardcoded") public class DownloadFragment extends Fragment {
	/**
	 * Static so the static helpers fillprojects, showDelete and Redownload can build views and
	 * dialogs; it is set from the container in onCreateView, so it is null until the first view
	 * exists.
	 */
	static Context context;
	public boolean first = false;
	public Button btn;
	/**
	 * Shared target of fillprojects; the sync action and onDestroyView empty it.
	 */
	static TableLayout table;
	LinearLayout linearLayout;
	ListView listView;
	ArrayAdapter<String> adapter;
	boolean flag = false;
	NavDrawerListAdapter navAdapter;
	BroadcastReceiver myReceiver;

	static MenuItem refreshItem;
	/**
	 * Created in onCreateView and used in onResume and onPause, so onCreateView must run before
	 * onResume.
	 */
	private static PowerManager.WakeLock wakeLock;

	SharedPreferences pref;
	static values appValues = values.getInstance();

	/**
	 * Assigned on the UI thread after onCreateView returns; displayInterstitial and runInterstitial
	 * use it without a null check, so that assignment must happen first.
	 */
	private static InterstitialAd interstitial;

	/**
	 * The adapter is only kept so it can be handed to Update1 on every refresh.
	 */
	public DownloadFragment(NavDrawerListAdapter navAdapter) {
		this.navAdapter = navAdapter;
	}

	/** The system recreates the page with this one; onCreateView then takes the menu's adapter. */
	public DownloadFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;

		view = inflater.inflate(R.layout.fragment_whats_hot, container, false);
		context = container.getContext();
		if (navAdapter == null) {
			navAdapter = (NavDrawerListAdapter) ((ListView) getActivity().findViewById(R.id.list_slidermenu)).getAdapter();
		}
		PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM keeps the screen on but dimmed; nothing is acquired here, only in onResume.
		wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");
		// The worker thread only posts back to the UI thread, so the ad object is created and
		// loaded on the main thread some time after onCreateView returns.
		Thread t = new Thread( ) {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						interstitial = new InterstitialAd(context);
					    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					    AdRequest adRequest = new AdRequest.Builder().build(); 
					    interstitial.loadAd(adRequest);
					}
				});
			}
		};
		t.start();

		Thread t2 = new Thread( ) {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						linearLayout = (LinearLayout) view.findViewById(R.id.ll_country);
						// 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including
						// undefined, gets the landscape image.
						if (getResources().getConfiguration().orientation == 1) {
							Drawable drawable = getResources().getDrawable(
									R.drawable.back1);
							linearLayout.setBackgroundDrawable(drawable);
						} else {// LANDSCAPE
							Drawable drawable = getResources().getDrawable(
									R.drawable.back11);
							linearLayout.setBackgroundDrawable(drawable);
						}
					}
				});
			}
		};
		t2.start();

		// The table is assigned synchronously, before refresh starts, so rows have somewhere to
		// go.
		table = (TableLayout) view.findViewById(R.id.country_table);

		setHasOptionsMenu(true);
		// The flag is true only for this first load and false when the sync action triggers a
		// refresh.
		refresh(true);

		return view;
	}
	public static void displayInterstitial() {
	    // Shows the ad only once loading has finished; otherwise the call does nothing.
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
	//Sets correct image on different screen orientations
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		Thread t = new Thread( ) {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (newConfig.orientation == 1) {
							// The posted runnable may run after the fragment is detached, and
							// getResources needs it attached, so the check comes before any
							// resource access.
							if (!isAdded()) {
								return;
							}
							Drawable drawable = getResources().getDrawable(
									R.drawable.back1);
							linearLayout.setBackgroundDrawable(drawable);

						} else {
							if (!isAdded()) {
								return;
							}
							Drawable drawable = getResources().getDrawable(
									R.drawable.back11);
							linearLayout.setBackgroundDrawable(drawable);

						}
					}
				});
			}
		};
		t.start();
	}

	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops the menubar items from being added again each time the menu is
		// prepared.
		menu.clear();
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.menubar, menu);

		menu.findItem(R.id.sync).setVisible(true);
	}

	//Handles the sync button
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.sync:
			// Keeps the item in a static field and swaps in the action_bar layout as its expanded
			// action view while the refresh runs.
			refreshItem = item;
			refreshItem.setActionView(R.layout.action_bar);
			refreshItem.expandActionView();
			// Old rows are removed before refresh(false) so the new rows do not stack under them.
			table.removeAllViews();
			refresh(false);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	//Runs asynctask Update1 to refresh the list of 3d models
	public void refresh(boolean flag) {
		Update1 sync = new Update1(appValues.getUserId(), context, flag, navAdapter);
		sync.execute();
	}
	//Runs asynctask Httppost to download 3d model from server
	public static void downloadFileFromServer(String usr, String obj, Context context) {
		Httppost post = new Httppost(usr, obj, context);
		post.execute();
	}
	//Fills tablelayout
	public static void fillprojects(String[] models) {

		// One dp converted to pixels and truncated to int; on a density of 2.0 this gives 2, so
		// the date column is 220 px and the object padding 50 px, while on 1.5 it truncates to 1.
		int dpPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) 1, context.getResources()
                        .getDisplayMetrics());
		for (int i = 0; i < models.length; i++) {
			TableRow tr = new TableRow(context);
			tr.setClickable(true);
			TextView user = new TextView(context);
			user.setTextColor(context.getResources().getColor(R.color.black));
			TextView obj = new TextView(context);
			obj.setTextColor(context.getResources().getColor(R.color.black));
			TextView date = new TextView(context);
			date.setTextColor(context.getResources().getColor(R.color.black));

			// Each entry must be the object name, "//", then a date and a time separated by a
			// space; "x.obj//day time" yields the object "x.obj" and the date "day".
			String[] temp = models[i].split("//");
			// The first column always shows the current username, not any part of the entry.
			user.setText(appValues.getUsername());
			obj.setText(temp[0]);
			String[] temp_date = temp[1].split(" ");
			date.setText(temp_date[0]);
			user.setTypeface(null, Typeface.BOLD);
			obj.setTypeface(null, Typeface.BOLD);
			date.setTypeface(null, Typeface.BOLD);

			user.setTextSize(18);
			obj.setTextSize(18);
			date.setTextSize(18);
			date.setWidth(110 * dpPx);
			date.setGravity(Gravity.LEFT);
			// The left padding scales with density; top, right and bottom are raw pixels.
			obj.setPadding( 25 * dpPx, 18, 28, 18);

			tr.addView(user);
			tr.addView(obj);
			tr.addView(date);
			// Ids restart at 0 on every call, because they are the index within this array.
			tr.setId(i);

			tr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The click reads the texts back by child position, so the addView order above
					// must stay user, object, date.
					TableRow row = (TableRow) v; 
					TextView usr1 = (TextView) row.getChildAt(0);
					TextView obj1 = (TextView) row.getChildAt(1);
					showDelete(usr1.getText().toString(), obj1.getText().toString());
				}
			});
			table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// A 1-pixel dark grey divider follows each row, so the table holds two children per
			// entry.
			View v = new View(context);
			v.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			v.setBackgroundColor(Color.rgb(51, 51, 51));
			table.addView(v);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static table outlives this view, so its rows are dropped here; the next onCreateView
		// assigns a new table.
		table.removeAllViews(); //This is the important part
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//added to keep screen awake
		wakeLock.acquire(10*60*1000L /*10 minutes*/);
	}

	@Override
	public void onPause() {
		//the timed lock may already have expired
		if (wakeLock.isHeld()) {
			// Releasing a lock that is not held throws, so the isHeld check is required.
			wakeLock.release();
		}
		super.onPause();
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	//Displays dialog box after user has clicked on a 3d model in table
	private static void showDelete(final String usr, final String obj) {
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Object")
		.setMessage("What do you want to do?")
		.setCancelable(false)
		.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The zip path is getPackageName()+"/OBJ/" plus the name with ".obj" replaced by
				// ".zip", and the unpacked folder is the same path without ".zip"; "x.obj" maps to
				// ".../OBJ/x.zip" and ".../OBJ/x".
				String filePath = appValues.getPackageName() + "/OBJ/" + obj.replace(".obj", ".zip");
				File file = new File(filePath);
				// Only the zip's existence decides whether the model counts as downloaded; the
				// folder is removed only when the zip exists.
				if (file.exists()) {
					file.delete();
					try {
						DeleteDir.delete(new File (filePath.replace(".zip", "")));
						SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
				        pDialog.setTitleText("3D Model");
				        pDialog.setContentText("3D model was deleted!")
				        	.show();
					} catch (IOException e) {
						e.printStackTrace();
						new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("3D Model")
							.setContentText("The 3D model folder could not be deleted").show();
					}
				} else {
					SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
			        pDialog.setTitleText("Oops...");
			        pDialog.setContentText("3D model isn't downloaded yet!")
			        	.show();
				}
			}
		})
		.setPositiveButton("Download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String filePath1 = appValues.getPackageName() + "/OBJ/" + obj.replace(".obj", ".zip");
				File file1 = new File(filePath1);
				// An existing zip leads to a confirmation dialog; otherwise the download starts
				// straight away.
				if (file1.exists()) {
					Redownload(usr, obj);
				} else {
					downloadFileFromServer(usr, obj, context);
				}

			}
		})

		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create().show();
	}
	//ONLY MADE FOR DOWNLOADFRAGMENT 
	//Dialog to warn user they with download again
	private static void Redownload(final String usr, final String obj) {
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
        .setTitleText("Object was downloaded")
        .setContentText("Do you want to download it again?")
        .setCancelText("No")
        .setConfirmText("Yes")
        .showCancelButton(true)
        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
            	// Cancel turns the same dialog into an error notice whose single OK only closes
            	// it, because both listeners are cleared.
            	sDialog.setTitleText("Cancelled!")
                 .setContentText("")
                 .setConfirmText("Ok")
                 .showCancelButton(false)
                 .setCancelClickListener(null)
                 .setConfirmClickListener(null)
                 .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        })
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// The zip and folder are deleted before downloading, so the new download starts
				// from nothing; if DeleteDir fails, the stack trace is printed and the download
				// still goes ahead.
				sDialog.dismiss();
				String filePath = appValues.getPackageName() + "/OBJ/" + obj.replace(".obj", ".zip");
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
					// Get the directory
					String newF = filePath.replace(".zip", "");
				    System.out.println(newF);
				    try {
						DeleteDir.delete(new File (filePath.replace(".zip", "")));
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				    downloadFileFromServer(usr, obj, context);
				} else {
					// If the zip has vanished between the two dialogs, nothing is downloaded.
					System.out.println("File not found! - Downloadfragment");
				}
			}
		})
		.show();
	}
	/**
	 * Interstitial Ad
	 */
	public static void runInterstitial() {
		// This only registers a listener, so the ad shows when a load completes after this call; a
		// load that finished earlier does not trigger it.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
	}
}

/*
 * Acquisition screen fragment: it loads a banner ad, picks a portrait or landscape background, and
 * wires three buttons that open a camera activity, a thermal camera activity or the shop. The two
 * camera buttons need a non-empty username and project name in the values singleton; otherwise
 * alert() offers a return to HomeFragment. update(), run from onStart, replaces the shop button
 * with the thermal button when the stored user ids match and any subscription flag is set. The
 * layout field is filled on the UI thread during view creation and reused by
 * onConfigurationChanged.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lwir.therm.MainActivityTherm;
import com.ralvebex.r3d2_trial.R;

import solnero.values;

import net.sourceforge.opencamera.Main_Camera;

public class AdquisitionFragment extends Fragment {

	Button btn;
	Context context;
	AdView adView;
	RelativeLayout layout;
	Button btnTherm;
	Button btnBuy;
	/**
	 * Shared singleton; the click handlers read it at click time, so project or user changes made
	 * after the view was built are seen.
	 */
	values v1=values.getInstance();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=container.getContext();
		final View v = inflater.inflate(R.layout.adquisition_fragment,
				container, false);
		setHasOptionsMenu(true);
		adView = (AdView) v.findViewById(R.id.adView4);
		// The thread only posts back to the UI thread, because AdView and view calls must run
		// there; the ad request is therefore made after onCreateView has returned.
		Thread t=new Thread(){
			public void run(){

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AdRequest adRequest = new AdRequest.Builder().build();

						// Start loading the ad in the background.
						adView.loadAd(adRequest);

					}
				});
			}
		};			
		t.start();
		Thread t1=new Thread(){
			public void run(){

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// layout is set only here, asynchronously, and onConfigurationChanged
						// writes its background later; isAdded guards getResources, which throws
						// when the fragment is not attached.
						layout =(RelativeLayout)v;


						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(R.drawable.back1);
								layout.setBackgroundDrawable(drawable);		

							}
						}
						else{
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(R.drawable.back11);
								layout.setBackgroundDrawable(drawable);		
							}
						} 


					}
				});
			}
		};
		t1.start();
		btn = (Button) v.findViewById(R.id.launch_camera);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// "".equals(null) is false, so a null username or project name passes this check
				// just like a filled one.
				if((!"".equals(v1.getUsername()))&&(!"".equals(v1.getProjectName()))){

					Thread t=new Thread(){
						public void run(){
							Intent myIntent = new Intent(context, Main_Camera.class);
							// startActivity runs on a new background thread with the container's
							// context, and the new-task flag is added to the intent.
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myIntent);
						}
					};

					t.start();

				}else{
					alert();
				}
			}
		});
		btnTherm = (Button) v.findViewById(R.id.therm_camera);
		// Starts hidden; only update() makes it visible, and only after a matching user with an
		// active flag.
		btnTherm.setVisibility(View.GONE);
		btnTherm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if((!"".equals(v1.getUsername()))&&(!"".equals(v1.getProjectName()))){
					Thread th=new Thread(){
						public void run(){
							Intent myIntent = new Intent(context, MainActivityTherm.class);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myIntent);
						}
					};			

					th.start();
				}else{
					alert();
				}
			}
		});
		btnBuy = (Button) v.findViewById(R.id.buy_lwir);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Thread t=new Thread(){
					public void run(){
						Intent myIntent = new Intent(context, Shop.class);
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
		// Pairs with the ad view found in onCreateView so the ad is released when the view goes
		// away.
		adView.destroy();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		Thread t=new Thread(){
			public void run(){
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {


						if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(R.drawable.back1);
								layout.setBackgroundDrawable(drawable);
							}
						}
						else{
							if (isAdded()){
								Drawable drawable = getResources().getDrawable(R.drawable.back11);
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
		// Clearing first keeps items from earlier inflations from piling up; six entries of
		// R.menu.men are then hidden here.
		menu.clear();
		MenuInflater mi=new MenuInflater(getActivity());
		mi.inflate(R.menu.men, menu);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.selectAll).setVisible(false);
		menu.findItem(R.id.deleteS).setVisible(false);
		menu.findItem(R.id.deleteAll).setVisible(false);

	}

	/**
	 * Non-cancellable dialog: OK shows a toast and replaces frame_container with a new
	 * HomeFragment, while Cancel just closes it.
	 */
	private void alert(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);	
		alertDialogBuilder
		.setIcon(R.drawable.alert);
		alertDialogBuilder.setTitle("You have not selected any Project");
		// set dialog message
		alertDialogBuilder
		.setMessage("Please Select a Project")
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, go back to the home screen
				Toast.makeText(getActivity(), 
						"You have not selected any Project", 
						Toast.LENGTH_SHORT).show();


				Fragment mFragment = new HomeFragment();
				FragmentManager mFragmentManager = 
						getFragmentManager();
				FragmentTransaction mFragmentTransaction = 
						mFragmentManager.beginTransaction()
						.replace(R.id.frame_container, mFragment);
				mFragmentTransaction.commit();
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();        		                        
		// show it
		alertDialog.show();
	}

	@Override
	public void onStart() {
		// update() needs btnTherm and btnBuy, which onCreateView has already assigned before
		// onStart runs.
		update();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	public void update(){

		boolean sp1month=v1.getLWIRpost();
		boolean sp3month=v1.get3LWIRpost();
		boolean sp6month=v1.get6LWIRpost();
		String sp_usrid = v1.getUsrid();

		// A null getUserId() would throw here. Any one of the three flags suffices: e.g. 1-month
		// false, 3-month true shows the thermal button. Nothing here hides it again if the flags
		// later turn false.
		if (v1.getUserId().equals(sp_usrid)){

			if(sp1month||sp3month||sp6month){


				btnTherm.setVisibility(View.VISIBLE);
				btnBuy.setVisibility(View.GONE);


			}
		}

	}
}

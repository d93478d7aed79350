/*
 * Builds a tools screen as a fragment with a banner ad and buttons that start media, conversion,
 * import/export, calibration, shop and EXIF-tag activities. onCreateView inflates the layout,
 * loads the ad, and shows a first-run dialog until the "firstrun" preference is cleared. It also
 * sets an orientation-specific background and wires every button. onStart then calls update(),
 * which swaps the calibration purchase button for the calibration button when the globals report a
 * subscription for the current user. The cut button is the only one that waits for a result: it
 * opens FileChooser, and onActivityResult turns the chosen path and name into an absolute file
 * path before starting the cut activity.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.correction.MainActivity;
import com.example.cut.Cut_Video_Activity;
import com.example.frames.Frames_;
import com.example.join_video.Join_main;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvebex.r3d2_trial.R;
import com.ralvebex.savexiftags.ExifTags;
import com.r3d2.formats.Formats;

import filemanager_frames.FileChooser;

import syrerio.Export;
import syrerio.Import;

import solnero.values;

import java.io.File;

import org.opencv.samples.cameracalibration.CameraCalibrationActivity;

public class Utils extends Fragment {

	RelativeLayout layout;
	Button btn_cut, btnCalculate,btnBuyCalib,btn_exif,btn_frames,btn_join,btn_convert,btn_import,btn_export;
	Context context;
	/**
	 * Request code that onActivityResult checks to recognise the file chooser's reply.
	 */
	private static final int REQUEST_PATH = 1;
	values globals=values.getInstance();
	AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Requires a non-null container; the context kept here is reused for intents, dialogs and
		// preferences.
		context=container.getContext();
		final View v=inflater.inflate(R.layout.fragment_utils, container,
				false);
		// Without this, onPrepareOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);

		adView = (AdView)v.findViewById(R.id.adView1);
		getActivity().runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				final AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		});

		SharedPreferences prefs =context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		// Defaults to true, so the first-run dialog keeps appearing until the user ticks its
		// checkbox.
		boolean f=prefs.getBoolean("firstrun", true);
		if(f){
			showfirst();
		}  

		getActivity().runOnUiThread(new Runnable() {		
			@Override
			public void run() {	          
				// layout is only assigned here, and onConfigurationChanged depends on this
				// runnable having run first.
				layout=(RelativeLayout) v;
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
					if (isAdded()) { //no crash when change of device configuration
						Drawable drawable = getResources().getDrawable(R.drawable.back1);
						layout.setBackgroundDrawable(drawable);
					}
				}else{
					if (isAdded()) { //no crash when change of device configuration
						Drawable drawable = getResources().getDrawable(R.drawable.back11);
						layout.setBackgroundDrawable(drawable);
					}
				}
			}
		});
		btn_frames = (Button) v.findViewById(R.id.btnS);
		btn_cut = (Button) v.findViewById(R.id.btnCut);
		btn_join = (Button) v.findViewById(R.id.btnJoin);
		btn_convert = (Button) v.findViewById(R.id.btn_convert);
		btn_import= (Button) v.findViewById(R.id.btnimport);
		btn_export= (Button) v.findViewById(R.id.btnexport);
		btn_exif=(Button)v.findViewById(R.id.Something);

		btn_convert.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				Intent intent_=new Intent(context,Formats.class);
				startActivity(intent_);   
			}

		});

		btn_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						FileChooser.class);
				// Called on the fragment rather than the activity, so the result returns to this
				// fragment's onActivityResult with REQUEST_PATH.
				Utils.this.startActivityForResult(i, REQUEST_PATH);
			}
		});

		btn_frames.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {    

				Intent intent_=new Intent(context,Frames_.class);
				intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_);   

			}
		});

		btn_join.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {
				Intent intent_=new Intent(context,Join_main.class);
				startActivity(intent_);   
			}

		});
		btn_import.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {	
				Intent intent = new Intent(context, Import.class);
				startActivity(intent);	

			}});
		btn_export.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View arg0) {		
				Intent intent = new Intent(context, Export.class);
				startActivity(intent);
			}});

		Button correctionButton = (Button) v.findViewById(R.id.Calibrat_);
		correctionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				getActivity().runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						// The click posts to the UI thread, which starts a worker thread; that
						// thread builds the intent with FLAG_ACTIVITY_NEW_TASK and starts the
						// activity.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {

								Intent t = new Intent(context, MainActivity.class); 
								t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(t);
							}
						});
						t.start();				
					}
				});				

			}
		});      
		btnCalculate= (Button) v.findViewById(R.id.Calculate_);
		// Stays hidden unless update() finds a calibration subscription for the current user.
		btnCalculate.setVisibility(View.GONE);
		btnCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().runOnUiThread(new Runnable() {		
					@Override
					public void run() {

						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {   	
								Intent t = new Intent(context, CameraCalibrationActivity.class); 
								t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(t);
							}
						});
						t.start();	
					}
				});	

			}
		});

		//CALIB shop buy
		btnBuyCalib= (Button) v.findViewById(R.id.Calculate_buy);
		// Uses the same worker-thread launch as the calibration buttons, but starts the shop
		// through the stored context instead of the fragment.
		btnBuyCalib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread t = new Thread() {		
					public void run() {
						Intent myIntent = new Intent(context,
								Shop.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myIntent);
					}
				};
				t.start();
			}
		});


		//  *savexiftags
		btn_exif.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v){
				// Both the user name and the project name must be non-empty; if either is empty,
				// alert() runs instead of the EXIF screen opening.
				if("".equals(globals.getUsername()) || "".equals(globals.getProjectName()) ){
					alert();
				}else{
					Intent i = new Intent(context, ExifTags.class);
					startActivity(i);
				}
			}

		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ad view together with the fragment's view hierarchy.
		adView.destroy();
	}

	private void showfirst() {

		String Title="Video/Image Processing";
		// The checkbox is the dialog's only custom view, and its state is read when OK is pressed.
		final CheckBox checkBox = new CheckBox(context);
		checkBox.setText("Don't show it again.");
		// The message comes from an HTML string resource; Html.fromHtml passes tags it does not
		// handle to MyTagHandler.
		Spanned sp=Html.fromHtml(getString(R.string.editing_), null, new MyTagHandler());

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		ll.addView(checkBox);

		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setView(ll);
		Dialog diag = al
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(Title)
				.setMessage(sp)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						boolean isChecked = checkBox.isChecked();
						// Only a ticked box clears firstrun; pressing OK without ticking shows the
						// dialog again the next time onCreateView runs.
						if(isChecked){
							context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
							.edit()
							.putBoolean("firstrun", false)
							.commit();
						}
					}

				}).create();
		diag.show();


	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		getActivity().runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// Applies the same portrait/landscape background choice as onCreateView, using the
				// new configuration instead of the current resources.
				if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
					Drawable drawable = getResources().getDrawable(R.drawable.back1);
					layout.setBackgroundDrawable(drawable);
				} else{
					Drawable drawable = getResources().getDrawable(R.drawable.back11);
					layout.setBackgroundDrawable(drawable);
				}
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from earlier calls or other fragments from piling up when men
		// is inflated again.
		menu.clear(); 

		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.men, menu);

		// Every item listed here is hidden on this screen; men items not named stay visible.
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.selectAll).setVisible(false);
		menu.findItem(R.id.deleteS).setVisible(false);
		menu.findItem(R.id.deleteAll).setVisible(false);	
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PATH) {
			if (resultCode == Activity.RESULT_OK) {
				final String curFileName = data
						.getStringExtra("GetFileName");
				// "/sdcard" is stripped so the path can be re-rooted under external storage. For
				// example, path /sdcard/Movies and file clip.mp4 become /Movies/clip.mp4, which
				// getRealPathFromURI resolves to that file under the external storage directory.
				final String path = data.getStringExtra("GetPath").replace(
						"/sdcard", "");
				String videoPath =getRealPathFromURI(data.getData(), path+'/'+ curFileName);
				// The cut activity starts only if the resolved file exists; otherwise the result
				// is dropped silently.
				if(new File(videoPath).exists()){
					Intent intent = new Intent(context, Cut_Video_Activity.class);
					intent.putExtra("video", videoPath);
					startActivity(intent);	                  
				}
			}

		}
	}

	/**
	 * Resolves Filename against the external storage directory; the Uri round trip gives back the
	 * same file's absolute path.
	 */
	public String getRealPathFromURI(Uri contentUri,String Filename) {
		File file = new File(Environment.getExternalStorageDirectory(),Filename);
		Uri uri = Uri.fromFile(file);
		File auxFile = new File(uri.getPath());
		return auxFile.getAbsolutePath();
	}	

	public void alert(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setIcon(R.drawable.alert);
		alertDialogBuilder.setTitle("You have not selected any Project"); 

		alertDialogBuilder.setMessage("Please Select a Project")
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	

				Toast.makeText(getActivity(),"You have not selected any Project", Toast.LENGTH_SHORT).show();

				// OK replaces the content of frame_container with HomeFragment, and the toast
				// repeats the dialog title.
				Fragment mFragment = new HomeFragment();

				getFragmentManager().beginTransaction().replace(R.id.frame_container, mFragment).commit();

			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {

				dialog.cancel();
			}										
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	@Override
	public void onStart() {
		// update() runs before super.onStart(); the buttons it touches already exist because
		// onCreateView runs before onStart.
		update();
		super.onStart();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	void update(){
		
		boolean sp_calib=globals.getCalibrationsubs();
       String sp_usrid=globals.getUsrid();
       // A missing stored ID becomes an empty string, so it matches only when getUserId() is also
       // empty.
       if(sp_usrid==null){
       	sp_usrid="";
       }
		Log.d("sp_calib",String.valueOf(sp_calib)+sp_usrid);
		Log.d("TAG-usr1",sp_usrid);
		Log.d("TAG-usr2",globals.getUserId());
		   // Both conditions must hold: the subscription flag is set and the stored ID equals the
		   // current user ID. Otherwise the buttons keep the visibility set in onCreateView,
		   // because nothing here resets it.
		   if(sp_calib && globals.getUserId().equals(sp_usrid)){  
			   btnCalculate.setVisibility(View.VISIBLE);
			   btnBuyCalib.setVisibility(View.GONE);
		   }
		
	}
}

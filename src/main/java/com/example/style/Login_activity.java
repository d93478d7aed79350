/*
 * Login screen that either resumes a saved session or logs in with typed credentials. onCreate
 * stores device data in the values singleton, creates the app folders and clears the session
 * fields. It then reads isLoged from the "user" preferences: when set, it executes a trial task
 * for the saved user; otherwise it wires the sign-up link and the sign-in button, which runs
 * HttpLogin. Without a connection either path registers WifiStateChangedReceiver. That receiver
 * opens the Internet dialog or calls startActivity_, and startActivity_ chooses between trial and
 * HttpLogin by whether typedUser was set. onResume closes the screen once the singleton's status
 * flag is set.
 */
package com.example.style;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.ralvebex.r3d2_trial.R;

import solnero.values;

import info.androidhive.slidingmenu.Device;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import login.HttpLogin;

public class Login_activity extends Activity {
	/**
	 * Holds the latest instance so the static new_activity and the receiver registrations reach it
	 * from anywhere.
	 */
	public static Activity activity = null;
	Button btnSignIn;
	Button btnSignUp;
	Context context;
	/**
	 * Static progress dialog; it is shown while Wi-Fi is being switched on and is dismissed by the
	 * ENABLED branch of the receiver.
	 */
	static SweetAlertDialog pDialog;
	WifiManager wifi;
	public static int selected;
	private EditText usernameView = null;
	private EditText passwordView = null;
	CheckBox rememberCheckBox;
	values sharedValues = values.getInstance();
	static final int PICK_CONTACT_REQUEST = 1;
	public boolean flag=true;
	boolean isInternet;
	public boolean remember;
	/**
	 * Set only when a typed sign-in finds no connection; a null typedUser makes the receiver
	 * resume the saved user instead of retrying the login.
	 */
	public String typedUser,typedPassword;
	TextView link;
	private ProgressBar progressBar;


	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity=this;
		context=this;
		Device d = new Device(context);
		sharedValues.setDeviceID(d.getAndroidID());
		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		pDialog.setTitleText("Enabling wifi... Please wait...");
		pDialog.setCancelable(false);

		///////////////////  DIRECTORIES   /////////////////////
		String PackageN=d.getPackageName();
		sharedValues.setPackageName(PackageN);
		// Creates the folder named by the package-name string, plus its OBJ and projects
		// subfolders, when they are missing; mkdirs also creates missing parent folders.
		File appFolder= new File(PackageN);
		if (!appFolder.exists()){
			appFolder.mkdirs();
		}
		File objFolder= new File(PackageN+"/OBJ");
		if (!objFolder.exists()){
			objFolder.mkdirs();
		}
		File projectsFolder= new File(PackageN+"/projects");
		if (!projectsFolder.exists()){
			projectsFolder.mkdirs();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);progressBar.setVisibility(View.INVISIBLE);
		rememberCheckBox = (CheckBox) findViewById(R.id.remember);
		//////////////////// DELETE VALUES   /////////////////
		sharedValues.setID("");  sharedValues.setIs_login(false);  sharedValues.setName("");  sharedValues.setP_Name("");  sharedValues.setPassword("");
		sharedValues.setProjectName("");  sharedValues.setProjectPath("");  sharedValues.setResultN("");  sharedValues.setUsername("");
		///////////////////   SHARED SINGLETON //////////////
		boolean loggedIn=context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isLoged", false);
		if(loggedIn){
			// "0" is the default returned when no user or id is stored.
			String user=context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user","0");
			String id=context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id","0");
			if(user!="0"){
				sharedValues.setUsername(user); 
				sharedValues.setUserId(id);
				// Needs a connected active network and at least one of these: Wi-Fi radio on,
				// mobile data connected or Wi-Fi connected.
				if((wifi.isWifiEnabled()||isConnectedViaData()||isConnectedViaWifi())&&isNetworkAvailable()){////WIFI STATE CHECK
					trial t=new trial(this.context,user,false);
					t.execute();
				}
				else{////ENABLE WIFI
					// This broadcast is sticky, so the receiver gets the current state right after
					// registering, and a disabled radio opens the Internet dialog at once.
					activity.registerReceiver(this.WifiStateChangedReceiver,
							new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
				}
			}
			else{
				new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("Something went wrong!")
				.show();
			}
		}
		else{

			link = (TextView) findViewById(R.id.link);
			link.setMovementMethod(LinkMovementMethod.getInstance());
			this.usernameView = (EditText) findViewById(R.id.etUserName);
			this.passwordView = (EditText) findViewById(R.id.etPass1);
			///////////////////// DELETE VALUES  /////////////////
			sharedValues.setID("");  sharedValues.setIs_login(false);  sharedValues.setName("");  sharedValues.setP_Name("");  sharedValues.setPassword("");
			sharedValues.setProjectName("");  sharedValues.setProjectPath("");  sharedValues.setResultN("");  sharedValues.setUsername("");

			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getBaseContext(), SignUpActivity.class);
					startActivity(i);
				}
			});
			this.btnSignIn = (Button) findViewById(R.id.btnSingIn);
			this.btnSignIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The bar stays visible while HttpLogin runs and is hidden again below when
					// there is no connection.
					progressBar.setVisibility(View.VISIBLE);
					String user = usernameView.getText().toString();
					String pas = passwordView.getText().toString();
					boolean remember=false;
					if(rememberCheckBox.isChecked()){
						remember=true;
					}
					if((wifi.isWifiEnabled()||isConnectedViaData()||isConnectedViaWifi())&&isNetworkAvailable()){////WIFI STATE CHECK
						HttpLogin log = new HttpLogin (context, user, pas, progressBar,remember);
						log.execute();
					}else{
						progressBar.setVisibility(View.INVISIBLE);
						// Keeps the typed values so startActivity_ can retry the same login later;
						// a non-null typedUser also steers the receiver to the login path.
						typedUser=user;
						typedPassword=pas;
						Login_activity.this.remember=remember;
						///////////////Enabling Wifi//////////////////
						activity.registerReceiver(WifiStateChangedReceiver,
								new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

					}


				}
			});
		}
	}// END ON CREATE

	/**
	 * 1 resumes the remembered user through trial; any other value retries HttpLogin with typedUser,
	 * typedPassword and remember.
	 */
	public void startActivity_(final int i) {
		if(i==1){ trial t=new trial(this.context,sharedValues.getUsername(),false);t.execute(); }
		else { 
			HttpLogin lo=new HttpLogin (context, this.typedUser, this.typedPassword, this.progressBar, this.remember);
			lo.execute();
		}
	}
	private BroadcastReceiver WifiStateChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the extra is missing, the state falls back to UNKNOWN, which only logs.
			int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);

			switch(extraWifiState){
			case WifiManager.WIFI_STATE_DISABLED:
				System.out.println("WIFI STATE DISABLED");
				// typedUser is set only by the typed login, which is retried; otherwise the saved user resumes.
				Internet(typedUser==null?1:0);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				System.out.println("WIFI STATE DISABLING");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				// Blocks the receiving thread for 2000 ms before dismissing the progress dialog
				// and checking the radio again.
				try {Thread.sleep(2000);} catch (InterruptedException e1) {System.out.println(e1.getMessage());}
				pDialog.dismiss();
				System.out.println("WIFI STATE ENABLED");
				try{
					// If the radio reports off despite the ENABLED broadcast, an error dialog is
					// shown and no login is started.
					if(wifi.isWifiEnabled()){
						new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
						.setTitleText("Connection enabled")
						.setContentText("Your internet has been enable successfully!")
						.setConfirmText("Ok")
						.setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Retries the typed login, or resumes the remembered user.
								startActivity_(typedUser==null?1:0);
								sDialog.dismiss();
							}
						})
						.show();
					}else{
						SweetAlertDialog dialog=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("Oops...")
						.setContentText("I am not able to enable your connection!")
						;
						dialog.show();
					}
				}catch(Exception e){
					// Any exception in this branch ends in the same error dialog as a radio that
					// stayed off.
					SweetAlertDialog dialog=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Oops...")
					.setContentText("I am not able to enable your connection!")
					;
					dialog.show();
					System.out.println(e.getMessage());
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				System.out.println("WIFI STATE ENABLING");

				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				System.out.println("WIFI STATE UNKNOWN");

				break;
			}

		}
	};
	/**
	 * Asks the user to turn the connection on; once it is on, startActivity_(i) runs.
	 * @param i what to start once connected (1 for the saved user, otherwise the login)
	 */
	public void Internet(final int i) {
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Connection off")
		.setContentText("I need to enable your internect connection!")
		.setCancelText("No")
		.setConfirmText("Yes")
		.showCancelButton(true)
		.setCancelClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// Turns the dialog into an error and dismisses it, then finish() closes the login
				// screen, so declining leaves no way to log in.
				sDialog.setTitleText("Cancelled!")
				.setContentText("I need internet to login!")
				.setConfirmText("Bye")
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(null)
				.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				sDialog.dismiss();
				finish();
			}
		})
		.setConfirmClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// Same connection test as onCreate; if a network came up meanwhile, the requested
				// action starts straight after the success dialog.
				if((wifi.isWifiEnabled()||isConnectedViaData()||isConnectedViaWifi())&&isNetworkAvailable()){
					//////////////Wifi enabled/////////////////
					sDialog.dismiss();
					new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("Connection enabled")
					.setContentText("Your internet has been enable successfully!")
					.setConfirmText("Ok")
					.setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();

							startActivity_(i);

						}
					})
					.show();
				}else{
					///////////////Enabling Wifi//////////////////
					pDialog.show();
					// Turns the radio on off the main thread; the receiver's ENABLED branch then
					// picks the action from typedUser rather than from i.
					Thread t=new Thread(new Runnable() {
						public void run() {
							wifi.setWifiEnabled(true);
						} 
					});                       
					t.start();
					sDialog.dismiss();
				}

			}
		})
		.show();
	}
	/**
	 * getNetworkInfo returns null on devices without that network type, which counts here as not
	 * connected.
	 */
	private boolean isConnectedViaWifi() {
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi != null && mWifi.isConnected();
	}
	private boolean isConnectedViaData() {
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isConnected();
	}
	/**
	 * Opens the file in append mode and closes it at once, so a missing file is created empty and
	 * an existing one keeps its content.
	 */
	public void createfile(String sFileName) {
		try {
			FileOutputStream trace = new FileOutputStream(
					(sFileName), true);
			trace.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * unregisterReceiver throws when the receiver was never registered; the catch makes that case
	 * harmless.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		finish();
		try {
			activity.unregisterReceiver(this.WifiStateChangedReceiver);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
	@Override
	public void onResume(){
		super.onResume();
		// The status flag is reset before finishing, so it closes only one login screen.
		if(sharedValues.getStatus()){
			sharedValues.setStatus(false);
			finish();
			try {
				activity.unregisterReceiver(this.WifiStateChangedReceiver);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		else if(this.usernameView!=null){
			// Clears the typed credentials when returning to the form; a remembered user has none.
			this.usernameView.setText("");
			this.passwordView.setText("");
		}

	}
	/**
	 * Static so other classes can close the latest login screen through the activity field.
	 */
	public static void new_activity(){
		activity.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Reads "Exit" from the intent that started this activity, not from the returned data.
		boolean exit =getIntent().getBooleanExtra("Exit", false);
		if(exit){
			try {
				activity.unregisterReceiver(this.WifiStateChangedReceiver);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			finish(); 
			try {
				activity.unregisterReceiver(this.WifiStateChangedReceiver);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

	}
}

/*
 * Splash screen that resets the shared values singleton, shows an animated progress ring, and
 * after three seconds routes the user. The "isLoged" flag in the "user" SharedPreferences decides
 * the route: without it the login activity starts and the splash closes. With it, the stored user
 * and id are copied into values, and trial runs at once if Wi-Fi is on. When Wi-Fi is off, a
 * receiver for Wi-Fi state changes asks to turn Wi-Fi on, and once Wi-Fi is enabled a success
 * dialog runs trial. The context, activity, WifiManager and progress dialog live in static fields
 * so that the static receiver and helpers can reach the latest instance.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.style.Login_activity;
import com.example.style.trial;
import com.ralvebex.r3d2_trial.R;

import solnero.values;

public class start_screen extends Activity{
	/**
	 * Set in every onCreate, so the static helpers and the receiver build their dialogs on the
	 * most recent instance.
	 */
	static Context context;
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    static values globalValues= values.getInstance();
    public static Activity ac=null;
    static final int PICK_CONTACT_REQUEST = 1;  // The request code
    static WifiManager wifi;
    static SweetAlertDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		context=this;
		ac=this;
		
		/*
		 * Se inicializan los valores globales
		 */
		globalValues.setID("");
		globalValues.setIs_login(false);
		globalValues.setName("");
		globalValues.setP_Name("");
		globalValues.setPassword("");
		globalValues.setProjectName("");
		globalValues.setProjectPath("");
		globalValues.setResultN("");
		globalValues.setUsername("");
		Device d = new Device(context);
		// The package name and Android ID come from Device and are kept in values, and readZip
		// builds its OBJ folder from this package name.
		globalValues.setPackageName(d.getPackageName());
		globalValues.setDeviceID(d.getAndroidID());
		/*
		 * Se inicializa el wiffManager
		 */
		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Not cancelable, so it stays up until the receiver sees WIFI_STATE_ENABLED and dismisses
		// it.
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
        pDialog.setTitleText("Enabling wifi... Please wait...");
        pDialog.setCancelable(false);      
        /*
         * verifica si el usuario se logeo
         */
        SharedPreferences prefs = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
        // Read before the delay and captured as final, so a change to the flag during the three
        // seconds is not seen.
        final boolean loggedIn = prefs.getBoolean("isLoged", false);        
        


        // Runs on the main thread SPLASH_TIME_OUT, that is 3000 ms, after onCreate.
        new Handler().postDelayed(new Runnable() {
             
            /*
             * Showing splash screen with a timer.
             */
 
            @Override
            public void run() {
            	if(loggedIn){
                		SharedPreferences pref = context.getSharedPreferences("user",
                				Context.MODE_PRIVATE);
                		// Both values default to "0" when the key is absent.
                		String user=pref.getString("user", "0");
                		String id=pref.getString("id", "0");		
                		if(user!="0"){		
                			globalValues.setUsername(user);
                			globalValues.setUserId(id);
                			if(wifi.isWifiEnabled()){
    	                		trial t = new trial(context,user,true);	
    	                		t.execute();
    	                	}else{
    	                		/*
    	                		 * Si el wi-fi no esta encendido le asigno un Reciber
    	                		 * para detectar que estado del wiffManager cambio
    	                		 */
    	                		ac.registerReceiver(WifiStateChangedReceiver,new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    	                	
    	                		
    	                	}                	
        				}else{
        					
        					new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
        					.setTitleText("Oops...")
        					.setContentText("Something went wrong!")       					
        					.show();

        					
        				} 			
            	}else{
            		Intent myIntent = new Intent(getBaseContext(),
            			Login_activity.class);
                	// NEW_TASK is added because the start goes through the application Context
                	// rather than the Activity.
                	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        getApplicationContext().startActivity(myIntent);
        			finish();
            	}
            	
            }
        }, SPLASH_TIME_OUT);     
		final CircularProgressBar progressBar = (CircularProgressBar) findViewById(R.id.circularprogressbar2);
		// Purely visual: it animates from 0 to 100 percent with the title tracking progress, and
		// it is not tied to the timer or to any loading.
		progressBar.animateProgressTo(0, 100, new CircularProgressBar.ProgressAnimationListener() {

			@Override
			public void onAnimationStart() {}

			@Override
			public void onAnimationProgress(int progress) {
				progressBar.setTitle(progress + "%");
			}

			@Override
			public void onAnimationFinish() {
				progressBar.setSubTitle("Done");
			}
		});
		
	}
	/**
	 * Finishes the splash and drops the receiver; unregisterReceiver throws
	 * IllegalArgumentException if the receiver was never registered, and the catch absorbs it.
	 */
	public static void final_(){
		ac.finish();
		try{		
			ac.unregisterReceiver(WifiStateChangedReceiver);
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	
	}
	/**
	 * Static twin of startActivity_ for use from the static receiver: 1 runs trial with the stored
	 * username, while any other value opens login, finishes the splash and unregisters the
	 * receiver.
	 */
	static void startActivity_1(int i){
		if(i==1){
			trial t = new trial(context,globalValues.getUsername(),true);	
	  		t.execute();
		}else{
			Intent myIntent = new Intent(context,Login_activity.class);
	    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(myIntent);
	    	ac.finish();
	    	try{		
	    		ac.unregisterReceiver(WifiStateChangedReceiver);
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
    			
	}
	/**
	 * Same routing as startActivity_1, but it uses this activity's own contexts and finish()
	 * instead of the static fields.
	 */
	public void startActivity_(int i){
		if(i==1){
			trial t = new trial(context,globalValues.getUsername(),true);	
	  		t.execute();
		}else{
			Intent myIntent = new Intent(getBaseContext(),Login_activity.class);
	    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	getApplicationContext().startActivity(myIntent);
	    	finish();
	    	try{		
	    		ac.unregisterReceiver(WifiStateChangedReceiver);
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
    			
	}
	/**
	 * Static so it can be registered and unregistered through the static ac, and it reaches the
	 * screen only through the static fields.
	 */
	private static BroadcastReceiver WifiStateChangedReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			switch(extraWifiState){
	          case WifiManager.WIFI_STATE_DISABLED:
	        	  System.out.println("WIFI STATE DISABLED");
	        	  // Each DISABLED broadcast opens a new prompt.
	        	  Internet(1);
	            break;
	          case WifiManager.WIFI_STATE_DISABLING:
	        	  System.out.println("WIFI STATE DISABLING");
	        	 
	            break;
	          case WifiManager.WIFI_STATE_ENABLED:
	        	try {
					// Waits 2000 ms before closing the progress dialog and re-checking Wi-Fi.
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					System.out.println(e1.getMessage());
				}
	          	pDialog.dismiss();	        		
	        	System.out.println("WIFI STATE ENABLED");
	        	try{
	        		// Re-checks the live state, and the success dialog's button calls
	        		// startActivity_1(1), which runs trial.
	        		if(wifi.isWifiEnabled()){
	        		new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("Connection enabled")
					.setContentText("Your internet has been enable successfully!")
					.setConfirmText("Ok")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							startActivity_1(1);
							sDialog.dismiss();		      	

						}
					})
					.show();
	        		}else{	        			        			
	        			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("Oops...")
						.setContentText("I am not able to enable your connection!")					
						.show();
					}
	        	}catch(Exception w){
	        		// Any exception while building the success dialog shows the same error text as
	        		// the still-disabled case.
	        		new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Oops...")
					.setContentText("I am not able to enable your connection!")					
					.show();
	        		System.out.println(w.getMessage());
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
	 * Yes turns Wi-Fi on from a background thread and shows the non-cancelable pDialog until the
	 * receiver reports ENABLED; No ends the splash through final_.
	 */
	public static void Internet(int i){		
		  new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("Connection off")
			.setContentText("I need to enable your internect connection!")
			.setCancelText("No")
			.setConfirmText("Yes")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// The dialog is reconfigured as an error and then dismissed, and final_
					// finishes the splash and removes the receiver.
					sDialog
						.setTitleText("Cancelled!")
						.setContentText("I need internet to login!")
						.setConfirmText("Bye")
						.showCancelButton(false)
						.setCancelClickListener(null)
						.setConfirmClickListener(null)
						.changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    // reuse previous dialog instance
                    sDialog.dismiss();
                    final_();


				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// If Wi-Fi came on in the meantime, only the prompt closes and nothing further
					// is started here.
					if(wifi.isWifiEnabled()){
    					sDialog.dismiss();
    				}else{	
    					pDialog.show();
    					Thread t = new Thread(new Runnable() {							
							@Override
							public void run() {
								// setWifiEnabled runs off the main thread, and its effect is
								// observed through the receiver rather than through its return
								// value.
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
}

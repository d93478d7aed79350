/*
 * Checks on a background thread whether a user's trial licence is still valid, then reads two JSON
 * lists of subscriptions and stores the ones matching the current user in the shared values
 * object. onPreExecute builds the HTTP client with timeouts and the progress dialog.
 * doInBackground posts the user name and device id as a multipart form, keeps the raw reply in
 * resultado, and then fetches the calibration and LWIR lists through HttpHandler. onPostExecute
 * reads resultado to show the expired-licence dialog, show an error dialog, or open Fragment_main
 * followed by a delayed static call chosen by fromStartScreen.
 */
package com.example.style;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import solnero.values;

import info.androidhive.slidingmenu.Fragment_main;
import info.androidhive.slidingmenu.HttpHandler;
import info.androidhive.slidingmenu.Shop;
import info.androidhive.slidingmenu.start_screen;

import java.io.IOException;
import java.util.HashMap;

import login.MyMultipartEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Progress values are whole percentages of the upload, passed from publishProgress in
 * doInBackground to onProgressUpdate.
 */
public class trial extends AsyncTask<Void, Integer, Void> {

	private ProgressDialog progressDialog;
	private Context context;
	private HttpClient client;
	private String url;
	/**
	 * Byte count of the form body, read before the request is sent so the transfer listener has a
	 * denominator for its percentage.
	 */
	private long totalSize;
	private String user;
	/**
	 * Raw reply body on HTTP 200, "e" on any other status, and left unset if the request threw;
	 * onPostExecute decides the outcome from it.
	 */
	public String resultado;
	/**
	 * Selects which static follow-up call runs after Fragment_main is started:
	 * start_screen.final_() when true, Login_activity.new_activity() otherwise.
	 */
	private boolean fromStartScreen;
	// Logcat tag
	static final String TAG = "Vendor-inapp";

	// Url to get contacts JSON
	private static final String urlwir = "http://vendor.example/lwir_inapp/";
	private static final String url_cal = "http://vendor.example/main_inapp/";

	/**
	 * appValues supplies the device id sent with the check; globalValues supplies the user id
	 * compared with each server row and receives the subscription flags.
	 */
	values appValues = values.getInstance();
	static values globalValues = values.getInstance(); 

	public trial(Context context, String userN, boolean fromStartScreen){
		this.context=context;
		this.user=userN;
		this.url="http://vendor.example/check_trial";
		this.fromStartScreen=fromStartScreen;
		
		
	}
	
	@Override
	protected void onPreExecute(){
		// Milliseconds, used both for establishing the connection and for waiting on data, so a
		// silent server fails after 10 seconds.
		int timeout = 10000;
		
		HttpParams httpParameters = new BasicHttpParams();
	    // Set the timeout in milliseconds until a connection is established.
	    HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
	    // Set the default socket timeout (SO_TIMEOUT) 
	    // in milliseconds which is the timeout for waiting for data.
	    HttpConnectionParams.setSoTimeout(httpParameters, timeout);
	    client = new DefaultHttpClient(httpParameters);
		
		// Spinner style and not cancelable; onProgressUpdate later sets its progress value.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Verify licence...");
		progressDialog.setCancelable(false);
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		//Http post
		try{
			HttpPost post = new HttpPost(url);
			
			MultipartEntity entity = new MyMultipartEntity(
					new MyMultipartEntity.ProgressListener() {
						
						@Override
						public void transferred(long num) {
							// Converts bytes sent into a percentage, for example 250 of 1000 bytes
							// gives 0.25 × 100 = 25.
							publishProgress((int) ((float) num / totalSize * 100.0F));
						}
					});
			
			entity.addPart("user", new StringBody(this.user));
			entity.addPart("device_id", new StringBody(appValues.getDeviceID()));
			
			// Must be read before client.execute, because the listener starts dividing by
			// totalSize as soon as bytes are written.
			totalSize = entity.getContentLength();
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 reply keeps the body; any other status is reduced to "e" so onPostExecute
			// shows the error dialog.
			if(statusCode==HttpStatus.SC_OK){
				resultado = EntityUtils.toString(response.getEntity()); 
				Log.d("DEBUG", resultado);
			}else{
				Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
				resultado="e";
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		
		/********************
		 * JSON
		 * Para calib y Lwir
		 */
		// creating service handler class instance
		HttpHandler sh = new HttpHandler();
		// These two list requests run whatever the licence check returned, and each reply may be
		// null.
		HttpHandler shLwir = new HttpHandler();

		// making a request to url and getting response
		String jsonStr = sh.makeServiceCall(url_cal);
		String jsonStrLwir = shLwir.makeServiceCall(urlwir);

		Boolean calibration =false;
		Boolean lwir_100_mega =false;
		Boolean lwir_300_mega =false;
		Boolean lwir_600_mega =false;
		Log.e(TAG, "Response from url: " + jsonStr);
		Log.e(TAG, "Response from url LWIR: " + jsonStrLwir);
		String userid;
		

		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				JSONArray contacts = jsonObj.getJSONArray("calib_data");
				Log.d("TAG contacts", contacts.toString()); 
				// looping through All Contacts
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);
					String name = c.getString("username");
					Log.d("TAG nameservercalib", name);
					calibration=c.getBoolean("iscalib");
					//UID
					userid = c.getString("userid"); 
					Log.d("TAG uidservercalib", userid);
					String pk = c.getString("pk");

					if (userid.equals(globalValues.getUserId())) {
						if(calibration){
							// The map is filled only to be logged; the stored state is what the
							// globalValues setters receive.
							HashMap<String, String> contact = new HashMap<String, String>();
							Log.d("TAGIF",userid+" "+globalValues.getUserId());
							// adding each child node to HashMap key => value
							contact.put("name", name);
							contact.put("userid", userid);
							contact.put("pk", pk);
							Log.d("NAME-ID",name+" "+userid);
							Log.d("TAG Calib respose", contact.toString());
							globalValues.setUsrid(userid);
							globalValues.setCalibrationsubs(calibration);
							Log.d("TAG-calib",calibration.toString()+userid);
						}
					}	
				}

			} catch (final JSONException e) {
				Log.e(TAG, "Json parsing error: " + e.getMessage()); 

			}
		} else {
			Log.e(TAG, "Couldn't get json from server.");

		}

		if (jsonStrLwir != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStrLwir);

				// Getting JSON Array node
				JSONArray contacts = jsonObj.getJSONArray("data_lwir");

				// looping through All Contacts
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);
					String name = c.getString("username");
					Log.d("TAG nameserverlwir", name);
					//UID
					userid = c.getString("userid"); 
					Log.d("TAG uidserverlwir", userid);
					lwir_100_mega=c.getBoolean("one_lwir");
					lwir_300_mega=c.getBoolean("three_lwir");
					lwir_600_mega=c.getBoolean("six_lwir");
					String pk = c.getString("pk");
					Log.d("LWIR_Data", lwir_100_mega+" "+lwir_300_mega+" "+
							lwir_600_mega+"-"+userid+" "+name);
					Log.d("LWIR Users- ", "v1.Userid"+globalValues.getUserId()+
							"/ useridServer"+userid);
					
					if (userid.equals(globalValues.getUserId())) {
						if(lwir_100_mega||lwir_300_mega||lwir_600_mega){
							HashMap<String, String> contact = new HashMap<String, String>();
							// adding each child node to HashMap key => value
							contact.put("name", name);
							contact.put("userid", userid);
							contact.put("pk", pk);
							Log.d("NAME-ID LWIR",name+" "+userid);
							Log.d("TAG Calib respose LWIR", contact.toString());
							globalValues.setUsrid(userid);
							globalValues.setLWIRsubs(lwir_100_mega);
							globalValues.set3LWIRsubs(lwir_300_mega);
							globalValues.set6LWIRsubs(lwir_600_mega);
							Log.d("TAG-LWIR136",lwir_100_mega.toString()+" "+
									lwir_300_mega.toString()+" "+
									lwir_600_mega.toString()+" "+
									userid);
						}
					}
				}

			} catch (final JSONException e) {
				Log.e(TAG, "Json parsing error: " + e.getMessage()); 

			}
		}
		// No value is returned; results reach the UI thread only through resultado and
		// globalValues.
		return null;
	}
	// Going back to UI thread
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		progressDialog.setProgress(progress[0]);
	}

	
	// Going back to UI thread
	@Override
	protected void onPostExecute(Void result){
		try{
			// Quotes are stripped so a JSON string reply such as "\"1\"" becomes 1; a null
			// resultado throws here and lands in the catch below.
			String r = resultado.toString().replace("\"", "");
			
			
			// Any reply containing the digit 1 counts as expired, and this test runs before the
			// "e" test, so a reply holding both is treated as expired.
			if(r.contains("1")){
				SharedPreferences sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				// commit writes synchronously, so the flag is cleared before the expiry dialog
				// appears.
				editor.putBoolean("isLoged", false).commit();
				licenceExpired();
				//EXPIRADO
			}else if(r.contains("e")){
				new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("Something went wrong!")
				.setConfirmText("Ok")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.show();
				
			}
			else{
			

				
				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
				Intent myIntent = new Intent(context, Fragment_main.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
				if(fromStartScreen){
					// Sleeps 3000 ms on a separate thread and then calls start_screen.final_()
					// from that thread, not from the UI thread.
					Thread t=new Thread(){
						@Override
						public void run(){
							try{
								Thread.sleep(3000);
							}catch(InterruptedException e){
								e.printStackTrace();
							}
							start_screen.final_();
					}
					};
					t.start();
				}else{
					// Same pattern with a 2000 ms delay before calling
					// Login_activity.new_activity().
					Thread t=new Thread(){
						@Override
						public void run(){
							try{
								Thread.sleep(2000);
							}catch(InterruptedException e){
								e.printStackTrace();
							}
							Login_activity.new_activity();
					}
					};
					t.start();
				}
			
			}
		}catch(Exception e){
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Something went wrong!")
			.setConfirmText("Ok")
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			})
			.show();
		}
	}
	
	//----------------------------------------------------------licence expired-----------------------------------------------------------------------
	private void licenceExpired(){
	    	
	    	
	    	// Built as not cancelable, so only one of its two buttons can close it; OK opens Shop
	    	// in a new task and Cancel just closes it.
	    	android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this.context);
	    	AlertDialog ad = builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Licence has Expired")
				.setMessage("Your trial period has expired!." +
						"\n\nIf you want to use full app please visit our shop, now in this app.")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(context, Shop.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(myIntent);
						
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					// Left empty because the dialog dismisses itself when a button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
				ad.show();
	    }

	

}

/*
 * Runs a login request against a remote service off the UI thread and acts on the answer back on
 * the UI thread. onPreExecute builds an HTTP client with 10-second connect and read timeouts and a
 * progress dialog. doInBackground posts user, password and device ID as multipart form fields and
 * stores the reply body, the failing status code or "error" in the shared values singleton.
 * onPostExecute reads that same slot back and chooses between licence expiry, a warning dialog,
 * and parsing the user ID and name before opening the main screen. The values singleton is the
 * only channel between the background and UI steps.
 */
package login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import solnero.values;

import info.androidhive.slidingmenu.Fragment_main;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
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

public class HttpLogin extends AsyncTask<Void, Integer, Void> {
	
	private HttpClient client;
	// progress dialog that receives the upload progress of the request.
	private ProgressDialog pd;
	/**
	 * Byte length of the request body, set just before sending so the progress listener can turn
	 * byte counts into percentages.
	 */
	private long totalSize;
	values v = values.getInstance();
	private Context context;
	private String user;
	private String pass;
	private String url;
	private ProgressBar prog;
	private boolean remember;

	public HttpLogin(Context context, String userN, String passw, ProgressBar progressBar, boolean remember) {
		this.context = context;
		user = userN;
		pass = passw;
		url = "https://login-service.example/log_trial";
		
		prog = progressBar;
		this.remember = remember;
	}

	@Override
	protected void onPreExecute() {
		// set time out for connection and read
		int timeout = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		client = new DefaultHttpClient(httpParameters);
		
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("Redirecting...");
		pd.setCancelable(false);
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MyMultipartEntity(
					new MyMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Example: 512 of 2048 bytes sent gives (512 / 2048.0) * 100 = 25; the
							// float cast keeps the division from truncating to 0.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			
			entity.addPart("user", new StringBody(user));
			entity.addPart("password", new StringBody(pass));
			entity.addPart("device_id", new StringBody(v.getDeviceID()));
			

			totalSize = entity.getContentLength();
			post.setEntity(entity);

			// Send it
			HttpResponse response = client.execute(post);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String fullRes = EntityUtils.toString(response.getEntity());
				Log.d("DEBUG", fullRes);
				v.setResultN(fullRes);	
			} else {
				Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
				// A code such as 404 is stored as the text "404", which onPostExecute treats like
				// a reply; it yields one token, so the second nextToken throws and the generic
				// error dialog shows.
				v.setResultN(String.valueOf(statusCode));
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Network failures store "error", which the contains("error") branch turns into the
			// connection dialog.
			v.setResultN("error");
		} catch (IOException e) {
			e.printStackTrace();
			v.setResultN("error");
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		pd.dismiss();
		
		String res = v.getResultN();
		// Strips double quotes so a quoted reply such as "1" compares equal to 1.
		String r = res.replace("\"", "");
		System.out.println(r);
		// A bare 1 means the trial licence has run out.
		if(r.compareTo("1") == 0){
			prog.setVisibility(View.GONE);
			licenceExpired();
		}else if(r.contains("incorrect")){
			prog.setVisibility(View.GONE);
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("Login incorrect")
	        .setContentText("User or password are icorrect!")
	        .show();
		}else if(r.contains("error")){
			prog.setVisibility(View.GONE);
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("Connection off")
	        .setContentText("Please check your internet connection...")
	        .show();
		}else{
			try{
				// response is expected as "id|username"
				StringTokenizer st = new StringTokenizer( r, "| " );
					
				while( st.hasMoreTokens() ) {
					v.setUserId(st.nextToken());
					v.setUsername(st.nextToken());
				}
				Log.v( "ID",res );
				// Accepts the login only if the raw reply contains the parsed username.
				if(res.contains(v.getUsername())){
					if(remember){
						// Saved only when the user chose to be remembered; commit writes the
						// preferences synchronously.
						context.getSharedPreferences("user",0).edit().putString("user",v.getUsername()).
	                    putString("pass",v.getPassword()).putString("id", v.getUserId()).putBoolean("isLoged", true).commit();
					}
		            Intent myIntent = new Intent(context, Fragment_main.class);
					// Starting an activity from a context that is not an Activity requires a new
					// task.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(myIntent);
		            
				}else{
					new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			        .setTitleText("Login incorrect")
			        .setContentText("User or password are icorrect!")
			        .show();
				}
				prog.setVisibility(View.GONE);
				
			}catch (Exception e) {
				prog.setVisibility(View.GONE);
				new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
		        .setTitleText("Oops...")
		        .setContentText("Something went wrong!")
		        .show();
				System.out.println(e);
			}
		}

		
		
	}
	
	/**
	 * Non-cancelable dialog: OK opens the store listing through an ACTION_VIEW intent, and Cancel
	 * only closes it.
	 */
	private void licenceExpired(){
		new AlertDialog.Builder(context)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle("Licence has Expired")
	    .setMessage("Your trial period has expired!.\n\nIf you want to use full app please visit 3D reconstruction with R-3D-2 on google play.")
	    .setCancelable(false)
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.example.scanapp&hl=en");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				context.startActivity(launchBrowser);
	        }
	     })
	    .setNegativeButton("Cancel", 
	    		new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) { 
	    		// do nothing
	    	}
	     })
	    .create()
	    .show();
	}


}

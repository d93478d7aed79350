/*
 * Posts the user ID as a multipart form field to a sync endpoint on a background thread, keeps the
 * reply tokens that name .obj files or are a single digit, and stores them in the shared values
 * instance. onPreExecute builds the HTTP client and shows a non-cancelable spinner. doInBackground
 * sends the request and parses the reply. onPostExecute dismisses the dialog and calls number() to
 * save the count of kept tokens. The client is only created in onPreExecute, so the task must be
 * started with execute() rather than by calling doInBackground directly.
 */
package info.androidhive.slidingmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import solnero.values;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

import login.MyMultipartEntity;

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

public class Update extends AsyncTask<Void, Integer, Void>{	
	private HttpClient client;
	/**
	 * Content length of the request body, which the progress listener uses to turn transferred
	 * counts into percentages.
	 */
	private long totalSize;
	/**
	 * Filtered reply tokens; this stays null until a 200 reply has been parsed.
	 */
	public ArrayList<String> files;
	public String url="https://sync.example/Sync";

	values globals = values.getInstance();
	public ArrayList<String> obj = new ArrayList<String>();

	public String User_ID;	
	Context context;
	private ProgressDialog pd;
	public Update(String user,Context context){
		this.User_ID=user;
		this.context=context;
	}
	@Override
	protected void onPreExecute() {
		// Used for both the connect timeout and the socket read timeout, in milliseconds (100 s).
		int timeout=100000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		client = new DefaultHttpClient(httpParameters);
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Synchronize files...");
		pd.setCancelable(false);
		pd.show();
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(Void... params) {
		HttpPost post;
		try {
			post = new HttpPost(url);

			MultipartEntity entity;
			entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener(){
				@Override
				public void transferred(long num) {
					publishProgress((int) ((num / (float) totalSize) * 100));
					Log.d("DEBUG",num + " - " + totalSize);
				}
			});
			entity.addPart("name", new StringBody(User_ID,Charset.forName("UTF-8")));
			// Set after the name part is added and before execute, because the listener divides by
			// it; for example, 150 of 600 reports 25.
			totalSize = entity.getContentLength();
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200){
				String res = EntityUtils.toString(response.getEntity());
				// Quotes are dropped and both pipes and spaces split tokens, so "a.obj|3 b.txt"
				// yields a.obj, 3 and b.txt. matches() needs the whole token to be one digit, so 3
				// is kept but 12 and b.txt are not.
				res=res.replace("\"", "");
				StringTokenizer st = new StringTokenizer(res, "| ");
				files = new ArrayList<String>();
				while (st.hasMoreTokens()) {
					String str = st.nextToken();	
					if ((str.contains(".obj") || (str.matches("[0-9]"))) ){
						files.add(str); 										
					}
				}	
				globals.setFiles(files);

			} else Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
		number();
	}

	public void number(){ // *number of projects field
		String file = "projects.csda";
		try {
			// Writes the count as decimal text and mirrors it in the globals. If the request
			// failed, files is null and files.size() throws inside the try, so the exception is
			// printed and no count is written.
			FileOutputStream fOut = new FileOutputStream(globals.getPackageName()+"/"+file);
			fOut.write(String.valueOf(files.size()).getBytes());
			globals.setCont_p(String.valueOf(files.size()));
			fOut.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

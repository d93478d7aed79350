/*
 * Sends the same sync request as Update, but to a different endpoint, and shows the spinner only
 * when flag is true. After the reply is parsed into the filtered token list and stored in the
 * globals, onPostExecute passes the tokens to DownloadFragment.fillprojects and saves their count
 * under the preference key "p" and in the globals. It then either dismisses the dialog or clears
 * the action view of DownloadFragment.refreshItem, and finally notifies the drawer adapter and
 * calls DownloadFragment.runInterstitial(). DownloadFragment.refreshItem must therefore be set
 * whenever the task runs with flag false.
 */
package info.androidhive.slidingmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import solnero.values;

import info.androidhive.slidingmenu.adapter.NavDrawerListAdapter;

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

class Update1 extends AsyncTask<Void, Integer, Void> {
	private HttpClient client;
	private long totalSize;
	public ArrayList<String> files;
	public String url = "https://backup-sync.example/Sync";

	values globals = values.getInstance();
	/**
	 * Fixed at construction; every later use of pd is guarded by it, because pd is only created
	 * when it is true.
	 */
	private boolean flag = false;
	public String User_ID;
	Context context;
	private ProgressDialog pd;
	/**
	 * Notified last in onPostExecute, after the new project count has been stored.
	 */
	NavDrawerListAdapter adapter;

	public Update1(String user, Context context, boolean flag,NavDrawerListAdapter adapter) {
		this.User_ID = user;
		this.context = context;
		this.flag = flag;
		this.adapter=adapter;
	}

	@Override
	protected void onPreExecute() {
		int timeout = 100000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		client = new DefaultHttpClient(httpParameters);
		if (flag){
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Synchronize files...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(Void... params) {
		HttpPost post;
		try {
			post = new HttpPost(url);

			MultipartEntity entity;
			entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Divides by totalSize, which is assigned after the name part is added and
					// before execute runs.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			entity.addPart("name", new StringBody(
					User_ID, Charset.forName("UTF-8")));
			totalSize = entity.getContentLength();
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String res = EntityUtils.toString(response.getEntity());
				res = res.replace("\"", "");
				// Same parsing as Update: quotes are removed, pipes and spaces split tokens, and
				// only tokens containing .obj or made of exactly one digit are kept.
				StringTokenizer st = new StringTokenizer(res, "| ");
				files = new ArrayList<String>();
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					if ((str.contains(".obj") || (str.matches("[0-9]"))))
						files.add(str);
				}
				globals.setFiles(files);

			} else
				Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (flag)
			pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			// Sized to the full token list; an entry failing the test would stay null, but every
			// entry already passed this same test in doInBackground.
			String[] models = new String[files.size()];
			int i;
			for(i=0;i<files.size();i++){
				if (files.get(i).contains(".obj") || (files.get(i).matches("[0-9]")))
					models[i]=files.get(i);
			}
			// Copied element by element, so fillprojects receives its own array rather than
			// models.
			String[] f1=new String[models.length];
			for(i=0;i<models.length;i++){
				f1[i]=models[i];
			}
			DownloadFragment.fillprojects(f1);
		}catch(Exception e){ e.printStackTrace();
		}

		// commit() writes the count synchronously, before the dialog or refresh view is cleared. A
		// failed request has no list and leaves the count as it was.
		if (files != null) {
			globals.getPref().edit().putInt("p", files.size()).commit();
			globals.setCont_p(String.valueOf(files.size()));
		}
		// *number of projects field
		if (flag){
		pd.dismiss();
		}else{
			DownloadFragment.refreshItem.collapseActionView();
			DownloadFragment.refreshItem.setActionView(null);
		}
		adapter.notifyDataSetChanged();
		DownloadFragment.runInterstitial();
	}

	public void number() { 

		String file = "projects.csda";
		try {
			FileOutputStream fOut = new FileOutputStream(
					globals.getPackageName() + "/" + file);
			fOut.write(String.valueOf(files.size()).getBytes());
			globals.setCont_p(String.valueOf(files.size()));
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

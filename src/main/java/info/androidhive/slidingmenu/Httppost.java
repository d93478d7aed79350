/*
 * An AsyncTask that posts the signed-in user's id and a model name as multipart form fields. It
 * keeps the body only when the answer is 200, and onPostExecute hands those bytes to readZip. A
 * progress dialog that cannot be cancelled stays up from onPreExecute to onPostExecute. Any other
 * status or an exception gives null and a toast. The user field only appears in the dialog's
 * message; the request sends the id from values.
 */
package info.androidhive.slidingmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.nio.charset.Charset;

import login.MyMultipartEntity;
import solnero.values;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a user's 3D model as a zip from the models server and hands it to readZip, which
 * saves and unzips it under <app folder>/OBJ. Like the sync (Update1), it names the user to the
 * server by the signed-in user's id.
 */
class Httppost extends AsyncTask<Void, Integer, byte[]> {
	private String url = "https://sync.example/Download";
	private String user, obj;
	private Context context;
	private ProgressDialog pd;

	public Httppost(String user, String obj, Context context) {
		this.user = user;
		this.obj = obj;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setMessage("Downloading " + obj + " of " + user + "...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			// The transfer callback ignores its byte counts, so no upload progress is shown.
			MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
				}
			});
			entity.addPart("name", new StringBody(values.getInstance().getUserId(), Charset.forName("UTF-8")));
			entity.addPart("obj", new StringBody(obj, Charset.forName("UTF-8")));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toByteArray(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(byte[] zip) {
		pd.dismiss();
		if (zip == null) {
			Toast.makeText(context, "The 3D model could not be downloaded", Toast.LENGTH_SHORT).show();
		} else {
			// The folder name is the model name without ".obj", so "house.obj" gives "house".
			new readZip(context, zip, obj.replace(".obj", "")).execute();
		}
	}
}

/*
 * Sends a registration request in the background and shows the server's reply as a toast.
 * onPreExecute builds a client with 10-second connect and read timeouts and shows a horizontal
 * progress dialog. doInBackground posts user, name, last name, password and email as multipart
 * fields, stores the reply body, the failing status code or "Connection error" in the shared
 * values singleton, then shuts the client's connections down. onPostExecute closes the dialog and
 * toasts whatever text was stored.
 */
package login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import solnero.values;

import java.io.IOException;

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

public class HttpRegister extends AsyncTask<Void, Integer, Void> {

	private HttpClient client;
	// progress dialog that receives the upload progress of the request.
	private ProgressDialog pd;
	/**
	 * Request body size in bytes, read by the progress listener; it is set before execute so the
	 * percentages use the real total.
	 */
	private long totalSize;
	values v = values.getInstance();
	private Context context;
	private String user;
	private String pass;
	private String url;
	private String name, last_name , email;

	public HttpRegister(Context context, String user,String name,String lastName, String passw,
			String email) {
		this.context = context;
		this.user = user;
		this.name = name;
		this.last_name = lastName;
		pass = passw;
		this.email = email;
		url = "https://login-service.example/registerV";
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
		pd.show();
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MyMultipartEntity(
					new MyMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Example: 300 of 1200 bytes sent gives (300 / 1200.0) * 100 = 25
							// percent.
							publishProgress((int) ((num / (float) totalSize) * 100));
							Log.d("DEBUG", num + " - " +
							totalSize);
						}
					});

			entity.addPart("user", new StringBody(user));
			entity.addPart("name", new StringBody(name));
			entity.addPart("last_name", new StringBody(last_name));
			entity.addPart("password", new StringBody(pass));
			entity.addPart("email", new StringBody(email));
			

			totalSize = entity.getContentLength();
			post.setEntity(entity);

			// Send it
			HttpResponse response = client.execute(post);

			// handle response here...
			// 200 responce OK 404 no item or page 500 server error
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String fullRes = EntityUtils.toString(response.getEntity());
				Log.d("DEBUG", fullRes);
				v.setResultN(fullRes);

			} else {
				// A non-200 reply reaches the user only as its status number, for example "500".
				v.setResultN(String.valueOf(statusCode));
				Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			v.setResultN("Connection error");
		} catch (IOException e) {
			e.printStackTrace();
			v.setResultN("Connection error");
		}
		// Runs after both success and caught failures, releasing the connections of the client
		// built in onPreExecute.
		client.getConnectionManager().shutdown();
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
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

}

/*
 * Sends the user's id, name and nine subscription flags from the values singleton to a shop
 * endpoint from a background thread. The flags are packed into one JSON object, sent as the
 * URL-encoded form field "req_shop". The response is ignored, and any exception is printed and
 * swallowed, so the caller never learns whether the post succeeded.
 */
package info.androidhive.slidingmenu;

import android.os.AsyncTask;
import android.util.Log;

import solnero.values;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AsyncTShop extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://app-server.example/shop_inapp/");
		values appValues = values.getInstance();
		try{
			JSONObject jsonobj = new JSONObject();

			jsonobj.put("UserId",appValues.getUserId());

			jsonobj.put("UserName", appValues.getUsername());
			jsonobj.put("LWIRpost", appValues.getLWIRpost());
			jsonobj.put("LWIR3post", appValues.get3LWIRpost());
			jsonobj.put("LWIR6post", appValues.get6LWIRpost());
			jsonobj.put("R2post", appValues.getR2post());	
			jsonobj.put("R2post3", appValues.getR2post3());
			jsonobj.put("R2post6", appValues.getR2post6());
			jsonobj.put("R3post", appValues.getR3post());
			jsonobj.put("R3post3", appValues.getR3post3());
			jsonobj.put("R3post6", appValues.getR3post6());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole JSON text travels as the value of a single form field, so the server must
			// parse req_shop as JSON.
			nameValuePairs.add(new BasicNameValuePair("req_shop", jsonobj.toString()));
			// The full payload, including user id and name, is written to the log at error level.
			Log.e("mainToPostShop", "mainToPost"+ nameValuePairs.toString());

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			httpclient.execute(httppost);

		}catch (Exception e){
			e.printStackTrace();}


		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}

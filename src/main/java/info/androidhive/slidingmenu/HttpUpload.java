/*
 * Uploads a list of image files plus user name, project name and user id as one multipart POST, on
 * a background `AsyncTask` with a progress dialog. `onPreExecute` builds the HTTP client and
 * dialog, `doInBackground` sends the request and leaves its outcome as a string in the shared
 * session's result field, and `onPostExecute` reads that string back to decide what to show. A
 * body containing "success" leads to an offer to open the site in a `Webview` activity. A body
 * containing "|" is read as a list of repeated image names, and anything else is shown as an
 * error.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralvebex.r3d2_trial.R;

import solnero.values;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

import login.MyMultipartEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * No parameters and no result are passed between stages; only an `Integer` percentage is
 * published, and the outcome travels through `session.setResultN`.
 */
public class HttpUpload extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private HttpClient client;
    private ProgressDialog pd;
    /**
     * Set in `doInBackground` before the request runs, so the progress listener divides by the
     * real content length.
     */
    private long totalSize ;
    values session = values.getInstance();




    private String url;
    /**
     * Replaced by the list given to the constructor; each entry is a file path sent as its own
     * "source" part.
     */
    private ArrayList<String> imgPath = new ArrayList<String>();
    private String user;
    private String project;


    public HttpUpload(ArrayList<String> files, String name, String project, Context context)
    {
        this.context = context;
        this.imgPath = files;
        // The target address is fixed here and cannot be changed by callers.
        this.url = "http://photoapp.example/upload";
        this.user= name;
        this.project = project;

    }

    @Override
    protected void onPreExecute() {

        // Used for both the connect timeout and the socket read timeout, in milliseconds, so each
        // wait can last up to 100 seconds.
        int timeout = 100000;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        client = new DefaultHttpClient(httpParameters);


        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Uploading Files...");
        // Not cancelable, so the dialog stays until `onPostExecute` dismisses it.
        pd.setCancelable(false);
        pd.show();

    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            HttpPost post = new HttpPost(url);
            MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {



                @Override
                public void transferred(long num) {
                    // Converts bytes written so far into a percentage of the whole body. For
                    // example, 250000 of 1000000 bytes gives 0.25, then 25.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            });

            for(int i = 0; i < imgPath.size(); i++){

                File file = new File(imgPath.get(i) );



                ContentBody cbFile = new FileBody(file, "image/*");

                // Every file is added under the same part name "source", so the body carries one
                // repeated field with one entry per path.
                entity.addPart("source", cbFile);

            }

            entity.addPart("name", new StringBody(user, Charset.forName("UTF-8")));
            entity.addPart("pn", new StringBody(project, Charset.forName("UTF-8")));
            entity.addPart("id", new StringBody(session.getUserId(), Charset.forName("UTF-8")));

            // Measured after all parts are added, so the length covers the files and the three
            // text fields.
            totalSize = entity.getContentLength();
            // Scales the body size by 0.060 and rounds up; for example, 1000000 bytes gives 60000,
            // which is stored in the session.
            double tiempo = Math.ceil(totalSize * 0.060);
            session.setTime((int)tiempo);

            post.setEntity(entity);
            HttpResponse response = client.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();
            // Only HTTP 200 stores the response body; any other status stores just its code as
            // text, such as "500", which later falls through to the error dialog.
            if (statusCode == HttpStatus.SC_OK) {
                String fullRes = EntityUtils.toString(response.getEntity());
                session.setResultN(fullRes);
                Log.d("DEBUG", fullRes);
            } else {

                Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
                session.setResultN(String.valueOf(statusCode));

            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            // Both exception paths store "error", which contains neither "success" nor "|" and so
            // leads to the error dialog.
            session.setResultN("error");

        } catch (IOException e) {

            e.printStackTrace();
            session.setResultN("error");

        }
        // Runs after the try block on every path, so the connection manager is released once the
        // request has finished or failed.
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

        String fullRes = session.getResultN();

        // "success" is checked first, so a body that contains both "success" and "|" opens the
        // site prompt, not the repeated-image list.
        if (fullRes.contains("success")) {
            see_websitehere();
        }
        else if (fullRes.contains("|")) {


            // Quotes are removed, then the text is split on both "|" and space. For example,
            // "\"a.jpg|b.jpg\"" becomes a.jpg and b.jpg.
            StringTokenizer st = new StringTokenizer(fullRes.replace("\"",""),"| ");

            ArrayList<String> img = new ArrayList<String>();

            while (st.hasMoreTokens())
            {
                img.add(st.nextToken());
            }
            showrepeated_images(img);

        }
        else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Upload")
                    .setContentText("The upload failed: " + fullRes)
                    .show();
        }
    }



    /**
     * Inflates `custom_alert` and fills its list with one line per image name, inside a dialog
     * closed with Ok.
     */
    @SuppressLint("InflateParams") private void showrepeated_images(ArrayList<String> images){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.custom_alert, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Repeated images!");
        ListView lv = (ListView) convertView.findViewById(R.id.listView_alert);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,android.R.layout.simple_list_item_1, images);
        lv.setAdapter(adapter);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();


    }



    /**
     * Asks whether to open the site in the app. Yes starts the `Webview` activity with the address
     * in the "page" extra, and No shows a dialog pointing to the site instead.
     */
    private void see_websitehere(){

        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("PhotoApp")
                .setContentText("Do you want to see photoapp site here?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("PHOTOAPP")
                                .setContentText("For the second step, visit our site www.photoapp.example.")
                                .setConfirmText("Ok")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        String website = "http://www.photoapp.example";

                        Intent i = new Intent(context, Webview.class);
                        i.putExtra("page", website);
                        // `FLAG_ACTIVITY_NEW_TASK` is needed when the context used to start an
                        // activity is not itself an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                })
                .show();
    }

}

/*
 * Shows one web page in a full-screen WebView, taking the address from the launching Intent's
 * "page" extra. onCreate builds a progress dialog, then starts a worker thread that posts a
 * Runnable back to the UI thread. That Runnable shows the dialog, configures the WebView and
 * starts loading, and the MyWebChromeClient dismisses the dialog once progress reaches
 * 100. Back presses walk the WebView's history before falling back to the activity, the menu's
 * exit item opens a two-step confirmation that ends in onBackPressed, and onDestroy detaches and
 * destroys the WebView.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralvebex.r3d2_trial.R;

public class Webview extends Activity {
	WebView webView=null;
	RelativeLayout _layout;
	Context context=null;
	Activity activity =null;
	 /**
	  * Created in onCreate and shared with MyWebChromeClient, which dismisses it; it is cancelable,
	  * so the user can hide it before loading finishes.
	  */
	 public SweetAlertDialog pDialog;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		this.context=this;
		this.activity=this;
		this.pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
        this.pDialog.setTitleText("Loading...");
        this.pDialog.setCancelable(true);      
		@SuppressWarnings("static-access")
		final String pagina = this.getIntent().getStringExtra("page");
		_layout=(RelativeLayout) this.findViewById(R.id.webview_relative);
		
		webView = (WebView) this.findViewById(R.id.webView1);
		// Registered before loading starts so that the first progress callbacks already reach the
		// dialog.
		webView.setWebChromeClient(new MyWebChromeClient());		
		Thread t= new Thread(){
			@Override
			public void run() {
				// Every WebView call is made inside this Runnable because WebView must be used
				// from the UI thread; the outer thread only hands the work over.
				// Lowers this handing-over thread, not the UI thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 pDialog.show();
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setSupportZoom(true);						
						webView.setInitialScale(1);					
						webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
						// API 19 and later render the view on a hardware layer, while older levels
						// use a software layer.
						if(Build.VERSION.SDK_INT>=19){
							 webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						}else{
							 webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.getSettings().setSupportZoom(true);
						webView.getSettings().setDisplayZoomControls(false);
						// A plain WebViewClient keeps link navigation inside this WebView rather
						// than handing it to another app.
						webView.setWebViewClient(new WebViewClient());						
						webView.loadUrl(pagina);
					}
				});
			}
		};
		t.start();
	}
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;

		// Back is consumed only when there is history to return to; otherwise the default handling
		// closes the activity.
		if (keyCode==KeyEvent.KEYCODE_BACK && 
					webView.canGoBack()) {
				webView.goBack();
		    result = true;
		}
		else {
		    result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // The WebView is removed from its parent first, then emptied and destroyed, and after
	    // destroy() it must not be used again.
	    _layout.removeView(webView);
		webView.setFocusable(true);
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_webview, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.exit_webview:
			showExit();
			break;
		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			break;

		}
		return super.onOptionsItemSelected(item);
	}	 
	 /**
	  * Confirm opens a second dialog whose button calls onBackPressed, while Cancel only closes
	  * this first dialog.
	  */
	 private void showExit() {
		 new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("Exit?")
			.setContentText("Do you want to exit of www.webapp.example?")
			.setCancelText("No")
			.setConfirmText("Yes")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();

				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("Bye")
					.setContentText("See you later!")
					.setConfirmText("Yes")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							onBackPressed();



						}
					})
					.show();
				}
			})
			.show();

	 }     
	private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
                  
            // Progress runs from 0 to 100, so the loading dialog closes only on a full load and
            // stays up if loading stops earlier.
            if(newProgress==100){
            	pDialog.dismiss();
            	
            }
        	super.onProgressChanged(view, newProgress);
        }
    }
}

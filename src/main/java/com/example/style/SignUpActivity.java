/*
 * Sign-up form that checks six typed fields and then registers the user. Each click reads the
 * texts and marks empty ones with a "required" hint. It then runs the validators, which clear bad
 * fields and set hints. HttpRegister runs only when all of them pass. dispatchTouchEvent hides the
 * keyboard when a touch lands outside the focused text field, and finalize_ lets other code show a
 * message and leave the latest instance.
 */
package com.example.style;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import solnero.values;
import login.HttpRegister;

public class SignUpActivity extends Activity{
	public EditText user,firstname,last_name,email,pass,Cpass;
	private Button sign_in;
	/**
	 * Latest instance, used by the static finalize_; onDestroy sets it back to null.
	 */
	public static Activity activity=null;
	private Context context = null;
	values sharedValues=values.getInstance();
	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_screen);
		activity=this;
		context=this;
		
		this.user = (EditText) findViewById(R.id.etUser);
		this.firstname = (EditText) findViewById(R.id.etFirstName);
		this.last_name = (EditText) findViewById(R.id.etLastN);
		this.email = (EditText) findViewById(R.id.etMail);
		this.pass = (EditText) findViewById(R.id.etPass);
		this.Cpass = (EditText) findViewById(R.id.etCPass);
		this.sign_in = (Button) findViewById(R.id.btnSingIn);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar12);
		progressBar.setVisibility(View.INVISIBLE);
		sign_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName=user.getText().toString();
				String firstName=firstname.getText().toString();
				String lastName=last_name.getText().toString();
				String mail=email.getText().toString();
				String password=pass.getText().toString();
				String confirm=Cpass.getText().toString();
				// Clears the user field and says why when the name ends in a space; the check runs
				// again below.
				isSpacetoEnd(userName);
				if (userName.compareTo("")==0 || firstName.compareTo("")==0 ||lastName.compareTo("")==0 || mail.compareTo("")==0 || password.compareTo("")==0 || confirm.compareTo("")==0){
					check(userName,firstName,lastName,mail,password,confirm);
				}
				// Each validator is called here on its own so that every failing field gets its
				// hint; the && chain below stops at the first false.
				isValidPass(password, confirm);
				isValidEmail(mail);
				isEqualPass(password, confirm);
				isReady(userName,firstName,lastName,mail,password,confirm);
				// The checks use the strings read above, so the fields cleared in the first round
				// do not change the result.
				if (isSpacetoEnd(userName) && isValidPass(password, confirm) && isValidEmail(mail) && isEqualPass(password, confirm) && isReady(userName,firstName,lastName,mail,password,confirm)){
						HttpRegister regis=new HttpRegister(context,userName,firstName,lastName, password, mail);
						regis.execute();
				}
			}
		});
	}
	/**
	 * True only when all six values are non-empty.
	 */
	public boolean isReady(CharSequence userName,CharSequence firstname,CharSequence last_name,CharSequence email,CharSequence pass,CharSequence Cpass){
		if (userName.length()>0 && firstname.length()>0 && last_name.length()>0 && email.length()>0 && pass.length()>0 && Cpass.length()>0){
			return true;
		}
		else{
			return false;	
		}		
	}
	
	public boolean isSpacetoEnd(String userName){
		// Only a trailing space fails: "ana " is rejected and cleared, while "an a" passes because
		// endsWith is false.
		if (userName.contains(" ")==true && userName.endsWith(" ")){
			user.setText("");
			user.setHint("Not allowed space");
			return false;
		}
		else{
			return true;	
		}		
	}
	
	public boolean isEqualPass(CharSequence pass, CharSequence secondpass){
		// For two Strings, equals compares content; a mismatch clears both password fields.
		if (pass.equals(secondpass) && pass.length()==secondpass.length()){
			return true;
		}
		else{
			this.pass.setText("");
			this.Cpass.setText("");
			this.pass.setHint("Invalid password");
			this.Cpass.setHint("Invalid password");
				return false;
		}
	}

	public boolean isValidPass(CharSequence pass, CharSequence secondpass){
		// Fails only when both values are shorter than 8: "abcdefgh" with "abc" passes here and is
		// rejected by isEqualPass instead.
		if (pass.length()<8 && secondpass.length()<8){
				this.pass.setText("");
				this.Cpass.setText("");
				this.pass.setHint("Invalid password");
				this.Cpass.setHint("Invalid password");
				Toast noti = Toast.makeText(context, "The Password is less than 8 characteres", Toast.LENGTH_SHORT);
				noti.show();
			return false;
		}
		else{
			return true;
		}		
	}
	
	public boolean isValidEmail(CharSequence target) {
		boolean result=false;
	    // Empty input or a mismatch with the platform's email pattern clears the field and sets a
	    // hint.
	    if (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
	    	result= true;
	    }
	    else{
	    	this.email.setText("");
			this.email.setHint("Enter a valid email");
	    	result= false;
	    }
	    return result;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	        View v = getCurrentFocus();
	        // When the focus is not a text field, the keyboard is hidden for every touch; when it
	        // is one, only for touches outside it.
	        if ( v instanceof EditText) {
	            if (!isTouchInsideView(ev, v)) {
	                ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	        else if (v != null) {
	            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    return super.dispatchTouchEvent(ev);
	}
	private boolean isTouchInsideView(MotionEvent ev, View v) {
	    boolean isInside = false;
	    int[] coordinates = new int[2];
	    v.getLocationOnScreen(coordinates);
	    // Raw event coordinates and getLocationOnScreen are both screen-relative; the strict
	    // comparisons count edge pixels as outside.
	    if ( (ev.getRawX()>coordinates[0]) && (ev.getRawY()>coordinates[1]) && (ev.getRawX()<coordinates[0]+v.getWidth()) && (ev.getRawY()<coordinates[1]+v.getHeight() ))
	        isInside = true;
	    return isInside;
	}
	/**
	 * Only sets hints and returns nothing; the required-field rule that blocks submission is
	 * applied by isReady.
	 */
	public void check(String userName,String firstname,String last_name,String email,String pass,String Cpass){
			if("".equals(userName)){
				this.user.setHint("This field is required");
			}
			if("".equals(firstname)){
				this.firstname.setHint("This field is required");
			}
			if("".equals(last_name)){
				this.last_name.setHint("This field is required");
			}
			if("".equals(email)){
				this.email.setHint("This field is required");
			}
			if("".equals(pass)){
				this.pass.setHint("This field is required");
			}
			if("".equals(Cpass)){
				this.Cpass.setHint("This field is required");
			}
			
	}
	public static void finalize_(Context context ,String message){
		Toast noti = Toast.makeText(context, message, Toast.LENGTH_LONG);
		noti.show();
		// Closes the form through the static activity field, so this needs a live SignUpActivity.
		SignUpActivity.activity.onBackPressed();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		activity=null;
		SignUpActivity.this.finish();
	}
	
}

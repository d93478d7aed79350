package info.androidhive.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvebex.r3d2_trial.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Shows the purchase details passed in the launching intent, one labelled TextView per field from
 * JSON to JSON9.
 */
public class Json extends Activity{
	TextView ed,ed1,ed2,ed3,ed4,ed5,ed6,ed7,ed8,ed9;
	String text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.json);
		
		 ed=(TextView)findViewById(R.id.textView);
		 ed1=(TextView)findViewById(R.id.textView1);
		 ed2=(TextView)findViewById(R.id.textView2);
		 ed3=(TextView)findViewById(R.id.textView3);
		 ed4=(TextView)findViewById(R.id.textView4);
		 ed5=(TextView)findViewById(R.id.textView5);
		 ed6=(TextView)findViewById(R.id.textView6);
		 ed7=(TextView)findViewById(R.id.textView7);
		 ed8=(TextView)findViewById(R.id.textView8);
		 ed9=(TextView)findViewById(R.id.textView9);
		 
		 // getExtras() must be non-null, so this activity must be started with extras. A missing
		 // string key shows as "null" after the label.
		 ed.setText("0-OriginalJson- "+ getIntent().getExtras().getString("JSON"));
		 ed1.setText("1-PackageName- "+ getIntent().getExtras().getString("JSON1"));
		 ed2.setText("2-OrderId- "+ getIntent().getExtras().getString("JSON2"));
		 ed3.setText("3-DeveloperPayLoad- "+ getIntent().getExtras().getString("JSON3"));
		 // JSON4 is read as milliseconds since the epoch. If it is missing, getLong returns 0 and
		 // the date shown is the epoch.
		 Date date = new Date(getIntent().getExtras().getLong("JSON4")); // the date of the milliseconds
		 // Two-digit year with day first, e.g. 5 March 2014 shows as "05/03/14".
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
		 String dateText = df.format(date); //formated date
		 ed4.setText("4-PurchaseTime- "+dateText);
		 // PurchaseState is read as an int extra, and a missing key shows as 0.
		 ed5.setText("5-PurchaseState- "+ getIntent().getExtras().getInt("JSON5"));
		 ed6.setText("6-Token "+ getIntent().getExtras().getString("JSON6"));
		 ed7.setText("7-ItemType- "+getIntent().getExtras().getString("JSON7"));
		 ed8.setText("8-Sku- "+ getIntent().getExtras().getString("JSON8"));
		 ed9.setText("9-Signature- "+  getIntent().getExtras().getString("JSON9"));
	}
	
}

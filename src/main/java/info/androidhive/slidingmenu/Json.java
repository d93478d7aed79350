/*
 * Shows the details of a purchase passed in the launching intent's extras, with one labeled
 * TextView per field, numbered 0 to 9. Most fields are strings under the keys JSON to JSON9. The
 * purchase time is a long of milliseconds printed as dd/MM/yy, and the purchase state is an int.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvebex.r3d2_trial.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Json extends Activity{
	TextView originalJson,packageName,orderId,developerPayload,purchaseTime,purchaseState,token,itemType,sku,signature;
	String text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.json);
		
		 originalJson=(TextView)findViewById(R.id.textView);
		 packageName=(TextView)findViewById(R.id.textView1);
		 orderId=(TextView)findViewById(R.id.textView2);
		 developerPayload=(TextView)findViewById(R.id.textView3);
		 purchaseTime=(TextView)findViewById(R.id.textView4);
		 purchaseState=(TextView)findViewById(R.id.textView5);
		 token=(TextView)findViewById(R.id.textView6);
		 itemType=(TextView)findViewById(R.id.textView7);
		 sku=(TextView)findViewById(R.id.textView8);
		 signature=(TextView)findViewById(R.id.textView9);
		 
		 // The intent must carry extras, because each line calls getExtras() with no null check; a
		 // missing string key prints as the text null.
		 originalJson.setText("0-OriginalJson- "+ getIntent().getExtras().getString("JSON"));
		 packageName.setText("1-PackageName- "+ getIntent().getExtras().getString("JSON1"));
		 orderId.setText("2-OrderId- "+ getIntent().getExtras().getString("JSON2"));
		 developerPayload.setText("3-DeveloperPayLoad- "+ getIntent().getExtras().getString("JSON3"));
		 // A missing JSON4 gives 0 milliseconds, the Unix epoch, and the date is formatted in the
		 // device's default time zone.
		 Date date = new Date(getIntent().getExtras().getLong("JSON4")); // the date of the milliseconds
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
		 String dateText = df.format(date); //formated date
		 purchaseTime.setText("4-PurchaseTime- "+dateText);
		 // A missing JSON5 shows 0.
		 purchaseState.setText("5-PurchaseState- "+ getIntent().getExtras().getInt("JSON5"));
		 token.setText("6-Token "+ getIntent().getExtras().getString("JSON6"));
		 itemType.setText("7-ItemType- "+getIntent().getExtras().getString("JSON7"));
		 sku.setText("8-Sku- "+ getIntent().getExtras().getString("JSON8"));
		 signature.setText("9-Signature- "+  getIntent().getExtras().getString("JSON9"));
	}
	
}

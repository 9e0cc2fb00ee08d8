/*
 * Registers a new account from email, password, first name and last name, and only once the terms
 * checkbox is ticked. A valid form is sent to the register endpoint. On success the server's
 * message is shown, and its button opens LoginActivity. Both the login button and the back key
 * also replace this screen with LoginActivity.
 */
package com.briletro.ikargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity {

	private GlobalVariable gv;
	/**
	 * Created once in init and reused by every SignUp call, so repeated submissions show the same
	 * dialog.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);
		init();
	}

	private void init() {
		
		dialog = new ProgressDialog(this);
		// Holds the application object cast to GlobalVariable, which needs the manifest to declare
		// that class as the application.
		gv = (GlobalVariable) getApplication();
		
		((Button)findViewById(R.id.btnlogin)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignUpActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		((Button)findViewById(R.id.btnsignup)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = ((EditText)findViewById(R.id.ed_email)).getText().toString();
				String password = ((EditText)findViewById(R.id.ed_password)).getText().toString();
				String firstname = ((EditText)findViewById(R.id.ed_firstname)).getText().toString();
				String lastname = ((EditText)findViewById(R.id.ed_lastname)).getText().toString();
				boolean checked = ((CheckBox)findViewById(R.id.chk_tnc)).isChecked();
				
				// Checks run in a fixed order and only the first failure is reported; trim() makes
				// whitespace-only input count as empty, though the untrimmed values are what get
				// sent.
				if(username.trim().equals(""))
					CommonFunction.showNeutralDialog(SignUpActivity.this,"Alert!", "Please enter your email address.");
				else if(password.trim().equals(""))
					CommonFunction.showNeutralDialog(SignUpActivity.this,"Alert!", "Please enter your password.");
				else if(firstname.trim().equals(""))
					CommonFunction.showNeutralDialog(SignUpActivity.this,"Alert!", "Please enter your first name.");
				else if(lastname.trim().equals(""))
					CommonFunction.showNeutralDialog(SignUpActivity.this,"Alert!", "Please enter your last name.");
				else if(!checked)
					CommonFunction.showNeutralDialog(SignUpActivity.this,"Alert!", "Please tick to accept the terms and conditions.");
				else
					SignUp(username, password, firstname, lastname);
			}
		});
		
		((TextView)findViewById(R.id.txt_tnc)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebView web = new WebView(SignUpActivity.this);
				// The terms page is a bundled asset, so it opens without a network connection.
				web.loadUrl("file:///android_asset/terms.html");

				new AlertDialog.Builder(SignUpActivity.this)
				        .setView(web)
				        .setTitle("Terms and Conditions")
				        .setNeutralButton("Close", null)
				        .show();
				
			}
		});
	}
	
	private void SignUp(String username, String password, String firstname, String lastname){

		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();
		
		NetworkPost np = new NetworkPost(this);
		np.register("https://api.freight.example/v1/users/register", username, password, firstname, lastname, new Callback() {
			
			@Override
			public void onFinish(JSONObject object, JSONArray array,JSONObject error) {
				// Dismisses the progress dialog first, so it closes whether registration succeeded
				// or failed.
				dialog.dismiss();

				if(error == null){
					try {
						// On success the title and message come from the server's response object
						// rather than fixed text.
						CommonFunction.showNeutralDialog(SignUpActivity.this,object.getString("name"),object.getString("message"),  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(SignUpActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					try {
						CommonFunction.showNeutralDialog(SignUpActivity.this,error.getString("name"),error.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Overrides the default back behaviour so leaving sign-up always opens LoginActivity instead
	 * of the previous screen.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}

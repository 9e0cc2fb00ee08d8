/*
 * Handles sign-in. A remembered session restored from storage skips the form and opens the screen
 * named in the launch extras; otherwise the user submits email and password with the button or the
 * Enter key. login() and forgetPassword() each show the shared progress dialog, post through
 * NetworkPost and dismiss the dialog in the callback, where a null error object means success. A
 * successful login stores the user JSON and the remember flag that init() reads on the next
 * launch. The screen also links to sign-up and to a forgot-password dialog, and it asks for
 * confirmation before exiting.
 */
package com.briletro.ikargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briletro.ikargo.common.CommonFunction;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.manis.Callback;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private Context context;
	private GoogleCloudMessaging gcm;
	private String regid;
	/**
	 * Shared progress dialog reused by both network calls: each call shows it before the request
	 * and dismisses it in its callback.
	 */
	private ProgressDialog dialog;
	private GlobalVariable gv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		dialog = new ProgressDialog(this);
		// The cast requires the manifest's application class to be GlobalVariable; any other
		// Application subclass would throw ClassCastException here.
		gv = (GlobalVariable) getApplication();
		context = getApplicationContext();

		final Bundle bundle = getIntent().getExtras();

		// Auto-login happens only when the saved remember flag is exactly "yes" and the stored
		// login data is non-empty; login() writes "yes" or "no" for that flag.
		if (GlobalVariable.getRemember(context).equals("yes")) {
			if (!GlobalVariable.getLoginData(context).equals("")) {
				GlobalVariable.setData(GlobalVariable.getLoginData(context));
				GlobalVariable.setLogin(true);

				// Launch extras name a target screen: "0" opens the shipment detail view and any
				// other value opens the shipment list. Both paths forward screen and shp_id.
				if (bundle != null) {
					if (bundle.getString("screen").equals("0")) {
						Intent intent = new Intent(LoginActivity.this,
								ShipmentDetailsActivity.class);
						intent.putExtra("screen", bundle.getString("screen"));
						intent.putExtra("shp_id", bundle.getString("shp_id"));
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LoginActivity.this,
								ShipmentActivity.class);
						intent.putExtra("screen", bundle.getString("screen"));
						intent.putExtra("shp_id", bundle.getString("shp_id"));
						startActivity(intent);
						finish();
					}
				} else {
					Intent in = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(in);
					finish();
				}
			}
		}

		// Enter on the password field submits just like the login button. Only ACTION_DOWN is
		// acted on, so one key press sends one request, and returning false leaves the event
		// unconsumed.
		EditText ed = (EditText) findViewById(R.id.ed_password);
		ed.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String username = ((EditText) findViewById(R.id.ed_email))
							.getText().toString();
					String password = ((EditText) findViewById(R.id.ed_password))
							.getText().toString();
					boolean tick = ((CheckBox) findViewById(R.id.chk_remember))
							.isChecked();
					login(username, password, tick);
				}
				return false;
			}
		});

		// Login
		Button btnlogin = (Button) findViewById(R.id.btnlogin);
		btnlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = ((EditText) findViewById(R.id.ed_email))
						.getText().toString();
				String password = ((EditText) findViewById(R.id.ed_password))
						.getText().toString();
				boolean tick = ((CheckBox) findViewById(R.id.chk_remember))
						.isChecked();
				login(username, password, tick);
			}
		});

		// Sign Up
		Button btnsignup = (Button) findViewById(R.id.btnsignup);
		btnsignup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						SignUpActivity.class);
				startActivity(intent);
				// finish() closes the login screen, so it is not left beneath the sign-up screen.
				finish();
			}
		});

		TextView txt_forget = (TextView) findViewById(R.id.txt_forget);
		txt_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final View vv = LayoutInflater.from(LoginActivity.this)
						.inflate(R.layout.dialog_forgotpassword, null);

				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("Forgot Password")
						.setView(vv)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String email = ((EditText) vv
												.findViewById(R.id.ed_forgotemail))
												.getText().toString();

										// Empty or malformed addresses are rejected locally with
										// an alert; only a non-empty address that passes
										// isValidEmail reaches the network.
										if (email.equals("")) {
											CommonFunction
													.showNeutralDialog(
															LoginActivity.this,
															"Alert!",
															"Please enter your registered email.");
										} else {
											if (CommonFunction
													.isValidEmail(email)) {
												forgetPassword(email);
											} else {
												CommonFunction
														.showNeutralDialog(
																LoginActivity.this,
																"Alert!",
																"Please enter a valid email.");
											}
										}
									}
								}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	/**
	 * Posts the address to the forgot-password endpoint behind a non-cancelable progress dialog. A
	 * null error object counts as success; otherwise the server's message field is shown.
	 */
	private void forgetPassword(String email) {
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.forgotPassword("https://api.shipping.example/v1/users/forget-password",
				email, new Callback() {
					@Override
					public void onFinish(JSONObject jobj, JSONArray jarr,
							JSONObject jerr) {
						System.out.println(jobj);
						dialog.dismiss();

						if (jerr == null) {
							CommonFunction.showNeutralDialog(LoginActivity.this,
									"Alert!", "Please check your email for the password.");
						} else {
							try {
								CommonFunction.showNeutralDialog(
										LoginActivity.this, "Alert!",
										jerr.getString("message"));
							} catch (JSONException e) {
								// If the error object has no message field, no alert appears and
								// only the stack trace is printed.
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Authenticates the user. On success it caches the returned user JSON in memory and in storage
	 * together with the remember flag, then opens MainActivity. On failure the error's name
	 * becomes the alert title and its message the body.
	 */
	private void login(String username, String password, boolean isChecked) {
		dialog.setMessage("Loading..");
		dialog.setCancelable(false);
		dialog.show();

		NetworkPost np = new NetworkPost(this);
		np.login("https://api.shipping.example/v1/users/login", username,
				password, new Callback() {
					@Override
					public void onFinish(JSONObject jobj, JSONArray jarr,
							JSONObject jerr) {
						System.out.println(jobj);
						dialog.dismiss();

						if (jerr == null) {
							try {
								// Stored as the strings "yes" or "no" because init() compares the
								// saved flag against "yes".
								String checked = "no";
								if (isChecked)
									checked = "yes";

								GlobalVariable.setUsername(jobj
										.getString("fullname"));
								GlobalVariable.setData(jobj.toString());
								GlobalVariable.setLogin(true);
								GlobalVariable.saveLogin(LoginActivity.this,
										jobj.toString(), checked);

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Navigation sits outside the try, so a response without fullname
							// still opens MainActivity, although setData and saveLogin are skipped
							// after the failing call.
							Intent in = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(in);
							finish();
						} else {
							try {
								CommonFunction.showNeutralDialog(
										LoginActivity.this,
										jerr.getString("name"),
										jerr.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the application object's init on every resume, not only on first creation.
		gv.init();
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation. Only the positive button finishes the activity; the negative
		// button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exit")
				.setMessage("Are you sure you want to exit this app?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
		builder.create().show();
	}
}

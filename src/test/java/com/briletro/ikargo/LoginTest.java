package com.briletro.ikargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class LoginTest extends AppTest {

	private static LoginActivity fill(String email, String password, boolean remember) {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.ed_email, email);
		type(a, R.id.ed_password, password);
		((android.widget.CheckBox) a.findViewById(R.id.chk_remember)).setChecked(remember);
		return a;
	}

	@Test
	public void loginStoresTheUserAndOpensHomeOrShowsTheServersError() {
		GlobalVariable.setData("{}");
		LoginActivity a = fill("driver@ikargo.test", "secret123", false);
		click(a, R.id.btnlogin);
		waitFor("login", a::isFinishing);
		assertEquals(MainActivity.class.getName(), next(a));
		assertEquals("7", GlobalVariable.getData().getTransporterID());
		assertTrue(GlobalVariable.getLoginData(a).contains("Ali Rahman"));
		assertEquals("no", GlobalVariable.getRemember(a));

		LoginActivity b = fill("driver@ikargo.test", "wrong", false);
		click(b, R.id.btnlogin);
		AlertDialog d = awaitDialog("Invalid email or password.");
		assertEquals("Login Failed", shadowOf(d).getTitle());
	}

	@Test
	public void enterKeyLogsInAndARememberedLoginSkipsToHomeOrAPushedScreen() {
		LoginActivity a = fill("driver@ikargo.test", "secret123", true);
		a.findViewById(R.id.ed_password).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("login", a::isFinishing);
		assertEquals(MainActivity.class.getName(), next(a));

		GlobalVariable.setData("{}");
		LoginActivity again = start(LoginActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), next(again));
		assertEquals("7", GlobalVariable.getData().getTransporterID());

		LoginActivity details = start(LoginActivity.class,
				intent(LoginActivity.class, "screen", "0", "shp_id", "101"));
		android.content.Intent i = shadowOf(details).getNextStartedActivity();
		assertEquals(ShipmentDetailsActivity.class.getName(), i.getComponent().getClassName());
		ShipmentDetailsActivity s = start(ShipmentDetailsActivity.class, i);
		waitFor("details", () -> text(s, R.id.txt_title).equals("Office chairs"));

		LoginActivity tab = start(LoginActivity.class,
				intent(LoginActivity.class, "screen", "2", "shp_id", "107"));
		i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ShipmentActivity.class.getName(), i.getComponent().getClassName());
		ShipmentActivity shipments = start(ShipmentActivity.class, i);
		assertEquals(2, ((android.support.v4.view.ViewPager) shipments
				.findViewById(R.id.pagershipmentlist)).getCurrentItem());
	}

	private static void forgot(LoginActivity a, String email) {
		click(a, R.id.txt_forget);
		AlertDialog d = awaitDialog("Forgot Password");
		((EditText) d.findViewById(R.id.ed_forgotemail)).setText(email);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void forgotPasswordChecksTheEmailThenSendsIt() {
		LoginActivity a = start(LoginActivity.class);
		forgot(a, "");
		awaitDialog("Please enter your registered email.");
		forgot(a, "driver@");
		awaitDialog("Please enter a valid email.");
		forgot(a, "nobody@ikargo.test");
		awaitDialog("This email is not registered.");
		forgot(a, "driver@ikargo.test");
		awaitDialog("Please check your email for the password.");
	}

	@Test
	public void backOnLoginAsksBeforeLeaving() {
		LoginActivity a = start(LoginActivity.class);
		a.onBackPressed();
		AlertDialog d = awaitDialog("Are you sure you want to exit this app?");
		assertTrue(!a.isFinishing());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void signUpChecksEachFieldThenRegistersAndGoesBackToLogin() {
		SignUpActivity a = start(SignUpActivity.class);
		String[] checks = { "Please enter your email address.", "Please enter your password.",
				"Please enter your first name.", "Please enter your last name.",
				"Please tick to accept the terms and conditions." };
		int[] fields = { R.id.ed_email, R.id.ed_password, R.id.ed_firstname, R.id.ed_lastname };
		String[] values = { "new@ikargo.test", "pass1234", "Siti", "Aminah" };
		for (int x = 0; x < checks.length; x++) {
			click(a, R.id.btnsignup);
			awaitDialog(checks[x]);
			if (x < fields.length)
				type(a, fields[x], values[x]);
		}
		((android.widget.CheckBox) a.findViewById(R.id.chk_tnc)).setChecked(true);
		click(a, R.id.btnsignup);
		press(awaitDialog("Your account has been created, please log in."),
				DialogInterface.BUTTON_NEUTRAL);
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());

		SignUpActivity again = start(SignUpActivity.class);
		type(again, R.id.ed_email, "new@ikargo.test");
		type(again, R.id.ed_password, "x");
		type(again, R.id.ed_firstname, "S");
		type(again, R.id.ed_lastname, "A");
		((android.widget.CheckBox) again.findViewById(R.id.chk_tnc)).setChecked(true);
		click(again, R.id.btnsignup);
		awaitDialog("This email is already registered.");
		again.onBackPressed();
		assertEquals(LoginActivity.class.getName(), next(again));
	}

	@Test
	public void termsAndConditionsShowTheTermsPage() throws Exception {
		SignUpActivity a = start(SignUpActivity.class);
		click(a, R.id.txt_tnc);
		WebView web = (WebView) shadowOf(awaitDialog("Terms and Conditions")).getView();
		assertEquals("file:///android_asset/terms.html", shadowOf(web).getLastLoadedUrl());
		BufferedReader r = new BufferedReader(new InputStreamReader(a.getAssets().open("terms.html")));
		assertTrue(r.readLine().startsWith("<!DOCTYPE html>"));
	}
}

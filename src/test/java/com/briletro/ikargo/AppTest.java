package com.briletro.ikargo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briletro.ikargo.common.NetworkPost;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubapi.ApiServer;

/** Runs the app under Robolectric against the stand-in API on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String USER = "{\"id\":\"7\",\"fullname\":\"Ali Rahman\",\"description\":\"\","
			+ "\"currency\":\"MYR\",\"last_login\":\"\"}";
	ApiServer api;
	GlobalVariable app;

	@Before
	public void startApi() throws Exception {
		api = ApiServer.start(0);
		System.setProperty(NetworkPost.API_PROPERTY, api.url());
		app = (GlobalVariable) RuntimeEnvironment.getApplication();
		GlobalVariable.setData(USER);
	}

	@After
	public void stopApi() {
		System.clearProperty(NetworkPost.API_PROPERTY);
		api.stop();
	}

	/** Runs the main looper until the background requests have made cond true. */
	static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static Intent intent(Class<?> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int x = 0; x < extras.length; x += 2)
			i.putExtra(extras[x], extras[x + 1]);
		return i;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The name of the activity that a started next. */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Waits for a showing alert whose message or title is text. */
	static AlertDialog awaitDialog(String text) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor("a dialog \"" + text + "\"", () -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
					if (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
							|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
						found[0] = (AlertDialog) d;
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

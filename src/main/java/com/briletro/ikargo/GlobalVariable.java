package com.briletro.ikargo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;

import com.briletro.ikargo.adapter.CategoryItems;
import com.briletro.ikargo.adapter.TransportItems;
import com.briletro.ikargo.common.NetworkPost;
import com.briletro.ikargo.common.UserData;
import com.briletro.ikargo.common.database.DatabaseHelper;
import com.briletro.manis.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Application: the signed-in user, the saved login and the category and transport
 * lists, which are kept in the local database and read back from it.
 */
public class GlobalVariable extends Application {
	private static final String PREFS = "ikargo";

	public static DatabaseHelper dbhelper;

	private static UserData data;
	private static boolean login;
	private static String username;

	private ArrayList<CategoryItems> category = new ArrayList<CategoryItems>();
	private ArrayList<String> categoryTmp = new ArrayList<String>();
	private ArrayList<TransportItems> transport = new ArrayList<TransportItems>();
	private ArrayList<String> transportTmp = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		dbhelper = new DatabaseHelper(this, "ikargo.db");
		loadCategory();
		loadTransport();
	}

	public static void setData(String json) {
		data = new UserData(json);
	}

	public static UserData getData() {
		return data;
	}

	public static void setLogin(boolean isLogin) {
		login = isLogin;
	}

	public static void setUsername(String name) {
		username = name;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, String loginData, String remember) {
		prefs(context).edit().putString("login_data", loginData)
				.putString("remember", remember).apply();
	}

	public static String getLoginData(Context context) {
		return prefs(context).getString("login_data", "");
	}

	public static String getRemember(Context context) {
		return prefs(context).getString("remember", "");
	}

	public static void saveLastLocation(Context context, String text) {
		prefs(context).edit().putString("last_location", text).apply();
	}

	public static String getLastLocation(Context context) {
		return prefs(context).getString("last_location", "");
	}

	/**
	 * Fetches the category and transport lists from the API, stores them and reloads the lists.
	 * A failed fetch keeps what the database already holds.
	 */
	public void init() {
		NetworkPost np = new NetworkPost(this);
		np.getList("http://api.shipping.example/v1/categories", new Callback() {
			@Override
			public void onFinish(JSONObject object, JSONArray array, JSONObject error) {
				if (error != null || array == null)
					return;
				try {
					dbhelper.deleteAllCategory();
					for (int x = 0; x < array.length(); x++) {
						JSONObject o = array.getJSONObject(x);
						dbhelper.insertCategory(o.getString("cat_id"), o.getString("cat_name"),
								o.optString("cat_description"), o.optString("cat_parent"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadCategory();
			}
		});
		np.getList("http://api.shipping.example/v1/transports", new Callback() {
			@Override
			public void onFinish(JSONObject object, JSONArray array, JSONObject error) {
				if (error != null || array == null)
					return;
				try {
					dbhelper.deleteAllTransport();
					for (int x = 0; x < array.length(); x++) {
						JSONObject o = array.getJSONObject(x);
						dbhelper.insertTransport(o.getString("tra_id"), o.getString("tra_name"),
								o.optString("tra_parent"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadTransport();
			}
		});
	}

	public void loadCategory() {
		ArrayList<CategoryItems> items = new ArrayList<CategoryItems>();
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = dbhelper.queryCategory();
		while (c.moveToNext()) {
			CategoryItems item = new CategoryItems(
					c.getString(c.getColumnIndexOrThrow("CategoryID")),
					c.getString(c.getColumnIndexOrThrow("CategoryName")));
			items.add(item);
			names.add(item.name);
		}
		c.close();
		category = items;
		categoryTmp = names;
	}

	public void loadTransport() {
		ArrayList<TransportItems> items = new ArrayList<TransportItems>();
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = dbhelper.queryTransport();
		while (c.moveToNext()) {
			TransportItems item = new TransportItems(
					c.getString(c.getColumnIndexOrThrow("TransportID")),
					c.getString(c.getColumnIndexOrThrow("TransportName")));
			items.add(item);
			names.add(item.name);
		}
		c.close();
		transport = items;
		transportTmp = names;
	}

	public ArrayList<CategoryItems> getCategory() {
		return category;
	}

	public ArrayList<String> getCategoryTmp() {
		return categoryTmp;
	}

	public ArrayList<TransportItems> getTransport() {
		return transport;
	}

	public ArrayList<String> getTransportTmp() {
		return transportTmp;
	}

	public static Typeface getTypeface() {
		return Typeface.SANS_SERIF;
	}

	public static ImageLoader prepareImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		return loader;
	}
}

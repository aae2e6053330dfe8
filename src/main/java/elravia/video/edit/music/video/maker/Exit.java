/*
 * Runs the exit screen, which shows a grid of promoted apps, two optional link banners and an OK
 * button that closes the app. loadAds checks connectivity and starts FetchAdsTask. The task
 * downloads a JSON list keyed by a string resource, drops the entries whose packages are
 * installed, and stores the rest in the shared static list IconNames.names. onPostExecute then
 * binds a GalleryAdapter to the grid. onResume prunes that same list again when the screen
 * returns, and the OK button shows a progress dialog for three seconds before finishing every
 * activity in the task.
 */
package elravia.video.edit.music.video.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bradaza.hydraclient.activity.ActivityConnectionDetails;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.Utils.ScreenUtils;
import elravia.video.edit.music.video.maker.gallery.GalleryAdapter;
import elravia.video.edit.music.video.maker.gallery.IconNames;

public class Exit extends Activity {
	private GalleryAdapter adapter;

	/**
	 * Any exception from the lookup, such as the package not being found, counts as not installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (Exception unused) {
			return false;
		}
	}

	ImageView okImage;
	RelativeLayout adLayout;
	private LinearLayout scrollLayout;

	/**
	 * show() runs before the window is styled. A BadTokenException, raised when the window can no
	 * longer be attached, is swallowed and setup continues on the unshown dialog.
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException unused) {
		}
		progressDialog.setCancelable(false);
		// A transparent window background, so only the custom layout is visible.
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setContentView(R.layout.progressdialog);
		return progressDialog;
	}

	/**
	 * Offline, both the grid area and the ad layout are hidden and a toast is shown. Online, only
	 * the grid area is made visible here, and the ad layout waits for the fetch result.
	 */
	private void loadAds() {
		scrollLayout = findViewById(R.id.add_scroll1);
		scrollLayout.setVisibility(View.GONE);
		gridView = findViewById(R.id.gridView);
		adLayout = findViewById(R.id.rrad);

		if (isNetworkConnected()) {
			scrollLayout.setVisibility(View.VISIBLE);
			try {
				new FetchAdsTask().execute(getResources().getString(R.string.app_icon_exitscreen));
			} catch (Exception unused) {
			}
		} else {
			scrollLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			Toast.makeText(Exit.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
		}
	}

	// Keeps only the entries whose package (text before the first '_') is not installed.
	private ArrayList<String> parseAppList(String json) {
		ArrayList<String> apps = new ArrayList<>();
		JSONObject data;
		try {
			JSONObject root = new JSONObject(json);
			// A missing "data" or "posts" key throws JSONException, which is caught, so the method
			// returns an empty list. An entry like "com.example.app_Title" is checked as
			// "com.example.app", and a bad entry is skipped alone.
			if (root != null && (data = root.getJSONObject("data")) != null) {
				apps.clear();
				JSONArray posts = data.getJSONArray("posts");
				for (int i = 0; i < posts.length(); i++) {
					try {
						if (!isPackageInstalled(posts.getString(i).split("_")[0])) {
							apps.add(posts.getString(i));
						}
					} catch (Exception unused) {
					}
				}
			}
		} catch (JSONException unused) {
		}
		return apps;
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public class FetchAdsTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		public Boolean doInBackground(String... keys) {
			try {
				// A null or empty key skips the request and leaves an empty list, so the task
				// reports false.
				if (keys[0] == null || keys[0].equalsIgnoreCase("")) {
					IconNames.names = new ArrayList<>();
				} else {
					OkHttpClient client = new OkHttpClient();
					Request.Builder requestBuilder = new Request.Builder();
					requestBuilder.url("http://ads-server.example/getappads.php?package=" + keys[0]);
					requestBuilder.get();
					requestBuilder.addHeader("Content-Type", "application/json");
					requestBuilder.addHeader("cache-control", "no-cache");
					Request request = requestBuilder.build();
					// The list is reset before the call, so a failed request leaves it empty
					// instead of holding stale entries.
					IconNames.names = new ArrayList<>();
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							IconNames.names = parseAppList(response.body().string());
						} else {
							// The unread response is closed here because the thrown exception
							// skips the body read.
							response.close();
							throw new Exception("Unexpected code " + response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (IconNames.names.size() > 0) {
					return true;
				}
				return false;
			} catch (Exception unused) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// Records whether at least one uninstalled app survived filtering.
			IconNames.loaded = loaded;
			try {
				gridView.setNumColumns(3);
				Exit.this.adapter = new GalleryAdapter(Exit.this);
				// The ad layout is only shown for a non-empty list. Otherwise it keeps its layout
				// visibility.
				if (IconNames.names.size() > 0) {
					adLayout.setVisibility(View.VISIBLE);
				}
				Collections.shuffle(IconNames.names);
				gridView.setAdapter(Exit.this.adapter);
			} catch (Exception unused) {
			}
		}
	}

	private GridView gridView;

	public static void openQurekaLink(Context context) {
		Toast.makeText(context, "Starting... Please Wait", Toast.LENGTH_LONG).show();
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(ContextCompat.getColor(context, R.color.end_color));
		CustomTabsIntent customTabsIntent = builder.build();
		customTabsIntent.intent.setPackage("com.android.chrome");
		customTabsIntent.launchUrl(context, Uri.parse(HomeActivity.qureka_link));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.exit_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Sizes the banner button from a 900 by 506 design size.
		ScreenUtils.setViewSizeConditional(findViewById(R.id.btnqreqa), 900, 506, true);

		loadAds();

		findViewById(R.id.btnqreqa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openQurekaLink(Exit.this);
			}
		});
		findViewById(R.id.ads2_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openQurekaLink(Exit.this);
			}
		});

		// The flags are compared to "1" ignoring case. INVISIBLE hides the banners but keeps their
		// space in the layout.
		if (HomeActivity.qureka_exit_banner2_flg.equalsIgnoreCase("1")) {
			findViewById(R.id.btnqreqa).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btnqreqa).setVisibility(View.INVISIBLE);
		}
		if (HomeActivity.qureka_exit_banner1_flg.equalsIgnoreCase("1")) {
			findViewById(R.id.ads2_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ads2_btn).setVisibility(View.INVISIBLE);
		}

		okImage = findViewById(R.id.ivok);
		ScreenUtils.setViewSizeByRatio(this, okImage, 480, 104);
		okImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					ActivityConnectionDetails.onAppExit();
					final ProgressDialog progressDialog = Exit.createProgressDialog(Exit.this);
					progressDialog.show();
					// The Handler is created on the UI thread, so run() already executes there and
					// runOnUiThread runs its block at once. After 3000 ms finishAffinity closes
					// every activity in this task.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							Exit.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									finishAffinity();
								}
							});
						}
					}, 3000);
				} catch (Exception unused) {
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Entries whose package was installed while the screen was away are removed, and the rest
		// are reshuffled. If the fetch has not finished, adapter is still null and the exception
		// is swallowed, so nothing refreshes.
		ArrayList<String> installed = new ArrayList<>();
		try {
			for (int i = 0; i < IconNames.names.size(); i++) {
				try {
					if (isPackageInstalled(IconNames.names.get(i).split("_")[0])) {
						installed.add(IconNames.names.get(i));
					}
				} catch (Exception unused) {
				}
			}
			IconNames.names.removeAll(installed);

			Collections.shuffle(IconNames.names);
			adapter.notifyDataSetChanged();
		} catch (Exception unused) {
		}
	}

}

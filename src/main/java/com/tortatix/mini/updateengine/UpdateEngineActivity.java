package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameJNILib;
import com.melmemex.icefire.NativeCrashManager;
import com.melmemex.icefire.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Resource update screen, started for result by GameApp. It shows the local and the server
 * resource version, fetches the files the server lists into getAssetsOutDir() and returns
 * 99999999; the skip button returns the same at any time.
 *
 * A new app version comes first: AppUpdateService downloads the APK while the screen shows its
 * progress, then the screen hands the file to the installer and waits there, since the new app
 * brings its own resources. When the download fails, the resource update of the installed app
 * goes on as without a new version.
 *
 * Version file, served at update_url + verfile_name and kept as getAssetsOutDir()/verfile_name
 * once its files are in place: a java.util.Properties text file, e.g.
 *   version=2
 *   files=url.lst,serverstatus.bin
 * "version" is a whole number (no local file counts as 0); "files" names, comma separated, the
 * files fetched from update_url + name into getAssetsOutDir()/name when the server's version is
 * higher. Other keys (e.g. packageType, read by icefireHttpRequest) come with getmProperties().
 */
public class UpdateEngineActivity extends Activity {
	private static final String TAG = "UpdateEngineActivity";

	public static Activity m_updateEngineActivity = null;
	// true once the game library is in place: copied to the private dir or on the library path
	public static boolean HasCopiedSo = false;
	private static Properties mProperties = null;

	// results of AsynFileDownloader.StartDownloadUrl (key, index, success), handed to the engine by loadStatus
	private static final List<Object[]> m_UrlResults = new ArrayList<Object[]>();

	private TextView m_textViewNewVer;
	private TextView m_textViewPercent;
	private TextView m_textViewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateengine);
		m_updateEngineActivity = this;

		m_textViewNewVer = (TextView) findViewById(R.id.textViewNewVer);
		m_textViewPercent = (TextView) findViewById(R.id.textViewPercent);
		m_textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		findViewById(R.id.btnskip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endUpdate();
			}
		});

		mProperties = Utils.loadConfig(getVerFile());
		((TextView) findViewById(R.id.textViewCurVer)).setText(String.valueOf(getVersion(mProperties)));
		m_textViewInfo.setText(R.string.updatetips);
		registerReceiver(m_appUpdateReceiver, new IntentFilter("android.intent.action.UPDATE_RECEIVER"));
		startUpdate(true);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(m_appUpdateReceiver);
		super.onDestroy();
	}

	private void startUpdate(final boolean checkApp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (checkApp && AppUpdateManager.hasNewVersion(UpdateEngineActivity.this)) {
					startService(new Intent(UpdateEngineActivity.this, AppUpdateService.class));
				} else {
					update();
				}
			}
		}).start();
	}

	// AppUpdateService's broadcasts while it downloads the new app version
	private final BroadcastReceiver m_appUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getIntExtra("flag", -1)) {
			case AppUpdateService.updateRunnable.DOWNLOADING:
				m_textViewInfo.setText(R.string.strinfo_downloading_tip);
				m_textViewPercent.setText(intent.getStringExtra("progress"));
				break;
			case AppUpdateService.updateRunnable.DOWNLOAD_COMPLETE:
				m_textViewInfo.setText(R.string.strinfo_download_finish_tip);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType((Uri) intent.getParcelableExtra("urifile"), "application/vnd.android.package-archive");
				startActivity(install);
				break;
			case AppUpdateService.updateRunnable.DOWNLOAD_FAIL:
				m_textViewInfo.setText(R.string.strinfo_download_fail_tip);
				startUpdate(false);
				break;
			}
		}
	};

	private String getVerFile() {
		return getAssetsOutDir() + "/" + getString(R.string.verfile_name);
	}

	private static int getVersion(Properties properties) {
		return properties == null ? 0 : Integer.parseInt(properties.getProperty("version", "0").trim());
	}

	// worker thread
	private void update() {
		String url = getString(R.string.update_url);
		try {
			Properties server = new Properties();
			InputStream in = openUrl(url + getString(R.string.verfile_name));
			server.load(in);
			in.close();
			showText(m_textViewNewVer, String.valueOf(getVersion(server)));
			if (getVersion(server) > getVersion(mProperties)) {
				String list = server.getProperty("files", "").trim();
				String[] files = list.length() == 0 ? new String[0] : list.split(",");
				for (int i = 0; i < files.length; i++) {
					String name = files[i].trim();
					showText(m_textViewInfo, getString(R.string.strinfo_updating_tip) + " " + name);
					download(url + name, new File(getAssetsOutDir(), name));
					showText(m_textViewPercent, (i + 1) * 100 / files.length + "%");
				}
				Utils.saveConfig(getVerFile(), server);
			}
			mProperties = server;
			showText(m_textViewInfo, getString(R.string.strinfo_download_finish_tip));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					endUpdate();
				}
			});
		} catch (Exception e) {
			// the player may still skip and play with the resources in place
			Log.e(TAG, "update failed: " + e);
			NativeCrashManager.SDXLLog("update failed: " + e);
			showText(m_textViewInfo, getString(R.string.strinfo_update_fail_tip));
		}
	}

	private void showText(final TextView view, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setText(text);
			}
		});
	}

	private static InputStream openUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(20 * 1000);
		if (connection.getResponseCode() != 200) {
			throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
		}
		return connection.getInputStream();
	}

	private static void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = openUrl(url);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	private void endUpdate() {
		if (isFinishing()) {
			return;
		}
		HasCopiedSo = placeGameSo();
		setResult(99999999);
		finish();
	}

	/**
	 * A game library that came with the update (gameso_res_path in the asset dir) is moved to the
	 * private path GameJNILib loads first. True when the library is there or on the library path.
	 */
	private boolean placeGameSo() {
		String soName = "lib" + getString(R.string.gameso_name) + ".so";
		File res = new File(getAssetsOutDir() + "/" + getString(R.string.gameso_res_path) + soName);
		File so = new File(getAppPrivateDir() + getString(R.string.gameso_private_path) + soName);
		if (res.exists()) {
			so.getParentFile().mkdirs();
			res.renameTo(so);
		}
		String dirs = so.getParent() + File.pathSeparator + getApplicationInfo().nativeLibraryDir
				+ File.pathSeparator + System.getProperty("java.library.path");
		for (String dir : dirs.split(File.pathSeparator)) {
			if (new File(dir, soName).exists()) {
				return true;
			}
		}
		Log.e(TAG, soName + " not found");
		return false;
	}

	/**
	 * Writable game data dir; null while there is no game activity.
	 */
	public static String getAssetsOutDir() {
		return GameApp.getApp() == null ? null : GameApp.getApp().getFilesDir().getAbsolutePath();
	}

	// the installed APK, where the packaged assets are
	public static String getApkDir() {
		return GameApp.getApp().getApplicationInfo().sourceDir;
	}

	public static String getAppPrivateDir() {
		return GameApp.getApp().getApplicationInfo().dataDir;
	}

	public static Properties getmProperties() {
		return mProperties;
	}

	public static void RemoveDir(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RemoveDir(child.getPath());
			}
		}
		file.delete();
	}

	/**
	 * Fetches fileName into getAssetsOutDir()/destDir from the URL stored under urlKey in the list
	 * file (a properties file in getAssetsOutDir()). Runs on the UI thread, where the downloader
	 * reports.
	 */
	public static void DownloadOneFileByAsyn(String listFile, final String urlKey, final String fileName, final String destDir) {
		final Properties list = Utils.loadConfig(getAssetsOutDir() + "/" + listFile);
		if (list == null || list.getProperty(urlKey) == null) {
			Log.e(TAG, "no " + urlKey + " in " + listFile);
			return;
		}
		GameApp.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AsynFileDownloader.Clear();
				AsynFileDownloader.InitUrlAndDestdir(list.getProperty(urlKey), getAssetsOutDir() + "/" + destDir + "/");
				AsynFileDownloader.DownloadOneFileAsyn(fileName);
				AsynFileDownloader.StartDownload();
			}
		});
	}

	public static void NotifyDownloadSuc(String urlkey) {
		AsynFileDownloader.OnDownloadSuc(urlkey);
	}

	public static void NotifyDownloadFailed(String urlkey) {
		AsynFileDownloader.OnDownloadFailed(urlkey);
	}

	public static void NotifyDownloadSize(int notifysize, String urlkey) {
		AsynFileDownloader.OnDownloadSizeChanged(notifysize, urlkey);
	}

	public static void NotifyUrlDownloadSuc(String urlkey, int index) {
		setUrlStatus(urlkey, index, true);
	}

	public static void NotifyUrlDownloadFailed(String urlkey, int index) {
		setUrlStatus(urlkey, index, false);
	}

	private static synchronized void setUrlStatus(String urlkey, int index, boolean suc) {
		m_UrlResults.add(new Object[] { urlkey, index, suc });
	}

	/**
	 * Polled by LordRender on the GL thread: true when a URL download has ended.
	 */
	public static synchronized Boolean GetStatus() {
		return !m_UrlResults.isEmpty();
	}

	/**
	 * GL thread: hands the ended URL downloads to the engine.
	 */
	public static synchronized void loadStatus() {
		for (Object[] r : m_UrlResults) {
			if ((Boolean) r[2]) {
				GameJNILib.OnDownloadURLSuc((String) r[0], (Integer) r[1]);
			} else {
				GameJNILib.OnDownloadURLFailed((String) r[0], (Integer) r[1]);
			}
		}
		m_UrlResults.clear();
	}
}

/*
 * Collects native crash dumps and update logs and posts them as HTTP multipart uploads on
 * background threads. The update log is <package>_update.log in the update engine's output
 * directory: createUpdateLogFile resets it, SDXLLog appends to it, and uploadUpdateErrorLog
 * renames it with the version code and posts it. For crashes, UpLoadSDCrash finds .dmp files in
 * the crashes cache folder, and packageDumpFiles moves them into crashup along with a copy of
 * lordtest.log and a device-info text file, then zips that folder. A worker thread then posts the
 * zip together with a set of form fields. Upload failures are only printed, never retried.
 */
package com.melmemex.icefire;

import android.content.pm.PackageManager;
import android.os.Build;

import com.tortatix.mini.updateengine.AppUpdateManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * C++ Crash Log Manager
 */
public class NativeCrashManager {

	/**
	 * The package name keeps the log name distinct per app, e.g. "com.example_update.log".
	 */
	private static String getUpdateLogName() {
        return GameApp.getApp().getPackageName() + "_update.log"; 
	}
	
	/**
	 * Uploads the update log at its fixed path in the update engine's output directory.
	 */
	public static void handleUpdateFiles() {
		uploadUpdateErrorLog(UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName());
	}
	
	/**
	 * 上传更新错误日志
	 */
	public static void uploadUpdateErrorLog(final String logFilename) {
		// Returns at once; the rename and the POST run on a new thread, and any exception there is
		// only printed.
		new Thread() {
			@Override
			public void run() {
				try {						
					// 更新过程中错误日志
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();

						// 设置连接超时
						httpClient.getParams().setIntParameter("http.connection.timeout", 10 * 1000);

						// The URL is looked up through a resource id resolved by name.
						String strUpdateLogUrl = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_log_url"));

						HttpPost httpPost = new HttpPost(strUpdateLogUrl);
						
						File logFile = new File(logFilename);
						// Renamed with the version code, for example version 57 gives
						// <outdir>/<package>_57.update.log; later SDXLLog calls then start a new
						// file at the original path.
						File dstFile = new File(UpdateEngineActivity.getAssetsOutDir() + "/" +
						                        GameApp.getApp().getPackageName() + "_" + 
                                                GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode + 
						                        ".update.log");
						logFile.renameTo(dstFile);
						
						HttpEntity entity = MultipartEntityBuilder.create()
				                .addPart("upload", new FileBody(dstFile))
				                .build(); 
						httpPost.setEntity(entity);	

						// The response is neither read nor checked.
						httpClient.execute(httpPost);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} finally {
				}
			}
		}.start();		
	}
	
	/**
	 * 重建更新日志文件
	 */
	public static void createUpdateLogFile() {
		// An existing log is renamed to a name with the current millisecond time appended, then
		// deleted, so an empty file is left at the fixed path.
		File updatelog = new File(UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName());
		if (updatelog.exists()) {
			File to = new File(updatelog.getAbsolutePath() + System.currentTimeMillis() );
			updatelog.renameTo(to);

			to.delete();
		}
		try {
			// The rename moved the old file away, so this normally creates a fresh empty file; an
			// IOException is only printed.
			updatelog.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * 将Log信息写入更新Log文件
	 */
	public static void SDXLLog(String content){
		// Opens the file in append mode on each call and closes it after writing one
		// newline-terminated line; every exception is swallowed.
		try{
			String path = UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName();
			BufferedWriter writer = new BufferedWriter(new FileWriter(path, true));
			writer.write(content + "\n");
			writer.flush();
			writer.close();
		}catch(Exception e){}
	}
	
	/**
	 * 将ip地址写入Log
	 */
	public static void LogUpdateIPAddress(String url) {
		int nPos = 0;
		if ((nPos = url.indexOf("http://")) != -1) {
			url = url.substring(url.indexOf("http://") + "http://".length());
			if ((nPos = url.indexOf("/")) != -1) {
				url = url.substring(0, url.indexOf("/"));
			}
		}
		
		InetAddress address;
		try {
			// getByName may do a blocking DNS lookup; on an unknown host nothing is written to the
			// log.
			address = InetAddress.getByName(url);
			
			NativeCrashManager.SDXLLog("ip address = " + address.getHostAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取ip地址
	 */
	public static String GetIPAddress(String url) {
		int nPos = 0;
		if ((nPos = url.indexOf("http://")) != -1) {
			url = url.substring(url.indexOf("http://") + "http://".length());
			if ((nPos = url.indexOf("/")) != -1) {
				url = url.substring(0, url.indexOf("/"));
			}
		}

		InetAddress address;
		// Stays empty when the host cannot be resolved, so callers get "" rather than null.
		String ip_addr = "";
		try {
			address = InetAddress.getByName(url);

			ip_addr = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip_addr;
	}

	/**
	 * 检查崩溃目录里面都有哪些崩溃信息
	 */
	private static String[] searchForDumpFiles() {
		// Creating the directory first means list returns an empty array instead of null when the
		// folder did not exist; it can still return null on an I/O error.
		File dir = new File(NativeCrashManager.getCrashesDir());
		dir.mkdirs();// 确保有文件夹存在。
	 
	    FilenameFilter filter = new FilenameFilter() {  
	 
	        @Override
			public boolean accept(File dir, String name) {  
	            // The match is case-sensitive and on the suffix only.
	            return name.endsWith(".dmp");  
	        }  
	    };  
	 
	    return dir.list(filter);
	}

	/**
	 * Moves by renaming into the destination under the same file name; the result is not checked,
	 * so a failed move leaves the dump where it was.
	 */
	private static void moveFile(String src, String destdir) {
		File sfile = new File(src);
		File ddir = new File(destdir);
		boolean result = sfile.renameTo(new File(ddir, sfile.getName()));
		
	}

	/**
	 * Copies in 4 KB chunks and overwrites any file of the same name in destdir; a missing source
	 * is skipped quietly.
	 */
	private static void copyFile(String src, String destdir) {
		try{
			File sfile = new File(src);
			if(sfile.exists()) {
				File destfile = new File(destdir + "/" + sfile.getName());
				InputStream inStream = new FileInputStream(sfile);
				OutputStream outStream = new FileOutputStream(destfile);
				
				byte[] buffer = new byte[4096];
				int byteread;
				while((byteread = inStream.read(buffer)) != -1){
					outStream.write(buffer, 0, byteread);
				}
				inStream.close();
				outStream.flush();
				outStream.close();
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes one "key: value" line per Build field; PrintWriter creates or truncates the file, and
	 * an open failure only prints the stack trace.
	 */
	private static void saveDeviceInfo(String path) {
		try {
			PrintWriter printWriter = new PrintWriter(path);
			printWriter.println("os.version: " + System.getProperty("os.version")); // 操作系统的版本
			printWriter.println("android.os.Build.BOARD: " + Build.BOARD);
			printWriter.println("android.os.Build.BOOTLOADER: " + Build.BOOTLOADER);
			printWriter.println("android.os.Build.BRAND: " + Build.BRAND);
			printWriter.println("android.os.Build.CPU_ABI: " + Build.CPU_ABI);
			printWriter.println("android.os.Build.CPU_ABI2: " + Build.CPU_ABI2);
			printWriter.println("android.os.Build.DEVICE: " + Build.DEVICE);
			printWriter.println("android.os.Build.DISPLAY: " + Build.DISPLAY);
			printWriter.println("android.os.Build.FINGERPRINT: " + Build.FINGERPRINT);
			printWriter.println("android.os.Build.HARDWARE: " + Build.HARDWARE);
			printWriter.println("android.os.Build.HOST: " + Build.HOST);
			printWriter.println("android.os.Build.ID: " + Build.ID);
			printWriter.println("android.os.Build.MANUFACTURER: " + Build.MANUFACTURER);
			printWriter.println("android.os.Build.MODEL: " + Build.MODEL);
			printWriter.println("android.os.Build.PRODUCT: " + Build.PRODUCT);
			printWriter.println("android.os.Build.RADIO: " + Build.RADIO);
			printWriter.println("android.os.Build.TAGS: " + Build.TAGS);
			printWriter.println("android.os.Build.TIME: " + Build.TIME);
			printWriter.println("android.os.Build.TYPE: " + Build.TYPE);
			printWriter.println("android.os.Build.UNKNOWN: " + Build.UNKNOWN);
			printWriter.println("android.os.Build.USER: " + Build.USER);
			printWriter.println("android.os.Build.VERSION.CODENAME: " + Build.VERSION.CODENAME);
			printWriter.println("android.os.Build.VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL);
			printWriter.println("android.os.Build.VERSION.RELEASE: " + Build.VERSION.RELEASE);
			printWriter.println("android.os.Build.VERSION.SDK: " + Build.VERSION.SDK);
			printWriter.println("android.os.Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
			printWriter.println("android.os.Build.VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
			printWriter.println("android.os.Build.VERSION_CODES.BASE_1_1: " + Build.VERSION_CODES.BASE_1_1);
			printWriter.println("android.os.Build.VERSION_CODES.CUPCAKE: " + Build.VERSION_CODES.CUPCAKE);
			printWriter.println("android.os.Build.VERSION_CODES.CUR_DEVELOPMENT: " + Build.VERSION_CODES.CUR_DEVELOPMENT);
			printWriter.println("android.os.Build.VERSION_CODES.DONUT: " + Build.VERSION_CODES.DONUT);
			printWriter.println("android.os.Build.VERSION_CODES.ECLAIR: " + Build.VERSION_CODES.ECLAIR);
			printWriter.println("android.os.Build.VERSION_CODES.ECLAIR_0_1: " + Build.VERSION_CODES.ECLAIR_0_1);
			printWriter.println("android.os.Build.VERSION_CODES.ECLAIR_MR1: " + Build.VERSION_CODES.ECLAIR_MR1);
			printWriter.println("android.os.Build.VERSION_CODES.FROYO: " + Build.VERSION_CODES.FROYO);

			printWriter.flush();
			printWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * crashup is cleared first so the zip holds only this run's files. The dumps are moved rather
	 * than copied, so a later search no longer finds them even if the upload fails.
	 */
	private static File packageDumpFiles(String[] dmpfiles) {
		File destdir = new File(NativeCrashManager.getCrashUpDir());
		UpdateEngineActivity.RemoveDir(destdir.getAbsolutePath());
		destdir.mkdirs();

		for (String s : dmpfiles) {
			NativeCrashManager.moveFile(NativeCrashManager.getCrashesDir() + "/" + s, destdir.getAbsolutePath());
		}

		// The log is copied, not moved, so the app keeps writing to it.
		NativeCrashManager.copyFile(UpdateEngineActivity.getAssetsOutDir() + "/lordtest.log", destdir.getAbsolutePath());

		NativeCrashManager.saveDeviceInfo(destdir.getAbsolutePath() + "/deviceinfo.txt");
		
		try {
			byte[] buffer = new byte[4096];
			
			// Any earlier archive is deleted so the new stream starts from an empty file.
			File zipfile = new File(NativeCrashManager.getCrashZipFile());
			zipfile.delete();

			OutputStream outStream = new FileOutputStream(zipfile);
			ZipOutputStream zipOutStream = new ZipOutputStream(outStream);
			// Entries are flat, named by file name only, and include everything in crashup: the
			// dumps, lordtest.log if copied, and deviceinfo.txt.
			for (File f : destdir.listFiles()) {
				ZipEntry ze = new ZipEntry(f.getName());
				zipOutStream.putNextEntry(ze);
				
				InputStream inStream = new FileInputStream(f);
				int byteread;
				while((byteread = inStream.read(buffer)) != -1){
					zipOutStream.write(buffer, 0, byteread);
				}
				inStream.close();

				zipOutStream.closeEntry();
			}
			zipOutStream.flush();
			outStream.flush();

			zipOutStream.close();
			outStream.close();
			return zipfile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null means packaging failed, and UpLoadSDCrash then skips the upload.
		return null;
	}

	public static String getCacheDir() {
		// External app cache is preferred and internal cache is the fallback, so the crashes,
		// crashup and zip paths all follow that choice.
		return GameApp.getApp().getExternalCacheDir() != null ? GameApp.getApp().getExternalCacheDir().getAbsolutePath() : GameApp.getApp().getCacheDir().getAbsolutePath();
	}
	
	
	public static String getCrashesDir() {
		return getCacheDir() + "/crashes";
	}
	
	public static String getCrashUpDir() {
		return getCacheDir() + "/crashup";
	}
	
	/**
	 * For example <cache>/<package>_57.zip for version code 57; the same name is rebuilt wherever
	 * the archive is needed.
	 */
	private static String getCrashZipFile() throws PackageManager.NameNotFoundException {
		return getCacheDir() + "/" + GameApp.getApp().getPackageName() + "_" + GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode + ".zip";
	}
	
	/**
	 * Searching, moving and zipping run on the calling thread; only the HTTP upload runs on the
	 * new thread. With no .dmp files, nothing is touched.
	 */
	public static void UpLoadSDCrash() {	
		final String[] dmpfiles = NativeCrashManager.searchForDumpFiles();
		if (dmpfiles == null || dmpfiles.length == 0)
			return;

		final File zipfile = packageDumpFiles(dmpfiles);
		if (zipfile == null) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				try {						
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();

						// 设置连接超时
						httpClient.getParams().setIntParameter("http.connection.timeout", 10 * 1000);

						String crashLogUrl = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.crash_log_url"));

						HttpPost httpPost = new HttpPost(crashLogUrl);
						
						// The path is rebuilt from the package info and points to the same archive
						// returned by packageDumpFiles.
						File crashZipFile = new File(NativeCrashManager.getCrashZipFile());

						// Every text field is sent empty except AppVersion, which carries
						// LocalVersion; all are declared as UTF-16 plain text.
						HttpEntity entity = MultipartEntityBuilder.create()
				                .addPart("upload", new FileBody(crashZipFile))
						        .addPart("ExceptionCode", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("ExceptionAddress", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("Register", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("StatckInfo", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("OSVersion", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("Graphic", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("Driver", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("Descript", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("AppVersion", new StringBody(String.valueOf(AppUpdateManager.LocalVersion(GameApp.getApp())), ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("ComputerName", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("UserName", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("phoneNo", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("QQorMSN", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
						        .addPart("Email", new StringBody("", ContentType.create("text/plain", Charset.forName("UTF-16"))))
				                .build(); 

						httpPost.setEntity(entity);						
						// As with the update log, the response is ignored and the archive stays on
						// disk.
						httpClient.execute(httpPost);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} finally {
				}
			}
		}.start();	
	}
}

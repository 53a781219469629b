/*
 * Downloads one file over HTTP in the background while keeping a status bar notification current,
 * then offers the result as an Android package to install. onPreExecute posts a 0% notification,
 * doInBackground streams the body into a .tmp file and publishes percentages, onProgressUpdate
 * refreshes the notification, and onPostExecute either cancels it with a failure toast or replaces
 * it with a finished notification and starts the installer. Every notification uses the same id,
 * so each one replaces the previous one. The context must be an Activity, since a successful
 * result casts it to set the transition.
 */
package com.obvanex.appcloud.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obvanex.appmill_s239.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.popup.ToastHandler;

public class NotificationDownloadTask extends AsyncTask{
	private String fileName;
	private Context context;
	private NotificationManager notificationManager;
	private int notificationId;
    
	private String saveDir = "";
	public NotificationDownloadTask(Context context, String fileName){
		this.context = context;
		this.fileName = fileName;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed at 1, so two tasks running together share one notification slot.
		notificationId = 1;
		
		// Resolved once here; downloadFile creates it when missing, and the install intents point
		// into it.
		saveDir = StoragePaths.getSubDir(this.context, StoragePaths.DOWNLOAD_DIR);
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// Arrays.copyOf with String[].class turns the varargs into a String array; a parameter
		// that is not a String throws ArrayStoreException.
		String[] urls = java.util.Arrays.copyOf(params, params.length, String[].class);
		return downloadFile(urls);
	}
	
	

	@Override
	protected void onPostExecute(Object result) {
		// downloadFile always returns a boxed 0 or -1, so the cast holds.
		Integer resultData = (Integer)result;
		handleResult(resultData);
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int icon = android.R.drawable.stat_sys_download;        // 通知图标
    	CharSequence tickerText  = null;              // 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();         // 通知产生的时间，会在通知信息里显示
    	Notification notification = new Notification(icon, tickerText, when);  // the status icon//定义Notification对象
    	notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除这个通知
    	
    	Context appContext = this.context.getApplicationContext(); // 上下文
    	CharSequence contentTitle = null; // 通知栏标题
    	CharSequence contentText = this.fileName+"\u4e0b\u8f7d\u8fdb\u5ea6:0%"; // 通知栏内容
    	Intent notificationIntent = new Intent();

    	try {
    		PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
    		notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);  //设置下拉通知栏的具体信息
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    	
        notificationManager.notify(notificationId, notification);    //加到通知总管里	
		
	}



	@Override
	protected void onProgressUpdate(Object[] values) {
		// Progress arrives from publishProgress with an Integer array, so the cast holds.
		Integer[] progressValues = (Integer[])values;
		super.onProgressUpdate(progressValues);
		// A cancelled task removes the notification instead of updating it.
		if(isCancelled()) {
			cancelNotification(notificationId);
		} else {
			Integer progress = progressValues[0];
			showProgressNotification(notificationId, progress);
		}
	}


	private Integer downloadFile(String... params) {
		String urlStr = null;
		if (params != null) {
			// Only the first parameter is the URL; an optional second one becomes the User-Agent
			// header.
			urlStr = params[0];
			// 可能的自定义标识参数
			String userAgent = null;
			if (params.length >= 2) {
				userAgent = params[1];// 可能为null
			}
			if (urlStr != null) {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				Integer result = -1;
				File dirFile = new File(saveDir);
				// mkdir creates only the last directory level, so the parent must already exist or
				// the task returns -1.
				if ((!dirFile.exists() || !dirFile.isDirectory()) && !dirFile.mkdir()) {
					return -1;
				}
				// With no name given, the text after the last slash is used, with \ / : * ? < > |
				// replaced by spaces, so a URL ending in /a:b.apk saves as a b.apk; an empty tail,
				// as in a URL ending in a slash, falls back to AppConstants.getFileNameFromUrl.
				if (fileName == null || fileName.trim().length() == 0) {
					// 从链接中得到filename
					String name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
					if (name != null && name.trim().length() > 0) {
						name = name.replace('\\', ' ');
						name = name.replace('/', ' ');
						name = name.replace(':', ' ');
						name = name.replace('*', ' ');
						name = name.replace('?', ' ');
						name = name.replace('<', ' ');
						name = name.replace('>', ' ');
						name = name.replace('|', ' ');

					} else {
						name = AppConstants.getFileNameFromUrl(urlStr);
					}
					fileName = name;
				}
				// Both the final name and its .tmp twin must stay inside saveDir, so a name
				// containing ../ is refused before any request.
				if (!isInDir(saveDir, saveDir + "/" + fileName)
						|| !isInDir(saveDir, saveDir + "/" + fileName + ".tmp")) {
					return -1;
				}

				DefaultHttpClient mHttpClient = new DefaultHttpClient();
				HttpParams httpParams = mHttpClient.getParams();
				// 15 second limits apply to connecting and to each socket read.
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);

				String proxyHost = NetworkUtil.getProxyHost();
				if (proxyHost != null) {

					int proxyPort = NetworkUtil.getProxyPort();
					httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							new HttpHost(proxyHost, proxyPort));
				}

				mHttpClient.setParams(httpParams);

				HttpGet get = new HttpGet(urlStr);
				if (userAgent != null) {
					get.setHeader("User-Agent", userAgent);
				}
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.execute(get);
					// Only status 200 is saved; a 302 reaching this point is logged and aborted,
					// and it and any other status leave result at -1.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						inputStream = httpResponse.getEntity()
								.getContent();
						long total = httpResponse.getEntity()
								.getContentLength();
						int count = -1;
						int current = 0;
						// Copies in 3 KB chunks and publishes current*100/total as an int after
						// each one, e.g. 3072 of 10240 bytes gives 30.
						byte[] data = new byte[1024 * 3];
						fos = new FileOutputStream(saveDir + "/" + fileName
								+ ".tmp");
						while ((count = inputStream.read(data)) > 0) {
							fos.write(data, 0, count);

							current += count;

							publishProgress(new Integer[]{(int) (current * 100.0F / total)});
						}
						// The body is written to name.tmp and renamed only after both streams are
						// closed, so a partial download never takes the final name.
						inputStream.close();

						fos.close();
						get.abort();
						File file = new File(saveDir + "/" + fileName
								+ ".tmp");
						File target = new File(saveDir + "/" + fileName);
						file.renameTo(target);
						result = 0;
					} else if (httpResponse.getStatusLine().getStatusCode() == 302) {
						Log.i("DownloadTask", "SC_MOVED_TEMPORARILY");
						get.abort();
					}
				} catch (Exception e) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e2) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e2) {
						}
					}
					get.abort();
					return -1;
				}
				return result;
			}
		}
		return -1;
	}
	
	/**
	 * Same prefix rule as EBookStorage: the separator-terminated canonical base keeps sibling
	 * directories from matching.
	 */
	private static boolean isInDir(String dir, String path) {
		try {
			String base = new File(dir + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void cancelNotification(int notificationId) {
		if(this.notificationManager != null) {
			this.notificationManager.cancel(notificationId);
		}
	}
	
	public void showProgressNotification(int notificationId, int progress) {
		// 创建通知对象
		int icon = android.R.drawable.stat_sys_download;        // 通知图标
    	CharSequence tickerText = null;// 状态栏显示的通知文本提示
		
		Context appContext = this.context.getApplicationContext(); // 上下文

		long when = System.currentTimeMillis();        // 通知产生的时间，会在通知信息里显示
    	Notification notification = new Notification(icon, tickerText, when);  // the status icon//定义Notification对象
    	notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除这个通知
    	
		// 通知事件
    	if(progress%5 == 0) {
	    	CharSequence contentTitle = null; // 通知栏标题
	    	CharSequence contentText = this.fileName+"\u4e0b\u8f7d\u8fdb\u5ea6:"+progress+"%"; // 通知栏内容
	    	Intent notificationIntent = new Intent();
	    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	    	notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);  //设置下拉通知栏的具体信息
	    	this.notificationManager.notify(notificationId, notification);
    	}
    	
	}
	

	protected void  handleResult(Integer result){
		// Called from onPostExecute with the boxed result, where -1 means failure.
		super.onPostExecute(result);
		// Failure removes the progress notification and shows the download_fail string for 2000
		// ms.
		if(-1 == result.intValue()){
			cancelNotification(this.notificationId);
			new ToastHandler(context).showToastMessage(context.getString(R.string.download_fail),2000);
		}else{
			int icon = android.R.drawable.stat_sys_download_done;        // 通知图标
	    	CharSequence tickerText  = null;        // 状态栏显示的通知文本提示
			
	    	Context appContext = this.context.getApplicationContext(); // 上下文
	    	
			long when = System.currentTimeMillis();         // 通知产生的时间，会在通知信息里显示
	    	Notification notification = new Notification(icon, tickerText, when);  // the status icon//定义Notification对象
	    	notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除这个通知
	    	
	    	// 通知事件
	    	CharSequence contentTitle = null; // 通知栏标题
	    	CharSequence contentText = this.fileName+"\u4e0b\u8f7d\u5b8c\u6210"; // 通知栏内容
	    	Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
	    	PendingIntent contentIntent = null;
	    	// 安装
	    	notificationIntent.setDataAndType(Uri.fromFile(new File(saveDir,fileName)), "application/vnd.android.package-archive");
	    	contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	    	notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);  //设置下拉通知栏的具体信息
	    	
	    	notificationManager.notify(notificationId, notification);    //加到通知总管里	
			
		    // The installer is also started directly; NEW_TASK lets it start from the given
		    // context, and the following cast requires that context to be an Activity.
		    Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
	        intent.setDataAndType(Uri.fromFile(new File(saveDir,fileName)), "application/vnd.android.package-archive");
	        this.context.startActivity(intent);
	        ((Activity) this.context).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
	}
}

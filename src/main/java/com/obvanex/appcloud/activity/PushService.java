/*
 * Runs as a background service that a repeating alarm wakes to poll a push-message endpoint and
 * turn the reply into status-bar notifications. updateAlarm and setPushEnabled arm or cancel the
 * alarm from the push switch and the network state. Each alarm start runs onStartCommand, which
 * builds a request from the configured notification_url, the app id and the last saved timestamp,
 * and hands it to NetLoader with a PushMessageCallback. handlePushResponse reads a reply, moves
 * the saved timestamp forward, may store a new polling interval and re-arm the alarm, and posts
 * one notification per newer entry through the handler. The push switch, timestamp and interval
 * all sit in one SharedPreferences file that every helper here opens by the same name.
 */
package com.obvanex.appcloud.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvanex.appcloud.bridge.AppConfig;
import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.DeviceInfo;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.download.NetLoader;
import com.obvanex.appcloud.download.NetworkUtil;
import com.obvanex.appmill_s239.AppMain;
import com.obvanex.appmill_s239.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 由定时器定期唤起、轮询推送消息的后台服务
 */
public class PushService extends Service{
	private final long rate;
	NotificationManager notificationManager;
	Context context;
	Handler handler;
	/**
	 * 已发出的通知计数，用作通知id和PendingIntent的requestCode
	 */
	static int notificationCount=0;
	

	/**
	 * Fields are filled in the constructor; context is the service itself, so every preference
	 * lookup uses this app's package name, and handlePushResponse posts its notifications through
	 * the handler made here.
	 */
	public PushService(){
		rate = 2*60;
		context = this;
		handler = new NotificationHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service only runs when it is started, as the alarm
		// does.
		return null;
	}
	
	/**
	 * 获取前一次推送的截止时间
	 */
	final String getLastTimestamp(){
		// Every helper rebuilds this same file name, so changing it in one place would split the
		// stored state; with nothing saved, the epoch-style default is used for both the request
		// and the comparisons.
		SharedPreferences prefs = context.getSharedPreferences(new String("localpreferece_" + context.getPackageName()),Context.MODE_PRIVATE);
		return prefs.getString("push_message_timestamp", "1970-1-1 00:00:00");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("PushService", "onCreate: " + this.getPackageName());
	}
	
	@Override
	public void onDestroy() {
		Log.i("PushService", "onDestroy: " + this.getPackageName());
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("PushService", "onStart: "+this.getPackageName());
		// Polls only when push is built in, the user switch is on and the network is up; otherwise
		// the alarm is also cancelled, so there are no more wakeups until updateAlarm arms it
		// again.
		if(AppConstants.pushSupported && isPushEnabled(context) && NetworkUtil.isNetworkConnected(context)){
			String url = (String)AppConfig.getInstance(context).getProperties().get("notification_url");
			if (url != null && url.trim().length()!=0) {
				NetLoader loader = new NetLoader(context, new PushMessageCallback(this));
				DeviceInfo.load(context);
				StringBuilder sb = new StringBuilder();
				// The url is appended as is, so the configured value must already end in "?" or
				// "&"; e.g. a url ending in "?" with app id 7 and no saved timestamp gives
				// "...?appid=7&ts=1970-1-1+00%3A00%3A00".
				sb.append(url)
				.append("appid=").append(AppConfig.getInstance(context).getAppId())
				.append("&ts=").append(URLEncoder.encode(this.getLastTimestamp()));
				String requestUrl = sb.toString();
				Log.i("PushService", "do request："+requestUrl);
				String[] urls = new String[] { sb.toString() };
				// This branch does not call stopSelf, so the service keeps running after the
				// request is issued.
				loader.load(urls);
			}else {
				Log.i("PushService", "push url is null");
				this.stopSelf();
			}
		}else {
			cancelAlarm(this.context, getAlarmIntent(this.context));
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 根据推送开关和网络状态设置或取消定时器
	 */
	public static void updateAlarm(Context context){
		//设置定时器
		Boolean networkConnected = NetworkUtil.isNetworkConnected(context);
		// When armed, the first start comes 10 seconds from now, then every getRate seconds (3600
		// unless the server has sent another value).
		if(AppConstants.pushSupported && networkConnected && isPushEnabled(context)){
			//启动定时器守护的service
				//设置超时间隔
				setAlarm(context, 10, getRate(context), getAlarmIntent(context));
				
		}else {
			cancelAlarm(context, getAlarmIntent(context));
		}
	}

	/**
	 * 
	 * @param context
	 * @param initialTime 首次启动时的延迟时间(秒)
	 * @param interval 时间间隔(秒)
	 * @param operation 定时器执行的动作
	 */
	static void setAlarm(Context context,long initialTime, long interval,PendingIntent operation)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is cast to int seconds before it is added to the current time.
        calendar.add(Calendar.SECOND, (int)initialTime);
        // RTC is a wall-clock time that matches the Calendar millis. Seconds
        // become milliseconds, so 3600 gives 3600000.
        alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(), interval * 1000, operation);
        Log.i("PushService","set alarm. start:"+initialTime+"s." + " period:"+ interval+"s");
    }
	
	private static void cancelAlarm(Context context, PendingIntent intent){
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		// getAlarmIntent rebuilds an equal intent each time, so this cancel matches the alarm that
		// setAlarm registered.
		alarmManager.cancel(intent);
		Log.i("PushService", "cancel alarm");
	}
	
	public static void setPushEnabled(Context context, boolean enable){
		SharedPreferences prefs = context.getSharedPreferences(new String("localpreferece_" + context.getPackageName()),Context.MODE_PRIVATE);
		// The default is true, matching isPushEnabled, so a first call with true is not treated as
		// a change.
		Boolean wasEnabled = prefs.getBoolean("push_message", true);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("push_message", enable);
		editor.commit();

		Log.i("PushService", "save boolean: " + enable);
		// Only a real change re-runs updateAlarm; saving the same value again leaves the alarm
		// untouched.
		if(enable != wasEnabled){//状态改变后，重新设置推送保护守护进程的状态
			updateAlarm(context);
		}
	}

	/**
	 * 处理推送请求的返回数据：保存时间戳和轮询间隔，并为新消息发出通知
	 */
	static void handlePushResponse(PushService service, String response){
		// lastTs starts at the stored timestamp and tracks the newest time seen in this reply.
		String lastTs = service.getLastTimestamp();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// lastTime stays fixed at the value from before this reply, so entries are judged
			// against it even after the stored timestamp moves; a parse failure here jumps to the
			// catch and stops the service.
			long lastTime = format.parse(service.getLastTimestamp()).getTime();
			JSONObject json = JsonUtil.parseJSONObject(response);
			if (json != null && json.length() > 0) {
				if (json.has("ts")) {
					lastTs = JsonUtil.optString(json, "ts", "1970-1-1 00:00:00");
					// Only a later ts is saved, so the stored timestamp never moves back.
					if (format.parse(lastTs).getTime() > lastTime) {
						service.saveTimestamp(lastTs);
					}
				}
				if (json.has("config")) {
					// config holds the polling interval in seconds; 3600 is used when it cannot be
					// read.
					long interval = JsonUtil.optLong(json, "config", 3600L);
					// Zero or negative values are ignored, and an unchanged interval skips
					// re-arming.
					if (interval > 0L && interval != getRate(service.context)) {
						SharedPreferences.Editor editor = service.context.getSharedPreferences(new String("localpreferece_"
								+ service.context.getPackageName()), Context.MODE_PRIVATE).edit();
						editor.putLong("push_message_internal", interval);
						editor.commit();
						Log.i("PushService", "save rate: " + interval);
						//轮询间隔改变后重新设置定时器
						cancelAlarm(service.context, getAlarmIntent(service.context));
						// After a change the first start waits one full interval instead of 10
						// seconds; e.g. config 600 stores 600 and fires in 600 s, then every 600
						// s.
						setAlarm(service.context, interval, interval, getAlarmIntent(service.context));
					}
				}
				// Each value under "app" is one message, whatever its key; with no "app" object
				// there is nothing to show.
				JSONObject apps = JsonUtil.optJSONObject(json, "app");
				if (apps == null) {
					service.stopSelf();
				} else {
					service.notificationManager = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
					Iterator<String> iterator = apps.keys();
					while (iterator.hasNext()) {
						JSONObject app = JsonUtil.optJSONObject(apps, iterator.next());
						String publicTime = JsonUtil.optString(app, "publictime", "1970-1-1 00:00:00");
						long publicTimeMillis = format.parse(publicTime).getTime();
						// E.g. stored 10:00, ts 10:05, entries 10:03 and 10:07: 10:05 is saved
						// first, 10:03 is not newer and is skipped, then 10:07 is saved.
						if (publicTimeMillis > format.parse(lastTs).getTime()) {
							service.saveTimestamp(publicTime);
							lastTs = publicTime;
						}
						// In that example both entries notify, because each is newer than lastTime
						// (10:00), not the moving lastTs.
						if (publicTimeMillis > lastTime && publicTime.length() > 0) {
							Log.i("PushService",
									"appTime:" + publicTime + "TimeStamp:" + publicTimeMillis + "lastTime:" + lastTime + "Timestamp:"
									+ service.getLastTimestamp());
							// Each notification gets its own code, so FLAG_UPDATE_CURRENT never
							// overwrites the extras of an earlier notification's intent; the
							// counter is static and starts from zero again in a new process.
							int requestCode = notificationCount++;
							String packageName = service.context.getPackageName();
							Drawable drawable = service.context.getResources().getDrawable(R.drawable.icon);
							String appName = service.context.getString(R.string.app_name);
							if (appName == null) {
								appName = service.getString(R.string.app_name);
							}
							//0:打开应用 1:打开栏目 2:打开链接 3:用浏览器打开
							int redirectType = JsonUtil.optInt(app, "redirectype", 2);
							String target;
							if (redirectType == 1) {
								target = JsonUtil.optString(app, "columnurl", "");
							} else {
								target = JsonUtil.optString(app, "redirecturl", "");
							}
							// A blank target falls back to type 0, so a type 3 entry with no
							// redirecturl opens the app instead of the browser.
							if (target.trim().length() == 0) {
								redirectType = 0;
							}
							String title = JsonUtil.optString(app, "title", appName + ":消息");
							String content = JsonUtil.optString(app, "content", "");
							// Arguments are the small status-bar icon, the ticker text and the
							// event time; the app icon goes into the custom layout below.
							Notification notification = new Notification(R.drawable.notification, appName,
									System.currentTimeMillis());
							RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.notification_bar);
							if (drawable != null) {
								views.setImageViewBitmap(R.id.image, ((BitmapDrawable) drawable).getBitmap());
							} else {
								views.setImageViewResource(R.id.image, R.drawable.notification);
							}
							views.setTextViewText(R.id.title, title);
							views.setTextViewText(R.id.text, content);
							notification.contentView = views;
							// FLAG_AUTO_CANCEL removes the notification when the user taps it.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							// Type 1 reads columnurl and the other types read redirecturl; a value
							// outside 0–3 reaches default and leaves contentIntent unset.
							switch (redirectType) {
								case 0: {
									Intent intent = new Intent();
									// The class name is built as package plus ".AppMain", so it
									// resolves only if AppMain sits directly in the package that
									// getPackageName returns.
									intent.setComponent(new ComponentName(packageName,
											packageName + "." + AppMain.class.getSimpleName()));
									// NEW_TASK is needed to start an activity from a service;
									// CLEAR_TOP with SINGLE_TOP reuses a running AppMain at the
									// top of its task, which then gets the intent in onNewIntent.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									notification.contentIntent = PendingIntent.getActivity(service.context, requestCode, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									break;
								}
								case 1: {
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(packageName,
											packageName + "." + AppMain.class.getSimpleName()));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra(AppConstants.EXTRA_URL, target);
									notification.contentIntent = PendingIntent.getActivity(service.context, requestCode, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									break;
								}
								case 2: {
									Intent intent = new Intent();
									intent.setComponent(new ComponentName(packageName,
											packageName + "." + AppMain.class.getSimpleName()));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// Type 2 also passes the "target" extra, while type 1 sends
									// only the URL.
									intent.putExtra("target", AppConstants.redirectTarget);
									intent.putExtra(AppConstants.EXTRA_URL, target);
									notification.contentIntent = PendingIntent.getActivity(service.context, requestCode, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									break;
								}
								case 3: {
									// Type 3 hands the URL to whichever app handles ACTION_VIEW
									// for it.
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(target));
									notification.contentIntent = PendingIntent.getActivity(service.context, requestCode, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									break;
								}
								default:
									break;
							}
							// The handler gets the notification id in arg1 and the notification in
							// obj.
							Message message = service.handler.obtainMessage(0, requestCode, 0, notification);
							service.handler.sendMessage(message);
						}
					}
					service.stopSelf();
				}
			} else {
				service.stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			service.stopSelf();
		}
	}
	
	private void saveTimestamp(String timestamp){
		SharedPreferences prefs = context.getSharedPreferences(new String("localpreferece_" + context.getPackageName()),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push_message_timestamp", timestamp);
		// commit writes synchronously, so a later getLastTimestamp in the same reply sees the new
		// value.
		editor.commit();

		Log.i("PushService", "save timeStamp: " + timestamp);
	}
	
	static long getRate(Context context){
		SharedPreferences prefs = context.getSharedPreferences(new String("localpreferece_" + context.getPackageName()),Context.MODE_PRIVATE);
		// Interval in seconds under the key as spelled; 3600 when the server has never sent one.
		long interval = prefs.getLong("push_message_internal", 60*60);
		Log.i("PushService", "get rate: "+interval);
		return interval;
	}
	
	/**
	 * 获取定时器执行的动作
	 */
	static PendingIntent getAlarmIntent(Context context) {
		//explicit intent
        Intent intent = new Intent();
        //设置程序包，确保intent总是定位到当前的app
        intent.setPackage(context.getPackageName());
        intent.setAction("com.obvanex.appmill_s239.pushservice_action");

        // With request code 0 and no flags, a matching PendingIntent that already exists is
        // returned, so setAlarm and cancelAlarm work on the same alarm.
        return PendingIntent.getService(context, 0, intent, 0);
    }
	
	private static Boolean isPushEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences(new String("localpreferece_" + context.getPackageName()),Context.MODE_PRIVATE);
		// Push counts as on until the user turns it off.
		return prefs.getBoolean("push_message", true);
	}
}

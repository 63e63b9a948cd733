/*
 * Downloads an APK from the URL passed as the "download" extra, shows its progress in a custom
 * notification, and opens the package installer when the download finishes. onStartCommand reads
 * the URL only when an intent is present and SystemHelper.hasSdcard() holds, then
 * createNotification builds the notification and starts the FinalHttp download. Download callbacks
 * write the shared precent field and post message codes to the handler, which redraws or cancels
 * notification id 0. On success the service installs the file, resets the progress and stops
 * itself.
 */
package com.bradano.defu.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.bradano.defu.R;
import com.bradano.defu.activity.MainActivity;
import com.bradano.defu.helper.SystemHelper;
import com.bradano.defu.util.MyLog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppUpgradeService extends Service {

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	/**
	 * Download progress as a whole percentage from 0 to 100, written by the loading callback and
	 * read by the handler when it redraws.
	 */
	private int precent = 0;
	private RemoteViews views;
	String download = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Code 2 redraws the percent text and progress bar from precent and reposts
			// notification 0, cancelling it once precent reaches 100; code 3 only cancels it and
			// is sent on failure and at completion.
			switch (msg.what) {
			case 2:
				views.setTextViewText(R.id.update_percent, precent + "%");
				views.setProgressBar(R.id.update_progressbar, 100, precent,
						false);
				updateNotification.contentView = views;
				updateNotificationManager.notify(0, updateNotification);
				if (precent == 100) {
					updateNotificationManager.cancel(0);
				}
				break;
			case 3:
				updateNotificationManager.cancel(0);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent or an SD card nothing is downloaded, and the service just returns the
		// default start result.
		if(intent != null && SystemHelper.hasSdcard()){
			download = intent.getStringExtra("download");
			MyLog.logUrl("download:  "+download);
			createNotification();
			return super.onStartCommand(intent, flags, startId);
		}else{
			return super.onStartCommand(intent, flags, startId);
		}
	}
	
	
	private void download(){
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		// The target is the SD card path plus "/defu", two random numbers below 10000 and ".apk",
		// for example "/defu4821_377.apk", so repeated downloads usually get distinct file names.
		fh.download(download, null, SystemHelper.getSDPath()+"/defu"+(int)(Math.random()*10000)+"_"+(int)(Math.random()*10000)+".apk", true, new AjaxCallBack<File>() {
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// Installs first, then resets precent and removes the notification before the
				// service stops.
				instanll(t);
				precent = 0;
				updateNotificationManager.cancel(0);
				stopSelf();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(3);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The ratio is formatted to zero decimals and parsed back, so 512 of 2048 bytes
				// gives "25" and then 25.
				precent = Integer.parseInt(String.format("%.0f", (((double) current / count) * 100)));
				handler.sendEmptyMessage(2);
				if (precent == 100) {
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
	public void createNotification() {
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		// 设置下载过程中，点击通知栏，回到主界面
		updateIntent = new Intent(this, MainActivity.class);
		PendingIntent.getActivity(this, 0, updateIntent, 0);
		// 设置通知栏显示内容
		updateNotification.icon = R.drawable.logo;
		updateNotification.tickerText = "开始下载更新";
		
		// 点击跳转Intent
		Intent update = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity.
		PendingIntent pendingUpdate = PendingIntent.getActivity(this, 0,
				update, 0);
		updateNotification.contentIntent = pendingUpdate;
		// 开始下载
		download();
		// 定制显示ContentView
		views = new RemoteViews(getPackageName(),R.layout.update);
		updateNotification.contentView = views;
		// 发出通知
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * 描述：安装更新apk.
	 * @param file	安装文件
	 */
	private void instanll(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type hands the downloaded file to the system
		// installer, and FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its
		// own.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}

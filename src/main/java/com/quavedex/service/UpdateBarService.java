/*
 * Downloads a file from a URL given in the start intent, shows its progress in an ongoing
 * notification and, once finished, opens the package installer on it. onStartCommand starts a
 * worker thread running updateRunnable, which calls download and posts a result message to
 * updateHandler. The handler then either launches the installer, starts another attempt, or shows
 * a failure and stops the service. The static isDownloading flag keeps a second worker from
 * downloading while one is in progress, and the notification objects and target file are fields
 * shared between the worker and the handler.
 */
package com.quavedex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.quavedex.R;
import com.quavedex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;

public class UpdateBarService extends Service {
	/**
	 * Set from the "url" extra on each start, so a later start overwrites it.
	 */
	private String urlAddress = "";// 更新地址
	private String fileName;

	private NotificationManager levelNotificationManager = null;
	private Notification levelNotification = null;
	private Intent updateIntent = null;
	/**
	 * The same id is used for every notify and cancel, so progress, failure and completion all
	 * replace one notification.
	 */
	private static final Integer OWNNOTIFICATION = 123;// 通知唯一标识符

	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_COMPLETE = 1;
	/**
	 * Static, so it is shared by every instance; it becomes true only after the first notification
	 * is posted, so failures before that leave it false.
	 */
	private static boolean isDownloading = false;

	File file;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent, as on a system restart of the service, starts no download.
			return super.onStartCommand(intent, flags, startId);
		}
		urlAddress = intent.getStringExtra("url");
		new Thread(new updateRunnable()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sizes below 1 MiB are shown in KB and others in MB, with at most two decimals: 1536 gives
	 * "1.5KB" and 3145728 gives "3MB".
	 */
	public String calcuteSize(int size) {
		String arg = null;

		DecimalFormat df = new DecimalFormat("###.##");
		float f;
		if (size < 1024 * 1024) {
			f = ((float) size / 1024);
			arg = df.format(f) + "KB";
		} else {
			f = ((float) size / (1024 * 1024));
			arg = df.format(f) + "MB";
		}
		return arg;
	}

	/**
	 * Counts failed attempts over the service's life and is never reset, so the third failure ends
	 * further attempts.
	 */
	int iCount = 0;

	/**
	 * Created while the service is constructed, so messages are handled on that thread's looper
	 * rather than on the worker, which is where it starts the installer and stops the service.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DOWNLOAD_COMPLETE:
				isDownloading = false;

				levelNotificationManager.cancel(OWNNOTIFICATION);

				// 下载完成后打开安装界面
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Needed because startActivity is called from a service context, which has no task
				// of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.fromFile(file.getAbsoluteFile()),
						"application/vnd.android.package-archive");
				startActivity(intent);
				stopSelf();

				break;
			case DOWNLOAD_FAIL:
				iCount++;
				// 如果下载失败,在通知栏上显示
				if (iCount < 3) {
					new Thread(new updateRunnable()).start();
				} else {
					isDownloading = false;
					// 下载开始前就失败时还没有通知
					if (levelNotification != null) {
						levelNotification.contentView.setViewVisibility(
								R.id.tv_info, View.VISIBLE);
						levelNotification.contentView.setViewVisibility(
								R.id.rl_downloading, View.GONE);
						levelNotification.contentView.setTextViewText(R.id.tv_info,
								"下载失败，请重试！");
						levelNotification.defaults = Notification.DEFAULT_ALL;
						levelNotificationManager.notify(OWNNOTIFICATION,
								levelNotification);
						levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
					}
					stopSelf();
				}

				break;

			default:
				isDownloading = false;
				stopSelf();
				break;
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * Obtained when the runnable is built, so each new attempt creates a new runnable and with
		 * it a new message.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			try {
				// Returns without posting any message, so an overlapping start leaves the running
				// download to report the result alone.
				if (isDownloading == true)
					return;
				// 显示正在下载
				if (download(urlAddress) > 0) {
					message.what = DOWNLOAD_COMPLETE;
				} else {
					isDownloading = false;
					message.what = DOWNLOAD_FAIL;
				}
			} catch (Exception e) {
				isDownloading = false;
				message.what = DOWNLOAD_FAIL;
				e.printStackTrace();
			}
			updateHandler.sendMessage(message);
		}
	}

	private Long download(String address) throws IOException {

		long downLoadFileSize = 0;

		// The name is the text after the last slash, so an address ending in "/app.apk" saves to
		// "app.apk" under the download directory.
		fileName = address.substring(address.lastIndexOf("/") + 1);
		URL url = new URL(address);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Asking for no compression keeps the reported content length equal to the bytes read,
		// which the percentage math divides by.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(20000);
		conn.connect();
		int fileSize = conn.getContentLength();
		// An unknown (-1) or zero length ends the attempt before any notification exists; the
		// runnable turns the exception into DOWNLOAD_FAIL.
		if (fileSize <= 0) {
			conn.disconnect();
			throw new RuntimeException("没获取到数据大小");
		}

		String appSize = calcuteSize(fileSize);

		levelNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		levelNotification = new Notification(R.drawable.ico_notification,
				"开始下载", System.currentTimeMillis());
		levelNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.updata_nitification);
		levelNotification.contentView = remoteView;
		levelNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		levelNotification.contentView.setTextViewText(R.id.tv_progress, "0%");
		levelNotification.contentView.setTextViewText(R.id.tv_size, appSize);
		levelNotification.contentView.setTextViewText(R.id.tv_appName, fileName);
		Date nowTime = new Date(System.currentTimeMillis());

		// Hours and minutes are not zero-padded, so 9:05 shows as "9:5".
		levelNotification.contentView.setTextViewText(R.id.tv_time, ""
				+ nowTime.getHours() + ":" + nowTime.getMinutes());
		levelNotification.number += 1;
		levelNotificationManager.notify(OWNNOTIFICATION,
				levelNotification);
		isDownloading = true;
		int totalProgress = fileSize;
		InputStream is = null;
		FileOutputStream fos = null;
		int downloadCount = 0;
		try {
			is = conn.getInputStream();
			if (is == null)
				throw new RuntimeException("stream is null");

			file = new File(FileUtils.SDPATH_DOWNLOAD
					+ fileName);
			file.createNewFile();
			fos = new FileOutputStream(file);

			byte[] buf = new byte[1024];

			int numread;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				// 进度每增加1%才刷新一次通知
				if (downloadCount == 0
						|| (int) (downLoadFileSize * 100 / totalProgress) - 1 > downloadCount) {
					downloadCount += 1;
					levelNotification.contentView.setProgressBar(R.id.pb, 100,
							(int) (downLoadFileSize * 100 / totalProgress), false);
					levelNotificationManager.notify(OWNNOTIFICATION,
							levelNotification);
					levelNotification.contentView.setTextViewText(
							R.id.tv_progress, (int) (downLoadFileSize * 100
									/ totalProgress) + "%");
					levelNotificationManager.notify(OWNNOTIFICATION,
							levelNotification);

				}
			}
		} finally {
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
			conn.disconnect();
		}
		// The runnable reports failure when this is zero and completion for any positive total.
		return downLoadFileSize;
	}

}

/*
 * Builds Notification objects with NotificationCompat.Builder for the caller to post: an ongoing
 * one whose tap opens MainActivity, and a dismissible one with vibration whose tap intent holds an
 * empty Intent. Neither method posts anything itself.
 */
package com.caltadex.track.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.caltadex.track.MainActivity;
import com.caltadex.track.R;

/**
 * 使用Notification
 * 
 */
public class NotificationFactry {
	/**
	 * 建立持久性有的正在记录
	 * 
	 * @param context
	 * @return
	 */
	public static Notification statusNotification(Context context, String Title, String Content) {
		// 创建一个NotificationCompat.Builder对象
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);
		contentView.setImageViewResource(R.id.notification_icon,
				R.drawable.icon);
		contentView.setTextViewText(R.id.notification_Title, Title);
		// 看过以后不失效
		builder.setAutoCancel(false);
		builder.setContentTitle("我的路");
		builder.setContentText("正在记录中...");
		builder.setSmallIcon(R.drawable.icon_noti);
		// setOngoing(true), together with auto-cancel turned off, keeps the notification in place
		// until the code that posted it removes it.
		builder.setOngoing(true);
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity and
		// replaces its extras on each call.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pIntent);
		// 通过builder.build()方法生成Notification对象
		Notification notification = builder.build();
		// Icon, ticker and time are written directly on the built object rather than through the
		// builder.
		notification.icon = R.drawable.icon_noti;
		notification.tickerText = "开始记录";
		notification.when = System.currentTimeMillis();
		return notification;
	}

	/**
	 * 发送普通的消息
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return
	 */
	public static Notification sentNotificationWithWords(Context context,
			String title, String content) {

		// 使用兼容版本
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		// 设置通知的基本信息：icon、标题、内容
		mBuilder.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(getDefalultIntent(context, 16))
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.icon_noti);
		return mBuilder.build();
	}

	/**
	 * 空的跳转Intent
	 * 
	 * @param context
	 * @param flags
	 * @return
	 */
	public static PendingIntent getDefalultIntent(Context context, int flags) {
		// flags goes straight to PendingIntent.getActivity with request code 1, which keeps this
		// intent separate from the request-code-0 one above.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), flags);
		return pendingIntent;
	}

}

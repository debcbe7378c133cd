/*
 * Static helpers shared by the screens. setConnection opens the chat connection on port 5222 of
 * the chatServer resource and logs in with the bcToken kept in the releaseInfo preferences,
 * keeping it in a static field that later code and the test teardown use. CreateNotificacion posts
 * the new-chat notification, which opens insightApp when tapped.
 */
package com.rendavex.events;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class CommonUtilities {
	/**
	 * Replaced on each setConnection call, and still set when connecting or logging in fails.
	 */
	static XMPPConnection connection;

	/** Connects to the chat server and logs in as login, with the user's token as password. */
	static void setConnection(Context context, String login) {
		connection = new XMPPConnection(new ConnectionConfiguration(context.getString(R.string.chatServer), 5222));
		try {
			connection.connect();
			// An empty password is sent when no bcToken was ever stored.
			connection.login(login, context.getSharedPreferences("releaseInfo", 0).getString("bcToken", ""));
		} catch (XMPPException e) {
			// Failures are only logged, so callers can't tell that the login failed.
			Log.e("CommonUtilities", "chat: " + e);
		}
	}

	static void CreateNotificacion(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second one, so every call can
		// do it.
		manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "chat")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("You have new chat messages")
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, insightApp.class),
						PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		// The id is always 1, so a later notification replaces the earlier one.
		manager.notify(1, notification);
	}
}

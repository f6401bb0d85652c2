/*
 * Receives push callbacks from the Alibaba Cloud push SDK and logs each one under a single tag.
 * When a notification arrives, or is clicked with no action set, it starts MainActivity with a
 * "MENUID" extra of 2 and the action "notification". The opened and removed callbacks call the
 * base class and then only log. A static helper checks whether the first running task's top
 * activity matches a given component string.
 */
package com.prileLin.teacher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 云推送的消息接收器。
 * 
 */
public class AliyunReceiver extends MessageReceiver {

	private static final String TAG = "lw"; // log tag，方便调试时查看

	@Override
	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
		super.onNotification(context, title, summary, extraMap);
		Log.d(TAG, "onNotification:" + title);
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("MENUID", 2);
		// The context here belongs to a receiver, not an activity, so FLAG_ACTIVITY_NEW_TASK is
		// required to start an activity from it. CLEAR_TOP brings an existing MainActivity to the
		// front and drops the activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setAction("notification");
		context.startActivity(i);
	}

	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
		super.onNotificationClickedWithNoAction(context, title, summary, extraMap);
		Log.d(TAG, "onNotificationClickedWithNoAction:" + title);
		// This builds the same launch intent as onNotification, so arrival and click take the user
		// to the same screen.
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("MENUID", 2);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setAction("notification");
		context.startActivity(i);
	}

	@Override
	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		super.onNotificationOpened(context, title, summary, extraMap);
		Log.d(TAG, "onNotificationOpened:" + title);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageId) {
		super.onNotificationRemoved(context, messageId);
		Log.d(TAG, "onNotificationRemoved:" + messageId);
	}

	/**
	 * True only when the top activity of the first reported task, as a ComponentName string,
	 * equals cmpName exactly. cmpName must therefore use ComponentName.toString() format. Returns
	 * false when no task is reported.
	 */
	public static boolean isTopActivy(String cmpName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String cmpNameTemp = null;
		// Integer.MAX_VALUE asks for every task, but only the entry at index 0 is read below.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
		if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
		}
		if (cmpNameTemp == null) {
			return false;
		}
		return cmpNameTemp.equals(cmpName);
	}

}

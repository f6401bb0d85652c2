package Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Alert dialogs used across the app.
 */
public class Help_Dialog {

	/**
	 * 提示框：消息与确定按钮
	 */
	public static void AlertMessage(final Context context, final String message) {
		// UpdateVersionTask calls it from its background thread: the dialog is then made on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> AlertMessage(context, message));
			return;
		}
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确认框：标题、消息与是/否按钮
	 */
	public static void DialogYN(Context context, String title, String message,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("是", yesListener).setNegativeButton("否", noListener).show();
	}
}

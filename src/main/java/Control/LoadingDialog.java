/*
 * A dialog that centres a Loading view showing the given message. The isCanDismiss flag both makes
 * the dialog cancelable and makes it close itself when its window loses focus.
 */
package Control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.prileLin.teacher.R;

public class LoadingDialog extends Dialog {
    private Loading mLoading;
    private boolean mIsCanDismiss;

    public LoadingDialog(Context context, String strMsg, boolean isCanDismiss) {
        this(context, R.style.ctrl_loading_dialog, strMsg, isCanDismiss);
    }

    public LoadingDialog(Context context, int theme, String strMsg, boolean isCanDismiss) {
        super(context, theme);
        setContentView(R.layout.ctrl_loading_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mLoading = (Loading) findViewById(R.id.ctrl_loading_dialog_loading);
        mLoading.setParam(strMsg);
        mIsCanDismiss = isCanDismiss;
        this.setCancelable(mIsCanDismiss);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only dismissable dialogs close when focus leaves, for example when another window comes
        // to the front.
        if (!hasFocus && mIsCanDismiss) {
            dismiss();
        }
    }

}

package Helper;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitProcess {

	Context m_Context;
	ProgressDialog m_pDialog;
	/**
	 * The dialog is built once here and reused by show and hide.
	 */
	public WaitProcess(Context context)
	{
		m_Context =context;
		m_pDialog = new ProgressDialog(m_Context);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("请稍等。。。");
		m_pDialog.setIndeterminate(false);
		// The back key cannot dismiss the dialog, so callers must call hide themselves.
		m_pDialog.setCancelable(false);
	
	}
	public void show()
	{
		m_pDialog.show();

	}
	
	public void hide()
	{
		// dismiss() takes the window away, and show can display the same dialog again.
		m_pDialog.dismiss();
	}
	
	
}

/*
 * Shows the progress of an update run by SoftwareUpdateService. The activity binds to the service,
 * casts its binder to ISoftwareUpdateService, hides the service notification while visible and
 * registers mCallBack, which moves the progress bar and closes the screen on completion. The
 * background button shows the notification and leaves; the cancel button cancels the update and
 * hides the notification. isBound, set on connection, decides whether onDestroy unregisters and
 * unbinds.
 */
package com.prinono.updatesoftware;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prileLin.teacher.R;

public class SoftwareUpdateActivity extends Activity implements View.OnClickListener
{   
	private  ProgressBar mProgressBar=null;
	private  TextView mPercentTextView=null;
	private  Button mBackgroundRunButton=null, mCancelUpdateButton=null;
	private  ISoftwareUpdateService serviceInstance;
	private  boolean isBound=false;
	 
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.softwareupdate);
 		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.logo);
		Intent intent=new Intent(this, SoftwareUpdateService.class);
		// The service is bound through the application context, so the unbind in onDestroy uses
		// that same context.
		getApplicationContext().bindService(intent, mainServiceConnection, Context.BIND_AUTO_CREATE);
       
		mProgressBar = (ProgressBar)findViewById(R.id.softwareupdate_ProgressBar);
		mPercentTextView = (TextView)findViewById(R.id.softwareupdate_txt_percent);
		mBackgroundRunButton=(Button)findViewById(R.id.softwareupdate_btn_backgroundrun);
		mCancelUpdateButton=(Button)findViewById(R.id.softwareupdate_btn_cancel);
		
		mBackgroundRunButton.setOnClickListener(this);
		mCancelUpdateButton.setOnClickListener(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    
    @Override  
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// isBound turns true only after onServiceConnected has run.
    	if (isBound) 
    	{
    		// The service outlives this screen: it must stop calling back into it.
    		serviceInstance.UnRegisterCallBack(mCallBack);
    		getApplicationContext().unbindService(mainServiceConnection);
    	}
    }

    
    ServiceConnection mainServiceConnection=new ServiceConnection()
    {          
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			isBound=true;
			try
			{
				// The cast only works if the service's binder implements ISoftwareUpdateService;
				// any exception is caught and printed.
				serviceInstance = (ISoftwareUpdateService)service;
				if(serviceInstance != null) 
				{
					// The notification is hidden because this screen shows the progress itself.
					serviceInstance.HideNoitfication();
				}
				serviceInstance.RegisterCallBack(mCallBack); 
			}   
			catch(Exception  ex)
			{                     
				ex.printStackTrace();
			}                 
		} 

		// Runs when the connection drops unexpectedly, not on a normal unbind.
		public void onServiceDisconnected(ComponentName name)
		{
			serviceInstance.UnRegisterCallBack(mCallBack);
		}                       
    };  
    
    private ISoftwareUpdateServiceCallBack mCallBack=new ISoftwareUpdateServiceCallBack()   
    {
		@Override
		public void updateProgressUI(int progress)
		{
			// progress is a percentage, e.g. 42 displays "42%".
			mPercentTextView.setText(String.valueOf(progress)+"%");
			mProgressBar.setProgress(progress);
		}

		@Override
		public void preparationUI()
		{
			mProgressBar.setProgress(0);
		}

		@Override
		public void completedUI()
		{
			// Finishing leads to onDestroy, which unregisters this callback and unbinds.
			SoftwareUpdateActivity.this.finish();
		} 
    };
    
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.softwareupdate_btn_backgroundrun:
				// The notification is shown before leaving so the update stays visible outside
				// this screen.
				if(serviceInstance != null) serviceInstance.ShowNotification();    
				this.finish();
				break;
			case R.id.softwareupdate_btn_cancel:
				if(serviceInstance != null) 
				{
					// After cancelling, the notification is hidden as well, because no update
					// remains to follow.
					serviceInstance.CancelUpdate();
					serviceInstance.HideNoitfication();
				}
				this.finish();
				break;
		}
	}
}

/*
 * Downloads an update package in a started service and then offers to install it. onStart stores
 * the URL, resets the shared progress and cancel state, and runs DownloadAsyncTask. That task's
 * onPreExecute builds a progress notification, and its background step streams the file into the
 * download directory while publishing percentages into ratio. UpdateThread starts once the stream
 * opens, polls ratio every half second to refresh the notification and, on reaching 100, tells the
 * callbacks and asks the handler to show the install dialog. Bound clients register callbacks,
 * toggle the notification or cancel through the binder, and the cancel flag stops both the
 * download loop and the polling thread.
 */
package com.prinono.updatesoftware;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prileLin.teacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftwareUpdateService extends Service {
	private static final int CONNECTTIMEOUT = 30000;
	private static final int READTIMEOUT = 30000;
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;//byte
	private static final int MAX_PROGRESS = 100;
	
	private NotificationManager nm;
	private Notification mNotification;
	private UpdateThread mUpdateThread;
	/**
	 * Percentage from 0 to 100, written on the main thread by onProgressUpdate and read by the
	 * polling thread.
	 */
	private AtomicInteger ratio = new AtomicInteger(0); //原子态
	// Registered and removed on the main thread while the update thread iterates it.
	private List<ISoftwareUpdateServiceCallBack> mCallBacks = new CopyOnWriteArrayList<ISoftwareUpdateServiceCallBack>();
	private SoftwareUploadBinder mBinder = new SoftwareUploadBinder();
	private String mURLString;
	/**
	 * Serves both as the notification id for notify and cancel and as the PendingIntent request
	 * code.
	 */
	private int mNotifyId = 0;
	/**
	 * Changed only through the binder; the polling thread pushes progress to the status bar only
	 * while it is true.
	 */
	private boolean isShowNotification = false; //通知是否显示
	/**
	 * Read by the download loop and the polling thread, set by CancelUpdate or by onPostExecute
	 * after a failed download, and cleared at each onStart.
	 */
	private boolean mIsCancelUpdate = false;//是否取消更新
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mURLString = intent.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY);
		Log.d("debug", "update_url:"+mURLString);
		mIsCancelUpdate = false;
		ratio.set(0);
		mUpdateThread = new UpdateThread();
		new DownloadAsyncTask().execute(mURLString);
	}
	
	final class UpdateThread extends Thread{
		@Override
		public void run() {
			// The local copy lags ratio by one poll: the loop shows the value read before the
			// previous sleep, so 100 is displayed once before completion runs on the next pass.
			int mLRatio = ratio.get();
			//任务完成才能退出线程,否则通知不变化
			while(mLRatio<=MAX_PROGRESS) {
				if(isShowNotification){
					mNotification.contentView.setProgressBar(R.id.softwareupdate_ProgressBar, MAX_PROGRESS, mLRatio, false);
					mNotification.contentView.setTextViewText(R.id.softwareupdate_txt_percent, String.valueOf(mLRatio)+"%");
					nm.notify(mNotifyId, mNotification);
				}
				try {
					Thread.sleep(500);// 睡觉一下，降低CPU的消耗
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				// Completion runs on this thread, so completedUI callbacks are called off the main
				// thread; setting the local value to 101 ends the loop, and empty message 0 makes
				// the handler show the install dialog.
				if(mLRatio == MAX_PROGRESS) {
					//cancel方法只是将下拉状态栏中的图标去掉而已,并不能彻底杀掉线程
					nm.cancel(mNotifyId); 
					Iterator<ISoftwareUpdateServiceCallBack> iter = mCallBacks.iterator();
					  while(iter.hasNext()){	  
						ISoftwareUpdateServiceCallBack callBack = iter.next(); 
						callBack.completedUI();
					}
					mLRatio = 101;
					mHandler.sendEmptyMessage(0);
				} else {
					mLRatio = ratio.get();
				}
				// Checked after every poll, so a cancel or a failed download stops the thread
				// within about half a second and removes the notification.
				if(mIsCancelUpdate) {
					nm.cancel(mNotifyId); 
					break;
				}
			}
		}
	}
	
	final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			if (mUpdateThread.isAlive()) { 
				mUpdateThread.interrupt(); 
			} 
			isShowNotification = false;
			// The manager and notification are built here on the main thread, before the
			// background step starts; ShowNotification stays disabled until both exist.
			nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
			long when = System.currentTimeMillis(); 
			mNotification = new Notification(android.R.drawable.stat_sys_download, "WIFI共享", when);// 显示在状态栏
			mNotification.icon = android.R.drawable.stat_sys_download;//自定义View时，image将不起作用
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.softwareupdate_notification);
			mNotification.contentView = mRemoteViews;
	        Intent intent = new Intent(SoftwareUpdateService.this, SoftwareUpdateActivity.class);//这里点击通知应该启动一个页面
	        //points to the current activity if it is already running.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	        mNotification.contentIntent = PendingIntent.getActivity(SoftwareUpdateService.this, mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        
	        Iterator<ISoftwareUpdateServiceCallBack> iter = mCallBacks.iterator();
			  while(iter.hasNext()){	  
			    ISoftwareUpdateServiceCallBack callBack = iter.next(); 
				callBack.preparationUI();
			}
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isDownloadSuccess = false;	
			HttpURLConnection conn = null;
			try {
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECTTIMEOUT);
				conn.setReadTimeout(READTIMEOUT);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int totalSize = conn.getContentLength();
					// The file name is the last path segment of the URL, taken through
					// File.getName; the handler rebuilds the same path when installing, so the two
					// must stay in step.
					String path = UpdateManager.getSoftwareDownloadPath() + File.separator + new File(params[0]).getName();
					File file = new File(path);
					if (!file.exists())
						file.createNewFile();
					
					byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
					int bufferLength = 0;
					int downloadedSize = 0;
					FileOutputStream fileOut = new FileOutputStream(file);
					InputStream in = conn.getInputStream();
					// The polling thread starts only after a 200 response and an opened stream,
					// and a thread object can be started only once, which is why onStart makes a
					// new one.
					mUpdateThread.start();
					while ((bufferLength = in.read(buffer)) > 0) {
						fileOut.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// 通知。告知下载量
						publishProgress((int) (downloadedSize * 100L / totalSize));
						if(mIsCancelUpdate){
							nm.cancel(mNotifyId);
							break;
						}
					}
					fileOut.close();
					in.close();
					// 确认下载成功。
					if (downloadedSize == totalSize) {
						isDownloadSuccess = true;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return isDownloadSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean isDownloadSuccess) {
			// A failed or short download ends the update thread and is reported; a cancel is not.
			if (!isDownloadSuccess && !mIsCancelUpdate) {
				mIsCancelUpdate = true;
				Toast.makeText(getApplicationContext(), "下载更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread: it stores the percentage for the polling thread and
			// forwards it to each registered callback.
			ratio.set(values[0]);
			Iterator<ISoftwareUpdateServiceCallBack> iter = mCallBacks.iterator();
			  while(iter.hasNext()){	  
			    ISoftwareUpdateServiceCallBack callBack = iter.next(); 
				callBack.updateProgressUI(values[0]);
			}
		}
	}
	
	private class SoftwareUploadBinder extends Binder implements ISoftwareUpdateService {

		@Override
		public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			mCallBacks.add(callback);
		}

		@Override
		public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			mCallBacks.remove(callback);
		}

		@Override
		public void SetContext(Context context) {
		}

		@Override
		public void ShowNotification() {
			// Calls made before onPreExecute has built the manager and notification are ignored.
			if(nm != null && mNotification != null){
				isShowNotification = true;
			}
		}

		@Override
		public void HideNoitfication() {
			isShowNotification = false;	
		}

		@Override
		public void CancelUpdate() {
			mIsCancelUpdate = true;
		}
		
	}
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 comes from the polling thread when progress reaches 100; message 1
                    // comes from the install dialog's positive button and opens the saved file
                    // with the APK MIME type.
                    install(UpdateManager.getSoftwareDownloadPath() + File.separator + new File(mURLString).getName());
                    break;
                case 1:
                	try {  
                		Uri uri = Uri.fromFile(new File(UpdateManager.getSoftwareDownloadPath() + File.separator + new File(mURLString).getName()));
                		Intent intent = new Intent(Intent.ACTION_VIEW);   
                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
                        startActivity(intent);  
                    } catch (Exception e) {  
                    	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();  
                    }  
                    break;
            }
        }
	};
	/**
	 * A service has no activity window, so the dialog is raised as a system alert window; choosing
	 * yes opens the installer only if the file exists and otherwise just logs the path.
	 */
	private void install(final String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("");  
        builder.setMessage("是否安装或者更新此软件?");  
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!new File(fileName).exists()) {
					Log.i("path:", fileName);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
        Dialog mDialog = builder.create();
        Window mWindow = mDialog.getWindow();
        mWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.show();   
	}

}

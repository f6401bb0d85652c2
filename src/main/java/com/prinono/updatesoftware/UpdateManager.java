/*
 * Asks the user whether to download a new version and, on consent, starts SoftwareUpdateService
 * with the download URL and opens SoftwareUpdateActivity. It also owns the download directory on
 * external storage, which the service reads through the static getSoftwareDownloadPath.
 */
package com.prinono.updatesoftware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.prileLin.teacher.R;

import java.io.File;

public class UpdateManager{
	public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";
	private Activity mActivity;
	private static final String SD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Static and set only by the constructor, so getSoftwareDownloadPath returns the app's apk
	 * folder only after an UpdateManager has been created.
	 */
	private static String SOFRWARE_DOWNLOAD_PATH = "";
	
	public UpdateManager(Activity mActivity){
		this.mActivity=mActivity;
		// The folder is the external storage root, then the app_name string, then apk.
		SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH + File.separator + mActivity.getResources().getString(R.string.app_name) + File.separator + "apk";
	}
	
	/**
	 * Creates a new manager on each call rather than sharing one.
	 */
	public static UpdateManager getInstance(Activity activity){
			return new UpdateManager(activity);
	}
	public void update(final String downUrl,String UpdateContent) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);
		builder.setTitle("检测到有新版本,是否需要更新?");
		builder.setMessage(UpdateContent);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 在Manifest 设置 android.permission.WRITE_EXTERNAL_STORAGE 读写权限
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(mActivity, "SDCard不存在或者写保护",Toast.LENGTH_LONG).show();
					mActivity.finish();
				} else {
					Intent intentService = new Intent(mActivity,SoftwareUpdateService.class);
					intentService.putExtra(VERSIONURL_STRING_KEY, downUrl);
					mActivity.startService(intentService);	
					Intent intent = new Intent(mActivity, SoftwareUpdateActivity.class);
					mActivity.startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();		
	}
	
	public static String getSoftwareDownloadPath(){
		File mfile = new File(SOFRWARE_DOWNLOAD_PATH);
        // Missing directories are created on each call before the absolute path is returned.
        if (!mfile.exists()){
        	mfile.mkdirs();
        }  
       return mfile.getAbsolutePath();
	}
}

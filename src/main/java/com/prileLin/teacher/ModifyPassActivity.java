/*
 * Lets the logged-in user change their password. The save handler checks the inputs locally
 * against the password taken from the stored user record. If every check passes, it runs
 * UpdateUserPassTask, whose success comes back as an EventBus event. That event wipes the stored
 * credential and app token and sends the user to the login screen.
 */
package com.prileLin.teacher;

import SelvoRo.UpdateUserPassTask;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.TextHelper;

import Http.HttpHelper;

import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

public class ModifyPassActivity extends Activity
{
	private EditText txtOldPin;
	private EditText txtNewPin;
	private EditText txtRepeatPin;
	private User user;
	private UserDao userDao;
	private Context context;
	
	/**
	 * Checks run in order and the first failure shows a toast and stops: a field is empty, the old
	 * password differs from the stored one, the new one equals the old, or the repeat differs from
	 * the new.
	 */
	View.OnClickListener btnSaveClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String oldPin = txtOldPin.getText().toString();
			String newPin = txtNewPin.getText().toString();
			String repeatPin = txtRepeatPin.getText().toString();
			StringBuffer loginName = new StringBuffer();
			StringBuffer pwd = new StringBuffer();
			// Skips the first three characters of the stored IdDes, then SpliteIdDes fills
			// loginName and pwd from the rest; only pwd is used.
			TextHelper.SpliteIdDes(user.getIdDes().substring(3), loginName,
					pwd);
			String password = pwd.toString();
			if (TextHelper.isNullOrEmpty(oldPin)
					|| TextHelper.isNullOrEmpty(newPin)
					|| TextHelper.isNullOrEmpty(repeatPin))
			{
				HttpHelper.showToast("请填写原密码、新密码、重复新密码！",
						ModifyPassActivity.this);
			}
			else if (!oldPin.equals(password))
			{
				HttpHelper.showToast("原密码填写错误！",
						ModifyPassActivity.this);
			}
			else if (oldPin.equals(newPin))
			{
				HttpHelper.showToast("原密码与新密码不能一致！",
						ModifyPassActivity.this);
			}
			else if (!newPin.equals(repeatPin))
			{
				HttpHelper.showToast("新密码与重复密码不一致！",
						ModifyPassActivity.this);
			}
			else
			{
				UpdateUserPassTask task = new UpdateUserPassTask(context,
						user.getUserid(), oldPin, newPin,
						user.getMobilePhone());
				task.execute();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any exception during setup is printed and not rethrown.
		try
		{
			setContentView(R.layout.activity_modify_pass);
			AppManager.getAppManager().addActivity(this);
			EventBus.getDefault().register(this);
			context = this;
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void init()
	{
		txtOldPin = (EditText) findViewById(R.id.modify_txtOldPin);
		txtNewPin = (EditText) findViewById(R.id.modify_txtNewPin);
		txtRepeatPin = (EditText) findViewById(R.id.modify_txtRepeatPin);
		Button btnSave = (Button) findViewById(R.id.modify_btnSave);
		btnSave.setOnClickListener(this.btnSaveClick);
		userDao = new UserDao(context);
		// userDao is kept as a field because the success event writes the changed user back
		// through it.
		user = userDao.getUser();
	}
	
	public void onEventMainThread(EventBase event)
	{
		// Empties the saved credential, the push flag and AppToken, so the user has to log in
		// again; the MODIFY_PWD extra marks this launch for LoginActivity.
		if (event.getMsg().equals("UPDATEPASSWORD_SUCCESS"))
		{
			user.setIdDes("");
			user.setIsRegisterJpushSuccess("0");
			userDao.update(user);
			HttpHelper.setPreferences("AppToken", "", context);
			Intent itt = new Intent();
			itt.setClass(context, LoginActivity.class);
			itt.putExtra("MODIFY_PWD", true);
			startActivity(itt);
			HttpHelper.showToast("密码修改成功！请重新登录", context);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Login screen that can fill in and submit stored credentials on its own. onCreate registers on
 * EventBus and starts UpdateVersionTask with two message names; whichever of those arrives sets
 * isUpdateVersion and calls initData. initData loads the saved user, fills both fields and clicks
 * the login button itself only when both values are present and isUpdateVersion is false. The
 * click listener checks the fields and runs LoginTask; LOGIN_SUCCESS opens MainActivity with the
 * user's details, while the failure messages clear the saved token and password.
 */
package com.prileLin.teacher;

import SelvoRo.LoginTask;
import SelvoRo.UpdateVersionTask;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;

import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class LoginActivity extends Activity
{
	private EditText txtAccount;
	private EditText txtPassword;
	private Button btnLogin;
	private Context context;
	/**
	 * Saved user from UserDao; it is null until initData runs and is passed to LoginTask.
	 */
	private User user;

	/**
	 * Tells LoginTask that the click came from the stored credentials; resetLogin clears it.
	 */
	private boolean isAutoLogin;
	/**
	 * True after UPDATEVERSION_LOGIN; the fields are still filled in, but the automatic click is
	 * skipped.
	 */
	private boolean isUpdateVersion;

	private UserDao userDao;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * only show the hint.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppManager.getAppManager().addActivity(this);
		EventBus.getDefault().register(this);
		this.context = this;

		UpdateVersionTask task = new UpdateVersionTask(context,
				"UPDATEVERSION_LOGIN", "UPDATEVERSION_NO_LOGIN");
		task.execute();

		init();
	}

	private void init()
	{
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);

		txtAccount = (EditText) findViewById(R.id.login_user_edit);
		txtPassword = (EditText) findViewById(R.id.login_passwd_edit);
		btnLogin = (Button) findViewById(R.id.login_login_btn);
		btnLogin.setOnClickListener(loginClick);

		// 获取当前版本
		try
		{
			txtVersion.setText(String.format("V %s",
					this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void initData()
	{
		userDao = new UserDao(context);
		user = userDao.getUser();

		try
		{
			if (user != null)
			{
				String idDes = user.getIdDes();

				StringBuffer loginName = new StringBuffer();
				StringBuffer pwd = new StringBuffer();
				// With no IdDes, only the login name is known, so the password stays empty and no
				// automatic login follows.
				if (TextHelper.isNullOrEmpty(idDes))
				{
					loginName.append(user.getLoginName());
					pwd.append("");
				} else
				{
					// The first three characters of IdDes are skipped; TextHelper.SpliteIdDes
					// fills the login name and password buffers from the rest.
					TextHelper.SpliteIdDes(idDes.substring(3), loginName, pwd);
				}

				txtAccount.setText(loginName.toString());
				txtPassword.setText(pwd.toString());

				if (!TextHelper.isNullOrEmpty(pwd.toString())
						&& !TextHelper.isNullOrEmpty(loginName.toString()))
				{
					isAutoLogin = true;
					if (!isUpdateVersion)
					{
						// performClick runs loginClick right away, with isAutoLogin already true.
						btnLogin.performClick();
					}
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Two presses within 2000 ms quit: a press at 10000 ms shows the hint, and one at
			// 11500 ms (1500 ms later) exits.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再点一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else
			{
				finish();
				AppManager.getAppManager().AppExit(this);
				// After the activity and AppManager's list are closed, System.exit ends the
				// process.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onEventMainThread(EventBase event)
	{
		String msg = event.getMsg();

		if (msg.equals("LOGIN_SUCCESS"))
		{
			// 进入主页面
			// 获取对象
			user = userDao.getUser();
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);

			intent.putExtra("TrueName", user.getTrueName());
			intent.putExtra("SLevel", user.getsLevel());
			intent.putExtra("SchoolNO", user.getSchoolNO());
			intent.putExtra("HeadImgUrl", user.getHeadImageUrl());
			intent.putExtra("SCase", user.getSCase());
			intent.putExtra("ParamDes", user.getIdDes());

			startActivity(intent);
			finish();

		} else if (msg.equals("ALIBIND_FIELD"))
		{
			Help_Dialog.AlertMessage(context, "账号绑定失败！请重新登录");
			this.resetLogin();
		} else if (msg.equals("APPTOKEN_TIMEOUT"))
		{
			this.resetLogin();
		} else if (msg.equals("UPDATEVERSION_LOGIN"))
		{
			// 填充账号信息，不自动登录
			isUpdateVersion = true;
			initData();
		} else if (msg.equals("UPDATEVERSION_NO_LOGIN"))
		{
			// 填充账号信息并自动登录
			isUpdateVersion = false;
			initData();
		}

	}

	/**
	 * Clears the stored AppToken and the password field, so the next login must be typed and is
	 * not flagged as automatic.
	 */
	private void resetLogin()
	{
		isAutoLogin = false;
		HttpHelper.setPreferences("AppToken", "", context);
		txtPassword.setText("");
	}

	View.OnClickListener loginClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Both values are trimmed, so input made only of spaces counts as empty.
			String stuNum = txtAccount.getText().toString().trim();
			String password = txtPassword.getText().toString().trim();

			if (TextHelper.isNullOrEmpty(stuNum))
			{
				Help_Dialog.AlertMessage(LoginActivity.this, "请输入账号！");
			} else if (TextHelper.isNullOrEmpty(password))
			{
				Help_Dialog.AlertMessage(LoginActivity.this, "请输入密码");
			} else
			{
				LoginTask loginTask = new LoginTask(context, stuNum, password,
						user, isAutoLogin);
				loginTask.execute();
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

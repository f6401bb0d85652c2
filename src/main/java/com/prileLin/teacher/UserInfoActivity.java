/*
 * Shows and edits the signed-in user's profile: the stored user is read from UserDao,
 * GetUserInfoTask is started, and the screen then reacts to EventBus messages, told apart by their
 * string, to fill the fields, load the head image and refresh after an update. A picture taken
 * with the camera or picked from the gallery is resized, base64-encoded and uploaded at once
 * through UpdateUserInfoTask. The Save button checks and sends the email, phone and lesson
 * reminder. lessonNoIndex is shared by the reminder dialog, Save and the profile handler, and
 * indexes two parallel arrays.
 */
package com.prileLin.teacher;

import SelvoRo.GetUserInfoTask;
import SelvoRo.LoadHeadImgTask;
import SelvoRo.UpdateUserInfoTask;

import Control.CircleImageView;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Flags;
import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.JP.HttpBaseJPList;

import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fields are filled by initView and initData in onCreate; user, oldMobile, bitmap and base64 are
 * replaced as results arrive.
 */
public class UserInfoActivity extends Activity {

	private Context context;
	private UserDao userDao;
	private User user;
	private CircleImageView headImg;
	private TextView txtPersonName, txtPersonLevel, txtLessonOprShow;
	private EditText txtEmail, txtPhoneField;
	private String oldMobile;
	private Bitmap bitmap;
	/**
	 * Stays empty until a picture is chosen; once set it is resent by every later Save.
	 */
	private String base64;
	private int lessonNoIndex;
	String[] listMinNames;
	String[] listMinIndexs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		AppManager.getAppManager().addActivity(this);
		// Registration comes before initData, so the activity is already subscribed when the first
		// task starts.
		EventBus.getDefault().register(this);
		context=this;
		initView();
		initData();
	}

	private void initView() {
		 headImg= (CircleImageView) findViewById(R.id.img_userInfo_Face);
		headImg.setOnClickListener(btnFaceOnClick);
		txtPersonName= (TextView) findViewById(R.id.userInfo_txtPersonName);
		txtPersonLevel= (TextView) findViewById(R.id.userInfo_txtPersonLevel);
		txtEmail= (EditText) findViewById(R.id.userInfo_txtPersonEmail);
		txtPhoneField= (EditText) findViewById(R.id.userInfo_txtPersonPhone);
		txtLessonOprShow= (TextView) findViewById(R.id.userInfoLessonTxtShow);
		LinearLayout layoutLessonOpr = (LinearLayout) this.findViewById(R.id.txtPersonLessonLayout);
		layoutLessonOpr.setOnClickListener(onSelectedLessonClick);
		Button btnSave= (Button) findViewById(R.id.userInfo_btnSave);
		btnSave.setOnClickListener(onSaveClick);
	}

	private void initData() {
		// Parallel arrays: the label at index i is shown and the code at the same index is sent.
		// "0" means no reminder, "-1" means default, and the others are minutes; for example,
		// index 3 pairs "10分钟" with "10".
		listMinNames = new String[]{"不提醒", "默认", "5 分钟", "10分钟", "15分钟", "30分钟"};
		listMinIndexs = new String[]{"0", "-1", "5", "10", "15", "30" };
		userDao=new UserDao(context);
		// The locally stored user supplies the id and login name that both update paths send.
		user=userDao.getUser();
		GetUserInfoTask task=new GetUserInfoTask(context,user);
		task.execute();
	}


	/**
	 * 头像点击事件
	 */
	View.OnClickListener btnFaceOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final CharSequence[] items = { getResources().getString(R.string.str_photo),
					getResources().getString(R.string.str_selectPhotos),
					getResources().getString(R.string.str_cancel) };
			AlertDialog dlg = new AlertDialog.Builder(UserInfoActivity.this.context).setTitle(getResources().getString(R.string.str_picturesResources))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The tapped position is matched against the Flags constants, so the
							// item order above must agree with them.
							if (which == Flags.SELECT_PIC_BY_TACK_PHOTO) {
								// 打开照相机
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(intent, Flags.FLAG_TO_SELECT_CAMER_ACTIVITY);
							} else if (which == Flags.SELECT_PIC_BY_PICK_PHOTO) {
								Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
								intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(Intent.createChooser(intentFromGallery, getResources().getString(R.string.str_selectPhotos)),
										Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY);
							} else if (which == Flags.SELECT_PIC_BY_CANCEL) {
								dialog.cancel();
							}
						}
					}).create();
			dlg.show();
		}
	};

	/**
	 * 课程提醒单击事件
	 */
	View.OnClickListener onSelectedLessonClick = new View.OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("课程提醒");// 标题
			dialog.setIcon(android.R.drawable.ic_dialog_info);// 图标
			// lessonNoIndex preselects the current choice; it is 0 until the profile reply sets
			// it.
			dialog.setSingleChoiceItems(listMinNames, lessonNoIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String minute = listMinNames[which];
							// The choice is only remembered here; the server hears of it on Save.
							lessonNoIndex = which;
							txtLessonOprShow.setText(minute);
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	};


	/**
	 * 保存信息事件
	 */
	View.OnClickListener onSaveClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String email=txtEmail.getText().toString();
			String phone=txtPhoneField.getText().toString();
			// Maps the chosen index to the code sent, e.g. index 3 gives "10".
			String ulessonNotice=listMinIndexs[lessonNoIndex];

			// An empty email is allowed; a non-empty one must pass isEmail. The phone is required
			// and must also pass isMobileNO.
			if((!TextHelper.isNullOrEmpty(email)) && (!TextHelper.isEmail(email))){
				Help_Dialog.AlertMessage(context,"请输入正确的邮箱地址！");
			}else if(TextHelper.isNullOrEmpty(phone)){
				Help_Dialog.AlertMessage(context,"请输入手机号码！");
			}else if(!TextHelper.isMobileNO(phone)){
				Help_Dialog.AlertMessage(context,"手机号码格式不正确！");
			}else{
				// The timestamped name is sent only when base64 holds a picture; otherwise both
				// picture arguments are empty strings.
				String picName=String.format("%s.jpeg", TextHelper.getTimeStamp(null));
				UpdateUserInfoTask task=new UpdateUserInfoTask(context,user.getUserid(),phone,email,ulessonNotice,
						                                       TextHelper.isNullOrEmpty(base64)?"":base64, TextHelper.isNullOrEmpty(base64)?"":picName,
						                                       user.getMobilePhone(), user.getLoginName());
				task.execute();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Flags.FLAG_TO_SELECT_CAMER_ACTIVITY) {// 拍照
			if (resultCode != RESULT_OK) {
				Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
				return;
			}
			// Without an output file, ACTION_IMAGE_CAPTURE returns only a small bitmap in the
			// "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");

		} else if (requestCode==Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY) {// 本地相册
			if(resultCode!=RESULT_OK){
				Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			// try-with-resources closes the stream whether or not decoding succeeds.
			try (InputStream in = cr.openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in);

			} catch (IOException e) {
				e.printStackTrace();
				// nothing to upload: not the previous picture either
				bitmap = null;
			}
		} else {
			// Any other request code ends with the same toast and no upload.
			Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
			return;
		}

		// 压缩图片并上传为新头像
		if (bitmap != null) {
			bitmap=HttpHelper.resizeImage(bitmap,100,100);
			base64=HttpHelper.bitmapToBase64(bitmap);
			String picName=String.format("%s.jpeg", TextHelper.getTimeStamp(null));

			UpdateUserInfoTask task=new UpdateUserInfoTask(context,user.getUserid(),user.getMobilePhone(),user.getEmail(),user.getULessonNotice(),
					                                       base64,picName,oldMobile, user.getLoginName());
			task.execute();
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventBase; what getObj holds depends
	 * on the message.
	 */
	public void onEventMainThread(EventBase eventBase) {
		String msg=eventBase.getMsg();
		if(msg.equals("LOADIMG_USERINFO_SUCCESS")){
			Object obj=eventBase.getObj();
			// A null image falls back to the default head drawable.
			if(obj==null) headImg.setImageDrawable(getResources().getDrawable(R.drawable.head_default));
			else{
				headImg.setImageBitmap((Bitmap)obj);
			}
		}else if(msg.equals("UPDATEUSERINFO_SUCCESS")){
			// Reloads the user from UserDao so oldMobile follows the stored phone.
			user=userDao.getUser();
			oldMobile=user.getMobilePhone();
			// Shows the picture that was just sent, decoded back from base64.
			if(!TextHelper.isNullOrEmpty(base64))  {
				bitmap= HttpHelper.stringBase64toBitmap(base64);
				headImg.setImageBitmap(bitmap);
			}
			HttpHelper.showToast(context.getString(R.string.str_updateSuccess),context);
		}else if(msg.equals("GETUSERINFO_SUCCESS")){
			// Only the first row of the returned list is read.
			HttpBaseJPList<User> result=(HttpBaseJPList<User>)eventBase.getObj();
			User hUser=result.getListTable().get(0);
			user.setEmail(hUser.getEmail());
			user.setMobilePhone(hUser.getMobilePhone());
			user.setULessonNotice(hUser.getULessonNotice());
			user.setsLevel(hUser.getsLevel());
			// The refreshed email, phone, reminder and level are saved locally so later tasks send
			// current values.
			userDao.update(user);
			oldMobile=user.getMobilePhone();
			// A placeholder stays until LoadHeadImgTask answers with the tag passed to it, which
			// the first branch handles.
			headImg.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
			String imgUrl=user.getHeadImageUrl();
			if(!TextHelper.isNullOrEmpty(imgUrl)) {
				LoadHeadImgTask task=new LoadHeadImgTask(context,imgUrl,"LOADIMG_USERINFO_SUCCESS");
				task.execute();
			}

			txtPersonName.setText(user.getTrueName());
			txtPersonLevel.setText(TextHelper.isNullOrEmpty(user.getsLevel()) ? "" : user.getsLevel());
			txtEmail.setText(TextHelper.isNullOrEmpty(user.getEmail()) ? "" : user.getEmail());
			txtPhoneField.setText(TextHelper.isNullOrEmpty(user.getMobilePhone()) ? "" : user.getMobilePhone());
			String notice=user.getULessonNotice();
			if(TextHelper.isNullOrEmpty(user.getULessonNotice()))  notice="0";
			if(notice.equals("0")) {
				lessonNoIndex=0;
				notice="不提醒";
			}
			else if(notice.equals("-1")) {
				lessonNoIndex=1;
				notice="默认";
			}
			else if(notice.equals("5")) lessonNoIndex=2;
			else if(notice.equals("10")) lessonNoIndex=3;
			else if(notice.equals("15")) lessonNoIndex=4;
			else if(notice.equals("30")) lessonNoIndex=5;
			else{
				lessonNoIndex=1;
				notice="默认";
			}
			if(lessonNoIndex>1 && lessonNoIndex<=5){
				notice=String.format("%s分钟",notice);
			}

			txtLessonOprShow.setText(notice);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}

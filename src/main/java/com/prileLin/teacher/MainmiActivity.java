/*
 * Builds the teacher home screen: it shows the user's name and level, lays out a grid of feature
 * buttons, and lets the user replace their avatar. User data comes from the launching Intent or,
 * when ParamDes is empty, from the locally stored User read through UserDao. Slow work runs in
 * tasks (version check, avatar load, profile upload), and their results come back as EventBus
 * messages handled in onEventMainThread. The activity is registered with EventBus in onCreate and
 * unregistered in onDestroy, and the fields idDes, SchoolNO and SCase are shared by the button
 * handlers.
 */
package com.prileLin.teacher;

import SelvoRo.LoadHeadImgTask;
import SelvoRo.UpdateUserInfoTask;
import SelvoRo.UpdateVersionTask;

import Control.CircleImageView;
import Control.Home_Button;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Flags;
import Helper.ProwerManager;
import Helper.TextHelper;

import Http.HttpHelper;

import Model.Opreation;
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 首页
 *
 */
public class MainmiActivity extends Activity {
	//用户基本信息
	private User user;
	/**
	 * Read again in init, onStart and after a successful upload, so each of those sees the latest
	 * stored user.
	 */
	private UserDao userDao;
	/**
	 * These values come from Intent extras or from the stored user (see init), and the click
	 * handlers build URLs and extras from them.
	 */
	private String TrueName;
	private String SLevel;
	private String SchoolNO; 
	private String idDes;//加密参数
	private String SCase;
	private String headImgUrl;

	private Context context;

	//界面控件
	private CircleImageView imgFace;
	private TextView txtInfo;//人员信息
	private RelativeLayout layoutButtons;

	//修改图片
	private Bitmap bitmap; 
	/**
	 * Set during upload in onActivityResult and decoded again when the success event arrives, so
	 * it must outlive the task.
	 */
	private String base64;//图片base64

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmi);
		context = this;
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		//注册EventBus
		EventBus.getDefault().register(this);
		// Registration comes before init so the events from tasks started there have a subscriber.
		init();
	}
	private void init()
	{	
		userDao = new UserDao(this);
		//获取用户信息
		user = userDao.getUser();
		//从Intent传来的数据
		TrueName = getIntent().getStringExtra("TrueName");
		SLevel = getIntent().getStringExtra("SLevel");
		SchoolNO = getIntent().getStringExtra("SchoolNO");
		SCase = getIntent().getStringExtra("SCase");
		headImgUrl = getIntent().getStringExtra("HeadImgUrl");	
		idDes = getIntent().getStringExtra("ParamDes");

		//如果idDes为空则使用本地保存的用户信息
		if(TextHelper.isNullOrEmpty(idDes))
		{
			// Only an empty ParamDes switches all six values to the stored user; when it is
			// present, the other extras are used as given, even if some are null.
			TrueName = user.getTrueName();
			SLevel = user.getsLevel();
			SchoolNO = user.getSchoolNO();
			SCase = user.getSCase();
			headImgUrl = user.getHeadImageUrl();	
			idDes = user.getIdDes();
		}

		//设置用户信息
		imgFace = (CircleImageView)findViewById(R.id.img_Face); 
		imgFace.setOnClickListener(btnFaceOnClick);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		layoutButtons = (RelativeLayout)findViewById(R.id.layoutHomeButtns);

		// The views must be found first, because initData writes into them.
		initData();

		//获取最新版本
		final UpdateVersionTask task = new UpdateVersionTask(context, "UPDATEVERSION_MAIN", "UPDATEVERSION_NO_MAIN");
		task.execute();
	}
	private void initData() {		
		//初始化数据
		imgFace.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
		String personInfo = String.format("%s %s", TrueName, SLevel);
		txtInfo.setText(personInfo);
		//设置用户信息点击事件
		txtInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent itt = new Intent();
				itt.setClass(context, UserInfoActivity.class);
				startActivity(itt);
			}
		});
		//初始化按钮
		ProwerManager pm = new ProwerManager(context);	
		List<Opreation> homeButtons = pm.getProwerModel(SCase);
		// Row index; starting at -1 lets the first item (i = 0) move it to row 0.
		int vLine = -1;
		int length = homeButtons.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Four columns across the screen width; for example 720 px gives 180 px per cell.
		int homeBtnWidth = screenWidth/4;
		// 260 px is taken off the height before dividing by four rows; for example 1280 px gives
		// (1280 - 260) / 4 = 255.
		int homeBtnHeight = (screenHeight-60-200)/4;

		for(int i = 0 ; i<length ; i++)
		{
			Opreation opr = homeButtons.get(i);
			String key=opr.getKey();

			// A new row starts every fourth button: i = 0, 4, 8 move vLine to 0, 1, 2.
			if(i % 4== 0)
			{
				vLine++;
			}

			int [] paddings = new int[4];
			//内间距
			if((homeBtnWidth - homeBtnHeight)>0)
			{
				paddings[0]=0;
				paddings[1]=0;
				paddings[2]=0; 
				paddings[3]=0;

			}else if((homeBtnWidth - homeBtnHeight)<=0)
			{
				paddings[0]=0;
				paddings[1]=0;
				paddings[2]=0; 
				paddings[3]=0;

			}

			// Each key must parse as an int, or parseInt throws; that value becomes the view id,
			// which homeBtnClick matches against R.string ids.
			Home_Button btn = new Home_Button(context, opr.getTitle(), Integer.parseInt(key), homeBtnWidth, homeBtnHeight, paddings);
			btn.setId(Integer.parseInt(key));
			btn.setOnClickListener(homeBtnClick);

			// Cells are square with side homeBtnWidth, while homeBtnHeight only goes to the
			// Home_Button constructor.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(homeBtnWidth, homeBtnWidth);
			params.width = homeBtnWidth;
			params.height = homeBtnWidth;
			// Position from the index: with 180 px cells, i = 5 gives column 1 and row 1, so both
			// margins are 180 px.
			params.leftMargin = homeBtnWidth * (i % 4);
			params.topMargin = homeBtnWidth * vLine;

			layoutButtons.addView(btn,params);
		}
	}

	//更新头像

	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		// The user is re-read on every start, so a head image URL saved while another screen was
		// in front is loaded on return.
		user = userDao.getUser();
		headImgUrl = user.getHeadImageUrl();	
		//更新图片
		if((!TextHelper.isNullOrEmpty(headImgUrl))&&(imgFace!=null))
		{
			//更新界面
			final LoadHeadImgTask task = new LoadHeadImgTask(context,headImgUrl, "LOADIMG_MAIN_SUCCESS");
			// Its result comes back as the "LOADIMG_MAIN_SUCCESS" event handled in
			// onEventMainThread.
			task.execute();
		}

	}
	/*
	 * 点击菜单按钮
	 */
	View.OnClickListener homeBtnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {   
			// Ids are the parsed keys from initData; any id not listed falls to default and does
			// nothing.
			switch (v.getId()) { 				
			case R.string.hb_info:
				//信息
				Intent itt = new Intent();
				itt.setClass(context, MsgListActivity.class);
				startActivity(itt);
			
				break;
			case R.string.hb_homework:// 布置作业
			{
				// itt was declared in the first case; the whole switch shares one scope, so later
				// cases reuse it.
				itt = new Intent();
				String url = getResources().getString(R.string.server_url);
				// idDes is appended as the whole query string of the homework page URL.
				url = String.format("%s/SchWorkMy?%s", url, idDes);
				itt.putExtra("URL", url);
				itt.putExtra("Title", "布置作业");
				itt.setClass(context, WebViewActivity.class);
				startActivity(itt);
			}
			break;
			case R.string.hb_classcircle:// 班级圈
				itt = new Intent();
				itt.setClass(context, ClassCircleActivity.class);
				startActivity(itt);
				break;
			case R.string.hb_personInfo:// 个人信息
				itt = new Intent();
				itt.setClass(context, UserInfoActivity.class);
				startActivity(itt);
				break;
			case R.string.hb_more:// 更多
				itt = new Intent();
				itt.setClass(context, MoreActivity.class);
				startActivity(itt);
				break;
			case R.string.hb_changePwd://修改密码
				itt = new Intent();
				itt.setClass(context, ModifyPassActivity.class);
				startActivity(itt);
				break;
			case R.string.hb_schoolintro://学校简介
				itt = new Intent();
				String url = getResources().getString(R.string.url);
				url = String.format("%s/Wap/NewsIndex?SchoolNO=%s", url, SchoolNO);
				itt.putExtra("URL", url);
				itt.putExtra("Title", "学校简介");
				itt.setClass(context, WebViewActivity.class);
				startActivity(itt);
				break;
			case R.string.hb_contactUs://联系我们
				itt = new Intent();
				itt.setClass(context, ContactUsActivity.class);
				itt.putExtra("SchoolCode", SchoolNO);
				startActivity(itt);
				break;	
			case R.string.hb_schedule://课程表
				enterOpreate("课程表", R.string.hb_schedule);
				break;	
			case R.string.hb_askLeave://请假
				enterOpreate("请假", R.string.hb_askLeave);
				break;	
			case R.string.hb_fix://报修
				enterOpreate("报修", R.string.hb_fix);
				break;
			case R.string.hb_bank://银行
				enterOpreate("德育银行", R.string.hb_bank);
				break;
			case R.string.hb_safeSchool://平安校园
				enterOpreate("平安校园", R.string.hb_safeSchool);
				break;
			case R.string.hb_studyScore://学生成绩
				enterOpreate("学生成绩", R.string.hb_studyScore);
				break;
			case R.string.hb_moneyDetial://学生消费
				enterOpreate("学生消费", R.string.hb_moneyDetial);
				break;
			case R.string.hb_contactAddress://通讯录
				enterOpreate("通讯录", R.string.hb_contactAddress);
				break;	
			case R.string.hb_baoGuo://包裹
				enterOpreate("包裹", R.string.hb_baoGuo);
				break;
			default:
				break;
			}
		}

	};
	/*
	 * 进入操作页面
	 */
	private void enterOpreate(String Title,int type)
	{		
		// Every module goes to one OpreateActivity, and the R.string id passed as "Opreate" tells
		// it which module to show.
		Intent itt = new Intent();
		itt.setClass(context, OpreateActivity.class);
		itt.putExtra("Title", Title);
		itt.putExtra("ParamDes", idDes);
		itt.putExtra("SCase", SCase);
		itt.putExtra("Opreate", type);
		startActivity(itt);		
	}

	/**
	 * 按返回键退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key press closes the whole app through AppManager instead of only this screen,
		// and reports the event as not handled.
		boolean bRet = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
		} else {
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}
	/**
	 * 退出程序
	 */
	public void exit() {
		AppManager.getAppManager().AppExit(context);
	}
	/*
	 * 修改头像
	 */
	View.OnClickListener btnFaceOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final CharSequence[] items = { getResources().getString(R.string.str_photo), getResources().getString(R.string.str_selectPhotos),getResources().getString(R.string.str_cancel) };

			AlertDialog dlg = new AlertDialog.Builder(context)
			.setTitle(getResources().getString(R.string.str_picturesResources))
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// which is the index of the tapped item (photo, gallery, cancel), compared
					// against the Flags constants.
					switch (which) {
					case Flags.SELECT_PIC_BY_TACK_PHOTO: {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, Flags.FLAG_TO_SELECT_CAMER_ACTIVITY);
						break;
					}
					case Flags.SELECT_PIC_BY_PICK_PHOTO: {
						Intent pickIntent = new Intent( Intent.ACTION_PICK,null);
						pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						// The chooser wraps the pick intent, but the result still arrives under
						// the gallery request code.
						startActivityForResult(Intent.createChooser(pickIntent, getResources().getString(R.string.str_selectPhotos)),Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY);
						break;
					}
					case Flags.SELECT_PIC_BY_CANCEL:
						dialog.cancel();
						break;
					}

				}

			}).create();
			dlg.show();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Flags.FLAG_TO_SELECT_CAMER_ACTIVITY)
		{
			// On cancel or failure the user gets a toast and the current bitmap is kept.
			if (resultCode != RESULT_OK) {
				Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
				return;
			}
			// The camera returns only a small thumbnail in the "data" extra, not a full-size file.
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		else if (requestCode == Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY){
			if (resultCode != RESULT_OK) {
				Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
				return;
			}
			else{
				//从图库选择
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// try-with-resources closes the stream; decodeStream gives null for data it cannot
				// decode, and that skips the upload below.
				try (InputStream in = cr.openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
					// nothing to upload: not the previous picture either
					bitmap = null;
				}
			}
		}else {
			// Any other request code also ends here with the same toast.
			Toast.makeText(context, getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
			return;
		}
		// A null bitmap means nothing usable was picked, so no upload task starts.
		if(bitmap != null)
		{
			//上传服务器
			Bitmap bitimg = HttpHelper.resizeImage(bitmap, 100,100);
			base64 = HttpHelper.bitmapToBase64(bitimg);
			//命名图片名称
			String picName = String.format("%s.jpeg", TextHelper.getTimeStamp(null));
			final UpdateUserInfoTask task = new UpdateUserInfoTask(context, user.getUserid(), user.getMobilePhone(), user.getEmail(), user.getULessonNotice(), base64, picName, user.getMobilePhone(), user.getLoginName());
			task.execute();
		}
	}

	/*
	 * 处理消息
	 */
	public void onEventMainThread(EventBase event) {
		// msg must not be null, since equals is called on it directly.
		String msg = event.getMsg();
		if (msg.equals("UPDATEUSERINFO_SUCCESS")) {
			//更新用户信息
			user = userDao.getUser();
			if(!TextHelper.isNullOrEmpty(user.getHeadImageUrl()))
			{
				//更新图片
				bitmap = HttpHelper.stringBase64toBitmap(base64);
				imgFace.setImageBitmap(bitmap);
			}
		}else if(msg.equals("LOADIMG_MAIN_SUCCESS"))
		{
			Object obj = event.getObj();
			if(obj==null)
			{
				//更新界面
				imgFace.setImageDrawable(getResources().getDrawable(R.drawable.head_default));
			}else
			{
				imgFace.setImageBitmap((Bitmap)event.getObj());
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Composes a class-circle post of text plus up to nine pictures. datalist holds the chosen
 * pictures followed by one trailing "add" tile. Each new picture replaces that tile, and the tile
 * is then appended again, so it stays last. Tapping the tile opens a camera or gallery dialog
 * whose result returns in onActivityResult. Tapping a picture opens SpeakImgActivity with its PNG
 * bytes and position, and a confirmed result deletes that position. The send button passes every
 * item but the last to ClassCircleSpeakTask, whose outcome arrives through EventBus in
 * onEventMainThread.
 */
package com.prileLin.teacher;

import SelvoRo.ClassCircleSpeakTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Flags;
import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;

import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SpeakActivity extends Activity {
	private Context context;
	private GridView mGridView;
	private List<Bitmap> list;
	private EditText mEditText;
	/**
	 * These three values are the indices of the dialog items in AddImageView and must follow the
	 * order of its items array.
	 */
	final public static int SELECT_PIC_BY_TACK_PHOTO = 0;
	final public static int SELECT_PIC_BY_PICK_PHOTO = 1;
	final public static int SELECT_PIC_BY_CANCEL = 2;
	/**
	 * Set to 9 in initData; the adapter hides any grid position at or beyond it.
	 */
	private int maxPictureCount;
	/**
	 * Remembered on click so the EventBus handler can re-enable it after the task finishes.
	 */
	private View sendButton;
	public final String Tag = "SpeakActivity";
	private String ClassNO;
	private User user;
	/**
	 * Next id handed to a WeiboImage; in this file only the add tile takes one.
	 */
	private int idCousor = 0;
	private List<WeiboImage> datalist = null;
	private MyAdapter adapter = null;
	private String UserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak);
		AppManager.getAppManager().addActivity(this);
		context = this;
		EventBus.getDefault().register(this);
		ClassNO = getIntent().getStringExtra("ClassNO");
		UserName = getIntent().getStringExtra("UserName");
		UserDao userDao = new UserDao(this);
		user = userDao.getUser();
		// initData must come first, because init builds the adapter over datalist.
		initData();

		init();

		// Only warns: the screen stays open, and the send listener checks again and refuses.
		if (TextHelper.isNullOrEmpty(ClassNO)) {
			Help_Dialog.AlertMessage(context, "没有班级信息，不能发布信息！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the grid to a fresh adapter over the same datalist each time the screen resumes.
		adapter = new MyAdapter(this, datalist);
		mGridView.setAdapter(adapter);
	}

	/**
	 * 初始化网格对象
	 */
	private void initData() {
		datalist = new ArrayList<WeiboImage>();
		maxPictureCount = 9;
		WeiboImage addItem = new WeiboImage();
		addItem.setButton(true);
		addItem.setImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.create_weibo_img_add));
		addItem.id = idCousor++;
		datalist.add(addItem);
	}

	private void init() {
		// The default result is canceled, so leaving without posting reports nothing; the success
		// event sets OK.
		setResult(RESULT_CANCELED);
		TopNav mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);

		mTopNav.setOnBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendButton = v;

				if (TextHelper.isNullOrEmpty(ClassNO)) {
					Help_Dialog.AlertMessage(context, "没有班级信息，不能发布信息！");
				} else {
					// Disabled before validation to block double sends; it is re-enabled on empty
					// input or by the result event.
					v.setEnabled(false);
					String TextContent = mEditText.getText().toString();
					// A size of 1 or less means only the add tile is present, so with empty text
					// there is nothing to post.
					if (datalist.size() <= 1 && TextContent.equals("")) {
						HttpHelper.showToast(getResources().getString(
								R.string.str_speakPlease), SpeakActivity.this);
						v.setEnabled(true);
					} else {
						list = new ArrayList<Bitmap>();
						// Stops before size-1 to leave out the trailing add tile. Example: two
						// pictures give size 3, so i runs 0 and 1.
						for (int i = 0; i < datalist.size() - 1; i++) {
							list.add(datalist.get(i).image);
						}
						ClassCircleSpeakTask task = new ClassCircleSpeakTask(
								context, list, user.getSchoolNO(),
								user.getUserid(), ClassNO, UserName,
								TextContent);
						task.execute();
					}
				}
			}
		});

		mGridView = (GridView) findViewById(R.id.speak_gridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WeiboImage img = datalist.get(position);
				if (img.isButton) {
					AddImageView();
				} else {
					View v = view.findViewById(R.id.item_create_weibo_imgview);
					OpenImageDetail(v, position);
				}

			}
		});

		mEditText = (EditText) findViewById(R.id.speak_editText);
		adapter = new MyAdapter(this, datalist);
		mGridView.setAdapter(adapter);
	}

	/**
	 * 点击图片进入详情
	 */
	private void OpenImageDetail(View v, int position) {
		// Reads the bitmap from the shown ImageView, encodes it as PNG, and passes the grid
		// position as "id" so the result can name the item to delete.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) v)
				.getDrawable();
		Bitmap bitmap = drawable.getBitmap();

		Intent intent = new Intent(this, SpeakImgActivity.class);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		intent.putExtra("bitmap", bitmapByte);
		intent.putExtra("id", position);
		startActivityForResult(intent, Flags.FLAG_TO_WEIBO_IMGDETAIL_ACTIVITY);
	}

	/**
	 * 添加图片
	 */
	private void AddImageView() {
		// Item order here fixes the which values checked against the SELECT_PIC_BY_ constants.
		final CharSequence[] items = { getResources()
				.getString(R.string.str_photo),
				getResources().getString(R.string.str_selectPhotos),
				getResources().getString(R.string.str_cancel) };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.str_picturesResources))
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(Tag, "select picture resources" + which);

						switch (which) {
						case SELECT_PIC_BY_TACK_PHOTO:

							Intent tackintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(tackintent, Flags.FLAG_TO_SELECT_CAMER_ACTIVITY);

							break;
						case SELECT_PIC_BY_PICK_PHOTO:

							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(
									Intent.createChooser(
											intent,
											getResources()
													.getString(
															R.string.str_selectPhotos)),
									Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY);

							break;
						case SELECT_PIC_BY_CANCEL:

							dialog.cancel();
							break;
						}

					}

				}).create();
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Flags.FLAG_TO_SELECT_CAMER_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				// Without an output Uri, the camera returns a small bitmap in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// Keeps the add tile last: [P1, Add] becomes [P1, P2] by set, then [P1, P2, Add]
				// by add.
				WeiboImage lastItem = datalist.get(datalist.size() - 1);
				WeiboImage newItem = new WeiboImage();
				newItem.image = bitmap;
				newItem.isButton = false;
				datalist.set(datalist.size() - 1, newItem);
				datalist.add(lastItem);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (requestCode == Flags.FLAG_TO_WEIBO_IMGDETAIL_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// The id is the grid position sent to SpeakImgActivity, and that entry is removed
				// directly.
				int id = data.getIntExtra("id", 0);
				datalist.remove(id);
				adapter.notifyDataSetChanged();
			}
		}
		if (requestCode == Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
				// photo becomes 1000x750.
				bitmapOptions.inSampleSize = 4;
				Bitmap bmp = null;
				// try-with-resources closes the stream whether or not decoding succeeds.
				try (InputStream in = cr.openInputStream(uri)) {
					bmp = BitmapFactory.decodeStream(in, null, bitmapOptions);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A file that cannot be opened or decoded adds no picture.
				if (bmp == null) {
					Toast.makeText(this,
							getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				WeiboImage lastItem = datalist.get(datalist.size() - 1);
				WeiboImage newItem = new WeiboImage();
				newItem.image = bmp;
				newItem.isButton = false;
				datalist.set(datalist.size() - 1, newItem);
				datalist.add(lastItem);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventBase event) {
		String msg = event.getMsg();
		// Success re-enables the button and closes the screen with RESULT_OK; the other message
		// only re-enables the button so the user can retry.
		if (msg.equals("CLASSCIRCLE_SUCCESS")) {
			setResult(RESULT_OK);
			sendButton.setEnabled(true);
			list.clear();
			finish();
		} else if (msg.equals("CLASSCIRCLE_FIELD")) {
			sendButton.setEnabled(true);
		}
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private List<WeiboImage> data = null;

		private LayoutInflater inflater = null;

		public MyAdapter(Context context, List<WeiboImage> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.data.size();
		}

		/**
		 * Returns the position itself, not the WeiboImage.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_create_weibo_imgitem, null, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_create_weibo_imgview);
				holder.btnDel = (ImageButton) convertView
						.findViewById(R.id.item_create_weibo_imgDelBtn);
				holder.id = data.get(position).id;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WeiboImage model = data.get(position);
			holder.img.setImageBitmap(model.image);
			// Hides positions from 9 up. With nine pictures the add tile sits at position 9 and is
			// hidden, so no tenth picture can be added from the grid.
			if (position >= maxPictureCount) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private final class ViewHolder {
			public int id;
			public ImageView img;
			public ImageButton btnDel;
		}
	}

	/*****************************************
	 * Model
	 *******************************************/
	public static class WeiboImage {
		private int id;
		private Bitmap image;
		/**
		 * True only for the trailing add tile, which the click listener and the send loop treat
		 * differently from pictures.
		 */
		private boolean isButton;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Bitmap getImage() {
			return image;
		}

		public void setImage(Bitmap image) {
			this.image = image;
		}

		public boolean isButton() {
			return isButton;
		}

		public void setButton(boolean isButton) {
			this.isButton = isButton;
		}
	}
}

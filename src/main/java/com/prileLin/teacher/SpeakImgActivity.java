/*
 * Shows one picture decoded from the PNG bytes in the "bitmap" extra. The top button returns the
 * launching intent, still holding "id", with RESULT_OK, so the caller removes that picture.
 * Leaving any other way keeps the result canceled.
 */
package com.prileLin.teacher;

import Control.TopNav;

import Helper.AppManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class SpeakImgActivity extends Activity {
	private TopNav mTopNav;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak_img);
		AppManager.getAppManager().addActivity(this);
		init();
	}

	private void init() {
		byte[] byteBuffer = getIntent().getByteArrayExtra("bitmap");
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteBuffer, 0,
				byteBuffer.length);
		mImageView = (ImageView) findViewById(R.id.weibo_img_detail_imgview);
		mImageView.setImageBitmap(bitmap);

		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning the received intent sends "id" back without building a new one.
				setResult(RESULT_OK, getIntent());
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}

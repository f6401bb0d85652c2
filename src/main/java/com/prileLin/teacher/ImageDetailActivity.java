/*
 * Registers itself with AppManager, then reads the URL array and the tapped index from the intent.
 * Universal Image Loader fetches that one URL and shows it in the screen's single ImageView. The
 * index defaults to 0 when the extra is absent.
 */
package com.prileLin.teacher;

import Helper.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one picture of a class-circle post: "images" holds the post's picture URLs and
 * "imageposition" the one tapped.
 */
public class ImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		AppManager.getAppManager().addActivity(this);

		String[] images = getIntent().getStringArrayExtra("images");
		int position = getIntent().getIntExtra("imageposition", 0);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is given its default configuration before displayImage is called
		// on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.displayImage(images[position], (ImageView) findViewById(R.id.image_detail_img));
	}
}

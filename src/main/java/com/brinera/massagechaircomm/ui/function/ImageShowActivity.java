/*
 * Displays an image file given by path when the caller marks it as local; the toolbar's navigation
 * button closes the screen.
 */
package com.brinera.massagechaircomm.ui.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class ImageShowActivity extends BaseActivity {
	private boolean isLocalImage = false;
	private String imagePath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show_layout);
		isLocalImage = getIntent().getBooleanExtra("local_image", false);
		imagePath = getIntent().getStringExtra("image_path");
		initViews();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShowActivity.this.finish();
			}
		});
		
		ImageView imageView = (ImageView)findViewById(R.id.imageView);
		// Only local paths are loaded; decodeFile returns null for a missing or undecodable file,
		// which leaves the view empty.
		if (isLocalImage) {
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
			imageView.setImageBitmap(bm);
		}
	}

}

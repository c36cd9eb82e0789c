/*
 * Test screen that loads the holder layout, points two buttons at SecActivity, hides a container
 * and hands it, with its text and image views, to the shared AzadveriseControl instance's
 * text-link setup.
 */
package com.priravan.ads.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.control.AzadveriseControl;
import com.renvelor.beats.pro.R;

public class FirstActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout layout;
	private ImageView mImageView;
	private TextView mTextView;
	private Button btn_banner;
	private Button btn_pop;
	
     

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects a window feature request once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.holder);

		layout = (LinearLayout) findViewById(R.id.layout_activitymain);
		mTextView = (TextView) findViewById(R.id.text_activitymain);
		mImageView = (ImageView) findViewById(R.id.image_activitymain);
		btn_banner = (Button) findViewById(R.id.btn_banner);
		btn_pop = (Button) findViewById(R.id.btn_pop);
		
		
		btn_banner.setOnClickListener(this);
		btn_pop.setOnClickListener(this);
		// The container starts hidden before it is passed to azInitTextLink below.
		layout.setVisibility(View.GONE);
        
		// Runs last, so every view it receives has already been looked up.
		AzadveriseControl.getInstance().azInitTextLink(FirstActivity.this,
				layout, mTextView, mImageView);

		

	}
	
	

	@Override
	public void onClick(View v) {
		// Both buttons start SecActivity with a new explicit Intent, and any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.btn_banner:
			Intent intent =new Intent(FirstActivity.this,SecActivity.class);//跳转目标activity
			startActivity(intent);//跳转
			break;

		case R.id.btn_pop:
			Intent mintent =new Intent(FirstActivity.this,SecActivity.class);//跳转目标activity
			startActivity(mintent);//跳转
			break;
		
		default:
			break;
		}
		
	}

	

}

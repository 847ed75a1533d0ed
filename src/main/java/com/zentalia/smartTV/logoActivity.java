/*
 * Plays the bundled logo video full screen and, when it ends, closes itself and opens
 * starActivity. The back key is consumed on both press and release, so the video cannot be skipped
 * with it. The static instance points at the live screen between onCreate and onDestroy.
 */
package com.zentalia.smartTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class logoActivity extends Activity {
	public static logoActivity instance = null;
	RelativeLayout rl;
	RelativeLayout layout2;
	MyVideoView vv;
	FrameLayout.LayoutParams imagebtn_params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		instance = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout2 = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout", "player"),
				null);
		layout2.setVisibility(View.VISIBLE);

		vv = (MyVideoView) layout2.findViewById(MResource.getIdByName(getApplication(), "id", "mvv"));
		// This completion listener is the only path in this file to starActivity. The logo screen
		// is finished so it is not left in the back stack behind the title screen.
		vv.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
				Intent intent0 = new Intent(logoActivity.this,starActivity.class);
				startActivity(intent0);
			}
		});

		setContentView(layout2);
		// initPlayer sets the video source, so it must run before start.
		initPlayer();
		vv.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts playback on each resume; at launch this call follows the start in onCreate.
		vv.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 覆盖手机返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 覆盖手机返回键
			return true;
		}
		return super.onKeyUp(keyCode, event);

	}

	public void initPlayer() {
		// The android.resource URI names the raw logo video by its numeric resource id within this
		// package.
		vv.setVideoPath("android.resource://" + getPackageName() + "/"
				+ R.raw.logo);
		vv.requestFocus();
	}

}

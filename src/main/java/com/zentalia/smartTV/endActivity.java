/*
 * Shows a full-screen, keep-awake end screen with a looping animation and two image buttons, built
 * and laid out the same way as dialogActivity but from the endactivity layout and endActivity ids.
 * The first button closes this screen and calls playAgain on playerActivity.instance. The second
 * finishes the player if an instance is recorded, closes this screen and opens starActivity. Back
 * is swallowed on both key down and key up, so only the buttons leave the screen. onDestroy resets
 * the static pop flag to false.
 */
package com.zentalia.smartTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class endActivity extends Activity {
	private AnimationDrawable animationDrawable;
	/**
	 * Static flag shared with other classes; within this class it is only set to false, in
	 * onDestroy.
	 */
	public static boolean pop = false;
    RelativeLayout layout;
    ImageView animation;
    ImageButton button0;
    ImageButton button1;
    FrameLayout.LayoutParams imagebtn_params;
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//需放在setContentView之前
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Keep-screen-on stops the display sleeping while the end screen waits for input.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		LayoutInflater inflater = 
		    (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout)inflater.inflate(MResource.getIdByName(getApplication(), "layout", "endactivity"), null);
		setContentView(layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		imagebtn_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT);
			  imagebtn_params.gravity = Gravity.CENTER;
			  imagebtn_params.width = dm.widthPixels;
			  imagebtn_params.height = dm.heightPixels;
			  // The root is centred and fills the whole display in pixels.
			  layout.setLayoutParams(imagebtn_params);
		
		button0 = (ImageButton)layout.findViewById(MResource.getIdByName(getApplication(), "id", "endActivityButton0"));
		button0.setOnClickListener(myOnClickListener);
		button0.setFocusable(true);
		// Initial focus on button0 means a remote's OK key triggers the replay choice at once.
		button0.requestFocus();
		button0.setFocusableInTouchMode(true);
		button1 = (ImageButton)layout.findViewById(MResource.getIdByName(getApplication(), "id", "endActivityButton1"));
		button1.setOnClickListener(myOnClickListener);
		
		animation=(ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "endActivityView"));
		animationDrawable=(AnimationDrawable) animation.getBackground();
		// The looping animation depends on the layout giving this view an AnimationDrawable
		// background.
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		
		RelativeLayout.LayoutParams iv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    // This uses the same 1280x720 scaling as dialogActivity: on a 1280x720 display the image
	    // is 700 by 393, placed at left 640-280 = 360 and top 360-235.8 = 124.
	    iv.width = dm.widthPixels*700/1280;
	    iv.height = dm.heightPixels*393/720;
	    iv.setMargins((int)((dm.widthPixels)*(0.5)-iv.width*0.4), (int)((dm.heightPixels)*(0.5)-iv.height*0.6), 0, 0);
	    animation.setLayoutParams(iv);
		
	    RelativeLayout.LayoutParams b0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    b0.width = dm.widthPixels*207/1280;
	    b0.height = dm.heightPixels*76/720;
	    // On 1280x720, button0 is 207 by 76, at left 640-231 = 409 and top 417.6, which the cast
	    // makes 417.
	    b0.setMargins((int)((dm.widthPixels)*(0.5)-iv.width*0.33), (int)((dm.heightPixels)*(0.58)), 0, 0);
	    button0.setLayoutParams(b0);
	    
	    RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    b1.width = dm.widthPixels*207/1280;
	    b1.height = dm.heightPixels*76/720;
	    // Button1 shares the row; its left edge is 640+56 = 696 on 1280x720, 80 pixels past
	    // button0's right edge at 409+207 = 616.
	    b1.setMargins((int)((dm.widthPixels)*(0.5)+iv.width*0.08), (int)((dm.heightPixels)*(0.58)), 0, 0);
	    button1.setLayoutParams(b1);
	}
	
	private View.OnClickListener myOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The branch is chosen by the clicked view v, whether it was pressed with the remote or
			// tapped while focus stays elsewhere.
			if(v.getId()
				==MResource.getIdByName(getApplication(), "id", "endActivityButton0"))
			{
				endActivity.this.finish();
				// Precondition: playerActivity.instance must be set when this button is clicked,
				// since playAgain is called on it directly.
				playerActivity.instance.playAgain();
			}
			if(v.getId()
				==MResource.getIdByName(getApplication(), "id", "endActivityButton1"))
			{
				// The player is finished before this screen closes, so starActivity opens with
				// neither left behind.
				if(playerActivity.instance!=null)
					playerActivity.instance.finish();
				endActivity.this.finish();
				Intent intent = new Intent(endActivity.this,starActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pop = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true on both down and up means Back does nothing here.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		else{
			return super.onKeyUp(keyCode, event);
		}
	}
}

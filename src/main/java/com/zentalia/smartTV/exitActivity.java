/*
 * Shows a full-screen exit prompt over a looping animation with two image buttons. The first
 * button closes only this screen. The second closes starActivity and this screen, then ends the
 * whole process. Views are found by name through MResource.getIdByName, and every view is sized
 * and placed in pixels as fractions of the display, so the screen scales with resolution. The
 * static pop flag is set by starActivity before it launches this screen and is cleared here in
 * onDestroy, so a second exit screen cannot open while one is alive.
 */
package com.zentalia.smartTV;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class exitActivity extends Activity{
	
	/**
	 * True while an exit screen is open or about to open; starActivity sets it and onDestroy
	 * clears it.
	 */
	public static boolean pop = false;
	
	private AnimationDrawable animationDrawable;
	RelativeLayout layout;
	FrameLayout.LayoutParams imagebtn_params;
	ImageButton  button0,button1;
	ImageView animation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
				
		getIntent(); 
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		layout = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout", "exitactivity"), null);
		
		setContentView(layout);
		
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        imagebtn_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		imagebtn_params.gravity = Gravity.CENTER; 
		imagebtn_params.width = dm.widthPixels; 
		imagebtn_params.height = dm.heightPixels; 
		// Sizes the inflated root to the full display in pixels, centered in its content frame.
		layout.setLayoutParams(imagebtn_params);
		
		
		button0 = (ImageButton) layout.findViewById(MResource.getIdByName(getApplication(), "id", "exitActivityButton0"));
        button0.setOnClickListener(myOnClickListener);
        button0.setFocusable(true);
        button0.requestFocus();  
        button0.setFocusableInTouchMode(true);
        button1 = (ImageButton) layout.findViewById(MResource.getIdByName(getApplication(), "id", "exitActivityButton1"));
        button1.setOnClickListener(myOnClickListener);
		
	
		animation = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "exitActivityView"));
		// The cast needs the view's background to be an AnimationDrawable, or it throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable)animation.getBackground();
		animationDrawable.setOneShot (false);/** 循环播放 */
		animationDrawable.start();
		
		
		
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		// Sizes scale from a 1280x720 design. On 1920x1080 the animation is 1050x589, since
		// integer division drops the .5, with a left margin of 960-420 = 540 and a top margin of
		// 540-353.4, cut to 186.
		params.width = dm.widthPixels*700/1280;
		params.height = dm.heightPixels*393/720;
		
		params.setMargins((int)(dm.widthPixels*0.5-params.width*0.4), (int)(dm.heightPixels*0.5-params.height*0.6), 0, 0);  
		
		animation.setLayoutParams(params); 
		
		RelativeLayout.LayoutParams  params0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		params0.width = dm.widthPixels*207/1280;
		params0.height = dm.heightPixels*76/720;
		
		// Both buttons sit at 58% of the height, 626 px on a 1080 screen. This one starts 0.33 of
		// the animation width left of center, 960-346.5 = 613 on a 1920 screen, and is 310x114.
		params0.setMargins((int)(dm.widthPixels*0.5-params.width*0.33), (int)(dm.heightPixels*0.58), 0, 0);  
		
		button0.setLayoutParams(params0); 
		
		RelativeLayout.LayoutParams  params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		params1.width = dm.widthPixels*207/1280;
		params1.height = dm.heightPixels*76/720;
		
		// This one starts 0.08 of the animation width right of center, 960+84 = 1044 on a 1920
		// screen, so it clears the first button, which ends at 613+310 = 923.
		params1.setMargins((int)(dm.widthPixels*0.5+params.width*0.08), (int)(dm.heightPixels*0.58), 0, 0);  
		
		button1.setLayoutParams(params1);  
		
	}
	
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
		// Clearing pop here lets starActivity open a new exit screen once this one is gone,
		// whichever way it was closed.
		pop = false;
	}
	
	
	 
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {  
		public void onClick(View v) { 
			// The choice depends on the clicked view v, not on which view holds focus. Each id is
			// looked up by name.
			if (v.getId()  == MResource.getIdByName(getApplication(), "id", "exitActivityButton0")) {  
				// Only this screen closes; the activity below it stays as it was.
				finish();
			}
			if (v.getId()  == MResource.getIdByName(getApplication(), "id", "exitActivityButton1")) {     
				// The instance is null once starActivity has been destroyed, so it is checked
				// before finish.
				if (starActivity.instance != null) {  
					starActivity.instance.finish();  
				}   
				 
				  finish();
				  android.os.Process.killProcess(android.os.Process.myPid());
				  System.exit(0);    
			}    
		} 
	}; 
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) { //覆盖手机返回键  
			// Back key down is swallowed so that the action happens only on key up.
			return true;  
		} 
		return super.onKeyDown(keyCode, event);  
	}   

	public boolean onKeyUp(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) { //覆盖手机返回键  
			// Back key up closes the screen just as the first button does, leaving the app
			// running.
			finish();
			return true;  
		} 
		return super.onKeyUp(keyCode, event);  
	}
}

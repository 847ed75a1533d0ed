/*
 * Runs the title screen: two looping animations, a title image, a play button that opens
 * playerActivity, and a channel badge shown for only one channel name. Most sizes come from
 * integer string resources read by getInt and are scaled to the display. Releasing the back key
 * posts SHOW_EXIT to the handler, which opens exitActivity unless exitActivity.pop says one is
 * already open. The static instance lets exitActivity finish this screen before ending the
 * process, and read loads a stored isPay flag at startup.
 */
package com.zentalia.smartTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class starActivity extends Activity{
	 /**
	  * Set in onCreate; exitActivity finishes this screen through it.
	  */
	 public static starActivity instance = null;  
	 ImageButton playButton;
	 RelativeLayout layout;
	 private AnimationDrawable animationDrawable0;
	 private AnimationDrawable animationDrawable1;
	 FrameLayout.LayoutParams imagebtn_params;
	 ImageView animation0,animation1,channel;
	 /**
	  * Filled by read from stored preferences; it is false when nothing is stored.
	  */
	 boolean isPay = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		instance = this;  

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		layout = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout", "star"), null);
		setContentView(layout);
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        imagebtn_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		imagebtn_params.gravity = Gravity.CENTER; 
		imagebtn_params.width = dm.widthPixels; 
		imagebtn_params.height = dm.heightPixels; 
		layout.setLayoutParams(imagebtn_params); 
		
		
		playButton = (ImageButton) layout.findViewById(MResource.getIdByName(getApplication(), "id", "playButton"));
		playButton.setOnClickListener(myOnClickListener);
		playButton.setFocusable(true);
		playButton.requestFocus();
		playButton.setFocusableInTouchMode(true);
		
		animation0 = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "sun"));
		animationDrawable0 = (AnimationDrawable)animation0.getBackground();
		animationDrawable0.setOneShot (false);
		animationDrawable0.start();
		
		animation1 = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "daji"));
		animationDrawable1 = (AnimationDrawable)animation1.getBackground();
		animationDrawable1.setOneShot (false);
		animationDrawable1.start();
		
		
		
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Resource widths and heights are in a 1024x576 frame, and margins are percentages of the
		// display. A dajiWidth of 200 on a 1920 screen gives 200*1920/1024 = 375 px. Multiplying
		// before dividing keeps integer division from cutting small values to zero.
		params.width = getInt("dajiWidth")*dm.widthPixels/1024;
		params.height = getInt("dajiHeight")*dm.heightPixels/576;
		params.setMargins(dm.widthPixels*getInt("dajiMarginsX")/100, dm.heightPixels*getInt("dajiMarginsY")/100, 0, 0); 
		animation1.setLayoutParams(params); 
		
		RelativeLayout.LayoutParams  params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params1.width = getInt("sunWidth")*dm.widthPixels/1024;
		params1.height = getInt("sunHeight")*dm.heightPixels/576;
		params1.setMargins(dm.widthPixels*getInt("sunMarginsX")/100, dm.heightPixels*getInt("sunMarginsY")/100, 0, 0); 
		animation0.setLayoutParams(params1); 
		

		RelativeLayout.LayoutParams  params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The title image keeps a 1920x1080 design size. On such a screen it is 1343x437 and
		// centered on 40% width and 30% height, giving margins of 768-671 = 97 left and 324-218 =
		// 106 top.
		params2.width = dm.widthPixels*1343/1920;
		params2.height = dm.heightPixels*437/1080;
		params2.setMargins((int) (dm.widthPixels*0.4-params2.width/2), (int) (dm.heightPixels*0.3-params2.height/2), 0, 0);
		ImageView starFonts = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "starfonts"));
		starFonts.setLayoutParams(params2); 
		
		RelativeLayout.LayoutParams  params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3.width = getInt("playWidth")*dm.widthPixels/1024;
		params3.height = getInt("playHeight")*dm.heightPixels/576;
		
		// The play button is centered on 50% of the width and 70% of the height.
		params3.setMargins((int) (dm.widthPixels*0.5-params3.width/2), (int) (dm.heightPixels*0.7-params3.height/2), 0, 0);
		// This is the same id as playButton, so it finds the view already found above.
		ImageButton   button = (ImageButton) layout.findViewById(MResource.getIdByName(getApplication(), "id", "playButton"));
		button.setLayoutParams(params3);  
		
		//小米渠道显示
		channel = (ImageView) layout.findViewById(MResource.getIdByName(getApplication(), "id", "mi"));
		// On 1920x1080 the badge is 390*0.7 = 273 by 280*0.7 = 196 px, pinned 10 px from the top
		// left.
		RelativeLayout.LayoutParams  params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params4.width = (int)(dm.widthPixels*390/1920*0.7);
		params4.height = (int)(dm.heightPixels*280/1080*0.7);
		params4.setMargins(10, 10, 0, 0);
		channel.setLayoutParams(params4);
		// The badge stays only when the channelName string is exactly mi. Any other value removes
		// it from the layout with GONE.
		if(!getResources().getString(R.string.channelName).equals("mi")){
			channel.setVisibility(View.GONE);
		}
		
		read();	//获取付费值		
		System.out.println("isPay ============== " + isPay);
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
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if ((keyCode == KeyEvent.KEYCODE_BACK)  )  {  
			return true;  
		} 
		return super.onKeyDown(keyCode, event);  
	}  
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
		if ((keyCode == KeyEvent.KEYCODE_BACK)  ) {  
			// Posting through the handler shows the prompt on a later pass of the main loop rather
			// than inside the key callback.
			handler.sendEmptyMessage(SHOW_EXIT);
			return true;  
		} 
		return super.onKeyUp(keyCode, event);  
	}

	/**
	 * Message code that the handler maps to showExitDialog; other codes are ignored.
	 */
	private final int SHOW_EXIT = 9;   
	protected Handler handler = new Handler(){  
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case SHOW_EXIT:   
				showExitDialog();  
				break;  
			default:  
				break;  
			}  
		}  
	};  

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {  

		public void onClick(View v) {  
			// Unlike exitActivity, this checks the focused view, not the clicked view v, so a
			// click starts the player only while playButton holds focus.
			if (getCurrentFocus().getId()  == MResource.getIdByName(getApplication(), "id", "playButton")) {	
				
				 Intent intent = new Intent(starActivity.this,playerActivity.class);
				 startActivity(intent);
				}
		}  
	};  

	
	public void read() {
		
		SharedPreferences settings = getSharedPreferences(
				"SmartTV", MODE_PRIVATE);
		// Reads the SmartTV preferences file private to this app; a missing key yields false.
		isPay = settings.getBoolean("isPay", false);
	}
	
	
	//提示退出程序  
	private void showExitDialog() 
	{  
		// pop is set before exitActivity starts, so a second back release before that screen
		// appears does not open another; exitActivity clears it in onDestroy.
		if(! exitActivity.pop)
		{
			exitActivity.pop = true;
			Intent intent = new Intent(starActivity.this,exitActivity.class);
			starActivity.this.startActivity(intent);  
		}  
	}  
	
	//读取数据
	public int getInt(String name) {
		// Looks the string resource up by name and parses it. Text that is not a plain integer
		// throws NumberFormatException, which in onCreate stops the screen from starting.
		return Integer.parseInt(getResources().getString(MResource.getIdByName(getApplication(), "string", name)));
	}
	

}

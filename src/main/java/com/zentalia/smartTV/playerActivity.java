/*
 * Plays a run of bundled video clips listed in a raw JSON resource, and shows a two-picture choice
 * screen between clips that decides which clip plays next. onCreate loads the clip list into
 * m_model, restores the ConstData flags from preferences, builds the player and choice layouts and
 * starts clip 0. Two Timers post tick messages to handler2, which moves the seek bar, counts down
 * the auto-hide of the control overlay and opens endActivity near the end of the last clip. When a
 * clip ends, a sound starts with the choice screen, and a click (or, in isGuan mode, the end of
 * the sound) sets playerNum and restarts playback through initPlayer. playerNum, isChoose,
 * showRL/showTime and isStopForward are shared by the listeners, both handlers and the key and
 * touch callbacks, which all run on the main thread.
 */
package com.zentalia.smartTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zentalia.models.JSONHelper;
import com.zentalia.models.VideoModel;
import com.zentalia.models.VideoSelectModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class playerActivity extends Activity {
	RelativeLayout rl;
	/**
	 * True while the control overlay rl is visible; every path that shows or hides rl updates it
	 * in step.
	 */
	boolean showRL;
	MyVideoView vv;
	/**
	 * Index into m_model of the clip now loaded; choices move it in pairs (see myOnClickListener).
	 */
	int playerNum;
	String playerStr;
	MediaPlayer mediaPlayer;
	private SoundPool sp;
	private int music;
	RelativeLayout playerLayout;
	RelativeLayout chooseLayout;
	ImageButton playerButton;
	ImageButton pauseButton;
	ImageButton watchButton;
	ImageButton interactButton;
	ImageButton rewindbutton;
	ImageButton forwardButton;
	ImageButton againButton;
	/**
	 * choose1 and choose2 are the two answer pictures; choose3 only takes focus while answers are
	 * not clickable in isGuan mode.
	 */
	ImageButton choose1,  choose2, choose3;
	mSeekBar seekbar;
	boolean isSeek = false;
	boolean isTracking = false;
	int seekTime = 0;
	/**
	 * Remaining one-second ticks of handler2 before the overlay hides; each interaction resets it
	 * to 4.
	 */
	int showTime;
	/**
	 * Set when a choice starts a new clip, so that handler2 swaps the answer pictures once that
	 * clip is past 5%.
	 */
	boolean isChange;
	/**
	 * True while chooseLayout is the content view; key, back and pause handling branch on it.
	 */
	boolean isChoose;
	boolean isStopForward = false;			//快进到90%后阻断继续快进
	boolean isSeekComplete = false;
	/**
	 * Set in onCreate and never cleared here, so it keeps pointing at the last created instance.
	 */
	public static playerActivity instance = null;
	/**
	 * Built by readConfigData; initChooseLayout, initPlayer and the progress checks dereference
	 * it, so it must be filled before they run.
	 */
	private VideoModel m_model = null;
	
    @Override
    protected void onStart() {
    	super.onStart();
    	// Finishes the starActivity instance if one is still around, so it is not left under this
    	// screen.
    	if(starActivity.instance != null) {
			starActivity.instance.finish();
		}
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// The exit dialog is shown on pause except in isJiaoXue mode, on the choice screen in
		// isGuan mode, or on the last clip with forwarding stopped, as when the end screen opens.
		if(!ConstData.isJiaoXue && !(isChoose && ConstData.isGuan) && !(playerNum >= m_model.getLength() - 1 && isStopForward)) {
			playerButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
			vv.pause();
			playerButton.setFocusable(true);
			playerButton.requestFocus();
			playerButton.setFocusableInTouchMode(true);
			// The dialog is opened from the handler queue rather than directly inside the
			// lifecycle callback.
			handler.sendEmptyMessage(SHOW_EXIT);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	if(!ConstData.isJiaoXue) {
			isTracking = false;
			vv.start();
			rl.setVisibility(View.VISIBLE);
			showRL = true;
			showTime = 4;
			pauseButton.setVisibility(View.VISIBLE);
			playerButton.setVisibility(View.INVISIBLE);
			if(pauseButton.getVisibility() == View.VISIBLE) {
				pauseButton.setFocusable(true);
				pauseButton.requestFocus();
				pauseButton.setFocusableInTouchMode(true);
			} else {
				playerButton.setFocusable(true);
				playerButton.requestFocus();
				playerButton.setFocusableInTouchMode(true);
			}
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Timers are cancelled first so that no further ticks reach handler2 after the views are
    	// gone; the click SoundPool and any choice sound are then released.
    	timer.cancel();
    	timerSeekbar.cancel();
    	sp.release();
    	if(mediaPlayer != null) {
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		isChoose = false;
		// readConfigData must run before anything uses m_model, and read() must run before
		// initPlayerLayout, which picks the visible watch/interact button from ConstData.isGuan.
		readConfigData();
		read();
		initPlayerLayout();	
		
		// Sizes the video view to the full display in pixels, for example 1280x800 on a 1280x800
		// screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		imagebtn_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		imagebtn_params.width = dm.widthPixels;
		imagebtn_params.height = dm.heightPixels;
		vv.setLayoutParams(imagebtn_params);
				
		initChooseLayout();
		// chooseLayout is set as content once and at once replaced by playerLayout, so both view
		// trees have been attached to the window before clip 0 starts.
		setContentView(chooseLayout);
		playerNum = 0;
		initPlayer();
		setContentView(playerLayout);
		vv.start();
		// In isJiaoXue mode the three-page intro is laid over the player, the video is paused and
		// the overlay hidden until the intro ends.
		if(ConstData.isJiaoXue) {
			pNum = 0;
			InitViewPagerLayout();
			InitViewPager();
			vv.pause();
	        rl.setVisibility(View.INVISIBLE);
	        showRL = false;
		}
	}
	
	/**
	 * Loads clip playerNum without starting it; every caller calls vv.start() afterwards, and the
	 * message handler later rewinds to 0.
	 */
	public void initPlayer() {
		isStopForward = false;
		playerStr = "android.resource://"+getPackageName()+"/" + MResource.getIdByName(getApplication(), "raw", m_model.modelWithIndex(playerNum).getPlayerName());
		vv.setVideoPath(playerStr);
		showRL = true;
    	showTime = 4;
    	rl.setVisibility(View.VISIBLE);
		vv.requestFocus();
		pauseButton.setFocusable(true);
		pauseButton.requestFocus();
		pauseButton.setFocusableInTouchMode(true);
	}
	
	public void initPlayerLayout() {
		// Builds the player screen: inflates the layout, wires every control to myOnClickListener
		// and ofcl, restyles the seek bar and starts both tick timers.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		playerLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(getApplication(), "layout", "player"), null);
		vv = (MyVideoView)playerLayout.findViewById(MResource.getIdByName(getApplication(), "id", "mvv")); 
		vv.setOnCompletionListener(
			new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp)
				{
					// Only a clip that is not the last one leads to a choice screen. The sound
					// player must be created here, before the setContentViewChooseLayout message
					// is handled, because that case calls start() on it.
					if(playerNum < m_model.getLength() - 1 ) {
						mediaPlayer = MediaPlayer.create(playerActivity.this, MResource.getIdByName(getApplication(), "raw", m_model.modelWithIndex(playerNum).getSound()));
						handler.sendEmptyMessage(setContentViewChooseLayout);
					}
				}
			}
		);
		rl = (RelativeLayout)playerLayout.findViewById(R.id.rl);
		rl.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "imgbg"));
		rl.setVisibility(View.VISIBLE);
        
        pauseButton = (ImageButton)playerLayout.findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(myOnClickListener);
        pauseButton.setOnFocusChangeListener(ofcl);
        playerButton = (ImageButton)playerLayout.findViewById(R.id.playerButton);
        playerButton.setOnClickListener(myOnClickListener);
        playerButton.setOnFocusChangeListener(ofcl);
        playerButton.setVisibility(View.INVISIBLE);
        
        watchButton = (ImageButton)playerLayout.findViewById(R.id.watchButton);
        watchButton.setOnClickListener(myOnClickListener);
        watchButton.setOnFocusChangeListener(ofcl);
        interactButton = (ImageButton)playerLayout.findViewById(R.id.interactButton);
        interactButton.setOnClickListener(myOnClickListener);
        interactButton.setOnFocusChangeListener(ofcl);
        // Only one of watchButton and interactButton is visible at a time; clicking one hides it
        // and shows the other.
        if(ConstData.isGuan){
        	interactButton.setVisibility(View.INVISIBLE);
        }else{
        	watchButton.setVisibility(View.INVISIBLE);
        }
        againButton = (ImageButton)playerLayout.findViewById(R.id.againButton);
        againButton.setOnClickListener(myOnClickListener);
        againButton.setOnFocusChangeListener(ofcl);
        
        rewindbutton = (ImageButton)playerLayout.findViewById(R.id.rewindbutton);
        rewindbutton.setOnClickListener(myOnClickListener);
        rewindbutton.setOnFocusChangeListener(ofcl);
        forwardButton = (ImageButton)playerLayout.findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(myOnClickListener);
        forwardButton.setOnFocusChangeListener(ofcl);
        
        seekbar = (mSeekBar)playerLayout.findViewById(R.id.seekbar);
        // Rebuilds the seek bar's layer list: the background and secondary-progress layers both
        // get img_process_bar2, and layers with any other id are left null in the array.
        LayerDrawable progressDrawable = (LayerDrawable) seekbar.getProgressDrawable();
		Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			switch (progressDrawable.getId(i)) {
			case android.R.id.background:
				outDrawables[i] = getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "img_process_bar2"));
				break;
			case android.R.id.secondaryProgress:
				outDrawables[i] = getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "img_process_bar2"));
				break;
			case android.R.id.progress:
				// The new progress layer is a ClipDrawable clipped from the left (orientation 1 is
				// ClipDrawable.HORIZONTAL), and it copies the old layer's level so the current
				// fill is kept.
				ClipDrawable oldDrawable = (ClipDrawable) progressDrawable.getDrawable(i);
				Drawable drawable = getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "pocess2"));
				ClipDrawable proDrawable = new ClipDrawable(drawable, Gravity.LEFT,1);
				proDrawable.setLevel(oldDrawable.getLevel());
				outDrawables[i] = proDrawable;
				break;
			default:
				break;
			}
		}
		LayerDrawable progressDrawable1 = new LayerDrawable(outDrawables);
		seekbar.setProgressDrawable(progressDrawable1);
		seekbar.setThumb(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "thumb")));
        seekbar.setOnSeekBarChangeListener(sbLis);
		// Both timers start after 200 ms: timer ticks every 1000 ms (handler2 case 1) and
		// timerSeekbar every 200 ms (case 2).
		timer = new Timer();
		timer.schedule(task, 200, 1000);
		timerSeekbar = new Timer();
		timerSeekbar.schedule(taskSeekbar, 200, 200);
	}
    
	RelativeLayout.LayoutParams imagebtn_params;
	/**
	 * Builds the choice screen with clip 0's pictures, lays out the two answers side by side and
	 * loads the click sound.
	 */
	public void initChooseLayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		chooseLayout = (RelativeLayout) inflater.inflate(R.layout.choose, null);
		choose1 = (ImageButton) chooseLayout.findViewById(R.id.choose1);
        choose1.setOnClickListener(myOnClickListener);
        choose2 = (ImageButton) chooseLayout.findViewById(R.id.choose2);
        choose2.setOnClickListener(myOnClickListener);
        choose3 = (ImageButton) chooseLayout.findViewById(R.id.choose3);
        choose3.setFocusableInTouchMode(false); 
        choose1.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(0).getWrong_pic()));
        choose2.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(0).getRight_pic()));
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		RelativeLayout.LayoutParams cb1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
		// Each answer is 581/1280 of the width and 607/800 of the height, times 0.8; on 1280x800
		// that is 464x485, so choose1 gets left margin 640-464=176 and top 400-242=158, and
		// choose2 starts at x=640, so the pair meets at the centre.
		cb1.width = (int) ((dm.widthPixels*581/1280)*0.8);
		cb1.height = (int) ((dm.heightPixels*607/800)*0.8);  
		cb1.setMargins((int) (dm.widthPixels*0.5 - cb1.width), (int) (dm.heightPixels*0.5 - cb1.height/2), 0, 0);
		choose1.setLayoutParams(cb1);
		RelativeLayout.LayoutParams cb2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
		cb2.width = (int) ((dm.widthPixels*581/1280)*0.8);
		cb2.height = (int) ((dm.heightPixels*607/800)*0.8);  
		cb2.setMargins((int) (dm.widthPixels*0.5), (int) (dm.heightPixels*0.5 - cb2.height/2), 0, 0);
		choose2.setLayoutParams(cb2);

		// Up to 10 streams on the system stream; music holds the sound id played when an answer is
		// clicked.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.tr_button_voice, 1);
		isChoose = false;
	}
	
	/**
	 * Shows the wrong/right pictures of clip playerNum; a right_pic of the literal text "null"
	 * keeps the pictures already shown.
	 */
	public void changeChooseButton() {
		if(!m_model.modelWithIndex(playerNum).getRight_pic().equals("null")) {
			choose1.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(playerNum).getWrong_pic()));
			choose2.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(playerNum).getRight_pic()));
		}
	}
	
	/**
	 * Focus landing on any overlay control except againButton shows the overlay and restarts its
	 * four-tick countdown.
	 */
	public View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
	    public void onFocusChange(View view, boolean isFocus) {
	    	if((view.getId() == R.id.pauseButton || view.getId() == R.id.playerButton || view.getId() == R.id.watchButton 
	    			|| view.getId() == R.id.interactButton || view.getId() == R.id.rewindbutton
	    			|| view.getId() == R.id.forwardButton) && isFocus) {
	    		showTime = 4;
				rl.setVisibility(View.VISIBLE);
				showRL = true;
	    	}
	    }
	};
	
	Timer timer = null;
	Timer timerSeekbar = null;
	/**
	 * TimerTask.run runs on the Timer thread, so both tasks only post a message and leave all view
	 * work to handler2 on the main thread.
	 */
	TimerTask task = new TimerTask(){
		@Override
		public void run() {
			Message message = new Message();
            message.what = 1;
            handler2.sendMessage(message);
		}
	};
    
	TimerTask taskSeekbar = new TimerTask(){
    	
		@Override
		public void run() {
			Message message = new Message();
            message.what = 2;
            handler2.sendMessage(message);
		}
    };
    final Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int play = vv.getCurrentPosition();
				// Progress is a whole percent of the clip, e.g. 30000 ms into a 60000 ms clip
				// gives 50.
				int setProcess = (int)(play*100.0/vv.getDuration());
				if(isChange && setProcess > 5) {
					// playerNum was already incremented when the sound ended, so an odd value here
					// means the clip before it was even, which faded choose2.
					if(ConstData.isGuan) {
						if(playerNum%2 == 0) {
							choose1.clearAnimation();
						}else {
							choose2.clearAnimation();
						}
					}
					changeChooseButton();
					isChange = false;
				}
				// On the last clip at 97% or more, the controls are hidden, forwarding stops and
				// the video is paused. The static pop flag means endActivity is started only once,
				// even though this check runs on every tick.
				if(playerNum >= m_model.getLength() - 1 && setProcess >= 97) {
					rl.setVisibility(View.INVISIBLE);
					isStopForward = true;
					if(endActivity.pop == false) {
						endActivity.pop = true;
						Intent i = new Intent(playerActivity.this,
										endActivity.class);
						startActivity(i);
					}
					vv.pause();
				}
				// The countdown runs only while the video plays with the overlay up; from showTime
				// 4 the overlay hides on the fourth tick, about four seconds, and a paused video
				// keeps it shown.
				if(vv.isPlaying() && showRL) {
					showTime--;
					if(showTime <= 0) {
						showTime = 0;
						rl.setVisibility(View.INVISIBLE);
						showRL = false;
					}
				}
				break;
			case 2:
				int play1 = vv.getCurrentPosition();
				int setProcess1 = (int)(play1*100.0/vv.getDuration());
				// Uses the same 0 to 100 percent scale that onProgressChanged turns back into
				// milliseconds.
				seekbar.setProgress(setProcess1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs on the main thread; clicks and listeners post here, so a view swap queued here runs
	 * after the code that posted it has finished.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			switch(msg.what) {
				case setContentViewPlayerLayout:
					isChoose = false;							//选择题判断
					// The choice sound player is stopped and released on every return to the
					// player.
					if(mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					// Callers call initPlayer and vv.start() right after posting this message, so
					// seekTo(0) and the seek bar reset act on the newly loaded clip.
					setContentView(playerLayout);   
					vv.seekTo(0);
					seekbar.setProgress(0);
					break;
				case setContentViewChooseLayout:
					isChoose = true;							//选择题判断
					setContentView(chooseLayout);
					// Relies on the clip completion listener having just created mediaPlayer for
					// this clip.
					mediaPlayer.start();
					if(ConstData.isGuan) {
						// In isGuan mode neither answer can be clicked and focus is parked on
						// choose3; the sound's end is the only way forward, and it adds exactly
						// one to playerNum.
						choose3.setFocusable(true);
						choose3.requestFocus();
						choose3.setFocusableInTouchMode(true);
						choose1.setClickable(false);
						choose1.setClickable(false);
						choose2.setClickable(false);
						choose2.setClickable(false);
						// The story goes on in order: the answer not taken fades until handler2
						// clears it, and the next clip starts when the sound ends.
						AlphaAnimation fade = new AlphaAnimation(1f, 0.3f);
						fade.setDuration(1000);
						fade.setFillAfter(true);
						(playerNum%2 == 0 ? choose2 : choose1).startAnimation(fade);
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								handler.sendEmptyMessage(setContentViewPlayerLayout);
								playerNum++;
								initPlayer();
								vv.start();
								isChange = true;
							}
						});
					}else {
						// Otherwise the answers are clickable and focus starts on choose1.
						choose1.setFocusable(true);
						choose1.requestFocus();
						choose1.setFocusableInTouchMode(true);
						choose1.setClickable(true);
						choose1.setClickable(true);
						choose2.setClickable(true);
						choose2.setClickable(true);
					}
					break;	
				case removeViewpager:								
					playerLayout.removeView(viewpager);
					break;
				case SHOW_EXIT:	
					showExitDialog();
					break;
				case forward:	
					forward();
					break;
				case rewind:	
					rewind();
					break;
				case shortForward:	
					shortForward();
					break;
				case shortRewind:	
					shortRewind();
					break;
			}
		}
	};
	/**
	 * Message codes for handler; SHOW_EXIT and the four seek codes run the method of the same
	 * meaning.
	 */
	private final int setContentViewPlayerLayout = 0;
	private final int setContentViewChooseLayout = 1;
	private final int removeViewpager = 2;
	private final int SHOW_EXIT = 9;
	private final int forward = 10;
	private final int rewind = 11;
	private final int shortForward = 12;
	private final int shortRewind = 13;
	private OnClickListener myOnClickListener = new OnClickListener() {						//点击事件监听
		@Override
		public void onClick(View v) {
			if(!ConstData.isJiaoXue) {
				// On the choice screen, choose1 moves from an even clip to the next one and leaves
				// an odd clip as it is, while choose2 jumps to the next even clip: from 2, choose1
				// gives 3 and choose2 gives 2/2*2+2=4; from 3, choose1 stays at 3 and choose2
				// gives 4.
				if(isChoose && !ConstData.isGuan) {
					if(v.getId() == R.id.choose1) {
						handler.sendEmptyMessage(setContentViewPlayerLayout);
						if(playerNum%2 == 0) {
							playerNum++;
						}
						initPlayer();
						vv.start();
						isChange = true;
						sp.play(music, 1f, 1f, 0, 0, 1);
					}else if(v.getId() == R.id.choose2) {
						handler.sendEmptyMessage(setContentViewPlayerLayout);
						playerNum = playerNum / 2 * 2 + 2;
						initPlayer();
						vv.start();
						isChange = true;
						sp.play(music, 1f, 1f, 0, 0, 1);
					}
					isChoose = false;
					showTime = 4;
				}else {
					// When the overlay is hidden, the first click only reveals it and focuses the
					// pause button; buttons act only while it is shown.
					if(showRL) {
						if(v.getId() == R.id.pauseButton) {
							playerButton.setVisibility(View.VISIBLE);
							pauseButton.setVisibility(View.INVISIBLE);
							vv.pause();
							playerButton.setFocusable(true);
							playerButton.requestFocus();
							playerButton.setFocusableInTouchMode(true);
						}else if(v.getId() == R.id.playerButton) {
							pauseButton.setVisibility(View.VISIBLE);
							playerButton.setVisibility(View.INVISIBLE);
							vv.start();
							pauseButton.setFocusable(true);
							pauseButton.requestFocus();
							pauseButton.setFocusableInTouchMode(true);
						}else if(v.getId() == R.id.watchButton) {
							interactButton.setVisibility(View.VISIBLE);
							watchButton.setVisibility(View.INVISIBLE);
							// Switching between watch and interact flips ConstData.isGuan and
							// writes it to preferences at once.
							ConstData.isGuan = false;
							interactButton.setFocusable(true);
							interactButton.requestFocus();
							interactButton.setFocusableInTouchMode(true);
							save();
						}else if(v.getId() == R.id.interactButton) {
							interactButton.setVisibility(View.INVISIBLE);
							watchButton.setVisibility(View.VISIBLE);
							ConstData.isGuan = true;
							watchButton.setFocusable(true);
							watchButton.requestFocus();
							watchButton.setFocusableInTouchMode(true);
							save();
						}else if(v.getId() == R.id.againButton) {
							playAgain();
						}else if(v.getId() == R.id.forwardButton) {
							shortForward();
						}else if(v.getId() == R.id.rewindbutton) {
							shortRewind();
						}
						showTime = 4;
					}else {
						rl.setVisibility(View.VISIBLE);
						showRL = true;
						showTime = 4;
						pauseButton.setFocusable(true);
						pauseButton.requestFocus();
						pauseButton.setFocusableInTouchMode(true);
					}
				}
			}else {
				// In isJiaoXue mode any click ends the intro: the pager is removed, the video
				// starts and the cleared flag is saved, so the intro does not show on the next
				// launch.
				handler.sendEmptyMessage(removeViewpager);
				vv.start();
				ConstData.isJiaoXue = false;
				save();
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				pauseButton.setFocusable(true);
				pauseButton.requestFocus();
				pauseButton.setFocusableInTouchMode(true);
			}
		}
	};
    /**
     * Kills the app's own process.
     */
    public void exit(){
		int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        finish();
    }
    
    private void showExitDialog() {
		// The static pop flag is set before dialogActivity starts, so repeated back presses or
		// pauses open just one dialog.
		if(dialogActivity.pop == false) {
			dialogActivity.pop = true;
			Intent i = new Intent(playerActivity.this,
							dialogActivity.class);
			startActivity(i);
		}
	}
    
    /**
     * Both ConstData flags go into the "ThunderAndRain" preferences; commit() writes them before
     * returning.
     */
    public void save(){
		SharedPreferences perference = getSharedPreferences("ThunderAndRain", MODE_PRIVATE);
		SharedPreferences.Editor editor =perference.edit();  
		editor.putBoolean("isGuan",ConstData.isGuan); 
		editor.putBoolean("isJiaoXue", ConstData.isJiaoXue);
		editor.commit();
	}
    
	public void read(){
		// Defaults: isGuan false and isJiaoXue true, so a first run shows the intro pager in
		// interactive mode.
		SharedPreferences perference = getSharedPreferences("ThunderAndRain", MODE_PRIVATE);
		ConstData.isGuan = perference.getBoolean("isGuan",false);
		ConstData.isJiaoXue = perference.getBoolean("isJiaoXue", true);
	}
	
	/**
	 * Steps back 1% of the clip, or 3% when 1% is under 300 ms (clips under 30 s); e.g. a 20000 ms
	 * clip has 1% = 200, so the gap is 600. It clamps at 0 and clears isStopForward so forwarding
	 * works again.
	 */
	public void rewind() {
		isStopForward = false;
		int gap = (int) (vv.getDuration()*0.01);
		if(gap < 300) 
			gap = (int) (vv.getDuration()*0.03);
		int sec = vv.getCurrentPosition() - gap;
		if(sec < 0)
			sec = 0;
		vv.seekTo(sec);
    }
	
	/**
	 * Same gap as rewind, but it never passes 90%: in a 60000 ms clip at 53500, 53500+600=54100 is
	 * not below 54000, so it seeks to 53999 and stops forwarding until a rewind or initPlayer.
	 */
	public void forward() {		
		if(!isStopForward) {
			int gap = (int) (vv.getDuration()*0.01);
			if(gap < 300) 
				gap = (int) (vv.getDuration()*0.03);
			int sec = vv.getCurrentPosition() + gap;
			if(sec < vv.getDuration()*0.9) {
				vv.seekTo(sec);
			}else {
				isStopForward = true;
				vv.seekTo((int)(vv.getDuration()*0.9 - 1));
			}
		}
    }
	
	/**
	 * The large step used by rewindbutton: 10% of the clip, or 30% when 10% is under 3000 ms; e.g.
	 * for 20000 ms, 2000 becomes 6000.
	 */
	public void shortRewind() {
		isStopForward = false;
		int gap = (int) (vv.getDuration()*0.1);
		if(gap < 3000) 
			gap = (int) (vv.getDuration()*0.3);
		int sec = vv.getCurrentPosition() - gap;
		if(sec < 0) 
			sec = 0;
		vv.seekTo(sec);
    }
	
	/**
	 * The large forward step used by forwardButton, with the same gap rule as shortRewind and the
	 * same 90% stop as forward.
	 */
	public void shortForward() {
		if(!isStopForward) {
			int gap = (int) (vv.getDuration()*0.1);
			if(gap < 3000) 
				gap = (int) (vv.getDuration()*0.3);
			int sec = vv.getCurrentPosition() + gap;
			if(sec < vv.getDuration()*0.9) {
				vv.seekTo(sec);
			}else {
				isStopForward = true;
				vv.seekTo((int)(vv.getDuration()*0.9 - 1));
			}
		}
	}
	
    /**
     * Restarts from clip 0 with clip 0's answer pictures and the pause button shown; it does not
     * swap the content view, since againButton lives on the player layout.
     */
    public void playAgain() {
    	isChoose = false;
    	playerNum = 0;
		initPlayer();
		choose1.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(0).getWrong_pic()));
        choose2.setImageResource(MResource.getIdByName(getApplication(), "drawable", m_model.modelWithIndex(0).getRight_pic()));
		pauseButton.setVisibility(View.VISIBLE);
		pauseButton.setFocusable(true);
		pauseButton.requestFocus();
		pauseButton.setFocusableInTouchMode(true);
		playerButton.setVisibility(View.INVISIBLE);
		vv.start();
    }
    /**
     * While the user drags, the video is paused and each progress change seeks to that percent,
     * e.g. progress 25 of a 60000 ms clip gives 15000 ms; without a drag, the progress handler2
     * sets leaves playback alone.
     */
    private OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isTracking = false;
			showTime = 4;
			vv.start();
		}	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isTracking = true;
			showTime = 4;
			vv.pause();
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(isTracking) {
				int seek = vv.getDuration() * progress/100;
				vv.seekTo(seek);
				showTime = 4;
			}
		}
		@Override
	    protected Object clone() throws CloneNotSupportedException { 
	    	return super.clone(); 
	    }
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(showRL) {
				rl.setVisibility(View.INVISIBLE);
				showRL = false;
			}else {
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				if(pauseButton.getVisibility() == View.VISIBLE) {
					pauseButton.setFocusable(true);
					pauseButton.requestFocus();
					pauseButton.setFocusableInTouchMode(true);
				}else {
					playerButton.setFocusable(true);
					playerButton.requestFocus();
					playerButton.setFocusableInTouchMode(true);
				}
			}
		}
		return super.onTouchEvent(event);
	}
    
    
	/**
	 * Back asks to exit unless an isGuan choice or the end is in progress, and ends the intro in
	 * isJiaoXue mode; Enter/centre ends the intro or reveals the overlay; Menu toggles the
	 * overlay. Handled keys return true, and others go to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!ConstData.isJiaoXue) {
				if(!(isChoose && ConstData.isGuan) && !(playerNum >= m_model.getLength() && isStopForward)) {
					playerButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					vv.pause();
					playerButton.setFocusable(true);
					playerButton.requestFocus();
					playerButton.setFocusableInTouchMode(true);
					handler.sendEmptyMessage(SHOW_EXIT);
				}
			}else {
				handler.sendEmptyMessage(removeViewpager);
				vv.start();
				ConstData.isJiaoXue = false;
				save();
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				pauseButton.setFocusable(true);
				pauseButton.requestFocus();
				pauseButton.setFocusableInTouchMode(true);
			}
		}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if(ConstData.isJiaoXue) {
				handler.sendEmptyMessage(removeViewpager);
				vv.start();
				ConstData.isJiaoXue = false;
				save();
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				pauseButton.setFocusable(true);
				pauseButton.requestFocus();
				pauseButton.setFocusableInTouchMode(true);
			}else {
				if(!showRL) {
					rl.setVisibility(View.VISIBLE);
					showRL = true;
					showTime = 4;
					pauseButton.setFocusable(true);
					pauseButton.requestFocus();
					pauseButton.setFocusableInTouchMode(true);
				}
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(!showRL) {
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				if(pauseButton.getVisibility() == View.VISIBLE) {
					pauseButton.setFocusable(true);
					pauseButton.requestFocus();
					pauseButton.setFocusableInTouchMode(true);
				}else {
					playerButton.setFocusable(true);
					playerButton.requestFocus();
					playerButton.setFocusableInTouchMode(true);
				}
			}else {
				showTime = 0;
				rl.setVisibility(View.INVISIBLE);
				showRL = false;
			}
		}else{  
			return super.onKeyUp(keyCode, event);  
		}  
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(event.getRepeatCount() > 0) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(!ConstData.isJiaoXue) {
				// On the choice screen, left and right both swap focus between the two answers.
				if(isChoose && !ConstData.isGuan) {
					if(getCurrentFocus().getId() == R.id.choose1) {
						choose2.setFocusable(true);
						choose2.requestFocus();
						choose2.setFocusableInTouchMode(true);
					}else if(getCurrentFocus().getId() == R.id.choose2) {
						choose1.setFocusable(true);
						choose1.requestFocus();
						choose1.setFocusableInTouchMode(true);
					}
				}else {
					// Overlay focus is moved by hand along the row rewind, again, pause/play,
					// watch/interact, forward; the ends do not wrap, and focus only moves while
					// the overlay is shown.
					if(showRL) {
						if(getCurrentFocus().getId() == R.id.pauseButton ||getCurrentFocus().getId() == R.id.playerButton ) {
								againButton.setFocusable(true);
								againButton.requestFocus();
								againButton.setFocusableInTouchMode(true);
						}else if(getCurrentFocus().getId() == R.id.watchButton ||getCurrentFocus().getId() == R.id.interactButton ) {
							if(pauseButton.getVisibility() == View.VISIBLE) {
								pauseButton.setFocusable(true);
								pauseButton.requestFocus();
								pauseButton.setFocusableInTouchMode(true);
							}else {
								playerButton.setFocusable(true);
								playerButton.requestFocus();
								playerButton.setFocusableInTouchMode(true);
							}
						}else if(getCurrentFocus().getId() == R.id.againButton) {
							rewindbutton.setFocusable(true);
							rewindbutton.requestFocus();
							rewindbutton.setFocusableInTouchMode(true);
						}else if(getCurrentFocus().getId() == R.id.forwardButton) {
							if(interactButton.getVisibility() == View.VISIBLE) {
								interactButton.setFocusable(true);
								interactButton.requestFocus();
								interactButton.setFocusableInTouchMode(true);
							}else {
								watchButton.setFocusable(true);
								watchButton.requestFocus();
								watchButton.setFocusableInTouchMode(true);
							}
						}
						showTime = 4;
					}
				}
				
			}else {
				// In the intro, left goes back one page and stops at page 0.
				if(pNum > 0) {
					pNum--;
					mPager.setCurrentItem(pNum);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(!ConstData.isJiaoXue) {
				if(isChoose && !ConstData.isGuan) {
					if(getCurrentFocus().getId() == R.id.choose1) {
						choose2.setFocusable(true);
						choose2.requestFocus();
						choose2.setFocusableInTouchMode(true);
					}else if(getCurrentFocus().getId() == R.id.choose2) {
						choose1.setFocusable(true);
						choose1.requestFocus();
						choose1.setFocusableInTouchMode(true);
					}
				}else {
					if(showRL) {
						if(getCurrentFocus().getId() == R.id.pauseButton || getCurrentFocus().getId() == R.id.playerButton ) {
							if(interactButton.getVisibility() == View.VISIBLE) {
								interactButton.setFocusable(true);
								interactButton.requestFocus();
								interactButton.setFocusableInTouchMode(true);
							}else {
								watchButton.setFocusable(true);
								watchButton.requestFocus();
								watchButton.setFocusableInTouchMode(true);
							}
						}else if(getCurrentFocus().getId() == R.id.watchButton ||getCurrentFocus().getId() == R.id.interactButton ) {
								forwardButton.setFocusable(true);
								forwardButton.requestFocus();
								forwardButton.setFocusableInTouchMode(true);
						}else if(getCurrentFocus().getId() == R.id.againButton) {
							if(pauseButton.getVisibility() == View.VISIBLE) {
								pauseButton.setFocusable(true);
								pauseButton.requestFocus();
								pauseButton.setFocusableInTouchMode(true);
							}else {
								playerButton.setFocusable(true);
								playerButton.requestFocus();
								playerButton.setFocusableInTouchMode(true);
							}
						}else if(getCurrentFocus().getId() == R.id.rewindbutton) {
							againButton.setFocusable(true);
							againButton.requestFocus();
							againButton.setFocusableInTouchMode(true);
						}
						showTime = 4;
					}
				}
				
			}else {
				// Right moves through pages 0 to 2; moving to page 2 also fires onPageSelected(2),
				// which ends the intro, and a right press on page 2 ends it directly.
				if(pNum < 2) {
					pNum++;
					mPager.setCurrentItem(pNum);
				}else {
					handler.sendEmptyMessage(removeViewpager);
					vv.start();
					ConstData.isJiaoXue = false;
					save();
					rl.setVisibility(View.VISIBLE);
					showRL = true;
					showTime = 4;
					pauseButton.setFocusable(true);
					pauseButton.requestFocus();
					pauseButton.setFocusableInTouchMode(true);
				}
			}
		}else if( keyCode == KeyEvent.KEYCODE_DPAD_UP && isChoose == true) { 
             return true;
        }else{  
            return super.onKeyDown(keyCode, event);  
        }  
		return true;
	}
	
	/**
	 * Intro pager state: viewpager is the inflated container, listViews its three pages, and pNum
	 * the page shown, 0 to 2.
	 */
	private ViewPager mPager;//页卡内容
	RelativeLayout viewpager;
	private List<View> listViews; // Tab页面列表
	int pNum;
	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageSelected(int position) {
			// Arriving on the third and last page ends the intro just as a click or Back does.
			if(position == 2) {
				handler.sendEmptyMessage(removeViewpager);
				vv.start();
				ConstData.isJiaoXue = false;
				save();
				rl.setVisibility(View.VISIBLE);
				showRL = true;
				showTime = 4;
				pauseButton.setFocusable(true);
				pauseButton.requestFocus();
				pauseButton.setFocusableInTouchMode(true);
			}
		}
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	/**
	 * Needs InitViewPagerLayout first for viewpager; fills three pages, starts on page 0 and lays
	 * the pager over playerLayout.
	 */
	private void InitViewPager() {
		mPager = (ViewPager)viewpager.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
        listViews.add(mInflater.inflate(MResource.getIdByName(getApplication(), "layout", "pager1"), null));
        listViews.add(mInflater.inflate(MResource.getIdByName(getApplication(), "layout", "pager2"), null));
        listViews.add(mInflater.inflate(R.layout.pager3, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));//设置填充ViewPager页面的适配器
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());//设置页面更新监听器
		playerLayout.addView(viewpager);
	}
	
	/**
	 * Ends the intro in the same way as the click, key and page paths.
	 */
	public void onClick(View v) {
		handler.sendEmptyMessage(removeViewpager);
		vv.start();
		ConstData.isJiaoXue = false;
		save();
		rl.setVisibility(View.VISIBLE);
		showRL = true;
		showTime = 4;
		pauseButton.setFocusable(true);
		pauseButton.requestFocus();
		pauseButton.setFocusableInTouchMode(true);
	}
	
	private void InitViewPagerLayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewpager = (RelativeLayout) inflater.inflate(R.layout.viewpager, null);
	}
	
	/**
	 * Reads the raw "videos" JSON into a buffer sized by available(), decodes it as UTF-8 and adds
	 * each entry of "list" in order, so entry i is clip i for playerNum.
	 */
	protected void readConfigData() {
		try {
		    InputStream is = this.getResources().openRawResource(MResource.getIdByName(getApplication(), "raw", "videos"));
		    int length = is.available();
		    byte[] buffer = new byte[length];
		    is.read(buffer);
		    is.close();

		    String json = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			m_model = new VideoModel();
			JSONArray models = jsonObject.getJSONArray("list");
			m_model.setLength(models.length());
			for(int i=0;i<m_model.getLength();i++){
				JSONObject singleM = models.getJSONObject(i);
				VideoSelectModel vm = JSONHelper.parseObject(singleM.toString(), VideoSelectModel.class);
				m_model.addModel(vm);
			}

		}  catch (Exception e) {
		   System.out.println("e ================== " + e);
		}
	}
}

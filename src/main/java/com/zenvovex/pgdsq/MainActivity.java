/*
 * Lets the user set a time by dragging across a dial area: each horizontal drag past a threshold
 * moves a shared index between 0 and 55, which is converted to tenths of a second according to the
 * scale type and shown as hours, minutes, seconds and a tenth digit. Timing and sound playback are
 * driven through thread objects held by the shared CustomApplication; touch events call into them,
 * and messages posted to the handler this class stores in mCustomApplication.mHandler refresh the
 * dial, show the end dialog or cancel it. Settings live in small text files under one folder;
 * initUI reads them at startup, and each click or picker result writes its value back through a
 * matching store method. The screen also hosts an ad banner, a draggable overlay layout and a
 * back-key exit confirmation.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.zenvovex.android.pgdsq.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener{

	private CustomApplication mCustomApplication;
	/**
	 * Raw x of the previous touch event; onTouch updates it after every event so each move adds
	 * only the new distance.
	 */
	private float mLastX = 0.0f;
	/**
	 * Horizontal distance gathered since the last dial step; it is cleared whenever a step fires
	 * and on each new press.
	 */
	private float mMove = 0.0f;
	/**
	 * Becomes true only once a drag has actually changed the index during the current gesture;
	 * ACTION_UP reads it.
	 */
	private boolean mHasMove = false;
	private ZhuanKeduView mAppleView;
	private TextView mDaojishiView;
	private int mAppleType = 0;
	/**
	 * These paths are relative until initUI prefixes them with the storage root. The store methods
	 * write to whatever the field holds at that moment, so they need initUI to have run first.
	 */
	private String mEndWavInfoFile = "/himapgdsq/endwavinfo.opt";
	private String mStepWavInfoFile = "/himapgdsq/stepwavinfo.opt";
	private String mAppleInfoFile = "/himapgdsq/appleinfo.opt";
	private String mBGInfoFile = "/himapgdsq/bginfo.opt";
	private String mKDInfoFile = "/himapgdsq/kdinfo.opt";
	private String mStopInfoFile = "/himapgdsq/stopinfo.opt";
	private String mVolInfoFile = "/himapgdsq/volinfo.opt";
	/**
	 * Path of the picked background image, read from the second line of the background file; it
	 * can stay null if that line is missing.
	 */
	private String mCustomBGFile = "";
	/**
	 * 1 means the custom background file should be used and 0 means the default drawable, as read
	 * and written by the background file methods.
	 */
	private int mIsCustomBG = 0;
	private AdView mAdView1;
	private AdView mAdView2;
	private Handler mUIHandler;

	/**
	 * Drag distance in pixels needed for one dial step; mMove must exceed it in absolute value.
	 */
	private final int mDistance = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    // Initialised before anything else because initBG, reached from initUI, decodes the custom
	    // background through ImageVideoAdmin.
	    ImageVideoAdmin.init(this);
		
		mCustomApplication = (CustomApplication) getApplication();
		mCustomApplication.mOnStop = false;
		mCustomApplication.mScreenObserver = new ScreenObserver(this);
		// The listener may run before mUIHandler is assigned further down, so the screen-on
		// callback checks for null. It posts message 4, which cancels the end dialog, but only
		// when mPowerStop is 1.
		mCustomApplication.mScreenObserver.startObserver(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				if (mCustomApplication.mPowerStop == 1) {
					if (mUIHandler != null) {
						Message aMessage = new Message();
						aMessage.arg1 = 4;
						mUIHandler.sendMessage(aMessage);
					}
				}
			}
			
			@Override
			public void onScreenOff() {
				
			}

			@Override
			public void onUserPresent() {
				
			}
			
        });
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 redraws the dial from mTimeTenths. For type 0, fen is whole minutes,
				// rounded up when seconds are left over. For example, 3010 tenths is 301 seconds,
				// so fen is 5 and miao is 1, which gives fen 6. Type 1 counts ten-minute units the
				// same way. For type 2, miao is always 0, so fen is whole seconds; 57 tenths gives
				// 5.
				if (msg.arg1 == 0) {
					int fen = mCustomApplication.mTimeTenths/10/60;
					if (mCustomApplication.mKeduType == 1) {
						fen = mCustomApplication.mTimeTenths/10/60/10;
					}else if (mCustomApplication.mKeduType == 2) {
						fen = mCustomApplication.mTimeTenths/10;
					}
					int miao = (mCustomApplication.mTimeTenths/10)%60;
					if (mCustomApplication.mKeduType == 1) {
						miao = (mCustomApplication.mTimeTenths/10)%600;
					}else if (mCustomApplication.mKeduType == 2) {
						miao = (mCustomApplication.mTimeTenths/10)%1;
					}
					mDaojishiView.setText(getStartTime());
					if (miao != 0) {
						fen++;
					}
					// The view is redrawn only when the rounded index changes, not on every tick.
					if (mCustomApplication.mCurrentIndex != fen) {
						mCustomApplication.mCurrentIndex = fen;
						mAppleView.mCenterNum = fen;
						mAppleView.invalidate();
					}
				}else if (msg.arg1 == 3) {
					// Message 3 builds a new end dialog and keeps it in the application object so
					// that message 4 or the screen-on callback can cancel it later.
					mCustomApplication.mEndDialog = new End_Dialog(MainActivity.this){
						
						@Override
						protected void onOkClick() {
							// On OK, the time and step threads are called, then the end sound
							// thread is called twice with short pauses between calls. The index
							// and the tenths are then reset to 0, so the next drag starts from an
							// empty dial.
							mCustomApplication.mTimeThread.play(true);
							try {
								Thread.sleep(150);
							} catch (InterruptedException e) {
							}
							mCustomApplication.mStepWavThread.play(true, false);
							mCustomApplication.mEndWavThread.play(null);
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
							}
							mCustomApplication.mEndWavThread.play(null);
							mCustomApplication.mCurrentIndex = 0;
							mCustomApplication.mTimeTenths = 0;
						}
					};
					mCustomApplication.mEndDialog.show();
				}else if (msg.arg1 == 4) {
					if (mCustomApplication.mEndDialog != null) {
						mCustomApplication.mEndDialog.cancel();
						mCustomApplication.mEndDialog = null;
					}
				}
			}
			
		};
		// Publishing the handler through the application object is how other code posts messages
		// 0, 3 and 4 to this screen.
		mCustomApplication.mHandler = mUIHandler;
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏 
			Window window = getWindow(); 
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			// 透明导航栏 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);   
			
			// With a translucent status bar the content starts at the top of the screen, so the
			// top layout's margin is pushed down by the system status bar height. If that resource
			// is missing, the offset stays 0.
			int result = 0;
			int resourceId = getResources().getIdentifier("status_bar_height",  
					"dimen", "android");  
			if (resourceId > 0) {  
				result = getResources().getDimensionPixelSize(resourceId);  
			}  
			LinearLayout topLay = (LinearLayout)findViewById(R.id.toplay);
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) topLay.getLayoutParams();  
			layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin+result, layoutParam.rightMargin, layoutParam.bottomMargin); 
			topLay.setLayoutParams(layoutParam);
		} 
		
		// 初始化声音为最大
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume is first forced to the maximum; initUI later replaces it with the stored volume
		// if the volume file can be read.
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		
        TextView text = (TextView)findViewById(R.id.xiaobutton);
        text.setOnClickListener(this);

		// The returned view is kept so onDestroy can release it; it is null when needShow returns
		// false.
		mAdView1 = addBanner(this, "YOUR_AD_PLACE_ID", (LinearLayout)findViewById(R.id.hengfu));
		
		initUI();
	}

	/**
	 * Returns false only while the current time is before a fixed parsed moment. If parsing fails,
	 * endTime stays at the epoch, so the method returns true.
	 */
	public static boolean needShow() {
		Date endTime = new Date(0);
		String sStartDate = "20160329_190000";
		SimpleDateFormat sDf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		try {
			endTime = sDf.parse(sStartDate);
		}catch (ParseException e) {
		}
		Date currentTime = new Date();
		if (currentTime.before(endTime)) {
			return false;
		}
		return true;
	}

	/**
	 * Adds a banner filling aLayout and returns it, or returns null and adds nothing when needShow
	 * is false. If the ad fails to load, the banner is removed and the application's own banner is
	 * created in the same layout.
	 */
	public static AdView addBanner(final Activity aActivity, String aId, final LinearLayout aLayout) {
		AdView adView = null;
		// 在指定时间之前不显示广告
		if (needShow()) {
			adView = new AdView(aActivity, aId);

			AdSettings.setKey(new String[] { "baidu", "中国" });
			final AdView bannerView = adView;
			adView.setListener(new AdViewListener() {
				public void onAdShow(JSONObject info) {
					// 广告条显示广告时触发
					Log.w("", "onAdShow " + info.toString());
				}

				public void onAdReady(AdView adView) {
					// 当广告条可用时触发，代表已经初始化完成，可以对广告条进行配置
					Log.w("", "onAdReady " + adView);
				}

				public void onAdFailed(String reason) {
					// 广告条启动失败时出发，可能由于各种原因，导致广告条显示失败，比如无网络连接或者无广告
					if (bannerView != null) {
						aLayout.removeView(bannerView);
					}
					// 显示自己的广告
					CustomApplication aApplication = (CustomApplication) aActivity.getApplication();
					aApplication.mMyBannerImageAdmin.createBanner1(aActivity, aLayout);
					Log.w("", "onAdFailed " + reason);
				}

				public void onAdSwitch() {
					// 广告条开始切换广告时触发，对于用户来说就是广告内容发生变化
					Log.w("", "onAdSwitch");
				}

				public void onAdClick(JSONObject info) {
				}
			});
			// 自定义adView显示宽和高
			LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			aLayout.addView(adView, rllp);
		}

		return adView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The dial is driven only by horizontal movement; y is ignored.
		float xposition = event.getX();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mHasMove = false;
			mLastX = xposition;
			mMove = 0.0f;
			// A press starts the step sound and the time thread at once, before any movement.
			mCustomApplication.mStepWavThread.play(true, true);
			mCustomApplication.mTimeThread.play(true);
			break;
		case MotionEvent.ACTION_UP:
			// 如果只是点击轮子，是不会触发mStepWavThread的声音停止的
			if (mCustomApplication.mCurrentIndex != 0) {
				mCustomApplication.mStepWavThread.play(false, true);
			}
			// The time thread is called with false only if the dial is off zero or the gesture
			// moved it, so a bare tap at index 0 leaves it as started by ACTION_DOWN.
			if (mCustomApplication.mCurrentIndex != 0 || mHasMove) {
				mCustomApplication.mTimeThread.play(false);
			}
			mHasMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Small moves accumulate until they pass mDistance. For example, moves of 8, 8 and 6
			// pixels total 22, which is above 20, so the index rises by one and mMove resets to 0.
			// A fast drag still moves at most one step per event.
			mMove += (xposition-mLastX);
			if (Math.abs(mMove) > mDistance) {
				int index = mCustomApplication.mCurrentIndex;
				if (mMove > 0) {
					index++;
				}else {
					index--;
				}
				// The index is clamped to 0..55, so dragging past either end changes nothing.
				// mHasMove then stays false unless an earlier step in the same gesture moved it.
				if (index > 55) {
					index = 55;
				}
				if (index < 0) {
					index = 0;
				}
				if (!mHasMove) {
					mHasMove = (index != mCustomApplication.mCurrentIndex);
				}
				mCustomApplication.mCurrentIndex = index;
				mAppleView.mCenterNum = mCustomApplication.mCurrentIndex;
				// Setting the index overwrites mTimeTenths with an exact multiple of the step
				// size, discarding any elapsed fraction.
				initSecond();
				mDaojishiView.setText(getStartTime());
				mCustomApplication.mStepWavThread.play(true, true);
				mCustomApplication.mAddWavThread.play(false);
				mCustomApplication.mEndWavThread.play(null);
				mAppleView.invalidate();
				mMove = 0.0f;
			}
			break;
		default:
			break;

		}
		mLastX = xposition;
		// Returning false lets the view's own handling continue, which is what keeps the event
		// stream coming because the area is long-clickable.
		return false;
	}

	/**
	 * 停留在什么秒上，要分秒显示
	 */
	private String getStartTime(){
		// mTimeTenths counts tenths of a second. Because 36000 and 600 are multiples of 10, mmiao
		// is just the last tenth digit. For example, 37234 becomes 3723 seconds, shown as 1时2分3秒4.
		int shi = mCustomApplication.mTimeTenths/10/3600;
		int fen = mCustomApplication.mTimeTenths/10%3600/60;
		int miao = mCustomApplication.mTimeTenths/10%3600%60;
		int mmiao = mCustomApplication.mTimeTenths%36000%600%10;
		// A negative mTimeTenths would give a negative remainder; the tenth digit is clamped to 0
		// in that case.
		if (mmiao < 0) {
			mmiao = 0;
		}
		if (shi == 0) {
			return String.valueOf(fen) + "分" + String.valueOf(miao) + "秒" + String.valueOf(mmiao);
		}else {
			return String.valueOf(shi) + "时" + String.valueOf(fen) + "分" + String.valueOf(miao) + "秒" + String.valueOf(mmiao);	
		}

	}

	/**
	 * 根据刻度类型由当前刻度计算时间
	 */
	private void initSecond(){
		// Each dial step equals this many tenths of a second: type 0 gives 600 (one minute), type
		// 1 gives 6000 (ten minutes), type 2 gives 10 (one second). For example, index 5 on type 0
		// sets mTimeTenths to 3000, which is 300 seconds.
		int xishu = 600;
		if (mCustomApplication.mKeduType == 1) {
			xishu = 6000;
		}else if (mCustomApplication.mKeduType == 2) {
			xishu = 10;
		}
		// The largest index, 55, on type 1 gives 330000 tenths, or 33000 seconds, which
		// getStartTime shows as 9时10分0秒0.
		mCustomApplication.mTimeTenths = mCustomApplication.mCurrentIndex*xishu;
	}

	private void initUI() {
		mDaojishiView = (TextView)findViewById(R.id.daojishi);

		mAppleView = (ZhuanKeduView) findViewById(R.id.appleview);
		LinearLayout huadongview = (LinearLayout) findViewById(R.id.huadongview);

		huadongview.setOnTouchListener(this);
		// Being long-clickable makes the view consume ACTION_DOWN itself, so it keeps getting MOVE
		// and UP events even though onTouch returns false.
		huadongview.setLongClickable(true);

		ImageView bgselect = (ImageView)findViewById(R.id.bgselect);
		bgselect.setOnClickListener(this);
		// Both icons get a click listener and a touch listener; the touch listener returns false,
		// so clicks still reach onClick.
		bgselect.setOnTouchListener(new ImageOnTouchListener());

		ImageView kdselect = (ImageView)findViewById(R.id.kdselect);
		kdselect.setOnClickListener(this);
		kdselect.setOnTouchListener(new ImageOnTouchListener());

		// move 事件的处理
		mMoveLayout = (RelativeLayout) findViewById(R.id.movelayout);
		LinearLayout moveview = (LinearLayout) findViewById(R.id.moveview);

		moveview.setOnTouchListener(new MoveOnTouchListener());
		moveview.setLongClickable(true);

		File root;
		// External storage is used when it is mounted, otherwise the app's private files
		// directory. Settings written in one place are not seen if the state later differs.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = getFilesDir();
		}

		mEndWavInfoFile = root.getAbsolutePath() + mEndWavInfoFile;
		mBGInfoFile = root.getAbsolutePath() + mBGInfoFile;
		mKDInfoFile = root.getAbsolutePath() + mKDInfoFile;
		mStopInfoFile = root.getAbsolutePath() + mStopInfoFile;
		mVolInfoFile = root.getAbsolutePath() + mVolInfoFile;
		// The stop flag is kept only as whether a file exists: present means 0 and absent means 1.
		// onActivityResult creates or deletes the same file.
		mCustomApplication.mPowerStop = new File(mStopInfoFile).exists()?0:1;
		// 先读声音信息
		BufferedReader reader = null;
		// Each settings file stores an integer on its first line. A missing file or a non-numeric
		// line throws, and the exception is swallowed, so the current default stays in place.
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mVolInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mCustomApplication.mVol = Integer.valueOf(t);
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCustomApplication.mVol, 0);
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		// 再读表盘信息
		reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mKDInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mCustomApplication.mKeduType = Integer.valueOf(t);
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		// 再读背景信息
		reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mBGInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mIsCustomBG = Integer.valueOf(t);
			}  
			// The second line is the custom image path; if the file has only one line,
			// mCustomBGFile becomes null, which initBG checks for.
			mCustomBGFile = reader.readLine();
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		// initBG must run after the background file is read, because it depends on both
		// mIsCustomBG and mCustomBGFile.
		initBG();
		
		reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mEndWavInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mCustomApplication.mEndPlay = Integer.valueOf(t);
			}  
			// As with the background, the second line holds the custom end sound path and may be
			// null.
			mCustomApplication.mCustomWavFile = reader.readLine();
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		RadioButton button1 = (RadioButton)findViewById(R.id.button1);
		RadioButton button2 = (RadioButton)findViewById(R.id.button2);
		RadioButton button3 = (RadioButton)findViewById(R.id.button3);
		RadioButton button4 = (RadioButton)findViewById(R.id.button4);
		RadioButton button5 = (RadioButton)findViewById(R.id.button5);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		button1.setChecked(false);
		button2.setChecked(false);
		button3.setChecked(false);
		button4.setChecked(false);
		button5.setChecked(false);

		// The stored value selects which radio button is checked; a value outside 0..4 leaves all
		// five unchecked.
		switch (mCustomApplication.mEndPlay) {
		case 0:
			button1.setChecked(true);
			break;
		case 1:
			button2.setChecked(true);
			break;
		case 2:
			button3.setChecked(true);
			break;
		case 3:
			button4.setChecked(true);
			break;
		case 4:
			button5.setChecked(true);
			break;
		default:
			break;
		}
		
		
		// This path and the dial color path are prefixed here rather than with the others above;
		// storeStepPlayInfo and storeAppleInfo depend on it.
		mStepWavInfoFile = root.getAbsolutePath() + mStepWavInfoFile;
		reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mStepWavInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mCustomApplication.mStepPlay = Integer.valueOf(t);
			}  
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		RadioButton stepbutton1 = (RadioButton)findViewById(R.id.stepbutton1);
		RadioButton stepbutton2 = (RadioButton)findViewById(R.id.stepbutton2);
		RadioButton stepbutton3 = (RadioButton)findViewById(R.id.stepbutton3);
		RadioButton stepbutton4 = (RadioButton)findViewById(R.id.stepbutton4);
		RadioButton stepbutton5 = (RadioButton)findViewById(R.id.stepbutton5);

		stepbutton1.setOnClickListener(this);
		stepbutton2.setOnClickListener(this);
		stepbutton3.setOnClickListener(this);
		stepbutton4.setOnClickListener(this);
		stepbutton5.setOnClickListener(this);

		stepbutton1.setChecked(false);
		stepbutton2.setChecked(false);
		stepbutton3.setChecked(false);
		stepbutton4.setChecked(false);
		stepbutton5.setChecked(false);

		switch (mCustomApplication.mStepPlay) {
		case 0:
			stepbutton1.setChecked(true);
			break;
		case 1:
			stepbutton2.setChecked(true);
			break;
		case 2:
			stepbutton3.setChecked(true);
			break;
		case 3:
			stepbutton4.setChecked(true);
			break;
		case 4:
			stepbutton5.setChecked(true);
			break;
		default:
			break;
		}
		mAppleInfoFile = root.getAbsolutePath() + mAppleInfoFile;
		reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(mAppleInfoFile))));
			String t;
			t = reader.readLine();
			if (t != null) {
				mAppleType = Integer.valueOf(t);
			}  
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		RadioButton applebutton1 = (RadioButton)findViewById(R.id.applestyle1);
		RadioButton applebutton2 = (RadioButton)findViewById(R.id.applestyle2);
		RadioButton applebutton3 = (RadioButton)findViewById(R.id.applestyle3);
		RadioButton applebutton4 = (RadioButton)findViewById(R.id.applestyle4);

		applebutton1.setOnClickListener(this);
		applebutton2.setOnClickListener(this);
		applebutton3.setOnClickListener(this);
		applebutton4.setOnClickListener(this);

		applebutton1.setChecked(false);
		applebutton2.setChecked(false);
		applebutton3.setChecked(false);
		applebutton4.setChecked(false);

		// The dial color type picks both the checked button and the background drawable of the
		// dial view; an unknown value keeps the layout's default.
		switch (mAppleType) {
		case 0:
			applebutton1.setChecked(true);
			mAppleView.setBackground(getResources().getDrawable(R.drawable.hongse));
			break;
		case 1:
			applebutton2.setChecked(true);
			mAppleView.setBackground(getResources().getDrawable(R.drawable.lvse));
			break;
		case 2:
			applebutton3.setChecked(true);
			mAppleView.setBackground(getResources().getDrawable(R.drawable.lanse));
			break;
		case 3:
			applebutton4.setChecked(true);
			mAppleView.setBackground(getResources().getDrawable(R.drawable.huise));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			// The first four buttons each store a fixed type and play a named built-in sound by
			// calling selectPlayEnd.
			selectPlayEnd(0, "shijiandaole.mp3");
		}else if (v.getId() == R.id.button2) {
			selectPlayEnd(1, "fanshule.mp3");
		}else if (v.getId() == R.id.button3) {
			selectPlayEnd(2, "caihule.mp3");
		}else if (v.getId() == R.id.button4) {
			selectPlayEnd(3, "loumeiqile.mp3");
		}else if (v.getId() == R.id.button5){
			Intent intent = new Intent(this, MusicSelectActivity.class);
			intent.putExtra("file", mCustomApplication.mCustomWavFile);
			startActivityForResult(intent, MusicSelectActivity.FILE_SELECT_CODE);
			// Type 4 is set and saved as soon as the picker opens, before any result comes back.
			// onActivityResult only updates the path.
			mCustomApplication.mEndPlay = 4;
			storeEndPlayInfo();
		}else if (v.getId() == R.id.bgselect){
			Intent intent = new Intent(this, ImageSelectActivity.class);
			// An empty string is passed when no custom background is active, so the picker
			// receives no previous path.
			intent.putExtra("file", (mIsCustomBG == 0)?"":mCustomBGFile);
			startActivityForResult(intent, ImageSelectActivity.FILE_SELECT_CODE);
		}else if (v.getId() == R.id.kdselect){
			Intent intent = new Intent(this, ScaleActivity.class);
			intent.putExtra(ScaleActivity.KEDUTYPE_LABEL, mCustomApplication.mKeduType);
			intent.putExtra(ScaleActivity.STOP_LABEL, mCustomApplication.mPowerStop);
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			intent.putExtra(ScaleActivity.MAX_VOL_LABEL, max);
			// The scale screen gets the current scale type, stop flag, current volume and the
			// stream's maximum volume; onActivityResult reads back the same labels.
			intent.putExtra(ScaleActivity.VOL_LABEL, mCustomApplication.mVol);
			startActivityForResult(intent, ScaleActivity.FILE_SELECT_CODE);
		}else if (v.getId() == R.id.stepbutton1) {
			selectPlayStep(0);
		}else if (v.getId() == R.id.stepbutton2) {
			selectPlayStep(1);
		}else if (v.getId() == R.id.stepbutton3) {
			selectPlayStep(2);
		}else if (v.getId() == R.id.stepbutton4) {
			selectPlayStep(3);
		}else if (v.getId() == R.id.stepbutton5) {
			selectPlayStep(4);
		}else if (v.getId() == R.id.xiaobutton) {
            Intent intent = new Intent();
            intent.setClass(this, XiaohuaActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.applestyle1) {
			mAppleType = 0;
			storeAppleInfo();
			mAppleView.setBackground(getResources().getDrawable(R.drawable.hongse));
		}else if (v.getId() == R.id.applestyle2) {
			mAppleType = 1;
			storeAppleInfo();
			mAppleView.setBackground(getResources().getDrawable(R.drawable.lvse));
		}else if (v.getId() == R.id.applestyle3) {
			mAppleType = 2;
			storeAppleInfo();
			mAppleView.setBackground(getResources().getDrawable(R.drawable.lanse));
		}else if (v.getId() == R.id.applestyle4) {
			mAppleType = 3;
			storeAppleInfo();
			mAppleView.setBackground(getResources().getDrawable(R.drawable.huise));
		}
	}

	/**
	 * Stores the choice, then asks the end sound thread to play the chosen file once so the user
	 * can hear it.
	 */
	private void selectPlayEnd(int aType, String aFile) {
		mCustomApplication.mEndPlay = aType;
		storeEndPlayInfo();
		mCustomApplication.mEndWavThread.playShort(aFile);
	}

	private void selectPlayStep(int aType) {
		// The looping state is read before anything is played, so the final call can restore it.
		// In between, the new step sound is played and the thread waits 20 ms.
		boolean islooping = mCustomApplication.mStepWavThread.isLooping();
		mCustomApplication.mStepPlay = aType;
		storeStepPlayInfo();
		mCustomApplication.mStepWavThread.play(true, false);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		mCustomApplication.mStepWavThread.play(false, islooping);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MusicSelectActivity.FILE_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// A null path from the picker keeps the previous one, but the current settings are
				// still saved.
				String file = data.getStringExtra("file");
				if (file != null) {
					mCustomApplication.mCustomWavFile = file;
				}
				storeEndPlayInfo();
			}
		}else if (requestCode == ImageSelectActivity.FILE_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String file = data.getStringExtra("file");
				if (file != null) {
					mCustomBGFile = file;
				}
				// The custom flag follows whether the path is blank, so choosing an empty path
				// switches back to the default background.
				mIsCustomBG = mCustomBGFile.trim().isEmpty()?0:1;
				storeBGInfo();
			}
			// initBG runs whether or not the picker returned RESULT_OK, so the background is
			// refreshed in both cases.
			initBG();
		}else if (requestCode == ScaleActivity.FILE_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				int type = data.getIntExtra(ScaleActivity.KEDUTYPE_LABEL, 0);
				// Changing the scale recomputes mTimeTenths from the unchanged index. For example,
				// index 5 moving from type 0 to type 2 goes from 3000 to 50 tenths.
				if (type != mCustomApplication.mKeduType) {
					mCustomApplication.mKeduType = type;
					initSecond();
					storeKDInfo();
				}
				int stop = data.getIntExtra(ScaleActivity.STOP_LABEL, 1);
				if (stop != mCustomApplication.mPowerStop) {
					mCustomApplication.mPowerStop = stop;
					File fl = new File(mStopInfoFile);
					// Stop value 1 is stored as an absent file and any other value as an empty
					// file, matching how initUI reads it back.
					if (stop == 1) {
						if (fl.exists()) {
							fl.delete();
						}
					}else {
						fl.getParentFile().mkdirs();
						try {
							fl.createNewFile();
						} catch (IOException e) {
						}
					}
				}
				// Volume is applied to the music stream immediately and saved only when it differs
				// from the current value.
				int vol = data.getIntExtra(ScaleActivity.VOL_LABEL, 0);
				if (vol != mCustomApplication.mVol) {
					mCustomApplication.mVol = vol;
					AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCustomApplication.mVol, 0);
					storeVolInfo();
				}
			}
			initBG();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initBG() {
		LinearLayout bglayout = (LinearLayout)findViewById(R.id.bglayout);
		Drawable layoutBg = bglayout.getBackground();
		// The old background drawable is detached from the view before being replaced.
		layoutBg.setCallback(null);
		// The custom image is used only when the flag is 1, the path is non-null and the file
		// still exists; otherwise the default drawable is shown.
		if (mCustomBGFile != null && new File(mCustomBGFile).exists() && mIsCustomBG == 1) {
			bglayout.setBackground(
			        new BitmapDrawable(getResources(), ImageVideoAdmin.getImageThumbnail(mCustomBGFile, 2)));
		}else {
			bglayout.setBackground(getResources().getDrawable(R.drawable.back5));
		}
	}

	/**
	 * 存储刻度信息
	 */
	private void storeKDInfo() {
		// Each store method creates the parent folder, then overwrites the file with the current
		// value in the format initUI reads. Any failure is ignored and leaves the previous file
		// contents in place.
		BufferedWriter writer = null;
		try {
			File file = new File(mKDInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			writer.write(String.valueOf(mCustomApplication.mKeduType));
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}  
	}

	/**
	 * 存储音量信息
	 */
	private void storeVolInfo() {
		BufferedWriter writer = null;
		try {
			File file = new File(mVolInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			writer.write(String.valueOf(mCustomApplication.mVol));
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}  
	}

	/**
	 * 存储背景信息
	 */
	private void storeBGInfo() {
		BufferedWriter writer = null;
		try {
			File file = new File(mBGInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			// Flag on the first line and path on the second, matching the two readLine calls in
			// initUI; a null path writes only the flag.
			writer.write(String.valueOf(mIsCustomBG));
			writer.newLine();
			if (mCustomBGFile != null) {
				writer.write(mCustomBGFile);
			}
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}  
	}

	private void storeEndPlayInfo() {
		BufferedWriter writer = null;
		try {
			File file = new File(mEndWavInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			// Same two-line layout as the background file: the end sound type first, then the
			// optional custom sound path.
			writer.write(String.valueOf(mCustomApplication.mEndPlay));
			writer.newLine();
			if (mCustomApplication.mCustomWavFile != null) {
				writer.write(mCustomApplication.mCustomWavFile);
			}
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}  
	}

	private void storeStepPlayInfo() { 
		BufferedWriter writer = null;
		try {
			File file = new File(mStepWavInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			writer.write(String.valueOf(mCustomApplication.mStepPlay));
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	private void storeAppleInfo() { 
		BufferedWriter writer = null;
		try {
			File file = new File(mAppleInfoFile);
			file.getParentFile().mkdirs();
			file.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			writer.write(String.valueOf(mAppleType));
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
				}
			}
		}  
	}

	@Override
	protected void onDestroy() {
		// Each ad view is released only if it was created.
		if (mAdView1 != null){
			mAdView1.destroy();
		}
		if (mAdView2 != null){
			mAdView2.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 
	 *	当前Activity生命周期的标记
	 */
	@Override
	protected void onPause() {
		// mOnStop is shared through the application object so code outside this screen can tell
		// whether it is in the foreground.
		mCustomApplication.mOnStop = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mCustomApplication.mOnStop = false;
		super.onResume();
	}

	/**
	 * Dims the pressed icon's background to alpha 100 and restores 255 on release; it returns
	 * false so click handling still runs.
	 */
	private class ImageOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setAlpha(100);
				break;
			case MotionEvent.ACTION_UP:
				v.getBackground().setAlpha(255);
				break;
			}
			return false;
		}

	}
	private RelativeLayout mMoveLayout;
	/**
	 * Drags mMoveLayout around the screen with the finger. The bounds are computed once, when the
	 * listener is created, from the display size, with 50 pixels taken off the usable height.
	 */
	private class MoveOnTouchListener implements View.OnTouchListener {
	    int lastX, lastY; // 记录移动的最后的位置
	    int left=0,top=0,right=0,bottom =0; // 定义当前属性
	    DisplayMetrics dm = getResources().getDisplayMetrics();  
	    final int deviceWidth = dm.widthPixels;  
	    final int deviceHeight = dm.heightPixels-50;  
	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
	        // 获取Action
	        int ea = event.getAction();
	        switch (ea) {
	            case MotionEvent.ACTION_DOWN: // 按下
	                lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
	                lastY = (int) event.getRawY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                // The finger's movement since the last event is added to the layout's current
	                // on-screen position, which is its layout position plus its translation.
	                int dx = (int) event.getRawX() - lastX;
	                int dy =(int) event.getRawY() - lastY;
	                
	                left = mMoveLayout.getLeft() + (int) mMoveLayout.getTranslationX() + dx;
	                top = mMoveLayout.getTop() + (int) mMoveLayout.getTranslationY() + dy;
	                right = mMoveLayout.getRight() + (int) mMoveLayout.getTranslationX() + dx;
	                bottom = mMoveLayout.getBottom() + (int) mMoveLayout.getTranslationY() + dy;
	                // 设置不能出界
	                if (left < 0) {
	                    left = 0;
	                    right = left + mMoveLayout.getWidth();
	                }
	                if (right > deviceWidth) {
	                    right = deviceWidth;
	                    left = right - mMoveLayout.getWidth();
	                }
	                if (top < 0) {
	                    top = 0;
	                    bottom = top + mMoveLayout.getHeight();
	                }
	                if (bottom > deviceHeight) {
	                    bottom = deviceHeight;
	                    top = bottom - mMoveLayout.getHeight();
	                }

	                // The layout moves by translation, to the clamped left and top above.
	                mMoveLayout.setTranslationX(left - mMoveLayout.getLeft());
					// Translation is set relative to the layout position, so the layout's own
					// placement is never changed.
					mMoveLayout.setTranslationY(top - mMoveLayout.getTop());

                  // 记录当前的位置
                  lastX = (int) event.getRawX();
                  lastY = (int) event.getRawY();
	                break;
	        }
	        // Returns false, and the view is long-clickable, so the drag keeps receiving move
	        // events.
	        return false;
	    }
	}
	


	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the first back press, with repeat count 0, opens the confirmation; held-key repeats
		// fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
			XBKC_Dialog dlg = new XBKC_Dialog(this, "确定要退出吗？","退出","还要用",240,100) {
				@Override
				protected void onOkClick() {
					MainActivity.this.finish();
					// On confirmation, the activity is finished, the application's wake lock is
					// released and System.exit ends the whole process.
					mCustomApplication.releaseWakeLock();
					System.exit(0);
				}

				@Override
				protected void onCancelClick() {
				}

			};
			dlg.mCancelBt.setTextColor(Color.rgb(0x1e, 0x90, 0xff));
			dlg.show();
			// Returning here skips super.onKeyDown, so the back press does nothing else while the
			// dialog is shown.
			return false; 
		} 
		

		return super.onKeyDown(keyCode, event); 
	}
}

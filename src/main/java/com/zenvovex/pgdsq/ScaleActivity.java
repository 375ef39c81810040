/*
 * Lets the user edit three settings passed in by the caller (a scale type, a stop flag and a
 * volume) and hands them back as a result. onCreate reads the extras into three radio buttons, a
 * toggle and a seek bar. OK writes the current choices into a new Intent under the same keys and
 * finishes with RESULT_OK. The maximum volume is read only to size the seek bar and is not
 * returned.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobads.AdView;
import com.zenvovex.android.pgdsq.R;

public class ScaleActivity extends Activity implements View.OnClickListener 
{
	    /**
	     * These extra keys are shared by the incoming Intent and the result Intent, so the caller
	     * must use the same strings both ways.
	     */
	    public static final String KEDUTYPE_LABEL = "kdtype";
	    public static final String STOP_LABEL = "stop";
	    public static final String VOL_LABEL = "vol";
	    public static final String MAX_VOL_LABEL = "maxvol";
	    public static final int FILE_SELECT_CODE = 699;

	    private ToggleButton mStopButton;
	    private SeekBar mSeekBar;
	    private RadioButton mFenzhong1;
	    private RadioButton mFenzhong10;
	    private RadioButton mMiaozhong1;
	    private AdView mAdView1;
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			
			super.onCreate(savedInstanceState);
	        
	        
		    setContentView(R.layout.scale_activity);
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定屏幕方向，全屏
		    // From API 19 the status and navigation bars are translucent and content draws under
		    // them, so the top text is pushed down by the status bar height to stay visible.
		    if (Build.VERSION.SDK_INT >= 19) 
	    	{
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	            
	            int result = 0;
	            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	            // If the system has no status_bar_height resource, the offset stays 0 and the
	            // margin is unchanged.
	            if (resourceId > 0) 
	            {
	                result = getResources().getDimensionPixelSize(resourceId);
	            }
	            
	            TextView topLay = (TextView) this.findViewById(R.id.infotext);
	            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)topLay.getLayoutParams();
	            layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin+result, layoutParam.rightMargin, layoutParam.bottomMargin);
	            topLay.setLayoutParams(layoutParam);
	        }
	        // The returned ad view is kept so onDestroy can release it.
	        mAdView1 = MainActivity.addBanner(this,"2439169",(LinearLayout)findViewById(R.id.hengfu3));
			///确定
			TextView okTextView = (TextView)findViewById(R.id.selectok);
			okTextView.setOnClickListener(this); 
			///取消
			TextView cancelTextView = (TextView)findViewById(R.id.selectcancel);
			cancelTextView.setOnClickListener(this); //添加事件监听
			
			// Missing extras default to type 0, not stopped, and volume 50 out of 50.
			int type = getIntent().getIntExtra(KEDUTYPE_LABEL,0);//刻度的类型
			int stop = getIntent().getIntExtra(STOP_LABEL,0);//是否停止
			int vol = getIntent().getIntExtra(VOL_LABEL,50);//音量
			int maxvol = getIntent().getIntExtra(MAX_VOL_LABEL,50);//最大音量
			
			mFenzhong1 = (RadioButton)findViewById(R.id.fenzhong1);
			mFenzhong10 = (RadioButton)findViewById(R.id.fenzhong10);
			mMiaozhong1 = (RadioButton)findViewById(R.id.miaozhong);
			mStopButton = (ToggleButton)findViewById(R.id.stopbutton);
			mSeekBar = (SeekBar)findViewById(R.id.voibutton);
			
			// A type outside 0 to 2 checks no button here.
			if (type == 0)
			{
				mFenzhong1.setChecked(true);
			}
			else if (type == 1)
			{
				mFenzhong10.setChecked(true);
			}
			else if (type == 2)
			{
				mMiaozhong1.setChecked(true);
			}
			mStopButton.setChecked((stop == 1));
			// Max is set before progress because setProgress clamps to the current max. With the
			// default max of 100, a vol of 120 under a maxvol of 200 would be cut to 100 if the
			// order were reversed.
			mSeekBar.setMax(maxvol);
			mSeekBar.setProgress(vol);
	    }

		
		public void onClick(View v) 
	    {
			// Cancel finishes without calling setResult, so the caller gets RESULT_CANCELED and no
			// data.
			if (v.getId() == R.id.selectcancel)    
			{ 
				finish();
			}
			else if (v.getId() == R.id.selectok)
			{ 
				Intent data = new Intent(ScaleActivity.this, MainActivity.class);
				
				// If no radio button is checked, type stays 0.
				int type = 0;
				if (this.mFenzhong1.isChecked())
				{
					type = 0;
				}
				else if (this.mFenzhong10.isChecked())
				{
					type = 1;
				}
				else if (this.mMiaozhong1.isChecked())
				{
					type = 2;
				}
				int i = (mStopButton.isChecked()?1:0);
				data.putExtra(KEDUTYPE_LABEL,type);
				data.putExtra(STOP_LABEL,i);
				data.putExtra(VOL_LABEL, mSeekBar.getProgress());
		        setResult(RESULT_OK, data);
				finish();
			}
	    }
		   /**
		    * Releases the banner created in onCreate, and skips the call when mAdView1 is null.
		    */
		   @Override
		    protected void onDestroy()
		    {
			   if (mAdView1 != null)
			   {
				   mAdView1.destroy();
			   }
			   super.onDestroy();
		    }
}

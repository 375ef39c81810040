package com.zenvovex.pgdsq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

public abstract class End_Dialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * In dp; the constructor multiplies by screen density, so 220 becomes 440 pixels at density 2.
	 */
	private static int default_width = 220; //默认宽度
    private static int default_height = 100;//默认高度
    private Activity mActivity;
    public TextView mOkBT;
	public End_Dialog(Activity context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		mActivity = context;
		 setContentView(R.layout.end_dialog_layout);  
		 Window window = this.getWindow();  
	     WindowManager.LayoutParams lp = window.getAttributes();  
	     float density = getDensity(context);   //获取密度
	     
	     lp.width = (int) (default_width * density);  
	     lp.height = (int) (default_height * density);  
	     lp.gravity = Gravity.CENTER;  
	     window.setAttributes(lp); 
		TextView tv=(TextView) findViewById(R.id.messagetext);
		tv.setText("定时时间到了");
		mOkBT=(TextView) findViewById(R.id.okbutton);
		mOkBT.setText("关闭闹铃");
		mOkBT.setOnClickListener(this);
		// Only the close button or a back press dismisses the dialog.
		this.setCanceledOnTouchOutside(false);
	}
	
	private float getDensity(Context context) {
	        Resources resources = context.getResources();  
	        DisplayMetrics dm = resources.getDisplayMetrics();  
	        return dm.density;  
	}

	@Override
	public void onClick(View v) {
		// cancel already calls onOkClick, so the close button runs that callback twice.
		cancel();
		if(v.getId()==R.id.okbutton){
			onOkClick();
		}
	}
	 @Override  
	    public void show() {  
	        super.show();  
	        setScreenBgDarken();  
	    }  
	     
	    private void setScreenBgDarken() {  
	        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();  
	        lp.alpha = 0.5f;  
	        lp.dimAmount=0.5f; //dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗  
	        mActivity.getWindow().setAttributes(lp); 
	    }  
	  
	    private void setScreenBgLight() {  
	        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();  
	        lp.alpha = 1f;  
	        // Sets full dim as well as full opacity, not back to the 0.5 used by
	        // setScreenBgDarken.
	        lp.dimAmount=1.0f;  
	        mActivity.getWindow().setAttributes(lp); 
	    }  
	    
	    @Override  
	    public void cancel() {  
	        super.cancel();  
	        setScreenBgLight();   
	        // Runs on every cancel, including the back key, so dismissing by any route is treated
	        // as closing the alarm.
	        onOkClick();
	    }  
	  
	    
	    /*** 
	     * 关闭闹铃时的回调
	     */  
	    protected abstract void onOkClick();  


    
}

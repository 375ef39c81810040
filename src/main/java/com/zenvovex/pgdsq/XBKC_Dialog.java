/*
 * Abstract two-button dialog: a subclass supplies onOkClick and onCancelClick. The constructor
 * loads the layout, sizes the window, fills in the message and button texts, and wires both
 * buttons to onClick. show dims the host activity's window and cancel restores it. A button press
 * always cancels first, so the host is brightened before either callback runs. Taps outside the
 * dialog don't close it.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

/**
 * 自定义弹出框
 */
public abstract class XBKC_Dialog extends Dialog implements View.OnClickListener {
	
	private Activity mActivity;
	
	/**
	 * Sizes are in dp; the constructor multiplies them by screen density, so 280 x 140 at density
	 * 2.0 becomes a 560 x 280 pixel window.
	 */
	private static int default_width = 280; // 默认宽度

	private static int default_height = 140;// 默认高度
	
	public TextView mOkBT;

	public TextView mCancelBt;
	
	private EditText mEditText;
	/**
	 * 弹窗构造器
	 * 
	 * @param context
	 * @param aMessage
	 *            消息
	 * @param aLeftButton
	 *            左按钮标题
	 * @param aRightButton
	 *            右按钮标题
	 */
	public XBKC_Dialog(Activity context, String aMessage, String aLeftButton,
			String aRightButton) {
		this(context, "", aMessage, "", "", aLeftButton, aRightButton, 0,
				default_width, default_height, R.layout.dialog_layout);
	}
	
	/**
	 * 弹窗构造器
	 * 
	 * @param context
	 * @param aMessage
	 *            消息
	 * @param aLeftButton
	 *            左按钮标题
	 * @param aRightButton
	 *            右按钮标题
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public XBKC_Dialog(Activity context, String aMessage, String aLeftButton,
			String aRightButton, int width, int height) {
		this(context, "", aMessage, "", "", aLeftButton, aRightButton, 0,
				width, height, R.layout.dialog_layout);
	}

	/**
	 * @param context
	 * @param aTitle
	 *            标题
	 * @param aMessage
	 *            消息
	 * @param aEditText
	 *            编辑文本
	 * @param aEditLabel
	 *            编辑标签
	 * @param aLeftButton
	 *            左按钮标题
	 * @param aRightButton
	 *            右按钮标题
	 * @param aLayoutId
	 *            布局id
	 */
	public XBKC_Dialog(Activity context, String aTitle, String aMessage,
			String aEditText, String aEditLabel, String aLeftButton,
			String aRightButton, int aInputType, int width, int height,
			int aLayoutId) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		mActivity = context;

		// setContentView must run before the findViewById calls below, which look up messagetext,
		// okbutton and cancelbutton in aLayoutId.
		setContentView(aLayoutId);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		float density = getDensity(context);
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER; // 设置居中

		w.setAttributes(lp);
		TextView messageTextView = (TextView) findViewById(R.id.messagetext);
		messageTextView.setText(aMessage);
		// 左按钮
		mOkBT = (TextView) findViewById(R.id.okbutton);
		mOkBT.setText(aLeftButton);
		mOkBT.setOnClickListener(this);
		// 右按钮
		mCancelBt = (TextView) findViewById(R.id.cancelbutton);
		mCancelBt.setText(aRightButton);
		mCancelBt.setOnClickListener(this);

		
		// 默认点击Dialog外部，不让消失
		setCanceledOnTouchOutside(false);
		if (mEditText != null) {
			mEditText.requestFocus();
		}
	}
	
	public String getEditText() {
		return mEditText.getText().toString();
	}


	/**
	 * get density
	 * 
	 * @param context
	 * @return float
	 */
	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}

	/**
	 * A view with any other id still cancels the dialog but triggers neither callback.
	 */
	@Override
	public void onClick(View v) {
		// 在这里取消Dialog
		cancel();
		// 确认和取消执行的代码
		if (v.getId() == R.id.okbutton) {
			onOkClick();
		} else if (v.getId() == R.id.cancelbutton) {
			onCancelClick();
		}
	}

	protected abstract void onCancelClick();

	protected abstract void onOkClick();

	/**
	 * Darkening runs after super.show and sets the host window's alpha and dimAmount to 0.5; it
	 * stays in place until cancel runs.
	 */
	@Override
	public void show() {
		super.show();
		setScreenBgDarken();
	}
	
	
	// 设置屏幕背景变暗
    private void setScreenBgDarken(){
        
        WindowManager.LayoutParams lp=mActivity.getWindow().getAttributes();
        lp.alpha=0.5f;
        lp.dimAmount=0.5f;
        mActivity.getWindow().setAttributes(lp);
    }

    // 设置屏幕背景变亮
    private void setScreenBgLight(){
        
        WindowManager.LayoutParams lp=mActivity.getWindow().getAttributes();
        lp.alpha=1.0f;
        lp.dimAmount=1.0f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * The host window is restored here, after super.cancel, so a subclass should close the dialog
     * through cancel to undo the darkening from show.
     */
    @Override
    public void cancel() {
    	super.cancel();
    	setScreenBgLight();
    }
}

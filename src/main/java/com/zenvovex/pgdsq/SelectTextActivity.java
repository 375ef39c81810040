/*
 * Shows every activity that accepts a plain-text ACTION_SEND as a three-column grid of
 * icon-and-label cells. A tap sends the text from the "fenxiang" extra straight to the chosen
 * activity and closes the screen. onCreate gets the list through getShareApps, builds one
 * horizontal row per three results and records each real cell in mMap. onClick looks the tapped
 * cell up there to get the target package and class. A banner ad is attached in onCreate and
 * released in onDestroy.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.zenvovex.android.pgdsq.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectTextActivity extends Activity implements View.OnClickListener{

	
	/**
	 * Maps each clickable cell to the resolved activity it stands for. Padding cells are never
	 * added and get no click listener, so onClick only looks up keys that exist.
	 */
	private Map<LinearLayout, ResolveInfo> mMap = new HashMap<LinearLayout, ResolveInfo>();
	private AdView adView;
	/**
	 * Text that onClick sends as EXTRA_TEXT; onCreate replaces this default with the intent's
	 * "fenxiang" extra.
	 */
	private String mFenXiangStr = "无";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.selectapk_layout);	
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	// From API 19 the status and navigation bars are translucent, so content would slide under
    	// the status bar; the info text's top margin grows by the status bar height to keep it
    	// visible. If the dimension resource is not found, resourceId stays 0 and no shift is
    	// applied.
    	if(Build.VERSION.SDK_INT >= 19){
    		
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ,   
        			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    	int statusHeight = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	        	statusHeight = getResources().getDimensionPixelSize(resourceId);
	        }
			TextView toplay = (TextView)findViewById(R.id.infotext);
			LinearLayout.LayoutParams params = (LayoutParams) toplay.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin + statusHeight, params.rightMargin, params.bottomMargin);
			toplay.setLayoutParams(params);
	    	
		}
    	
    	
    	mFenXiangStr = getIntent().getStringExtra("fenxiang");
    	
    	LinearLayout lylist  = (LinearLayout) findViewById(R.id.yycontainer);
    	adView = MainActivity.addBanner(this, "2429130", (LinearLayout)findViewById(R.id.hengapk));
    	
    	List<ResolveInfo> lt = getShareApps(SelectTextActivity.this);
    	
    	LinearLayout linear = null;
    	// pad the last row with invisible cells so every row holds three items
    	int addZero = lt.size() % 3 == 0 ? 0: 3-lt.size() % 3;
    	ResolveInfo ritemp = null;
    	for(int i = 0; i < lt.size() + addZero; i++){
		
			// Padding cells only come after at least one real item, so linear holds the last row
			// and ritemp the last app. Reusing that app's icon and label gives the hidden cell the
			// same content size, and INVISIBLE rather than GONE keeps its weighted share of the
			// row.
			if(i >= lt.size()){
				LinearLayout applinear = new LinearLayout(this);
				applinear.setOrientation(LinearLayout.VERTICAL);
				applinear.setGravity(Gravity.CENTER);
				applinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1));
				applinear.setVisibility(View.INVISIBLE);
				linear.addView(applinear);
				
				ImageView imageview = new ImageView(this);
				applinear.addView(imageview);
				imageview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageview.setImageDrawable(ritemp.loadIcon(getPackageManager()));
				
				TextView textview = new TextView(this);
				applinear.addView(textview);
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textview.setText(ritemp.loadLabel(getPackageManager()));
				
			}else{
				ResolveInfo ri = lt.get(i);
				ritemp = ri;
				// A new row starts at real items i = 0, 3, 6 and so on, and is added to the
				// container before its cells.
				if(i % 3 == 0){
					linear = new LinearLayout(this);
					linear.setOrientation(LinearLayout.HORIZONTAL);
					linear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					lylist.addView(linear);
				}
				
				LinearLayout applinear = new LinearLayout(this);
				applinear.setOrientation(LinearLayout.VERTICAL);
				applinear.setGravity(Gravity.CENTER);
				applinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1));
				applinear.setOnClickListener(this);
				linear.addView(applinear);
				
				ImageView imageview = new ImageView(this);
				applinear.addView(imageview);
				imageview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageview.setImageDrawable(ri.loadIcon(getPackageManager()));
				
				
				
				TextView textview = new TextView(this);
				applinear.addView(textview);
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textview.setText(ri.loadLabel(getPackageManager()));
				
				mMap.put(applinear, ri);
			}
			
		}
	}
	
	
	public List<ResolveInfo> getShareApps(Context context) {  
		Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.addCategory(Intent.CATEGORY_DEFAULT);  
		intent.setType("text/plain"); // 设置分享内容的类型  
		PackageManager pManager = context.getPackageManager();  
		return pManager.queryIntentActivities(intent, 0);
	} 
 
	@Override
	public void onClick(View v1) {
		// The grey background marks the tapped cell; the send below runs only when getMyApps finds
		// this app's own installed package.
		v1.setBackgroundColor(Color.rgb(0xea, 0xea, 0xea));
		// 返回本程序APK文件File类
		File f = getMyApps();
		if(f != null){
			ResolveInfo ri = mMap.get(v1);
			// 向指定应用程序发送数据  
			String packageName =ri.activityInfo.packageName;  
            String className = ri.activityInfo.name;  
            Intent intent = new Intent(Intent.ACTION_SEND);  
            intent.addCategory(Intent.CATEGORY_DEFAULT);  
            intent.setType("text/plain"); // 设置分享内容的类型  
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
            intent.putExtra(Intent.EXTRA_TEXT, mFenXiangStr);  
            // An explicit component delivers the intent directly to the tapped activity instead of
            // showing a chooser.
            ComponentName cn = new ComponentName(packageName, className);  
            intent.setComponent(cn);  
            startActivity(intent); 
            finish();
		}
	}
	
	/**
	 * Scans installed packages for the one whose name equals this app's package and returns a File
	 * for its sourceDir, or null if none matches.
	 */
	public File getMyApps(){
	   File f = null ;
	   PackageManager pm = getPackageManager();
	    List<PackageInfo> apps = pm.getInstalledPackages(0);
		Iterator<PackageInfo> it = apps.iterator();
	  while(it.hasNext()){
		  PackageInfo packageinfo = it.next();
		   String packageName = packageinfo.applicationInfo.packageName;
		   if(packageName.equals(this.getPackageName())){
			   f = new File(packageinfo.applicationInfo.sourceDir);
			   break;
		   }
	  }

	   return f;
	}
	
	
	@Override
	protected void onDestroy() {
		// The ad view is released before super.onDestroy.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}

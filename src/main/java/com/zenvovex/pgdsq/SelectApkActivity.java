/*
 * Shows each activity that accepts an APK through ACTION_SEND as a grid of icon-and-label cells,
 * three per row. Tapping a cell sends this app's own installed APK to that activity. onCreate
 * queries getShareApps, builds the rows into the yycontainer layout and records each real cell's
 * ResolveInfo in mMap. onClick looks up the tapped cell in mMap, finds the APK file with
 * getMyApps, starts the chosen activity directly with that file as EXTRA_STREAM, and then
 * finishes.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.zenvovex.android.pgdsq.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectApkActivity extends Activity implements View.OnClickListener
{
	private AdView adView;
	/**
	 * Maps each clickable cell to the app it stands for. Placeholder cells are never added, and
	 * only cells in this map get a click listener.
	 */
	private Map<LinearLayout,ResolveInfo> mMap = new HashMap<LinearLayout,ResolveInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.selectapk_layout);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定屏幕方向，全屏
	    // Same status-bar offset as in ScaleActivity: on API 19 and later, content draws under the
	    // translucent bars, so the top text moves down by the status bar height.
	    if (Build.VERSION.SDK_INT >= 19) 
    	{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) 
            {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            
            TextView topLay = (TextView) this.findViewById(R.id.infotext);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)topLay.getLayoutParams();
            layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin+result, layoutParam.rightMargin, layoutParam.bottomMargin);
            topLay.setLayoutParams(layoutParam);
        }
	    // Keeps the soft keyboard hidden whenever this window takes input focus.
	    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    LinearLayout container = (LinearLayout)findViewById(R.id.yycontainer);
	    adView = MainActivity.addBanner(this,"2429130",(LinearLayout)findViewById(R.id.hengapk));
	    List<ResolveInfo> lt = getShareApps(this);
	    LinearLayout linear = null;
	    ResolveInfo info = null;
	    // pad the last row to a multiple of three cells with invisible placeholders
	    int diff = lt.size()%3;
	    if (diff != 0)
	    {
	    	diff = 3 - diff;
	    }
	    for (int i = 0;i<lt.size()+diff;i++)
	    {
	    	// Placeholders come only after every real app, so linear is the last row and info is
	    	// the last app. They copy that icon and label to take the same size, and INVISIBLE,
	    	// unlike GONE, keeps their space so each real cell still gets a third of the row.
	    	if (i >= lt.size())
	    	{
	    		LinearLayout applinear = new LinearLayout(this);
	    		applinear.setOrientation(LinearLayout.VERTICAL);
	    		applinear.setGravity(Gravity.CENTER);
	    		applinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT, 1));//设置布局参数
	    		applinear.setVisibility(View.INVISIBLE);
	    		linear.addView(applinear);
	    		ImageView imageview = new ImageView(this);
	    		applinear.addView(imageview);
	    		imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局参数
	    		imageview.setImageDrawable(info.loadIcon(this.getPackageManager()));
	    		TextView textview = new TextView(this);
	    		applinear.addView(textview);
	    		textview.setGravity(Gravity.CENTER);
	    		textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局参数
	    		textview.setText(info.loadLabel(this.getPackageManager()));
	    	}
	    	else
	    	{
	    		info = lt.get(i);
	    		// A new horizontal row starts at every third app, at indices 0, 3, 6 and so on.
	    		if (i%3 == 0)
	    		{
	    			linear = new LinearLayout(this);
	    			linear.setOrientation(LinearLayout.HORIZONTAL);
			        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)); //设置布局参数
			        container.addView(linear);
	    		}
	    		LinearLayout applinear = new LinearLayout(this);
	    		applinear.setOrientation(LinearLayout.VERTICAL);
	    		applinear.setGravity(Gravity.CENTER);
	    		// Weight 1 on a full-width base gives the three cells of a row equal shares of its
	    		// width.
	    		applinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT, 1));//设置布局参数
	    		applinear.setOnClickListener(SelectApkActivity.this);
	    		linear.addView(applinear);
	    		ImageView imageview = new ImageView(this);
	    		applinear.addView(imageview);
	    		imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局参数
	    		imageview.setImageDrawable(info.loadIcon(this.getPackageManager()));
	    		TextView textview = new TextView(this);
	    		applinear.addView(textview);
	    		textview.setGravity(Gravity.CENTER);
	    		textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局参数
	    		textview.setText(info.loadLabel(this.getPackageManager()));
	    		mMap.put(applinear, info);
	    	}
	    }
	}
	/**
	 * Lists the activities that accept an APK through ACTION_SEND.
	 */
	public List<ResolveInfo> getShareApps(Context context)
	{
		// The category and MIME type are set the same way in onClick, so every listed activity
		// matches the Intent later sent to it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
	public void onClick(View v)
	{
		// The grey background marks the tapped cell. It is set before the APK lookup, so it stays
		// even when that lookup returns null and nothing is sent.
		v.setBackgroundColor(Color.rgb(234,234,234));
		File file = getMyApps();
		if (file == null)
		{
			return;
		}
	          
	    			// Only cells stored in mMap have this listener, so the lookup finds an entry.
	    			ResolveInfo info = mMap.get(v);
	    			String packageName = info.activityInfo.packageName;
		    		String className = info.activityInfo.name;
		    		Intent intent = new Intent(Intent.ACTION_SEND);
		    		
		    		intent.addCategory(Intent.CATEGORY_DEFAULT);
		    		intent.setType("application/vnd.android.package-archive");
		    		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	    			// The explicit component sends straight to the chosen activity, without a
	    			// chooser.
	    			ComponentName cn = new ComponentName(packageName,className);
	    			intent.setComponent(cn);
	    			startActivity(intent);
	    			this.finish();
	    	
	}
	/**
	 * Scans the installed packages for this app's package name and returns its installed APK file
	 * from sourceDir. Returns null if the name is not in the list.
	 */
	public File getMyApps()
    {
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for(PackageInfo packageInfo : packages) 
        {
        	if (packageInfo.applicationInfo.packageName.equals(this.getPackageName()))
        	{
        		return new File(packageInfo.applicationInfo.sourceDir);
        	}
        	
       }
		return null;	
    }
	 @Override

	    protected void onDestroy()

	    {

	            // Releases the banner created in onCreate before the activity is destroyed.
	            if (adView != null)

	            {

	                adView.destroy();

	            }

	            super.onDestroy();

	    }
}

/*
 * Downloads an image and a click-through link for one of three ad slots and shows them as a
 * clickable, full-width ImageView in a container the caller supplies. createBanner1, createSplash1
 * and createInsert1 pass slot number 0, 1 or 2 to createGuangGao. That method starts a
 * LoadGuanggaoThread, which fetches the image over HTTP and then the link text. The thread posts
 * both in a GuangGaoModel to a Handler, and the Handler builds the view. Results are cached per
 * slot in the public fields, so later calls on the same instance skip the request once a fetch has
 * succeeded.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MyBannerImageAdmin 
{
	/**
	 * These are per-slot caches written by the loader thread. A null drawable means it is not
	 * loaded yet or the last load failed, and the getters then request it again.
	 */
	public BitmapDrawable mBanner1Bitmap = null;
	public BitmapDrawable mSplash1Bitmap = null;
	public BitmapDrawable mInsert1Bitmap = null;
	/**
	 * These link caches are never null again after the first fetch, because getBannerHttpUrl
	 * always returns text and falls back to the site root.
	 */
	public String mBanner1Url = null;
	public String mSplash1Url = null;
	public String mInsert1Url = null;
	
	public void createBanner1(Activity aContext,LinearLayout aContainer)
	{
		createGuangGao(aContext,aContainer,0);
	}
	public void createSplash1(Activity aContext,LinearLayout aContainer)
	{
		createGuangGao(aContext,aContainer,1);
	}
	public void createInsert1(Activity aContext,LinearLayout aContainer)
	{
		createGuangGao(aContext,aContainer,2);
	}
	/**
	 * aType selects the slot as in LoadGuanggaoThread.run. A value other than 0, 1 or 2 loads
	 * nothing, so no view is added.
	 */
	private void createGuangGao(Activity aContext,LinearLayout aContainer,int aType)
	{
		// The Handler binds to the Looper of the calling thread, so this must be called from a
		// thread with a Looper, normally the UI thread; the view is built there after the worker
		// finishes.
		Handler hd = new Handler()
		{
			@Override
		    public void handleMessage(Message msg) 
			{
				final 	GuangGaoModel md = (GuangGaoModel)msg.obj;
				
				ImageView imageview = new ImageView(aContext);
				
				
				DisplayMetrics metric = new DisplayMetrics();  
				aContext.getWindowManager().getDefaultDisplay().getMetrics(metric);  
				int width = metric.widthPixels;     // 屏幕宽度（像素） 
				// The height keeps the image's aspect ratio at the screen width, not the
				// container's: a 1080-pixel screen and a 540x100 bitmap give (1080/540)*100 = 200
				// pixels.
				double height = ((double) width/md.mBitmap.getBitmap().getWidth())*md.mBitmap.getBitmap().getHeight();
				imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)height));  
				aContainer.addView(imageview);
				
			  
				// The drawable is set as a background, so it is stretched to the bounds computed
				// above.
				imageview.setBackground(md.mBitmap);
				
				imageview.setOnClickListener(new android.view.View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// The link was fetched together with the image, so a click needs no
						// network access.
						openBrowser(aContext,md.mUrl);
					}
				});
				super.handleMessage(msg);
			}
		};
		// Each call starts a new thread, and all of them share the cache fields.
		LoadGuanggaoThread lg = new LoadGuanggaoThread(aContext, hd, aType);
		lg.start();
	}
	
	/**
	 * Opens the link in whatever activity handles ACTION_VIEW. A link with any other scheme, or
	 * with no scheme (getScheme returns null), is ignored.
	 */
	private void openBrowser(Context aContext,String aUrl)
	{
		  Uri uri = Uri.parse(aUrl);
		  String scheme = uri.getScheme();
		  if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
		  {
			  return;
		  }
		  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		  aContext.startActivity(intent);
	}
	
	/**
	 * Joins external storage, when it is mounted, or otherwise the system root directory, with
	 * /himagg/ and the name. Nothing is read or written here.
	 */
	private static String getFilePath(String aFileName)
	{
		File root = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{  
			root = Environment.getExternalStorageDirectory();
		}
		else
		{
			root = Environment.getRootDirectory();
		}
		
		return root+"/himagg/"+aFileName;
	}

	/**
	 * Fetches only when nothing is cached, so a failed download is retried on the next call.
	 */
	public BitmapDrawable getBanner1HttpBitmap(Context aContext)
	{
		if (this.mBanner1Bitmap == null)
		{
			mBanner1Bitmap = getBannerHttpBitmap(aContext,"http://www.ad-host.example/guanggao/banner1.png",
				       getFilePath("banner1.pn"));
		}
		return mBanner1Bitmap;
	}
	
	/**
	 * Because getBannerHttpUrl never returns null, even the fallback from a failed fetch is cached
	 * and not retried.
	 */
	public String getBanner1HttpUrl()
	{
		if (mBanner1Url == null)
		{
			mBanner1Url = getBannerHttpUrl("http://www.ad-host.example/guanggao/banner1.txt");
		}
		return mBanner1Url;
	}
	
	public BitmapDrawable getSplash1HttpBitmap(Context aContext)
	{
		if (this.mSplash1Bitmap == null)
		{
			mSplash1Bitmap = getBannerHttpBitmap(aContext,"http://www.ad-host.example/guanggao/splash1.png",
				       getFilePath("splash.pn"));
		}
		return mSplash1Bitmap;
	}
	
	public String getSplash1HttpUrl()
	{
		if (mSplash1Url == null)
		{
			mSplash1Url = getBannerHttpUrl("http://www.ad-host.example/guanggao/splash1.txt");
		}
		return mSplash1Url;
	}
	
	public BitmapDrawable getInsert1HttpBitmap(Context aContext)
	{
		if (this.mInsert1Bitmap == null)
		{
			mInsert1Bitmap = getBannerHttpBitmap(aContext,"http://www.ad-host.example/guanggao/insert1.png",
				       getFilePath("insert1.pn"));
		}
		return mInsert1Bitmap;
	}
	
	public String getInsert1HttpUrl()
	{
		if (mInsert1Url == null)
		{
			mInsert1Url = getBannerHttpUrl("http://www.ad-host.example/guanggao/insert1.txt");
		}
		return mInsert1Url;
	}
	
	/**
	 * Returns null on any exception, including network errors, and for a body that does not decode
	 * as an image; the caller then adds no view;
	 * aDefaultImage is not read.
	 */
	private BitmapDrawable getBannerHttpBitmap(Context aContext,String aUrl,String aDefaultImage) 
	{
		InputStream is=null;
		BitmapDrawable bit = null;
		try 
		{
	
			URL imageUrl = new URL(aUrl); 
		    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection(); 
		    // HttpURLConnection treats a zero timeout as no limit, so connect waits until the
		    // server answers or the connection fails.
		    conn.setConnectTimeout(0); 
		    conn.setDoInput(true); 
		    conn.connect(); 
			is = conn.getInputStream(); 			
			
			Bitmap bmp = BitmapFactory.decodeStream(is);
			if (bmp != null)
			{
				bit = new BitmapDrawable(aContext.getResources(),bmp);
			}
			
			is.close();
		} catch (Exception e) 
		{
		}	
		return bit;
	}
	
	/**
	 * Returns the link text for a slot: at most the first 1024 bytes from a single read, decoded
	 * as GBK. The site root is returned when the body is blank or when any step before decoding
	 * throws.
	 */
	public String getBannerHttpUrl(String aUrl) 
	{
		InputStream is=null;
		String url = "http://www.ad-host.example";
		try 
		{
	
			URL imageUrl = new URL(aUrl); 
		    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection(); 
		    conn.setConnectTimeout(0); 
		    conn.setDoInput(true); 
		    conn.connect(); 
			is = conn.getInputStream(); 			
			
			byte[] bts = new byte[1024];
			int num = is.read(bts);
			url = new String(Arrays.copyOfRange(bts, 0, num),"GBK");
			// trim catches a body made only of spaces or line breaks, which would otherwise become
			// an unusable link.
			if (url.trim().isEmpty())
			{
				url = "http://www.ad-host.example";
			}
			is.close();
		} catch (Exception e) 
		{
		}	
		return url;
	}
	/**
	 * Does both network fetches off the UI thread and hands the result to mHandler. It holds the
	 * Activity as mContext until run ends.
	 */
	private class LoadGuanggaoThread extends Thread
	{
		private Handler mHandler;
		private Context mContext;
		private int mType = 0;
		public LoadGuanggaoThread(Context aContext,Handler aHandler,int aType)
		{
			mHandler = aHandler;
			mContext = aContext;
			mType = aType;
		}
		public void run()
		{
			BitmapDrawable bitmap = null;
			// Slot 0 is the banner, 1 the splash and 2 the insert; any other value leaves bitmap
			// null.
			if (mType == 0)
			{
				bitmap = MyBannerImageAdmin.this.getBanner1HttpBitmap(mContext);
			}
			else if (mType == 1)
			{
				bitmap = MyBannerImageAdmin.this.getSplash1HttpBitmap(mContext);
			}
			else if (mType == 2)
			{
				bitmap = MyBannerImageAdmin.this.getInsert1HttpBitmap(mContext);
			}
			// No message is sent when the image failed. The link is therefore fetched only after
			// an image has loaded, and no empty view is ever added.
			if (bitmap != null)
			{
				String url = "http://www.ad-host.example";
				if (mType == 0)
				{
					url = MyBannerImageAdmin.this.getBanner1HttpUrl();
				}
				else if (mType == 1)
				{
					url = MyBannerImageAdmin.this.getSplash1HttpUrl();
				}
				else if (mType == 2)
				{
					url = MyBannerImageAdmin.this.getInsert1HttpUrl();
				}
				Message msg = new Message();
				GuangGaoModel md = new GuangGaoModel();
				md.mBitmap = bitmap;
				md.mUrl = url;
				msg.obj = md;
				mHandler.sendMessage(msg);
			}
			
		}
	}
	/**
	 * Carries the drawable and the link from the worker to the Handler in Message.obj.
	 */
	private class GuangGaoModel
	{
		private BitmapDrawable mBitmap;
		private String mUrl;
	}
}

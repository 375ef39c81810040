package com.zenvovex.pgdsq;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the countdown and the three sound players; each thread blocks on its own lock until a play
 * call notifies it.
 */
public class CustomApplication extends Application {
	public TimeThread mTimeThread;
	public StepWavThread mStepWavThread;
	public EndWavThread mEndWavThread;
	public AddWavThread mAddWavThread;
	/**
	 * Counts 100 ms ticks: the countdown sleeps 100 ms per decrement, so a value of
	 * 600 runs about one minute.
	 */
	public int mTimeTenths=0;
	/**
	 * While true, ticks still count down but no per-tick message reaches the handler.
	 */
	public boolean mOnStop=false;
	public Handler mHandler;
	public MyBannerImageAdmin mMyBannerImageAdmin=new MyBannerImageAdmin();

	public int mKeduType=0;
	public End_Dialog mEndDialog;
	public String mCustomWavFile;
	public ScreenObserver mScreenObserver;
	/**
	 * Starts as 50, but onCreate overwrites it with the stream maximum, and the end sound raises
	 * music volume back to it.
	 */
	public int mVol=50;
	public int mPowerStop=1;
	public int mEndPlay=0;
	public int mStepPlay=0;
	public int mCurrentIndex=0;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Only the first call creates and acquires the lock; later calls do nothing until
	 * releaseWakeLock clears it.
	 */
	public void acquireWakeLock() { 
			if (mWakeLock==null) {
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE); 
			        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "pgdsqwakelock");
			        if (mWakeLock!=null)
			        	mWakeLock.acquire();
			}
    } 

    public void releaseWakeLock() { 
        if (mWakeLock != null) { 
            mWakeLock.release(); 
            mWakeLock=null;
        } 
    } 
	public void onCreate()
	{
        super.onCreate();    
        AudioManager mAudioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume is forced to the maximum at start-up, not restored from any saved setting.
        mVol=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
        acquireWakeLock();
        mAddWavThread=new AddWavThread();
        mStepWavThread=new StepWavThread();
        mEndWavThread=new EndWavThread();
        mAddWavThread.start();
        mEndWavThread.start();
        mStepWavThread.start();
        mTimeThread=new TimeThread();
        // mHandler must be set before any countdown begins, since every tick and the end path send
        // to it with no null check.
        mTimeThread.start();
	}
	public class TimeThread extends Thread
	{
		private volatile boolean mPause=false;
		private Object mLockObj;
		TimeThread() {
			super("timestep");
			mLockObj=new Object();
		}
		/**
		 * Passing false both unpauses and wakes a thread waiting for a new countdown; passing true
		 * only sets the flag, which the loop checks once per tick.
		 */
		public void play(boolean aPause)
		{
			mPause=aPause;
			if (mPause==false)
			{
				synchronized(mLockObj){
					mLockObj.notifyAll();
				}
			}
		}
		public void run()
		{
			while(true)
			{
				try {
					synchronized(mLockObj){
						// A notify that arrives before this wait is lost, so a countdown only
						// begins if play(false) is called after the thread is waiting here.
						mLockObj.wait();	
					}
				} catch (Exception e1) {
				}
				try {
					// Zero or negative skips the loop, so the end sound plays at once.
					while(mTimeTenths>0)
					{
						synchronized(mLockObj){
							if (mPause==true)
							{
								mLockObj.wait();
							}
						}
						Thread.sleep(100);
						
						if (mOnStop==false)
						{
							Message msg = new Message();
			                msg.arg1=0;
			                mHandler.sendMessage(msg);
						}
						mTimeTenths--;
					}
					//计时结束，发出消息并播放结束提示音
					Message msg = new Message();
	                msg.arg1=0;
	                mHandler.sendMessage(msg);
	                String file="shijiandaole.mp3";
					// 1 to 3 pick built-in sounds; 4 uses the custom file only when it is set and
					// exists on disk, else the default sound.
					if (mEndPlay==1)
						file="fanshule.mp3";
					else if (mEndPlay==2)
						file="caihule.mp3";
					else if (mEndPlay==3)
						file="loumeiqile.mp3";
					else if (mEndPlay==4)
					{
						if (mCustomWavFile!=null)
						{
							File fl=new File(mCustomWavFile);
							if (fl.exists()==true)
							{
								file=mCustomWavFile;
							}
							else file="shijiandaole.mp3";
						}
						else file="shijiandaole.mp3";
							
					}
					AudioManager mAudioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
	                // Both other players are stopped first so the end sound plays alone.
	                mAddWavThread.play(true);
	                mStepWavThread.play(true,true);
	                mEndWavThread.play(file);
	                msg = new Message();
	                // arg1 3 marks the end of the countdown; 0 is sent for each tick and once more
	                // before it.
	                msg.arg1=3;
	                mHandler.sendMessage(msg);
				}
				catch(InterruptedException e)
				{
					
				}
			}
		}
	}
	
	public class EndWavThread extends Thread
	{
		private MediaPlayer mPlayer;
		private String mPlayFile="";
		/**
		 * Divisor of the alarm asset length: 1 plays it whole, 4 plays only its first quarter.
		 */
		private int mLengthXishu=1;
		private Object mLockObj;
		EndWavThread() {
			super("endplaywav");
			mPlayer=new MediaPlayer();
			mLockObj=new Object();
		}
		public void play(String aFile)
		{
			play(aFile,1);
		}
		public void playShort(String aFile)
		{
			play(aFile,4);
		}
		private synchronized void play(String aFile,int aLength)
		{
			mLengthXishu=aLength;
			// Stops current playback, then waits 50 ms and stops again in case the worker
			// restarted it in between.
			mPlayer.stop();
			mPlayFile=aFile;
			// A null file only stops playback; the worker is not woken.
			if (aFile==null)
				return;
			try {
				Thread.sleep(50);
				mPlayer.stop();
				mPlayFile=aFile;
			} catch (InterruptedException e) {
			}
			synchronized(mLockObj)
			{
				mLockObj.notifyAll();	
			}
		}
		public void run()
		{
			while(true)	
			{
				try {
					synchronized(mLockObj)
					{
						mLockObj.wait();
					}
				} catch (Exception e1) {
				}
				try {
					// The alarm asset always plays first, then the chosen file three times for a
					// full play or once for a short play.
					AssetFileDescriptor defaultafd=getAssets().openFd("naoling.mp3");
					mPlayer.reset();
					mPlayer.setDataSource(defaultafd.getFileDescriptor(),
			                defaultafd.getStartOffset(),defaultafd.getLength()/mLengthXishu);
					defaultafd.close();
					mPlayer.prepare();
					mPlayer.start();
					while(mPlayer.isPlaying())
						Thread.sleep(10);
					
					int num=1;
					if (mLengthXishu==1)
						num=3;
					for (int i=0;i<num;i++)
					{
						if (mPlayFile!=null)
						{
							mPlayer.reset();
							// A value containing "/" is read as a file-system path; anything else
							// is an asset name.
							if (mPlayFile.contains("/"))
							{
								mPlayer.setDataSource(mPlayFile);
							}
							else 
							{
								AssetFileDescriptor afd=getAssets().openFd(mPlayFile);
								mPlayer.setDataSource(afd.getFileDescriptor(),
						                afd.getStartOffset(),afd.getLength());
								afd.close();
							}
							mPlayer.prepare();
							mPlayer.start();
							while(mPlayer.isPlaying())
								Thread.sleep(10);
						}
					}
					Message msg1 = new Message();
	                // arg1 4 tells the handler the end sound sequence finished; nothing is sent if
	                // any step throws.
	                msg1.arg1=4;
	                mHandler.sendMessage(msg1);
				} catch (Exception e) {
				}
			}
		}
	}
	
	public class StepWavThread extends Thread
	{
		private MediaPlayer mPlayer;
		private boolean mNeedLooping=true;
		private Object mLockObj;
		StepWavThread() {
			super("stepplaywav");
			mPlayer=new MediaPlayer();
			mLockObj=new Object();
		}
		public void play(boolean aStop,boolean aNeedLooping)
		{
			mNeedLooping=aNeedLooping;
			if (aStop==true)
			{
				mPlayer.stop();
				mNeedLooping=false;
			}
			else
			{
				synchronized(mLockObj)
				{
					mLockObj.notifyAll();	
				}
			}
		}
		public boolean isLooping()
		{
			// Reports looping also while index 4 is selected with looping still wanted, even if
			// nothing is playing.
			if ((mPlayer.isPlaying()==true && mPlayer.isLooping()) || (mStepPlay==4 && mNeedLooping))
				return true;
			else return false;
		}
		public void run()
		{
			List<AssetFileDescriptor> listfd=new ArrayList<AssetFileDescriptor>();
			try {
				listfd.add(getAssets().openFd("miao1.wav"));
				listfd.add(getAssets().openFd("miao2.wav"));
				listfd.add(getAssets().openFd("miao3.wav"));
				listfd.add(getAssets().openFd("miao4.wav"));
			} catch (IOException e) {
				return;
			}
			while(true)	
			{
				try {
					synchronized(mLockObj)
					{
						mLockObj.wait();
					}
				} catch (Exception e1) {
				}
				try {
					// mStepPlay must be 0 to 3; any other value throws here, the exception is
					// swallowed, and nothing plays.
					AssetFileDescriptor fd=listfd.get(mStepPlay);
					if (fd!=null)
					{
						mPlayer.reset();
						mPlayer.setLooping(mNeedLooping);
						mPlayer.setDataSource(fd.getFileDescriptor(),
						                fd.getStartOffset(),mNeedLooping==true?fd.getLength():(fd.getLength()<10000?fd.getLength():20000));
						mPlayer.prepare();
						mPlayer.start();
						while(mPlayer.isPlaying()==true)
							Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	public class AddWavThread extends Thread
	{
		private MediaPlayer mPlayer;
		private Object mLockObj;
		AddWavThread() {
			super("addplaywav");
			mPlayer=new MediaPlayer();
			mLockObj=new Object();
		}
		public void play(boolean aStop)
		{
			if (aStop)
				mPlayer.stop();
			else
				synchronized(mLockObj)
				{
					mLockObj.notifyAll();	
				}
		}
		public void run()
		{
			AssetFileDescriptor afd=null;
			try {
				afd=getAssets().openFd("zhuan.mp3");
			} catch (IOException e1) {
				return;
			}
			while(true)	
			{
				try {
					synchronized(mLockObj)
					{
						mLockObj.wait();
					}
				} catch (Exception e1) {
				}
				try {
					mPlayer.reset();
					mPlayer.setDataSource(afd.getFileDescriptor(),
					                afd.getStartOffset(),afd.getLength());
					mPlayer.prepare();
					mPlayer.start();
					while(mPlayer.isPlaying()==true)
						Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}
}

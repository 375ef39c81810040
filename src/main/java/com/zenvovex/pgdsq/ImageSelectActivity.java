/*
 * Lets the user pick a background image from the device's external media store and returns its
 * path to the calling activity. onCreate builds the screen, fills the list through initFiles, then
 * uses mFileIndexMap to preselect the path passed in the "file" extra. A row click stores the path
 * in mFile and enables the selectcancel button. onClick then finishes with RESULT_OK and either
 * that path or an empty string in the "file" extra. mFile is the one piece of selection state
 * shared by the preselection, the click listener and onClick.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.zenvovex.android.pgdsq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectActivity extends Activity implements OnClickListener {

	/**
	 * Differs from MusicSelectActivity's value of 798.
	 */
	public static final int FILE_SELECT_CODE = 799;
	private List<Map<String, Object>> mImageListInput = new ArrayList<Map<String, Object>>();
	private ListView mImageListView;
	private TextView mCancelTextView;
	private SelectMusicFileAdapter mAdapter;
	/**
	 * Maps each absolute file path to its row position in mImageListInput; initFiles fills it, and
	 * it is read only to preselect the incoming path.
	 */
	private Map<String, Integer> mFileIndexMap = new HashMap<String, Integer>();
	/**
	 * The currently chosen path; it stays null until the intent extra or a row click sets it.
	 */
	private String mFile = null;
	private AdView mAdView1,mAdView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_select_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// From API 19 the window draws under translucent bars, so infotext's top margin grows by
		// the system status bar height. For example, a 0px margin with a 63px status bar becomes
		// 63px; if the dimension resource is not found, result stays 0 and the margin is
		// unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			int result = 0;
			int resourceId = getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}

			TextView topLay = (TextView) findViewById(R.id.infotext);
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) topLay.getLayoutParams();
			layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin+result,
			                    layoutParam.rightMargin, layoutParam.bottomMargin);
			topLay.setLayoutParams(layoutParam);
			
		}

		mAdView1=MainActivity.addBanner(this, "2434995", (LinearLayout) findViewById(R.id.hengfu3));
		mAdView2=MainActivity.addBanner(this, "2434996", (LinearLayout) findViewById(R.id.hengfu4));
		
		// This button returns an empty path whatever row is selected; the selectcancel button
		// below is the one that returns the selection.
		TextView okTextView = (TextView) findViewById(R.id.selectok);
		okTextView.setOnClickListener(this);
		okTextView.setText("默认");
		
		mCancelTextView  = (TextView) findViewById(R.id.selectcancel);
		mCancelTextView.setText("确定");
		mCancelTextView.setOnClickListener(this);

		TextView infotext  = (TextView) findViewById(R.id.infotext);
		infotext.setText("选择背景图片");

		mImageListView = (ListView) findViewById(R.id.filelistview);
		mAdapter = new SelectMusicFileAdapter(this, FileImageLoadType.IMAGE);
		mImageListView.setAdapter(mAdapter);
		mImageListView.setOnItemClickListener(new FileOnItemClickListener());

		initFiles(mImageListInput, mImageListView, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA);
		
		mFile = getIntent().getStringExtra("file");
		
		// The selection-returning button starts disabled and is enabled only when the incoming
		// path is found in the list or a row is clicked.
		mCancelTextView.setBackground(getResources().getDrawable(R.drawable.my_button_none));
		mCancelTextView.setEnabled(false);
		// A blank path, or one that is not in the list, leaves nothing checked; a found index is
		// both checked in the adapter and scrolled to.
		if (mFile != null && !mFile.trim().isEmpty()) {
			Integer index = mFileIndexMap.get(mFile);
			if (index != null) {
				mAdapter.setChecked(index);
				mImageListView.setSelection(index);
				mCancelTextView.setBackground(getResources().getDrawable(R.drawable.my_button));
				mCancelTextView.setEnabled(true);
			}
		}		
	}

	@Override
	public void onClick(View v) {
		// Returns the current path in the "file" extra with RESULT_OK and closes; nothing happens
		// while mFile is null.
		if (v.getId() == R.id.selectcancel) {
			if (mFile != null) {
				Intent data = new Intent(this, MainActivity.class);
				data.putExtra("file", mFile);
				setResult(RESULT_OK, data);
				this.finish();
			}
		} else if (v.getId() == R.id.selectok) {
			// Sends an empty string in the "file" extra with RESULT_OK, ignoring any row that was
			// clicked.
			Intent data = new Intent(this, MainActivity.class);
			data.putExtra("file", "");
			setResult(RESULT_OK, data);
			this.finish();
		}
	}

	/**
	 * Queries the content provider at aTypeUri for file paths, most recently modified first, so
	 * row 0 is the newest file. Each row becomes a map with filename, pathname and a formatted
	 * filesize, and aDataStr names the column the path is read from. The index recorded for each
	 * path equals its list position; if a path repeats, the later row's index replaces the earlier
	 * one.
	 */
	private void initFiles(List<Map<String, Object>> aInput, ListView aListView, Uri aTypeUri,
			String aSort, String aDataStr) {
		Cursor cursor = getContentResolver().query(aTypeUri,
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED },
				null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
		// With an empty result the adapter is still initialised with the empty list.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String url = cursor.getString(cursor.getColumnIndexOrThrow(aDataStr));
				Map<String, Object> mp = new HashMap<String, Object>();
				File fl = new File(url);
				mp.put("filename", fl.getName());
				mp.put("pathname", fl.getAbsolutePath());
				// The length is read from disk; a missing file gives 0, shown as "0 B".
				mp.put("filesize", MusicSelectActivity.getLongStr(fl.length()));
				aInput.add(mp);
				mFileIndexMap.put(fl.getAbsolutePath(), aInput.size() - 1);
				cursor.moveToNext();
			}
		}
		cursor.close();

		// The adapter is read back from the list view, so setAdapter must run before this call.
		SelectMusicFileAdapter adapter = (SelectMusicFileAdapter) aListView.getAdapter();
		adapter.init(aInput);
		adapter.notifyDataSetChanged();
	}

	private class FileOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row view carries its MusicFileViewHolder as a tag, which supplies the path for
			// the clicked position.
			MusicFileViewHolder holder = (MusicFileViewHolder) view.getTag();
			mFile = holder.mPathName;
			// Records the position in the adapter, checks the visible radio at once, then redraws
			// the list.
			mAdapter.setChecked(position);
			holder.radioview.setChecked(true);
			mAdapter.notifyDataSetChanged();

			mCancelTextView.setBackground(getResources().getDrawable(R.drawable.my_button));
			mCancelTextView.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the banners created in onCreate before the superclass teardown.
		if (mAdView1!=null) mAdView1.destroy();
		if (mAdView2!=null) mAdView2.destroy();
		super.onDestroy();
	}
	
}

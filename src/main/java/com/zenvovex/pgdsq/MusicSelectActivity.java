/*
 * Lets the user pick an audio file from the device's external media store and returns its path to
 * the calling activity. onCreate builds the screen, fills the list through initFiles, then
 * preselects the path passed in the "file" extra through mFileIndexMap. A row click sets mFile and
 * enables the OK button. onClick returns mFile with RESULT_OK, or simply finishes on cancel.
 * getLongStr formats the file sizes for this list and for the image picker.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSelectActivity extends Activity implements OnClickListener {

	/**
	 * Differs from ImageSelectActivity's value of 799.
	 */
	public static final int FILE_SELECT_CODE = 798;
	private List<Map<String, Object>> mMusicListInput = new ArrayList<Map<String, Object>>();
	private ListView mMusicListView;
	private TextView mOkTextView;
	private SelectMusicFileAdapter mAdapter;
	/**
	 * Maps each absolute path to its row position; initFiles writes it, and it is used once to
	 * preselect the incoming path.
	 */
	private Map<String, Integer> mFileIndexMap = new HashMap<String, Integer>();
	private String mFile = null;
	private AdView mAdView1, mAdView2;

	/**
	 * Picks the largest 1024-based unit in which the size is at least 1 and formats it with two
	 * decimals through mSizeDf. For example, 500 gives "500 B", 1536 gives "1.50 KB" and 3145728
	 * gives "3.00 MB". Sizes of 1024 GB or more stay in GB.
	 */
	public static String getLongStr(long aSize) {
		String str;
		long k = aSize / 1024;
		if (k == 0) {
			str = "" + aSize + " B";
		} else {
			long m = aSize / (1024 * 1024);
			if (m == 0) {
				str = "" + mSizeDf.format(aSize / 1024.0) + " KB";
			} else {
				long G = aSize / (1024 * 1024 * 1024);
				if (G == 0) {
					str = "" + mSizeDf.format(aSize / (1024 * 1024.0)) + " MB";
				} else {
					str = "" + mSizeDf.format(aSize / (1024 * 1024 * 1024.0)) + " GB";
				}
			}
		}
		return str;
	}

	/**
	 * Static initialisation runs before any call to getLongStr, even though the field is declared
	 * after it; it is used only for KB and larger, where values are at least 1.00.
	 */
	private static DecimalFormat mSizeDf = new DecimalFormat("#.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_select_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// On API 19 and above the bars are translucent, so infotext's top margin is pushed down by
		// the status bar height read from the system dimension, or by 0 if that resource is
		// missing.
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

		mAdView1=MainActivity.addBanner(this, "2423859", (LinearLayout) findViewById(R.id.hengfu3));
		mAdView2=MainActivity.addBanner(this, "2432602", (LinearLayout) findViewById(R.id.hengfu4));

		mOkTextView = (TextView) findViewById(R.id.selectok);
		mOkTextView.setOnClickListener(this);

		TextView cancelview = (TextView) findViewById(R.id.selectcancel);
		cancelview.setOnClickListener(this);

		mMusicListView = (ListView) findViewById(R.id.filelistview);
		mAdapter = new SelectMusicFileAdapter(this, FileImageLoadType.MUSIC);
		mMusicListView.setAdapter(mAdapter);
		mMusicListView.setOnItemClickListener(new FileOnItemClickListener());

		// This must run after setAdapter, because initFiles fetches the adapter back from the list
		// view.
		initFiles(mMusicListInput, mMusicListView, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.Media.DATA);

		// OK starts disabled and is enabled only when the incoming path is found or a row is
		// clicked.
		mOkTextView.setBackground(getResources().getDrawable(R.drawable.my_button_none));
		mOkTextView.setEnabled(false);

		mFile = getIntent().getStringExtra("file");
		// Any non-null extra is looked up, including an empty one; a path that is not in the list
		// leaves mFile set but nothing checked and OK disabled.
		if (mFile != null) {
			Integer index = mFileIndexMap.get(mFile);
			if (index != null) {
				mAdapter.setChecked(index);
				mMusicListView.setSelection(index);
				mOkTextView.setBackground(getResources().getDrawable(R.drawable.my_button));
				mOkTextView.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Returns mFile only when it is non-null; cancel finishes without setResult, so the caller
		// receives the default cancelled result.
		if (v.getId() == R.id.selectok) {
			if (mFile != null) {
				Intent data = new Intent(this, MainActivity.class);
				data.putExtra("file", mFile);
				setResult(RESULT_OK, data);
				this.finish();
			}
		} else if (v.getId() == R.id.selectcancel) {
			this.finish();
		}
	}

	/**
	 * Loads paths from column aDataStr, most recently modified first, with one map per row holding
	 * filename, pathname and filesize. mFileIndexMap records each path's list position, and a
	 * repeated path keeps its last index.
	 */
	private void initFiles(List<Map<String, Object>> aInput, ListView aListView, Uri aTypeUri,
			String aSort, String aDataStr) {
		Cursor cursor = getContentResolver().query(aTypeUri,
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED },
				null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
		// With no media the list is shown empty.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String url = cursor.getString(cursor.getColumnIndexOrThrow(aDataStr));
				Map<String, Object> mp = new HashMap<String, Object>();
				File fl = new File(url);
				mp.put("filename", fl.getName());
				mp.put("pathname", fl.getAbsolutePath());
				// A missing file has length 0 and shows as "0 B".
				mp.put("filesize", getLongStr(fl.length()));
				aInput.add(mp);
				mFileIndexMap.put(fl.getAbsolutePath(), aInput.size() - 1);
				cursor.moveToNext();
			}
		}
		cursor.close();
		SelectMusicFileAdapter adapter = (SelectMusicFileAdapter) aListView.getAdapter();
		adapter.init(aInput);
		adapter.notifyDataSetChanged();
	}

	private class FileOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's tag holds its view holder, which gives the clicked path.
			MusicFileViewHolder holder = (MusicFileViewHolder) view.getTag();

			mFile = holder.mPathName;

			// Marks the position in the adapter, checks the visible radio at once and redraws the
			// list.
			mAdapter.setChecked(position);
			holder.radioview.setChecked(true);
			mAdapter.notifyDataSetChanged();
			mOkTextView.setBackground(getResources().getDrawable(R.drawable.my_button));
			mOkTextView.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys both banners before the superclass teardown.
		if (mAdView1 != null)
			mAdView1.destroy();
		if (mAdView2 != null)
			mAdView2.destroy();
		super.onDestroy();
	}

}

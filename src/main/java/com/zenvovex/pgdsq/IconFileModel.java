package com.zenvovex.pgdsq;

import android.os.Handler;
import android.widget.BaseAdapter;

public class IconFileModel {
	FileImageLoadType mType;
	String mPathName;
	BaseAdapter mAdapter;
	Handler mHandler;
	/**
	 * Groups a path with its load type, its adapter and a handler; the constructor stores them
	 * without checking them.
	 */
	public IconFileModel(String aPathName,FileImageLoadType aType,BaseAdapter aAdapter,Handler aHandler)
	{
		mPathName=aPathName;
		mType=aType;
		mAdapter=aAdapter;
		mHandler=aHandler;
	}
}

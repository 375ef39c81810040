/*
 * Holds a list row's views and file path, which are read back from the row's tag on click.
 */
package com.zenvovex.pgdsq;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class MusicFileViewHolder {
	public String mPathName;
	public TextView filename;
	public TextView filesize;
	public RadioButton radioview;
	public ImageView fileimg;
}

/*
 * Adapts a list of file entries to rows that show a name, a size, an icon and a radio button; only
 * the row at position mPosition is checked. Each entry is a map that must hold non-null pathname,
 * filename and filesize values. Row icons come from ImageVideoAdmin.getBitmap, which receives this
 * adapter and mUIHandler inside an IconFileModel. Any message to that handler makes the whole list
 * redraw.
 */
package com.zenvovex.pgdsq;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectMusicFileAdapter extends BaseAdapter 
{
	private Handler mUIHandler = null;
	 // 填充数据的list
    protected List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    // 布局装载器对象
    protected LayoutInflater mInflater;
    /**
     * -1 means no row is checked.
     */
    private int mPosition = -1;
    private FileImageLoadType mType;
    
    public SelectMusicFileAdapter(Context context,FileImageLoadType aType)
    {
    	this.mInflater = LayoutInflater.from(context);
    	this.mType = aType;
    	// Bound to the Looper of the thread that builds the adapter, normally the UI thread, so
    	// notifyDataSetChanged runs there.
    	this.mUIHandler = new Handler()
		{
			@Override
		    public void handleMessage(Message msg) 
			{
				SelectMusicFileAdapter.this.notifyDataSetChanged();
			}
		};
    }
    /**
     * Only stores the index; rows show the change when getView next binds them.
     */
    public void setChecked(int position)
    {
    	mPosition = position;
    }
    /**
     * Replaces the list reference, so the adapter reads the caller's list directly.
     */
    public void init(List<Map<String, Object>> aDatas)
    {
    	mData = aDatas;
    }
    @Override
	public int getCount() 
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		MusicFileViewHolder holder = null;
        if (convertView == null) 
        {
            holder = new MusicFileViewHolder();
            convertView = mInflater.inflate(R.layout.file_select_item, null);
            
            holder.fileimg = (ImageView) convertView.findViewById(R.id.fileimg);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);
            holder.filesize = (TextView) convertView.findViewById(R.id.filesize);
            holder.radioview = (RadioButton)convertView.findViewById(R.id.fileradio);
            holder.mPathName = mData.get(position).get("pathname").toString();
			convertView.setTag(holder);
			
        } 
        else 
        {
        	holder = (MusicFileViewHolder) convertView.getTag();
        }
        String filename = mData.get(position).get("filename").toString();
        // Reset on every bind, because a recycled row still holds the path of the row it showed
        // before.
        holder.mPathName = mData.get(position).get("pathname").toString();
        holder.filename.setText(filename);
        holder.filesize.setText(mData.get(position).get("filesize").toString());
        
        Bitmap bit = ImageVideoAdmin.getBitmap(new IconFileModel(holder.mPathName,
				this.mType,this,this.mUIHandler));
    	holder.fileimg.setImageBitmap(bit);
        
    	// Set on every bind so that a recycled row does not keep the previous row's check state.
    	holder.radioview.setChecked(mPosition==position);
        return convertView;
	}
	
}

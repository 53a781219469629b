/*
 * List adapter for the playlist's Song items. The row at currentIndex is marked with a state icon
 * and a selected title, and its number is hidden. Each row view keeps its child views in a holder
 * stored as its tag.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appmill_s239.R;

import java.util.List;

public final class PlaylistAdapter extends BaseAdapter {
	final PlayListView owner;
	private List items;
	/**
	 * This is compared with the row position. Before any update it defaults to 0, so the first row
	 * is marked.
	 */
	private int currentIndex = 0;

	public PlaylistAdapter(PlayListView view) {
		super();
		owner = view;
	}

	
	public final void setCurrentIndex(int i) {
		currentIndex = i;
	}
	
	public final void setItems(List items) {
		this.items = items;
		// Notifies the list so the rows are rebuilt. With a null list the count is 0 and no rows
		// are shown.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int index) {
		return items == null ? null : items.get(index);
	}

	public long getItemId(int index) {
		// Every row reports id 0.
		return 0L;
	}

	public View getView(int position, View convertView,
			ViewGroup viewgroup) {
		PlaylistItemHolder holder;
		// A row is inflated only when there is no view to recycle. Recycled views get their holder
		// back from the tag instead of calling findViewById again.
		if(convertView == null) {
		    convertView = (RelativeLayout) LayoutInflater.from(owner.activity).inflate(R.layout.playlist_item, null);
		    holder = new PlaylistItemHolder(this);
            holder.stateIcon=(ImageView)convertView.findViewById(R.id.imgview_state);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
            holder.singerText = (TextView)convertView.findViewById(R.id.tv_singer);
            holder.indexText = (TextView)convertView.findViewById(R.id.tv_index);
            holder.downloadStateText = (TextView)convertView.findViewById(R.id.tv_download_state);
            convertView.setTag(holder);
		} else {
		    holder = (PlaylistItemHolder)convertView.getTag();
		}
		   
		Song song = (Song) items.get(position);
		// Example: with currentIndex 2, the third row shows the icon with no number, and the other
		// rows read 1, 2, 4 and so on.
		boolean playing = currentIndex == position; 
		holder.indexText.setVisibility(playing?View.GONE:View.VISIBLE);
		holder.nameText.setText(song.getTitle());
		holder.singerText.setText(song.getSongId());
		// Rows are numbered from 1, while positions start at 0.
		holder.indexText.setText(""+(position + 1));
		if(song.isDownloaded(owner.activity)){
			holder.downloadStateText.setText(R.string.already_loaded_playlist);
		}else {
			// The label is cleared so a recycled row does not keep another song's download label.
			holder.downloadStateText.setText("");
		}
		
		// Both branches set the icon and the selected state, because a recycled row may still hold
		// the previous row's values.
		if(position == currentIndex){
			holder.nameText.setSelected(true);
			holder.stateIcon.setVisibility(View.VISIBLE);
		}else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.nameText.setSelected(false);
		}
        Log.i("playlist", "select pos："+currentIndex);
		return convertView;
	}
}

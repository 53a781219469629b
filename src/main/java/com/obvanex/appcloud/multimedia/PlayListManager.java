/*
 * Keeps one persisted song list whose role is set by the static hasItems flag: while it is true
 * the list is the current list, while it is false it is the fallback list, and the getter for the
 * other role returns a fresh empty list. The instance is built when the class loads and reads the
 * saved list from the player directory. addItem, removeSongs and clearList change the list and
 * flip the flag, and saveIndex writes the current list and the play position back.
 */
package com.obvanex.appcloud.multimedia;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obvanex.appcloud.bridge.AppConstants;
import com.obvanex.appcloud.bridge.FileSaver;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appcloud.bridge.StoragePaths;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

/**
 * 音乐列表的单例
 */
public final class PlayListManager {
	
	private static List playList = null;

	public static boolean hasItems = false ;

	/**
	 * Built during class loading after the playList and hasItems initialisers have run, so the
	 * values the constructor sets are not overwritten by those initialisers.
	 */
	private static PlayListManager instance = new PlayListManager();
	
	/**
	 * 私有构造函数，单例，不允许new出来
	 */
	private PlayListManager(){
		// A missing saved file gives null here, which is replaced by an empty list; only a
		// non-empty saved list sets hasItems to true.
		playList = (List)FileSaver.loadObject(StoragePaths.getSubDir(AppConstants.appContext, StoragePaths.PLAYER_DIR), "playlist");
		if(playList == null){
			playList = new ArrayList();
		}
		if(playList.size()>0){
			hasItems = true ;
		}else{
			playList = new ArrayList();
		}
	}
	
	/**
	 * 获取PlayListManager实例
	 */
	public static PlayListManager getInstance(){
		if(instance == null)
			instance = new PlayListManager();
		return instance;
	}
	
	
	public static String getTitle(Song song) {
		String currentTitle = "";
		if (song == null) {
			// With no song given, the first entry of the list is used, or an empty string is
			// returned when the list is empty.
			List pl = playList;
			if (pl.size() > 0) {
				currentTitle = ((Song) pl.get(0)).title;
			}
		} else {
			currentTitle = song.title;
		}
		return currentTitle;
	}
	
	
	public static void removeSongs(JSONArray curJsonArr,boolean isLocal) {
		
		if (null != curJsonArr ){
			
			for(int i=0;i<curJsonArr.length();i++){
				JSONObject curJson = JsonUtil.getJSONObjectAt(curJsonArr, i);
				
				if(null!=curJson){
					PlayListManager pl = PlayListManager.getInstance();
					
					//移除对应的歌曲
					String songId = JsonUtil.optString(curJson,"songId", null);
					String category = JsonUtil.optString(curJson,"category", null);
					
					int posIndex = -1;
					if (songId != null &&category!=null) {
						
						List list = pl.selectList(isLocal);
						for (int ii = 0; ii < list.size(); ii++) {
							Song song = (Song) list.get(ii);
							// A match needs the JSON songId to equal the song's artist field and
							// the JSON category to equal its source; only the first match is
							// removed.
							if (songId.equals(song.artist) &&category.equals(song.source)) {
								posIndex = ii;
								break;
							}
							
						}
					}
					if (posIndex >= 0) {
						pl.selectList(isLocal).remove( posIndex);
					}
					
					// Emptying the selected role flips the flag. For example, with isLocal true
					// and hasItems true, removing the last song sets hasItems to false. A role
					// that is not active is a fresh empty list, so the flag is set to the value it
					// already had.
					if(pl.selectList(isLocal).size()<=0){
						hasItems= !isLocal;
					}
					
				}//if(null!=curJson)--end
			}
			
		}//if (null != curJsonArr )--end
	}//removeSongs(JSONArray curJsonArr,boolean isLocal)--end

	/**
	 * Same first-entry fallback as getTitle, but it returns the song's songId field.
	 */
	public static String getSinger(Song song) {
		String currentSinger = "";
		if (song == null) {
			List pl = playList;
			if (pl.size() > 0) {
				currentSinger = ((Song) pl.get(0)).songId;
			}
		} else {
			currentSinger = song.songId;
		}
		return currentSinger;
	}

	/**
	 * 返回播放列表
	 */
	public static List getPlaylist(){
		return playList;
	}


	/**
	 * 根据状态取得列表
	 * @param stateSign true：表示取得当前列表；false表示取得备份列表
	 */
	private List selectList(boolean stateSign){
		List itemList ;
		if(stateSign){
			itemList = this.getCurrentList();
		}else{
			itemList = this.getFallbackList();
		}
		return itemList ;
	}

	public static String getStreamUrl(Song song) {
		String currentStreamUrl = "";
		if (song == null) {
			List pl = playList;
			if (pl.size() > 0) {
				currentStreamUrl = ((Song) pl.get(0)).getStreamUrl();
			}
		} else {
			currentStreamUrl = song.getStreamUrl();
		}
		return currentStreamUrl;
	}

	/**
	 * Same fallback; it returns the host field.
	 */
	public static String getCoverUrl(Song song) {
		String currentCover = "";
		if (song == null) {
			List pl = playList;
			if (pl.size() > 0) {
				currentCover = ((Song) pl.get(0)).host;
			}
		} else {
			currentCover = song.host;
		}
		return currentCover;
	}

	/**
	 * Same fallback; it returns the cover field.
	 */
	public static String getTarget(Song song) {
		String currentTarget = "";
		if (song == null) {
			List pl = playList;
			if (pl.size() > 0) {
				currentTarget = ((Song) pl.get(0)).cover;
			}
		} else {
			currentTarget = song.cover;
		}
		return currentTarget;
	}

	private synchronized List getFallbackList() {
		return (!hasItems)?playList:new ArrayList();
	}

	public final synchronized Song addItem(Song song,boolean r) {
		// With r true the song goes to the front of the current list: a list in the fallback role
		// is cleared first, otherwise an equal song already present is moved to the front.
		if(r){
			if (!hasItems) {
				playList.clear();
			}else{
				if(playList.contains(song)){
					playList.remove(song);
				}
			}
			playList.add(0, song);
			hasItems = true;
		}else{
			// With r false the song is added only while the list is in the fallback role;
			// otherwise nothing is added and null is returned.
			if(hasItems){
				song = null;
			}else{
				if(playList.contains(song)){
					playList.remove(song);
				}
				playList.add(0, song);
			}
		}
		return song;
	}

	public final Song createItem(String localPlayUrl, String name,
			String fileName, String host, String playUrl, String subtitleServerUrl, String probeUrl,
			String lrcServerUrl, String trackId, String trackUrl, String artist, String album, String duration, boolean r) {
		Song s = new Song(localPlayUrl, name, fileName, host, playUrl, subtitleServerUrl,
				probeUrl, lrcServerUrl, trackId, trackUrl, artist, album, duration);
		return this.addItem(s,r);
	}

	public final void saveIndex(int index) {
		// When hasItems is false this saves an empty list, so the fallback contents are not
		// persisted.
		FileSaver.saveObject(this.getCurrentList(),
				StoragePaths.getSubDir(AppConstants.appContext, StoragePaths.PLAYER_DIR), "playlist");
		AppConstants.currentActivity.uiController.local_preference.putInt("play_pos", index);
		Log.i("PlayListManager", "save index:" + index);
	}

	public final void clearList(boolean r) {
		if(r){
			this.getCurrentList().clear();
			hasItems = false;
		}else{
			// When hasItems is true this clears only a throwaway list, so playList keeps its songs
			// while the flag stays true.
			this.getFallbackList().clear();
			hasItems = true;
		}
	}

	public final synchronized List getCurrentList() {
		return (hasItems)?playList:new ArrayList();
	}

	public final int getSavedIndex() {
		int index = AppConstants.currentActivity.uiController.local_preference.getInt("play_pos", 0);
		// Only indexes at or past the end are replaced: a saved 5 with three songs gives 0, and
		// with no songs gives -1.
		if (index >= this.getCurrentList().size()) {
			if (this.getCurrentList().size() > 0) {
				index = 0;
			} else {
				index = -1;
			}
		}
		Log.i("PlayListManager", "get index:" + index);
		return index;
	}
}

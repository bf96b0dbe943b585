/*
 * Skips to the next playlist track when the player reports an error, with the same wrap-around as
 * NextTrackListener but without calling stopPlayback first. Returning true marks the error as
 * handled, so no completion callback follows.
 */
package cn.obvanex.player.yangqh;

import android.media.MediaPlayer;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         播放下一首监听器. 
 * 
 */
final class TrackErrorListener implements MediaPlayer.OnErrorListener{

	private MusicService service;
	
	TrackErrorListener(MusicService service){
		this.service = service;
	}
	
	/**
	 * 播放出错处理.
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		int size = MusicService.playlist.size();
		service.currentIndex ++;
		if (service.currentIndex >= size) {
			service.currentIndex = 0;
		}
		service.playUrl(MusicService.playlist.get(service.currentIndex));
		return true;
	}
}

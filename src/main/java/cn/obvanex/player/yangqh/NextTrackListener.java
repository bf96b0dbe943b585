/*
 * Moves to the next playlist track when one finishes. It frees the current player, steps
 * currentIndex with wrap-around (index 2 of a 3-track list goes to 0) and plays that URL.
 */
package cn.obvanex.player.yangqh;

import android.media.MediaPlayer;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         播放下一首监听器.
 * 
 */
final class NextTrackListener implements MediaPlayer.OnCompletionListener {

    private MusicService service;

    NextTrackListener(MusicService service) {
        this.service = service;
    }

    public final void onCompletion(MediaPlayer mp) {
        MusicService.stopPlayback();
        int size = MusicService.playlist.size();
        service.currentIndex++;

        if (service.currentIndex >= size) {
            service.currentIndex = 0;
        }
        service.playUrl(MusicService.playlist.get(service.currentIndex));
    }
}

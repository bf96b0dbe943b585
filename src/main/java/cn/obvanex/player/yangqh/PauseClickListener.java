/*
 * Pauses playback through MusicService's static pausePlayback, then makes the play button given at
 * construction clickable so a later tap can resume; the button is set only after the pause call
 * returns.
 */
package cn.obvanex.player.yangqh;

import android.view.View;
import android.widget.ImageButton;

final class PauseClickListener implements View.OnClickListener
{
	private mBrowser browser;
	private final ImageButton playButton;
	PauseClickListener(mBrowser browser,ImageButton playButton) {
		this.browser=browser;
		this.playButton=playButton;
	}
	public final void onClick(View v)
	{
		MusicService.pausePlayback();
		// The play button becomes clickable after each pause.
		playButton.setClickable(true);
	}
}

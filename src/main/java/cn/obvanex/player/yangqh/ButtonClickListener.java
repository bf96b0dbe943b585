package cn.obvanex.player.yangqh;

import android.view.View;
import android.widget.ImageButton;

final class ButtonClickListener implements View.OnClickListener
{
	private mBrowser browser;
	private final ImageButton button;
	ButtonClickListener(mBrowser browser,ImageButton theButton) {
		super();
		this.browser=browser;
		this.button=theButton;
	}
	public final void onClick(View arg0)
	{
		MusicService.pausePlayback();
		// The play button becomes clickable after each pause.
		button.setClickable(true);
	}
}

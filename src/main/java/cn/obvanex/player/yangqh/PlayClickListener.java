/*
 * Resumes the music on a tap by calling resumeMusic on the mBrowser it was built with; the tapped
 * view is ignored.
 */
package cn.obvanex.player.yangqh;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
	private mBrowser browser;
	PlayClickListener(mBrowser browser) {
		this.browser=browser;
	}
	/**
	 * Resumes the music.
	 */
	public final void onClick(View v) {
		browser.resumeMusic();
	}
}

package cn.obvanex.player.yangqh;

import android.view.View;

final class BrowserActionListener implements View.OnClickListener
{
	private mBrowser browser;
	BrowserActionListener(mBrowser browser) {
		super();
		this.browser=browser;
	}
	/**
	 * What the action does is decided by the browser.
	 */
	public final void onClick(View arg0) {
		browser.handleAction();
	}
}

/*
 * Click listener that forwards each click on its view to the held browser's goBack call.
 */
package cn.obvanex.player.yangqh;

import android.view.View;

final class BrowserBackListener implements View.OnClickListener
{
	private mBrowser browser;
	BrowserBackListener(mBrowser browser) {
		this.browser=browser;
	}
	public final void onClick(View v) {
		browser.goBack();
	}
}

/*
 * Dialog button listener that stores a browser reference, though its click callback never reads it
 * or the pressed button.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
	private mBrowser browser;
	DialogClickListener(mBrowser browser) {
		this.browser=browser;
	}
	// clicking the dialog button does nothing
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}

package cn.obvanex.player.yangqh;

final class LoaderThread extends Thread   {
	private DownloadConfirmListener listener;
	LoaderThread(DownloadConfirmListener listener) {
		this.listener=listener;
	}
	public final void run()   {
		// The url is read from the downloader when the thread starts, not when it is built.
		listener.downloader.download(listener.downloader.dataUrl);
	}
}

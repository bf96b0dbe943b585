package cn.obvanex.player.yangqh;

final class LoaderThread extends Thread   {
	private DownloadSession loader;
	LoaderThread(DownloadSession loader) {
		super();
		this.loader=loader;
	}
	public final void run()   {
		// The url is read from the downloader when the thread starts, not when it is built.
		loader.downloader.download(loader.downloader.dataUrl);
	}
}

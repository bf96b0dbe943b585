/*
 * Holds the error code, description and failing URL of a failed page load;
 * BrowserWebViewClient.onReceivedError fills it in and exposes it to the error page's JavaScript
 * under the name errHelper.
 */
package cn.obvanex.player.yangqh;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         页面错误信息.
 * 
 */
final class ErrorInfo
{
	private BrowserWebViewClient client;

	private int errorCode;
	
	private String description;
	
	private String failingUrl;


	/**
	 * 构造方法.
	 * @param client 浏览器的WebViewClient对象.
	 */
	ErrorInfo(BrowserWebViewClient client)
	{
		this.client = client;
	}
	
	/**
	 * 设置网络错误代码.
	 * @param errorCode 网络错误代码,如：-1,-2,...
	 */
	public final void setErrorCode(int errorCode)
	{
		this.errorCode=errorCode;
	}

	/**
	 * 设置网络错误文字描述.
	 * @param description 如：Replay, Server Or Network Error
	 */
	public final void setDescription(String description)
	{
		this.description=description;
	}

	/**
	 * 设置发生错误的URL.
	 * @param failingUrl 地址字串序列.
	 */
	public final void setFailingUrl(String failingUrl)
	{
		this.failingUrl=failingUrl;
	}
}

// Stand-in for ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity.mime;

/** 浏览器兼容：每段只写 Content-Disposition，文件段另加 Content-Type */
public enum HttpMultipartMode {
	BROWSER_COMPATIBLE
}

// Stand-in for ch.boye.httpclientandroidlib.StatusLine (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib;

public class StatusLine {

	private final int mStatusCode;

	public StatusLine(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}

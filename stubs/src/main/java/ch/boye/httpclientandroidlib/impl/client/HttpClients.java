// Stand-in for ch.boye.httpclientandroidlib.impl.client.HttpClients (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.impl.client;

public class HttpClients {

	public static CloseableHttpClient createDefault() {
		return new CloseableHttpClient();
	}
}

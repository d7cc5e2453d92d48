// Stand-in for ch.boye.httpclientandroidlib.client.methods.HttpPost (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;

public class HttpPost {

	/**
	 * Unlike the library, these are public fields, not getters.
	 */
	public final String uri;
	public RequestConfig config;
	public HttpEntity entity;

	public HttpPost(String uri) {
		this.uri = uri;
	}

	public void setConfig(RequestConfig config) {
		this.config = config;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}
}

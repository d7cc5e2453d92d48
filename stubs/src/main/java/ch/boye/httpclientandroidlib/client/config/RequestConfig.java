// Stand-in for ch.boye.httpclientandroidlib.client.config.RequestConfig (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.client.config;

/**
 * 超时设置（毫秒，0 为不限）。
 */
public class RequestConfig {

	/** 等待取得连接的时间，这里用作连接超时 */
	public int connectionRequestTimeout;
	/** 读数据超时 */
	public int socketTimeout;

	public static Builder custom() {
		return new Builder();
	}

	public static class Builder {

		private final RequestConfig config = new RequestConfig();

		public Builder setConnectionRequestTimeout(int timeout) {
			config.connectionRequestTimeout = timeout;
			return this;
		}

		public Builder setSocketTimeout(int timeout) {
			config.socketTimeout = timeout;
			return this;
		}

		public RequestConfig build() {
			// Unlike the library, returns the same mutable instance on every build.
			return config;
		}
	}
}

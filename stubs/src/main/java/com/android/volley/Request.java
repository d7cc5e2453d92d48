// Stand-in for com.android.volley.Request of the app's modified Volley (getParams() public); the served Volley jar runs it.
package com.android.volley;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 请求基类：只含 RequestQueue、各 Dispatcher、BasicNetwork、HurlStack、ExecutorDelivery 及本应用调用的成员。
 */
public abstract class Request<T> implements Comparable<Request<T>> {

	public interface Method {
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	private final int mMethod;
	private final String mUrl;
	private String mRedirectUrl;
	private final Response.ErrorListener mErrorListener;
	private int mSequence;
	private RequestQueue mRequestQueue;
	private boolean mCanceled;
	private boolean mResponseDelivered;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private Object mTag;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	public int getTrafficStatsTag() {
		String host = mUrl == null ? null : Uri.parse(mUrl).getHost();
		return host == null ? 0 : host.hashCode();
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	public final int getTimeoutMs() {
		return mRetryPolicy.getCurrentTimeout();
	}

	public void addMarker(String tag) {
		if (VolleyLog.DEBUG) {
			VolleyLog.d("%s %s", tag, getUrl());
		}
	}

	void finish(String tag) {
		addMarker(tag);
		if (mRequestQueue != null) {
			mRequestQueue.finish(this);
		}
	}

	public Request<?> setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
		return this;
	}

	public final Request<?> setSequence(int sequence) {
		mSequence = sequence;
		return this;
	}

	public String getUrl() {
		return mRedirectUrl != null ? mRedirectUrl : mUrl;
	}

	public String getOriginUrl() {
		return mUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	/** POST 的应答不缓存，所以没有缓存条目 */
	public final boolean shouldCache() {
		// This is fixed at false. Volley's own Request defaults to true and lets setShouldCache
		// change it.
		return false;
	}

	public Cache.Entry getCacheEntry() {
		return null;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** 表单参数，子类返回调用方给的可修改 Map */
	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Volley's own body encoding does not skip a null value and fails on it.
				if (e.getValue() == null) {
					continue;// 值为 null 的参数不发送
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public void markDelivered() {
		mResponseDelivered = true;
	}

	public boolean hasHadResponseDelivered() {
		return mResponseDelivered;
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	@Override
	public int compareTo(Request<T> other) {
		// Requests are ordered by sequence only. Volley compares priority first, so
		// higher-priority requests go ahead.
		return mSequence - other.mSequence;
	}
}

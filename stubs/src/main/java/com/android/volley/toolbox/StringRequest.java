// Stand-in for com.android.volley.toolbox.StringRequest of the app's modified Volley (form parameters passed to the constructor).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 以表单提交 params，应答体按头部字符集（默认 UTF-8）转成 String。
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private final Map<String, String> mParams;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// No cache entry is attached. Volley's StringRequest passes
		// HttpHeaderParser.parseCacheHeaders(response) here.
		return Response.success(new String(response.data,
				Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))), null);
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}

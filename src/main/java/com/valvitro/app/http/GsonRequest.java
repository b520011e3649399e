package com.valvitro.app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valvitro.app.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that decodes the response body as a JSONObject, not through Gson. The given
 * map is sent as the form parameters.
 */
public class GsonRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> mListener;
	private Map<String, String> mParams = new HashMap<String, String>();

	public GsonRequest(int method, String url,
			Map<String, String> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// Replaces the empty default map, so a null params means getParams returns null and
		// Volley then sends no body params.
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result = null;
		try {
			// The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
			// when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.info("GsonRequest", "返回数据：" + jsonString);
			// This is only logged. An empty body still reaches the JSONObject constructor, which
			// throws JSONException, and that becomes a ParseError.
			if (jsonString == null || "".equals(jsonString)) {
				LogUtil.info("GsonRequest", "返回数据 是空");
			}

			JSONObject jsonObject= new JSONObject(jsonString);
			// Cache entry comes from the response headers, so server cache directives control
			// reuse.
			result = Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {

			result = Response.error(new ParseError(e));

		} catch (JSONException je) {
			result = Response.error(new ParseError(je));

		}

		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		//返回业务层
		mListener.onResponse(response);
	}

}

package com.valvitro.app.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用唯一的Volley请求队列，在Application中初始化
 */
public class VolleyUtils {
	/**
	 * Null until initialize runs, so getRequestQueue returns null before that.
	 */
	private static RequestQueue requestQueue;

	public static void initialize(Context context) {
		if (requestQueue != null) {
			// A second initialize stops the old queue, so its pending requests are no longer
			// dispatched, and replaces it.
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
}

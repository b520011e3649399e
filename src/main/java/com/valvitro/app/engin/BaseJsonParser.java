/*
 * Turns server JSON replies into BaseJsEntity results. Each String overload parses the text into a
 * JSONObject and hands it to the matching JSONObject overload. That overload copies returnCode and
 * returnMsg, marks success only for the code "Y", and binds the "data" field to the requested
 * class with fastjson. Any parse failure yields an entity with state false and a fixed error
 * message instead of an exception, so callers check the state flag rather than catching.
 */
package com.valvitro.app.engin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.bean.enginebean.BaseJsEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonParser {
	/**
	 * Returns the single shared parser, which holds no state of its own.
	 */
	public static BaseJsonParser getBaseParser() {
		return BaseJsonParserHolder.myBaseParser;
	}

	/**
	 * Holder idiom: the instance is created when this nested class is first initialized, at the
	 * first getBaseParser call, and JVM class initialization runs only once.
	 */
	private static class BaseJsonParserHolder {
		private static BaseJsonParser myBaseParser = new BaseJsonParser();
	}

	public <T> BaseJsEntity<T> parserDomain(String jsonString,
			Class<T> cls) {
		BaseJsEntity<T> response = new BaseJsEntity<T>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			response = parserDomain(jsonObject, cls);

		} catch (JSONException e) {
			// Text that is not a JSON object ends here with state false and the generic error
			// message; returnCode stays unset.
			response.setState(false);
			response.setReturnMsg("哎呀，解析出错啦！");
		}
		return response;
	}

	public <T> BaseJsEntity<T> parserDomain(JSONObject jsonObject, Class<T> cls) {
		BaseJsEntity<T> response = new BaseJsEntity<T>();
		try {
			// optString yields "" for missing keys, and for an object or array under "data" it
			// yields that value's JSON text, which fastjson then binds to cls.
			String code = jsonObject.optString("returnCode");
			String message = jsonObject.optString("returnMsg");
			String data = jsonObject.optString("data");
			response.setReturnCode(code);
			response.setReturnMsg(message);

			// Example: {"returnCode":"N","returnMsg":"busy"} gives state false and message "busy";
			// only the exact code "Y" counts as success.
			if ("Y".equals(code)) {
				response.setState(true);
				// Empty or missing data leaves the domain unset even on success.
				if (!TextUtils.isEmpty(data))
					response.setSingleDomain(JSON.parseObject(data, cls));

			} else {
				response.setState(false);
				response.setReturnMsg(message);
			}
		} catch (Exception e) {
			// A fastjson binding error lands here and replaces the server message, while the
			// returnCode already copied is kept.
			response.setState(false);
			response.setReturnMsg("哎呀，解析出错啦！");
		}
		return response;
	}

	public <T> BaseJsEntity<T> parserCollection(String jsonString,
			Class<T> cls) {
		BaseJsEntity<T> response = new BaseJsEntity<T>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			response = parserCollection(jsonObject, cls);
		} catch (JSONException e1) {
			response.setState(false);
			response.setReturnMsg("哎呀，解析出错啦！");
		}
		return response;
	}

	public <T> BaseJsEntity<T> parserCollection(JSONObject jsonObject,
			Class<T> cls) {
		BaseJsEntity<T> response = new BaseJsEntity<T>();
		try {
			String code = jsonObject.optString("returnCode");
			String message = jsonObject.optString("returnMsg");
			String data = jsonObject.optString("data");
			response.setReturnCode(code);
			response.setReturnMsg(message);
			// Same steps as parserDomain, including storing the bound object through
			// setSingleDomain.
			if ("Y".equals(code)) {
				response.setState(true);
				if (!TextUtils.isEmpty(data)) {

					response.setSingleDomain(JSON.parseObject(data, cls));
				}
			} else {
				response.setState(false);
				response.setReturnMsg(message);
			}
		} catch (Exception e) {
			response.setState(false);
			response.setReturnMsg("哎呀，解析出错啦！");
		}
		return response;
	}
}

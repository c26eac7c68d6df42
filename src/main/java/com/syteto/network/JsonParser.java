/*
 * Parses the catalog text from scratch on each call; non-JSON input, such as the empty body
 * GetDataFromServer reports on failure, or any missing key throws JSONException rather than giving
 * a partial result.
 */
package com.syteto.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the catalog: {"total": 2, "apps": [{"name": "...", "package": "..."}, ...]}.
 */
public class JsonParser {

	public static int getTotalRecords(String json) throws JSONException {
		return new JSONObject(json).getInt("total");
	}

	public static ArrayList<JSONObjectApp> getAppDetail(String json) throws JSONException {
		JSONArray apps = new JSONObject(json).getJSONArray("apps");
		ArrayList<JSONObjectApp> list = new ArrayList<JSONObjectApp>();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			list.add(new JSONObjectApp(app.getString("name"), app.getString("package")));
		}
		return list;
	}
}

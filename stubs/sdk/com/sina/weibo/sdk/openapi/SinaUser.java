// Stand-in for the Sina Weibo SDK's user model (not the real SDK): the fields of users/show the app reads.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUser {
	public String id;
	public String screen_name;
	public String avatar_large;

	/** The user of a users/show JSON answer, or null when it is not one. */
	public static SinaUser parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.has("id")) {
				return null;
			}
			SinaUser user = new SinaUser();
			user.id = jo.optString("idstr", jo.optString("id"));
			user.screen_name = jo.optString("screen_name");
			user.avatar_large = jo.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}

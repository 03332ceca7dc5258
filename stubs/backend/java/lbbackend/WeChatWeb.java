/*
 * A stand-in for WeChat's web API (not the real service), answered by the backend replacement on its own port:
 * the two paths of a WeChat sign-in. /sns/oauth2/access_token trades the code that the WeChat SDK stand-in hands
 * out (the account of the setting lb.signin.wechat, "id" or "id|name|avatarUrl") for an access token and the
 * account's openid; /sns/userinfo gives that token's openid, nickname (the name, else the id) and headimgurl.
 * A bad code or token is answered as WeChat does, with errcode and errmsg.
 */
package lbbackend;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class WeChatWeb {
	/** access_token: openid, nickname, headimgurl */
	private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();

	JSONObject answer(String path, Map<String, String> p) throws Exception {
		if (path.endsWith("/sns/oauth2/access_token")) {
			String code = p.get("code");
			if (code == null || code.trim().length() == 0) {
				return error(40029, "invalid code");
			}
			String[] parts = code.split("\\|", -1);
			String openid = parts[0].trim();
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, new String[] { openid, parts.length > 1 && parts[1].length() > 0 ? parts[1] : openid,
					parts.length > 2 ? parts[2] : "" });
			return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
					.put("scope", "snsapi_userinfo");
		}
		String[] account = tokens.get(p.get("access_token"));
		if (!path.endsWith("/sns/userinfo") || account == null || !account[0].equals(p.get("openid"))) {
			return error(40001, "invalid credential");
		}
		return new JSONObject().put("openid", account[0]).put("nickname", account[1]).put("headimgurl", account[2]);
	}

	private static JSONObject error(int code, String message) throws Exception {
		return new JSONObject().put("errcode", code).put("errmsg", message);
	}
}

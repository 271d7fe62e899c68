// Stand-in for the Facebook SDK's com.facebook.GraphRequest. Instead of graph.facebook.com it answers
// from the users-and-friends JSON file that the system property "facebook.graph.data" names:
//   {"me": "<id of the user who signs in>", "page_size": <friends per page, default 25>,
//    "users": {"<id>": {"id": .., "name": .., other fields}}, "friends": {"<id>": ["<friend id>", ..]}}
// Paths: me or <id> (fields param, default id,name), me/friends (paged by offset, paging.next;
// empty without user_friends), DELETE me/permissions/<permission>. Requires the current, unexpired token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GraphRequest {
	public static final String DATA_FILE_PROPERTY = "facebook.graph.data";
	private static final String GRAPH_URL = "https://graph.facebook.com/";

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mAccessToken;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private Callback mCallback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mAccessToken = accessToken;
		mGraphPath = graphPath;
		mParameters = parameters == null ? new Bundle() : parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public GraphResponse executeAndWait() {
		GraphResponse response = answer();
		// The Facebook SDK skips a null callback, but a request made here without one throws
		// NullPointerException, in executeAsync too.
		mCallback.onCompleted(response);
		return response;
	}

	// answers off the main thread, calls back on it
	public void executeAsync() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GraphResponse response = answer();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	private static JSONObject readGraphData() throws IOException, JSONException {
		String file = System.getProperty(DATA_FILE_PROPERTY);
		if (file == null) {
			throw new IOException("no Graph data file: set the system property " + DATA_FILE_PROPERTY);
		}
		return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	private GraphResponse answer() {
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (mAccessToken == null || current == null || !current.getToken().equals(mAccessToken.getToken())
				|| mAccessToken.isExpired()) {
			return new GraphResponse(this, null, "An active access token must be used");
		}
		try {
			JSONObject data = readGraphData();
			String path = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
			String[] parts = path.split("/");
			String userId = "me".equals(parts[0]) ? data.getString("me") : parts[0];
			JSONObject users = data.getJSONObject("users");
			if (!users.has(userId)) {
				return new GraphResponse(this, null, "Object with ID '" + parts[0] + "' does not exist");
			}
			if (parts.length == 1 && mHttpMethod == HttpMethod.GET) {
				return new GraphResponse(this, fields(users.getJSONObject(userId)), null);
			}
			if (parts.length == 2 && "friends".equals(parts[1]) && mHttpMethod == HttpMethod.GET) {
				return new GraphResponse(this, friendsPage(data, parts[0], userId), null);
			}
			if (parts.length == 3 && "permissions".equals(parts[1]) && mHttpMethod == HttpMethod.DELETE) {
				mAccessToken.removePermission(parts[2]);
				return new GraphResponse(this, new JSONObject().put("success", true), null);
			}
			return new GraphResponse(this, null, "Unknown path: " + mHttpMethod + " /" + path);
		} catch (IOException | JSONException e) {
			return new GraphResponse(this, null, e.getMessage());
		}
	}

	private JSONObject fields(JSONObject user) throws JSONException {
		JSONObject result = new JSONObject();
		for (String field : mParameters.getString("fields", "id,name").split(",")) {
			if (user.has(field)) {
				result.put(field, user.get(field));
			}
		}
		return result;
	}

	private JSONObject friendsPage(JSONObject data, String pathUser, String userId) throws JSONException {
		JSONArray ids = data.getJSONObject("friends").optJSONArray(userId);
		if (ids == null || !mAccessToken.getPermissions().contains("user_friends")) {
			ids = new JSONArray();
		}
		int pageSize = data.optInt("page_size", 25);
		int offset = Integer.parseInt(mParameters.getString("offset", "0"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < ids.length() && i < offset + pageSize; i++) {
			page.put(fields(data.getJSONObject("users").getJSONObject(ids.getString(i))));
		}
		JSONObject result = new JSONObject().put("data", page);
		if (offset + pageSize < ids.length()) {
			// The real Graph API pages friends with cursors (paging.cursors before and after) and
			// adds summary.total_count. This stub pages by an offset query instead and gives only
			// paging.next, which is left out on the last page.
			result.put("paging", new JSONObject().put("next", GRAPH_URL + pathUser + "/friends?offset=" + (offset + pageSize)));
		}
		return result;
	}
}

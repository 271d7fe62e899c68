// Stand-in for the Facebook SDK's com.facebook.GraphResponse: a Graph answer (json) or its error.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class GraphResponse {

	/**
	 * The SDK's enum also has PREVIOUS, which is missing here.
	 */
	public enum PagingDirection {
		NEXT
	}

	private final GraphRequest mRequest;
	private final JSONObject mJSONObject;
	private final String mError;

	GraphResponse(GraphRequest request, JSONObject json, String error) {
		mRequest = request;
		mJSONObject = json;
		mError = error;
	}

	public JSONObject getJSONObject() {
		return mJSONObject;
	}

	// the request for the page that paging.next names, null when there is none
	public GraphRequest getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = mJSONObject == null ? null : mJSONObject.optJSONObject("paging");
		String url = paging == null ? null : paging.optString("next", null);
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		Bundle params = new Bundle();
		for (String name : uri.getQueryParameterNames()) {
			params.putString(name, uri.getQueryParameter(name));
		}
		return new GraphRequest(mRequest.getAccessToken(), uri.getPath(), params, HttpMethod.GET, null);
	}

	@Override
	public String toString() {
		return "{Response: " + (mError != null ? "error: " + mError : String.valueOf(mJSONObject)) + "}";
	}
}

/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request, answered by the stand-in from the token's own user: "/me" (the profile),
 * "/{id}/picture" (the picture's URL) and "/me/friends" (none: the stand-in knows no other user).
 * A token that is no longer the current one, or has expired, gets the error 190. The answer is
 * handed to the callback on the main thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private Bundle mParameters;

    /**
     * The httpMethod argument is dropped here and every path is answered as a read, while the SDK
     * sends the request with the method it is given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public String getVersion() {
        return "v12.0";
    }

    /**
     * The SDK sends the request over the network and returns a GraphRequestAsyncTask. This stub
     * returns nothing and builds the answer itself in answer(), then posts it to the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = answer();
            if (mCallback != null) {
                mCallback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        AccessToken token = mAccessToken;
        if (token == null || token != AccessToken.getCurrentAccessToken() || token.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token"));
        }
        String path = mGraphPath.replaceFirst("^/", "").split("\\?")[0];
        String userId = token.getUserId();
        try {
            if (path.equals("me")) {
                return new GraphResponse(new JSONObject().put("id", userId).put("name", "Player " + userId)
                        .put("picture", new JSONObject().put("data", picture(userId, 50))), null);
            } else if (path.equals("me/picture") || path.equals(userId + "/picture")) {
                int size = Integer.parseInt(mParameters.getString("width", "50"));
                return new GraphResponse(new JSONObject().put("data", picture(userId, size)), null);
            } else if (path.equals("me/friends")) {
                if (!token.getPermissions().contains("user_friends")) {
                    return new GraphResponse(null, new FacebookRequestError(200, "Requires user_friends permission"));
                }
                return new GraphResponse(new JSONObject().put("data", new JSONArray()), null);
            }
        } catch (JSONException | NumberFormatException e) {
            return new GraphResponse(null, new FacebookRequestError(100, e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError(100, "Unknown path components: /" + path));
    }

    private static JSONObject picture(String userId, int size) throws JSONException {
        return new JSONObject().put("url", "stub://facebook/" + userId + "/picture?width=" + size)
                .put("width", size).put("height", size);
    }
}

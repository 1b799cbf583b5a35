// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls.
package com.velladex.sdk.library.core.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // Nothing is left to finish on the root in this stand-in.
    public static void finalizeRoot(JSONObject root) {
    }

    public static void addChild(JSONObject parent, JSONObject child) {
        try {
            JSONArray children = parent.optJSONArray("children");
            if (children == null) {
                children = new JSONArray();
                parent.put("children", children);
            }
            children.put(child);
        } catch (JSONException e) {
        }
    }

    public static void putId(JSONObject state, String id) {
        try {
            state.put("id", id);
        } catch (JSONException e) {
        }
    }

    public static void putIds(JSONObject state, ArrayList<String> ids) {
        try {
            state.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
        }
    }
}

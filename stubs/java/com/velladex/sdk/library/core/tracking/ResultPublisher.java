// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: publishes nowhere.
package com.velladex.sdk.library.core.tracking;

import com.velladex.sdk.library.core.tracking.queue.TaskQueue;

import java.util.HashSet;

import org.json.JSONObject;

public class ResultPublisher {

    public ResultPublisher(TaskQueue queue) {
    }

    public void publishRemoval(JSONObject state, HashSet<String> ids, double timestamp) {
    }

    public void publishUpdate(JSONObject state, HashSet<String> ids, double timestamp) {
    }

    public void clear() {
    }
}

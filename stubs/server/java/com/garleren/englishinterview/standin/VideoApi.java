package com.garleren.englishinterview.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** Part of the web API stand-in: the video library (xMedia/video_eng.php). */
class VideoApi {
    private static final String PATH = "xMedia/video_eng.php";

    /** Every video of every channel; likes and views change here while the server runs. */
    private final JSONArray videos = ApiServer.data("videos");

    VideoApi(ApiServer api) throws Exception {
        JSONArray channels = ApiServer.data("video_channels");
        api.on(PATH, "get_channel_video", params -> ApiServer.datas(channels));
        api.on(PATH, "get_item", params -> params.containsKey("channel_id")
                ? select(v -> v.getString("channel_id").equals(params.get("channel_id"))) : null);
        api.on(PATH, "search", params -> params.containsKey("content")
                ? select(v -> v.getString("title").toLowerCase().contains(params.get("content").toLowerCase())) : null);
        api.on(PATH, "like", params -> count(params, "num_like", 1));
        api.on(PATH, "dislike", params -> count(params, "num_like", -1));
        api.on(PATH, "addview", params -> count(params, "num_view", 1));
    }

    private interface Test {
        boolean holds(JSONObject video) throws Exception;
    }

    private synchronized String select(Test test) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < videos.length(); i++)
            if (test.holds(videos.getJSONObject(i)))
                rows.put(new JSONObject(videos.getJSONObject(i).toString()));
        return ApiServer.datas(rows);
    }

    /** Adds step to the count of the video item_id, not below zero; null for an unknown video. */
    private synchronized String count(Map<String, String> params, String field, int step) throws Exception {
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getString("id").equals(params.get("item_id"))) {
                video.put(field, String.valueOf(Math.max(0, Integer.parseInt(video.getString(field)) + step)));
                return ApiServer.datas(new JSONArray().put(video));
            }
        }
        return null;
    }
}

package com.garleren.englishinterview.standin;

/** Part of the web API stand-in: the video library (xMedia/video_eng.php). */
class VideoApi {
    VideoApi(ApiServer api) throws Exception {
    }
}

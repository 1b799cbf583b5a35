package com.garleren.englishinterview.standin;

/** Part of the web API stand-in: the update check, More apps and translation (TalkEnglish/talk_eng.php, MoreApp/moreapp.php). */
class AppApi {
    AppApi(ApiServer api) throws Exception {
    }
}

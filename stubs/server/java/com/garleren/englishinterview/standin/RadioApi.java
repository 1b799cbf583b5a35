package com.garleren.englishinterview.standin;

/** Part of the web API stand-in: the radio (TalkEnglish/radio_eng.php). */
class RadioApi {
    RadioApi(ApiServer api) throws Exception {
    }
}

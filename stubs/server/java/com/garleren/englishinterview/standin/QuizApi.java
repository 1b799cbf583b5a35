package com.garleren.englishinterview.standin;

/** Part of the web API stand-in: the English Test (TalkEnglish/quiz_api.php). */
class QuizApi {
    QuizApi(ApiServer api) throws Exception {
    }
}

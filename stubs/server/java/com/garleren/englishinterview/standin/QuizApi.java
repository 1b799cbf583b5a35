package com.garleren.englishinterview.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Part of the web API stand-in: the English Test (TalkEnglish/quiz_api.php). */
class QuizApi {
    private static final String PATH = "TalkEnglish/quiz_api.php";

    QuizApi(ApiServer api) throws Exception {
        JSONArray topics = ApiServer.data("quiz_topics");
        JSONArray quizzes = ApiServer.data("quizzes");

        // Topics with an Id above last_index, newest first.
        api.on(PATH, "get_quiz_topic", params -> {
            int last = Integer.parseInt(params.get("last_index"));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < topics.length(); i++)
                if (topics.getJSONObject(i).getInt("Id") > last)
                    rows.add(topics.getJSONObject(i));
            rows.sort((a, b) -> b.optInt("Id") - a.optInt("Id"));
            return ApiServer.datas(new JSONArray(rows));
        });

        // One topic's quizzes with an Id above last_index, oldest first; q_content is sent as the
        // text of its question array and q_num is that array's length.
        api.on(PATH, "get_quiz_by_topic", params -> {
            int topic = Integer.parseInt(params.get("quiz_topic_id"));
            int last = Integer.parseInt(params.get("last_index"));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < quizzes.length(); i++) {
                JSONObject quiz = quizzes.getJSONObject(i);
                if (quiz.getInt("quiz_topic_id") != topic || quiz.getInt("Id") <= last)
                    continue;
                JSONArray questions = quiz.getJSONArray("q_content");
                rows.add(new JSONObject(quiz.toString()).put("q_content", questions.toString())
                        .put("q_num", String.valueOf(questions.length())));
            }
            rows.sort((a, b) -> a.optInt("Id") - b.optInt("Id"));
            return ApiServer.datas(new JSONArray(rows));
        });
    }
}

/*
 * Registers its three actions in the constructor, which the server runs before it starts
 * listening. The update check takes the highest version listed for the request's type_os (ANDROID
 * when absent). It sends "10" only when that version is newer than app_version, else "00". Without
 * app_version or a matching version it answers null, so the client gets "-1". Both the check and
 * the banner list only the apps of that os, matched ignoring case.
 */
package com.garleren.englishinterview.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the web API stand-in: the update check, More apps and translation (TalkEnglish/talk_eng.php,
 * MoreApp/moreapp.php). Versions come from data/versions.json, apps from data/apps.json (each for one
 * type_os), and translation is not rebuilt: word by word from data/glossary_<from>_<to>.json, other words
 * left as they are; the audio is media/audio.example/translate/<to>.mp3 when there is one.
 */
class AppApi {
    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

    AppApi(ApiServer api) throws Exception {
        api.on("TalkEnglish/talk_eng.php", "check_update_interview", this::checkUpdate);
        api.on("MoreApp/moreapp.php", "get_banner", this::banner);
        api.on("MoreApp/moreapp.php", "translate_content", this::translate);
    }

    private String checkUpdate(Map<String, String> params) throws Exception {
        String current = params.get("app_version");
        if (current == null)
            return null;
        String os = params.getOrDefault("type_os", "ANDROID");
        JSONObject latest = null;
        JSONArray versions = ApiServer.data("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (os.equalsIgnoreCase(v.getString("os"))
                    && (latest == null || compare(v.getString("version"), latest.getString("version")) > 0))
                latest = v;
        }
        if (latest == null)
            return null;
        JSONArray apps = new JSONArray();
        for (JSONObject a : apps(os))
            apps.put(new JSONObject().put("app_name", a.get("app_name")).put("app_link", a.get("app_link"))
                    .put("app_capt", a.get("app_capt")));
        return new JSONObject().put("type", "1")
                .put("update", compare(latest.getString("version"), current) > 0 ? "10" : "00")
                .put("linkUpdate", latest.getString("link")).put("apps", apps).toString();
    }

    private String banner(Map<String, String> params) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject a : apps(params.getOrDefault("type_os", "ANDROID")))
            rows.put(new JSONObject().put("id", a.get("id")).put("app_name", a.get("app_name"))
                    .put("app_link", a.get("app_link")).put("app_icon", a.get("app_icon")));
        return ApiServer.datas(rows);
    }

    private String translate(Map<String, String> params) throws Exception {
        String text = params.get("text"), from = params.get("from_lang"), to = params.get("to_lang");
        if (text == null || from == null || to == null || from.equalsIgnoreCase(to))
            return null;
        Map<String, String> glossary = new HashMap<>();
        JSONArray words = new File(ApiServer.HOME, "data/glossary_" + from + "_" + to + ".json").isFile()
                ? ApiServer.data("glossary_" + from + "_" + to) : new JSONArray();
        for (int i = 0; i < words.length(); i++)
            glossary.put(words.getJSONObject(i).getString("word"), words.getJSONObject(i).getString("to"));
        StringBuffer out = new StringBuffer();
        Matcher m = WORD.matcher(text);
        while (m.find())
            m.appendReplacement(out, Matcher.quoteReplacement(
                    glossary.getOrDefault(m.group().toLowerCase(), m.group())));
        m.appendTail(out);
        String audio = new File(ApiServer.HOME, "media/audio.example/translate/" + to + ".mp3").isFile()
                ? "http://audio.example/translate/" + to + ".mp3" : "";
        return new JSONObject().put("type", "1").put("translated_text", out.toString())
                .put("translated_audio", audio).toString();
    }

    private static List<JSONObject> apps(String os) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray apps = ApiServer.data("apps");
        for (int i = 0; i < apps.length(); i++)
            if (os.equalsIgnoreCase(apps.getJSONObject(i).getString("os")))
                list.add(apps.getJSONObject(i));
        return list;
    }

    /** Compares dotted versions part by part as numbers: 1.10 is newer than 1.08. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0,
                    i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0)
                return d;
        }
        return 0;
    }
}

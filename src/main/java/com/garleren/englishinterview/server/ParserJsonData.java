/*
 * Converts JSON text from the server into lists of app, quiz topic, quiz, radio channel, country,
 * video channel and video model objects. Every parser expects an envelope whose "type" equals "1"
 * (compared ignoring case) and whose "datas" array holds one object per item; any other type
 * yields an empty list. Numeric fields go through Integer.parseInt, and missing keys fall back to
 * -1, 0 or "". Link fields for apps, radio channels and country images are percent-encoded with
 * ALLOWED_URI_CHARS. On a JSONException most parsers return null, while parserRadio and
 * parserCountry return whatever they had built up to that point.
 */
package com.garleren.englishinterview.server;

import android.content.Context;
import android.net.Uri;

import com.garleren.englishinterview.models.AppObj;
import com.garleren.englishinterview.models.CountryObj;
import com.garleren.englishinterview.models.QuizGameObj;
import com.garleren.englishinterview.models.QuizTopicObj;
import com.garleren.englishinterview.models.RadioObj;
import com.garleren.englishinterview.models.VideoChannelObj;
import com.garleren.englishinterview.models.VideoObj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonData {
    /**
     * Characters that Uri.encode leaves as they are, on top of letters, digits and its own
     * unreserved set. A space still becomes "%20", while '/', ':', '?' and '&' stay literal so a
     * full URL keeps its structure. '%' is also kept, so sequences that are already escaped are
     * not encoded twice.
     */
    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	// Parser App
    public List<AppObj> parserApp(Context act, String data) throws UnsupportedEncodingException {
        // Returns an empty list when type is not "1", and null when the text is not valid JSON or
        // lacks "type" or "datas". Item parsing is delegated to getApp, and a JSONException from
        // there also ends up as null here. A non-numeric "id" throws NumberFormatException, which
        // is not caught and reaches the caller.
        try {
            List<AppObj> objs = new ArrayList<AppObj>();
            JSONObject recordsObj = new JSONObject(data);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                objs = getApp(act, arrs);
            }
            return objs;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Builds one AppObj per array element, in array order. An element missing a key gets id -1 or
     * an empty string, and app_link and app_icon are percent-encoded before they are stored.
     */
    public ArrayList<AppObj> getApp(Context act, JSONArray arrs) throws UnsupportedEncodingException, JSONException {
        ArrayList<AppObj> objs = new ArrayList<AppObj>();
        for (int i = 0; i < arrs.length(); i++) {
            JSONObject oJson = arrs.getJSONObject(i);
            int id = -1;
            if (oJson.has("id")) {
                // getString also accepts a numeric JSON value and returns its text, so both "7"
                // and 7 parse to 7.
                id = Integer.parseInt(oJson.getString("id"));
            }

            String name = "";
            if (oJson.has("app_name")) {
                name = oJson.getString("app_name");
            }

            String appLink = "";
            if (oJson.has("app_link")) {
                appLink = oJson.getString("app_link");
                appLink = Uri.encode(appLink, ALLOWED_URI_CHARS);
            }

            String appImage = "";
            if (oJson.has("app_icon")) {
                appImage = oJson.getString("app_icon");
                appImage = Uri.encode(appImage, ALLOWED_URI_CHARS);
            }
            objs.add(new AppObj(id, name, appLink, appImage));
        }
        return objs;
    }
    // Quiz Topic
    public List<QuizTopicObj> parserQuizTopic(Context act, String data) throws UnsupportedEncodingException {
        // Handles the envelope the same way as parserApp, reading topic fields inline. The list
        // goes to QuizTopicObj.AddAllLesson only when type is "1", so a response with another type
        // never reaches it.
        try {
            List<QuizTopicObj> objs = new ArrayList<QuizTopicObj>();
            JSONObject recordsObj = new JSONObject(data);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject oJson = arrs.getJSONObject(i);
                    int id = -1;
                    if (oJson.has("Id")) {
                        id = Integer.parseInt(oJson.getString("Id"));
                    }

                    String name = "";
                    if (oJson.has("name")) {
                        name = oJson.getString("name");
                    }

                    String desc = "";
                    if (oJson.has("desc")) {
                        desc = oJson.getString("desc");
                    }

                    objs.add(new QuizTopicObj(id, name, desc));
                }
                QuizTopicObj.AddAllLesson(objs);
            }
            return objs;
        } catch (JSONException e) {

        }
        return null;
    }

    // Quiz
    public List<QuizGameObj> parserQuizObj(Context act, String data) throws UnsupportedEncodingException {
        // Delegates to getQuiz, which passes the list to QuizGameObj.AddAllLesson before returning
        // it. Returns null on malformed JSON and an empty list for another type.
        try {
            List<QuizGameObj> objs = new ArrayList<QuizGameObj>();
            JSONObject recordsObj = new JSONObject(data);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                objs = getQuiz(act, arrs);
            }
            return objs;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Reads quiz fields with a default per key, using the key "Id" with a capital I, unlike the
     * app and radio parsers. quiz_topic_id and q_num default to 0 rather than -1.
     */
    public ArrayList<QuizGameObj> getQuiz(Context act, JSONArray arrs) throws UnsupportedEncodingException, JSONException {
        ArrayList<QuizGameObj> objs = new ArrayList<QuizGameObj>();
        for (int i = 0; i < arrs.length(); i++) {
            JSONObject oJson = arrs.getJSONObject(i);
            int id = -1;
            if (oJson.has("Id")) {
                id = Integer.parseInt(oJson.getString("Id"));
            }
            int qTopicId = 0;
            if (oJson.has("quiz_topic_id")) {
                qTopicId = Integer.parseInt(oJson.getString("quiz_topic_id"));
            }
            String title = "";
            if (oJson.has("q_title")) {
                title = oJson.getString("q_title");
            }

            String type = "";
            if (oJson.has("q_type")) {
                type = oJson.getString("q_type");
            }
            String content = "";
            if (oJson.has("q_content")) {
                content = oJson.getString("q_content");
            }

            int qNumber = 0;
            if (oJson.has("q_num")) {
                qNumber = Integer.parseInt(oJson.getString("q_num"));
            }

            String level = "";
            if (oJson.has("level")) {
                level = oJson.getString("level");
            }
            String desc = "";
            if (oJson.has("desc")) {
                desc = oJson.getString("desc");
            }
            objs.add(new QuizGameObj(id, title, type, content, qNumber, level, desc, 0, 0, qTopicId));
        }
        // Runs even when the array is empty, in which case AddAllLesson receives an empty list.
        QuizGameObj.AddAllLesson(objs);
        return objs;
    }

    // Parser Radio
    public ArrayList<RadioObj> parserRadio(Context act, String Jdata) throws UnsupportedEncodingException {
        // The list is created before the try. A JSONException on, say, the third element therefore
        // returns the first two channels instead of null, and a response with another type gives
        // an empty list.
        ArrayList<RadioObj> objs = new ArrayList<RadioObj>();
        try {
            JSONObject recordsObj = new JSONObject(Jdata);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject oJson = arrs.getJSONObject(i);
                    int chanelID = -1;
                    if (oJson.has("id")) {
                        chanelID = Integer.parseInt(oJson.getString("id"));
                    }
                    String name = "";
                    if (oJson.has("name")) {
                        name = oJson.getString("name");
                    }

                    String chanelURL = "";
                    if (oJson.has("url")) {
                        chanelURL = oJson.getString("url");
                        chanelURL = Uri.encode(chanelURL, ALLOWED_URI_CHARS);
                    }

                    String chanelImage = "";
                    if (oJson.has("image")) {
                        chanelImage = oJson.getString("image");
                        chanelImage = Uri.encode(chanelImage, ALLOWED_URI_CHARS);
                    }
                    objs.add(new RadioObj(chanelID, name, chanelURL, chanelImage));
                }
            }
        } catch (JSONException e) {

        }
        return objs;
    }

    // Parser Country
    public ArrayList<CountryObj> parserCountry(Context act, String Jdata) throws UnsupportedEncodingException {
        // Produces a flat list in which each area starts with a header CountryObj (id -1, the area
        // name, empty image), followed by that area's countries. It relies on the rows arriving
        // grouped by area_id.
        ArrayList<CountryObj> objs = new ArrayList<CountryObj>();
        try {
            JSONObject recordsObj = new JSONObject(Jdata);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                // Holds the area of the previous row. It starts at 0, so rows with area_id 0 that
                // come before any other area get no header.
                Integer parentID = 0;
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject oJson = arrs.getJSONObject(i);
                    int countryID = -1;
                    if (oJson.has("id")) {
                        countryID = Integer.parseInt(oJson.getString("id"));
                    }

                    String countryName = "";
                    if (oJson.has("country_name")) {
                        countryName = oJson.getString("country_name");
                    }

                    int areaID = -1;
                    if (oJson.has("area_id")) {
                        areaID = Integer.parseInt(oJson.getString("area_id"));
                    }


                    String areaName = "";
                    if (oJson.has("area_name")) {
                        areaName = oJson.getString("area_name");
                    }

                    String countryImage = "";
                    if (oJson.has("country_image")) {
                        countryImage = oJson.getString("country_image");
                        countryImage = Uri.encode(countryImage, ALLOWED_URI_CHARS);
                    }

                    // The Integer is unboxed here, so this is a numeric comparison. Area ids 1,1,2
                    // give header(1), country, country, header(2), country. Ids 1,2,1 emit a
                    // second header for area 1. A row without area_id (-1) gets a header named by
                    // its area_name, which is empty if that key is also missing.
                    if (parentID != areaID) {
                        objs.add(new CountryObj(-1, areaName, -1, "", ""));
                        parentID = areaID;
                    }
                    objs.add(new CountryObj(countryID, countryName, areaID, areaName, countryImage));
                }
            }
        } catch (JSONException e) {

        }
        return objs;
    }

    // Parser Channel
    public List<VideoChannelObj> parserChannel(Context act, String data) throws UnsupportedEncodingException {
        // Uses the same envelope and null-on-error handling as parserApp. Each element becomes a
        // VideoChannelObj with id and topic_id defaulting to -1 and name and desc to "".
        try {
            List<VideoChannelObj> objs = new ArrayList<VideoChannelObj>();
            JSONObject recordsObj = new JSONObject(data);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject oJson = arrs.getJSONObject(i);
                    int chanelID = -1;
                    if (oJson.has("id")) {
                        chanelID = Integer.parseInt(oJson.getString("id"));
                    }

                    int topicID = -1;
                    if (oJson.has("topic_id")) {
                        topicID = Integer.parseInt(oJson.getString("topic_id"));
                    }

                    String name = "";
                    if (oJson.has("name")) {
                        name = oJson.getString("name");
                    }

                    String desc = "";
                    if (oJson.has("desc")) {
                        desc = oJson.getString("desc");
                    }
                    objs.add(new VideoChannelObj(chanelID, topicID, name, desc));
                }

            }
            return objs;
        } catch (JSONException e) {

        }
        return null;
    }

    // Parser Video
    public List<VideoObj> parserVideo(Context act, String data) throws UnsupportedEncodingException {
        // Works like parserChannel with more fields. image, mp3 and mp4 are stored exactly as
        // received, without the Uri.encode step used for app and radio links.
        try {
            List<VideoObj> objs = new ArrayList<VideoObj>();
            JSONObject recordsObj = new JSONObject(data);
            if ("1".compareToIgnoreCase(recordsObj.getString("type")) == 0) {
                JSONArray arrs = recordsObj.getJSONArray("datas");
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject oJson = arrs.getJSONObject(i);
                    int id = -1;
                    if (oJson.has("id")) {
                        id = Integer.parseInt(oJson.getString("id"));
                    }

                    int topicID = -1;
                    if (oJson.has("topic_id")) {
                        topicID = Integer.parseInt(oJson.getString("topic_id"));
                    }

                    int chanelID = -1;
                    if (oJson.has("channel_id")) {
                        chanelID = Integer.parseInt(oJson.getString("channel_id"));
                    }

                    String title = "";
                    if (oJson.has("title")) {
                        title = oJson.getString("title");
                    }

                    String subtitle = "";
                    if (oJson.has("sub_title")) {
                        subtitle = oJson.getString("sub_title");
                    }

                    String image = "";
                    if (oJson.has("image")) {
                        image = oJson.getString("image");
                    }

                    String linkMP3 = "";
                    if (oJson.has("mp3")) {
                        linkMP3 = oJson.getString("mp3");
                    }

                    String linkMP4 = "";
                    if (oJson.has("mp4")) {
                        linkMP4 = oJson.getString("mp4");
                    }

                    String vKey = "";
                    if (oJson.has("vkey")) {
                        vKey = oJson.getString("vkey");
                    }
                    // time, num_view and num_like default to -1 when absent, so a missing value
                    // reads as -1, distinct from a real 0.
                    int time = -1;
                    if (oJson.has("time")) {
                        time = Integer.parseInt(oJson.getString("time"));
                    }

                    int numView = -1;
                    if (oJson.has("num_view")) {
                        numView = Integer.parseInt(oJson.getString("num_view"));
                    }

                    int numLike = -1;
                    if (oJson.has("num_like")) {
                        numLike = Integer.parseInt(oJson.getString("num_like"));
                    }

                    objs.add(new VideoObj(id, chanelID, topicID, title, subtitle, image, linkMP3, linkMP4, vKey, time, numView, numLike));
                }
            }
            return objs;
        } catch (JSONException e) {

        }
        return null;
    }
}

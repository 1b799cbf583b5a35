package com.garleren.englishinterview.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Part of the web API stand-in: the radio (TalkEnglish/radio_eng.php). */
class RadioApi {
    RadioApi(ApiServer api) throws Exception {
        JSONArray countries = ApiServer.data("radio_country");
        JSONArray channels = ApiServer.data("radio_channel");

        // Countries grouped by area (the app starts a header row where the area changes), in file order within one.
        api.on("TalkEnglish/radio_eng.php", "get_country", params -> {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < countries.length(); i++)
                rows.add(countries.getJSONObject(i));
            rows.sort(Comparator.comparingInt(o -> o.optInt("area_id")));
            return ApiServer.datas(new JSONArray(rows));
        });

        // The channels of one country.
        api.on("TalkEnglish/radio_eng.php", "get_channel", params -> {
            String country = params.get("country_id");
            if (country == null)
                return null;
            JSONArray rows = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (c.getString("country_id").equals(country))
                    rows.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                            .put("url", c.getString("url")).put("image", c.getString("image")));
            }
            return ApiServer.datas(rows);
        });
    }
}

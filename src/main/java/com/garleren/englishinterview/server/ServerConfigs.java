/*
 * Builds the request URLs for the backend's banner, update, radio, video, quiz and translate
 * actions. Each method starts a fresh StringBuffer with the same base host, appends a script path
 * and an action parameter, and returns the string. The methods therefore share no state and can be
 * called in any order. Only loadapp and checkUpdate append further query parameters.
 */
package com.garleren.englishinterview.server;

public class ServerConfigs {
	public static final int CONNECT_TIMEOUT = 60000;
	public static final int SESSION_TIMEOUT = 60000;
	public String loadapp() {
		// Produces the base host plus the MoreApp script with action=get_banner and
		// type_os=ANDROID; the result is identical on every call.
		StringBuffer urlStringBuff = new StringBuffer();
		urlStringBuff.append("http://api.example/");
		urlStringBuff.append("MoreApp/moreapp.php?action=get_banner");
		urlStringBuff.append("&type_os=").append("ANDROID");
		return urlStringBuff.toString();
	}

    public String checkUpdate(String versionApp ) {
        // versionApp is appended verbatim without URL encoding. A value like "1.0.3" passes
        // through unchanged, but a space or '&' in it would alter the query. The API key parameter
        // is appended last.
        StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("TalkEnglish/talk_eng.php?action=check_update_interview");
        urlStringBuff.append("&type_os=").append("ANDROID");
        urlStringBuff.append("&app_version=").append(versionApp);
        urlStringBuff.append("&key_api=").append("YOUR_API_KEY");

        return urlStringBuff.toString();
    }

    // Radio
    public String getChannelOfID() {
       // Despite the method name, no ID is added; the URL carries only action=get_channel.
       StringBuffer urlStringBuff = new StringBuffer();
       urlStringBuff.append("http://api.example/");
       urlStringBuff.append("TalkEnglish/radio_eng.php?action=get_channel");
       return urlStringBuff.toString();
    }
    
    public String getCountry() {
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("TalkEnglish/radio_eng.php?action=get_country");
        return urlStringBuff.toString();
    }
    
    // Video
    public String getChannelVideo() {
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=get_channel_video");
        return urlStringBuff.toString();
    }
    
    public String getVideo() {
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=get_item");
        return urlStringBuff.toString();
    }

    public String addViewVideo() {
        // Like likeVideo and disLikeVideo, this takes no arguments, so the returned URL carries no
        // video identifier and is the same string on every call.
        StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=addview");
        return urlStringBuff.toString();
    }
    
    public String likeVideo() {
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=like");
        return urlStringBuff.toString();
    }
    
    public String disLikeVideo() {
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=dislike");
        return urlStringBuff.toString();
    }

    public String searhcVideo() {
    	// The search URL contains only the action; no search term is appended here.
    	StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("xMedia/video_eng.php?action=search");
        return urlStringBuff.toString();
    }
    
    
    public String getQuizTopic() {
        StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("TalkEnglish/quiz_api.php?action=get_quiz_topic");
        return urlStringBuff.toString();
    }

    public String getQuizObj() {
        StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("TalkEnglish/quiz_api.php?action=get_quiz_by_topic");
        return urlStringBuff.toString();
    }

    public String translate() {
        // Only the action is set; no content or language parameter is appended.
        StringBuffer urlStringBuff = new StringBuffer();
        urlStringBuff.append("http://api.example/");
        urlStringBuff.append("MoreApp/moreapp.php?action=translate_content");
        return urlStringBuff.toString();
    }
}

package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.view.View;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static com.garleren.englishinterview.activity.MainActivityTranslateTest.send;
import static com.garleren.englishinterview.activity.MainActivityTranslateTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The translate panel of a speaking lesson (its translate button). */
public class SpeakDetailActivityTranslateTest extends AppHost {
    @Test
    public void translateButtonOpensPanelThatTranslatesAndPlays() throws Exception {
        ArrayList<LessonObj> lessons = new ArrayList<>();
        lessons.add(new LessonObj(1, 1, 6, 1, "Tell me about yourself", "<p>Tell me about yourself.</p>",
                "http://media.example/lesson1.mp3", "", "", "", "interview/1.jpg", "", "", 0, "", 0, 0));
        // as the topic list opens a lesson
        SpeakDetailActivity.arrLesson = lessons;
        SpeakDetailActivity speak = Robolectric.buildActivity(SpeakDetailActivity.class,
                new Intent(app, SpeakDetailActivity.class).putExtra("index", 0)).setup().get();
        assertEquals(View.GONE, speak.findViewById(R.id.model_translate).getVisibility());
        speak.findViewById(R.id.btnTranslate).performClick();
        assertEquals(View.VISIBLE, speak.findViewById(R.id.model_translate).getVisibility());
        send(speak, "Thank you for the interview");
        assertEquals("धन्यवाद आप for the साक्षात्कार", text(speak, R.id.translate_edtTo));
        screenshot(speak, "speak_translate");
        speak.findViewById(R.id.translate_btnAudio).performClick();
        waitUntil(() -> audioService.isPlaying());
        assertEquals(DataSource.toDataSource("http://audio.example/translate/hi.mp3"),
                shadowOf(audioService.player).getDataSource());
        speak.findViewById(R.id.model_translate).performClick();
        assertEquals(View.GONE, speak.findViewById(R.id.model_translate).getVisibility());
    }
}

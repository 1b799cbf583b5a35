/*
 * Opens the home screen and checks its topic grid: three topics in two columns, thumbnails cut
 * with transparent corners, and a tap on a cell opening that topic.
 */
package com.garleren.englishinterview.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppHost {
    @Test
    public void homeGridShowsRoundTopicThumbnailsInTwoColumnsAndOpensTheTappedTopic() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(3, grid.getCount());
        View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
        assertEquals("Tell Me About Yourself", ((TextView) first.findViewById(R.id.sub_name)).getText().toString());
        assertEquals("3 lessons", ((TextView) first.findViewById(R.id.sub_desc)).getText().toString());
        assertEquals("Strengths and Weaknesses", ((TextView) third.findViewById(R.id.sub_name)).getText().toString());
        // Equal tops for the first two cells, and a third cell lower down under the first, mean
        // two columns.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(third.getTop() > first.getTop() && third.getLeft() == first.getLeft() && second.getLeft() > first.getRight());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.sub_icon)).getDrawable()).getBitmap();
        // Shifting an ARGB pixel right by 24 leaves its alpha: 0 at the corner shows the thumbnail
        // is cut round, 255 four pixels in at half height shows its edge is opaque there.
        assertEquals(0, thumb.getPixel(0, 0) >>> 24);
        assertEquals(255, thumb.getPixel(4, thumb.getHeight() / 2) >>> 24);
        screenshot(main, "main");

        // performItemClick with the second cell and position 1 goes through the grid's item
        // listener as a tap does; follow gives the ESLActivity it started.
        grid.performItemClick(second, 1, grid.getItemIdAtPosition(1));
        ESLActivity topic = follow();
        assertEquals("Work Experience", ((TextView) topic.findViewById(R.id.title)).getText().toString());
    }
}

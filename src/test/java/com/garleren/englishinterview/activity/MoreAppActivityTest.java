/*
 * Reaches More apps from the home screen through Settings and checks each app row's name and icon.
 * An icon already saved on the device is shown from there, other icons are fetched from the server
 * and then saved to the files directory too. iconColour samples one pixel of a row's icon so the
 * two sources can be told apart by colour.
 */
package com.garleren.englishinterview.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AppObj;
import com.garleren.englishinterview.utils.ProcessBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More apps, from Settings: the list from the server, icons cached on the device. */
public class MoreAppActivityTest extends AppHost {
    static int iconColour(ListView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.item_app_icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void listsAppsWithCachedOrFetchedIconsAndOpensLink() throws Exception {
        // the first app's icon is already on the device (from an earlier visit), in blue
        Bitmap blue = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // Saved under the file name the list uses for the first app, so that row must show blue
        // rather than the server's icon.
        new ProcessBitmap().saveImage(app, "appthumb1_1.png", blue);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting).performClick();
        SettingActivity setting = follow();
        setting.findViewById(R.id.btnMore).performClick();
        MoreAppActivity more = follow();
        ListView list = more.findViewById(R.id.more_listView);
        // Rows appear before icons finish loading, so the wait also needs items 1 and 2 to have an
        // icon set on their AppObj.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3
                && ((AppObj) list.getAdapter().getItem(2)).appIcon != null
                && ((AppObj) list.getAdapter().getItem(1)).appIcon != null);
        screenshot(more, "more_apps");
        assertEquals("Word Match", ((TextView) list.getChildAt(0).findViewById(R.id.item_app_name)).getText().toString());
        assertEquals("Listen and Spell", ((TextView) list.getChildAt(2).findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(Color.BLUE, iconColour(list, 0));
        // High red and low blue show row 1 took the fetched icon, not a blue one.
        assertTrue(Color.red(iconColour(list, 1)) > 0x80 && Color.blue(iconColour(list, 1)) < 0x80); // the server's red
        // Fetched icons are written to the app's files directory, as the seeded one was.
        assertTrue(new File(app.getFilesDir(), "appthumb2_2.png").isFile());
        assertTrue(new File(app.getFilesDir(), "appthumb4_4.png").isFile());

        // A tap on a row must open that app's link.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals("http://store.example/apps/listen-spell", shadowOf(app).getNextStartedActivity().getDataString());
    }
}

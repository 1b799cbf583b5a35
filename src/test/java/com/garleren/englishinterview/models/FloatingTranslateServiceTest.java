/*
 * Tests the floating translate button. Home, settings and the ESL course screen ask to start
 * FloatingTranslateService with a show or close operation. Robolectric only records those start
 * requests, so the tests take them from the recorded queue with nextFloatingStart and hand them to
 * a service built by hand with deliver. Overlay windows are read from the window manager's shadow.
 * The service controller and the app's static flags outlive a single test, so translateOn resets
 * them and turns the preference on before each test.
 */
package com.garleren.englishinterview.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.activity.ESLTabActivity;
import com.garleren.englishinterview.activity.MainActivity;
import com.garleren.englishinterview.activity.SettingActivity;
import com.garleren.englishinterview.activity.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingTranslateServiceTest extends AppHost {
    /**
     * Every delivered start goes to this one controller. null means the next delivery creates the
     * service.
     */
    private static ServiceController<FloatingTranslateService> service;

    /** The floating button is on in the preferences; nothing of an earlier run is left on screen. */
    @Before
    public void on() {
        translateOn();
    }

    public static void translateOn() {
        service = null;
        FloatingTranslateService.isAdded = false;
        BaseActivity.isTranslated = false;
        // commit writes synchronously, so the preference is set before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ENG_INTERVIEW", 0).edit().putBoolean("isTranslate", true).commit();
    }

    /** Next start of the floating service that the app asked for (null if none). */
    public static Intent nextFloatingStart() {
        Intent i;
        // Each call removes the request it returns from the queue, so requests for other services
        // met on the way are dropped.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(FloatingTranslateService.class.getName()))
                return i;
        return null;
    }

    /** Hands a start to the service, as the system would (creating it on the first one). */
    public static void deliver(Intent start) {
        // The service is created only on the first delivery, as the system does. Every later start
        // goes to onStartCommand, always with start id 1.
        if (service == null)
            service = Robolectric.buildService(FloatingTranslateService.class, start).create();
        service.withIntent(start).startCommand(0, 1);
    }

    /** The overlay windows on screen (the activities' own windows left out). */
    public static List<View> windows() {
        // The shadow lists every view added to the window manager. Only TYPE_SYSTEM_ALERT windows
        // are kept, so an overlay of another type would not be counted.
        List<View> all = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return all.stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT).collect(Collectors.toList());
    }

    /** Opens the home screen with the overlay allowed and shows the floating button. */
    public static ActivityController<MainActivity> homeWithButton() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = nextFloatingStart();
        // The extra reads 0 when it is missing.
        assertEquals(FloatingTranslateService.OPERATION_SHOW, start.getIntExtra("operation", 0));
        deliver(start);
        return home;
    }

    public static void tapButton() {
        // Taps the button in the first overlay window. This throws if no overlay is shown.
        windows().get(0).findViewById(R.id.btnTranslate).performClick();
    }

    @Test
    public void homeShowsButtonThatOpensDictionaryOnceAndLeavingClosesIt() throws Exception {
        ActivityController<MainActivity> home = homeWithButton();
        assertEquals(1, windows().size());
        assertTrue(FloatingTranslateService.isAdded);
        // Three quick taps must open the dictionary only once: one TranslateActivity follows and
        // no other start is queued.
        tapButton();
        tapButton();
        tapButton();
        Activity dictionary = follow();
        assertTrue(dictionary instanceof TranslateActivity);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Leaving home asks to close, and once that is delivered the window is gone and isAdded is
        // false.
        home.get().onBackPressed();
        Intent close = nextFloatingStart();
        assertEquals(FloatingTranslateService.OPERATION_CLOSE, close.getIntExtra("operation", 0));
        deliver(close);
        assertTrue(windows().isEmpty());
        assertFalse(FloatingTranslateService.isAdded);
    }

    @Test
    public void closeBeforeAnyShowAndStoppingTheServiceLeaveNoButton() {
        // A close delivered to a service that never showed anything must add no window.
        BaseActivity.isShowTranslate = false;
        deliver(new Intent(app, FloatingTranslateService.class)
                .putExtra("operation", FloatingTranslateService.OPERATION_CLOSE));
        assertTrue(windows().isEmpty());
        service.destroy();

        // Cleared so that homeWithButton builds a new service. Destroying that service must remove
        // its window without a close.
        service = null;
        homeWithButton();
        assertEquals(1, windows().size());
        service.destroy();
        assertTrue(windows().isEmpty());
        assertFalse(FloatingTranslateService.isAdded);
    }

    @Test
    public void missingOverlayIsAskedForThenServiceStartsWithAskedOperation() throws Exception {
        // Without overlay permission, home opens the system overlay settings for its own package,
        // for a result, and asks for no service start.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:com.garleren.englishinterview", ask.getDataString());
        assertNull(nextFloatingStart());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted and the result is delivered, home asks the service to show.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
        Intent start = nextFloatingStart();
        assertEquals(FloatingTranslateService.OPERATION_SHOW, start.getIntExtra("operation", 0));
        deliver(start);
        assertEquals(1, windows().size());
    }

    @Test
    public void buttonStaysOffWhenPreferenceIsOff() throws Exception {
        app.getSharedPreferences("ENG_INTERVIEW", 0).edit().putBoolean("isTranslate", false).commit();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the preference off, no start is requested.
        assertNull(nextFloatingStart());
    }

    @Test
    public void settingsRowTurnsTheButtonOnForHomeAndOffAgain() throws Exception {
        app.getSharedPreferences("ENG_INTERVIEW", 0).edit().putBoolean("isTranslate", false).commit();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The first pass turns the button on from settings and the second turns it off.
        for (boolean on : new boolean[]{true, false}) {
            home.get().findViewById(R.id.btnSetting).performClick();
            SettingActivity settings = follow();
            settings.findViewById(R.id.btnFloating).performClick();
            assertEquals(on, ((CheckBox) settings.findViewById(R.id.chkFloating)).isChecked());
            assertEquals(on, app.getSharedPreferences("ENG_INTERVIEW", 0).getBoolean("isTranslate", false));
            if (on)
                home.pause().resume();
            Intent start = nextFloatingStart();
            assertEquals(on ? FloatingTranslateService.OPERATION_SHOW : FloatingTranslateService.OPERATION_CLOSE,
                    start.getIntExtra("operation", 0));
            deliver(start);
            if (on) {
                assertEquals(1, windows().size());
                tapButton();
                assertTrue(follow() instanceof TranslateActivity);
            } else {
                assertTrue(windows().isEmpty());
                // The close request comes straight from settings. Afterwards, resuming home must
                // ask for nothing.
                home.pause().resume();
                assertNull(nextFloatingStart());
            }
        }
    }

    @Test
    public void eslCourseStartedFirstShowsTheButtonThatOpensDictionary() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The ESL course screen, opened as the first screen, also asks to show the button.
        Robolectric.buildActivity(ESLTabActivity.class).setup();
        Intent start = nextFloatingStart();
        assertEquals(FloatingTranslateService.OPERATION_SHOW, start.getIntExtra("operation", 0));
        deliver(start);
        assertEquals(1, windows().size());
        tapButton();
        assertTrue(follow() instanceof TranslateActivity);
    }
}

package com.garleren.englishinterview;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.activity.QuizTabActivity;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would under Robolectric: starts the web API stand-in, binds AudioService,
 * gives MediaPlayer its media, and clears the statics that one run of the app keeps, so that each test starts the app anew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost {
    /** Length of every audio or video the MediaPlayer stand-in plays, in milliseconds. */
    public static final int MEDIA_DURATION = 5000;

    protected Application app;
    protected AudioService audioService;
    protected ApiServer api;

    @Before
    public void startHost() throws Exception {
        // Each test starts its own ApiServer, and stopHost stops it after the test.
        api = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a test in the same JVM, so without these resets a test would see
        // the previous test's service, intents, liked, completed and shared lists, and mute state.
        BaseActivity.playIntent = null;
        BaseActivity.auService = null;
        BaseActivity.arrVideoIDLiked = null;
        BaseActivity.arrVideoIDCompleted = null;
        BaseActivity.arrAppShare = null;
        BaseActivity.floatingIntent = null;
        BaseActivity.isMute = false;
        // Set through reflection along with the statics above.
        ReflectionHelpers.setStaticField(QuizTabActivity.class, "last_quiztopic_id", 0);
        // A device names its networks (the app checks "WIFI" and "MOBILE"); Robolectric's have no name.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        // Every data source reports a duration of MEDIA_DURATION ms and a prepare delay of 0, so
        // prepare completes at once. Without a provider, ShadowMediaPlayer rejects a source it has
        // no info for.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
        // This instance is kept so tests can inspect its player.
        audioService = Robolectric.buildService(AudioService.class).create().get();
        // Robolectric connects bindService only for a registered component, and this hands the app
        // the binder of the same audioService the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audioService.onBind(null));
    }

    @After
    public void stopHost() {
        api.stop();
    }

    /** Creates, starts and resumes the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow() throws Exception {
        // This takes the intent off the queue, so a second call without a new start gets null and
        // fails on getComponent.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The cast is unchecked, so a wrong T at the call site fails with ClassCastException on
        // assignment.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitUntil(BooleanSupplier condition) {
        // This is a wall-clock limit of 10 s, so it also caps runFor.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Idling runs the posted main-thread work, and the sleep gives background threads real
            // time to progress.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Puts every network of the device up or down. */
    protected void network(boolean up) {
        // Every network changes together, both the one named WIFI and the MOBILE ones.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Runs the main looper for the given wall-clock time (the app's own timers use it). */
    public static void runFor(long millis) {
        // runFor(0) returns without idling, because the condition already holds. A value over
        // 10000 ends in the "timed out" error.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Draws the activity's window, and its dialog showing over it, into target/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier activity, so its context is unwrapped until
        // it reaches this activity or stops being a ContextWrapper.
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && owner != activity)
            owner = ((ContextWrapper) owner).getBaseContext();
        if (owner == activity && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Alpha 0x99 is 153 of 255, about 60% black over the screen.
            canvas.drawColor(0x99000000);
            // This centres the dialog. For example, a root 1080 wide and a dialog 900 wide give a
            // left offset of 90.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and a missing target folder makes the
        // stream throw FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

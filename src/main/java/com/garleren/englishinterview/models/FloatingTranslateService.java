/*
 * Keeps a draggable translate button floating above other apps while the service runs. onCreate
 * builds the button and its window parameters and attaches it at once when
 * BaseActivity.isShowTranslate is set. Each start intent then carries an operation code that
 * starts, stops or ends a handler loop, which re-checks every second whether the button should be
 * on screen. isAdded records whether the view is attached, and every add or remove first checks
 * it. Taps on the button are passed to the static listener, which other code is expected to set.
 */
package com.garleren.englishinterview.models;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FloatingTranslateService extends Service {

	/**
	 * True while floatView is attached to the window manager; it is static, so other classes can
	 * read it, and each add or remove in this class checks and updates it.
	 */
	public static boolean isAdded = false;
    private RelativeLayout floatView;
    private List<String> homeList;
    /**
     * wm and winParams are static and set in createFloatView; the drag listener and the check loop
     * share them, and dragging changes winParams in place, so a later add reuses the last
     * position.
     */
    private static WindowManager wm;
    private ActivityManager mActivityManager;
    private static WindowManager.LayoutParams winParams;
    /**
     * The what code of the message that reposts itself to drive the visibility check.
     */
    private static final int HANDLE_CHECK_ACTIVITY = 200;

    public static ImageButton btnTranslate;
    public static FloatingTranslateServiceListener listener;

    public static abstract class FloatingTranslateServiceListener {
        public abstract void clickTranslate();
    }

    /**
     * Intent extra key for one of the OPERATION_ codes; a missing extra counts as OPERATION_SHOW,
     * and OPERATION_NONE, like any unlisted value, matches no case and changes nothing.
     */
    public static final String OPERATION = "operation";
    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    public static final int OPERATION_CLOSE = 102;
    public static final int OPERATION_NONE = 103;

    public FloatingTranslateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        homeList = getHomes();
        // The view is built once per service instance; later start commands only start or stop the
        // loop.
        createFloatView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        switch (intent.getIntExtra(OPERATION, OPERATION_SHOW)) {
            case OPERATION_SHOW:
                // Dropping pending checks before sending a new one keeps a single loop running
                // even when SHOW arrives several times.
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
                break;
            case OPERATION_HIDE:
                // HIDE only stops the loop; a button already on screen stays there.
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                break;
            case OPERATION_CLOSE:
                mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
                // The check loop may have taken the button off already, or no SHOW came first.
                if (isAdded)
                    wm.removeView(floatView);
                isAdded = false;
                break;
        }
        // With START_NOT_STICKY the system does not recreate the service by itself if its process
        // is killed.
        return Service.START_NOT_STICKY;
    }

    private void createFloatView() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with no parent because the view becomes the root of its own overlay window.
        floatView = (RelativeLayout) inflater.inflate(R.layout.model_translate_floating, null, false);
        btnTranslate = (ImageButton) floatView.findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickTranslate();
            }
        });

        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = BaseActivity.SCREEN_WIDTH;
        winParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other apps; FLAG_NOT_FOCUSABLE leaves key input with the
        // window below, and FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the windows
        // behind it.
        winParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        winParams.format = PixelFormat.RGBA_8888;
        winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The window is a square of floating_size in pixels; it starts at x equal to half the
        // screen width, for example 540 on a 1080-pixel-wide screen, with y at 0.
        int size = (int) getResources().getDimension(R.dimen.floating_size);
        winParams.width = size;
        winParams.height = size;
        winParams.x = screenWidth / 2;
        winParams.y = 0;
        floatView.setOnTouchListener(new View.OnTouchListener() {

            // Window position and raw touch point captured at ACTION_DOWN; each move is measured
            // from these rather than from the previous move event, so rounding does not build up
            // over a long drag.
            int paramX, paramY;
            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = winParams.x;
                        paramY = winParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a touch down at raw (100, 200) with the window at (540, 0),
                        // then a move to (130, 260), gives offsets 30 and 60 and moves the window
                        // to (570, 60).
                        int offsetX = (int) event.getRawX() - lastX;
                        int offsetY = (int) event.getRawY() - lastY;
                        winParams.x = paramX + offsetX;
                        winParams.y = paramY + offsetY;
                        wm.updateViewLayout(FloatingTranslateService.this.floatView, winParams);
                        break;
                }
                // Returning true claims the whole gesture, so the later move events keep arriving
                // here.
                return true;
            }
        });

        // When the flag is off the view stays detached until a check run adds it.
        if (BaseActivity.isShowTranslate) {
            wm.addView(floatView, winParams);
            isAdded = true;
        } else {
            isAdded = false;
        }
    }

    /**
     * Collects the package name of each activity that answers the home intent, one entry per
     * resolved activity, so the same package can appear more than once.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public boolean isHome() {
        // The ActivityManager is looked up on the first call and kept for later ones.
        if (mActivityManager == null)
            mActivityManager = (ActivityManager)
                    this.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getRunningServices(1);
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so the
     * view changes in handleMessage run on that same thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each run attaches or detaches the view to match isHome, then reposts itself one
            // second later, so the loop continues until a HIDE, CLOSE or onDestroy removes the
            // pending message.
            switch (msg.what) {
                case HANDLE_CHECK_ACTIVITY:
                    if (isHome()) {
                        if (!isAdded) {
                            wm.addView(floatView, winParams);
                            isAdded = true;
                        }
                    } else {
                        if (isAdded) {
                            wm.removeView(floatView);
                            isAdded = false;
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 1000);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onDestroy() {
        // The check loop and the button go with the service.
        mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
        if (isAdded)
            wm.removeView(floatView);
        isAdded = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means clients cannot bind to it.
        return null;
    }
}

/*
 * Shared base for the app's screens whose onCreate fills static fields that live for the whole
 * process, so the first screen created sets them up and later screens mostly reuse them. That
 * state covers the StartApp and AdMob full-screen ads, the native ad preload, fonts, screen
 * metrics, the connectivity manager, saved country and radio choices, and the liked and completed
 * video ID lists. Those lists are read once from the ENG_INTERVIEW preferences and rewritten there
 * as comma-joined strings whenever they change. showFloatingView and onActivityResult together
 * start the floating translate service, going through the overlay permission screen on newer
 * Android versions.
 */
package com.garleren.englishinterview.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AppObj;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.FloatingTranslateService;
import com.garleren.englishinterview.models.VideoObj;
import com.garleren.englishinterview.server.ServerConfigs;
import com.garleren.englishinterview.utils.MessageUtil;
import com.garleren.englishinterview.utils.StringUtil;
import com.garleren.englishinterview.utils.animation.AnimationControl;
import com.garleren.englishinterview.views.DialogCountDown;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("NewApi")
public class BaseActivity extends AppCompatActivity {
    /**
     * Set when the floating button opens TranslateActivity; while it stays true, further clicks in
     * floatingListener do nothing.
     */
    public static boolean isTranslated = false;
    public static ArrayList<AppObj> arrAppShare = null;
    public static Typeface font, fontBold, fontLight;
    public static AudioService auService;
    public static Intent playIntent;
    public static String countryName_selected;
    /**
     * radio_id_selected keeps -1 when no radio_id has been saved, matching the default read in
     * onCreate.
     */
    public static int countryID_selected, radio_id_selected = -1;
    public static boolean isMute = false;
    protected static Dialog dialogProgress = null;
    static ConnectivityManager cm;
    /**
     * Operation code waiting on the overlay permission: showFloatingView stores it and
     * onActivityResult passes it to the service once the permission is granted.
     */
    private static int _status = 0;
    protected String version;
    protected Intent intent;
    public static float DENSITY;
    public static int SCREEN_HEIGHT = 800;
    public static int SCREEN_WIDTH = 480;
    public static boolean IS_SHOW_RATING = true;
    /**
     * ESLActivity reveals its banner only when numOpen is above 1.
     */
    public static int numOpen = 1, numOpenDetail = 1;
    /**
     * Both interstitials are created once per process in onCreate and shared by every screen;
     * showAds prefers AdMob and falls back to StartApp.
     */
    public static InterstitialAd mFullAdmob; // For AdMob
    public static Intent floatingIntent;
    public static boolean isShowTranslate = false;
    public static boolean IS_NEW = false;
    public static StartAppAd mFullStartapp; // For StartApp
    public static StartAppNativeAd startAppNativeAd; // StartApp Native
    /**
     * Filled from preferences by the first onCreate; the checkVideo and addVideo methods assume
     * these lists are non-null, so a BaseActivity must have been created first.
     */
    public static ArrayList<Integer> arrVideoIDLiked = null, arrVideoIDCompleted = null;
    protected ServerConfigs urlUtil;
    protected MessageUtil msgUtil = null;
    /**
     * Keeps only the first bound service instance; later connections leave auService unchanged.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (auService == null) {
                AudioService.MusicBinder binder = (AudioService.MusicBinder) service;
                auService = binder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    protected DisplayMetrics dm;
    protected AnimationControl animationManager;
    /**
     * Linear scan over the in-memory list, so each call costs time in proportion to the number of
     * liked videos.
     */
    public static boolean checkVideoLiked(int _id) {
        for (int i : arrVideoIDLiked) {
            if (i == _id)
                return true;
        }
        return false;
    }

    public static boolean checkVideoCompleted(int _id) {
        for (int i : arrVideoIDCompleted) {
            if (i == _id)
                return true;
        }
        return false;
    }

    /**
     * Brings the liked list in line with cat.isLiked and then rewrites the whole list to
     * preferences. With 1, the ID is added when absent; any other value takes the removal branch,
     * which runs only when the ID is present.
     */
    public static void addVideoLiked(Context context, VideoObj cat) {
        SharedPreferences sp = context.getSharedPreferences("ENG_INTERVIEW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        StringBuffer sb = new StringBuffer();
        if (cat.isLiked == 1) {
            if (!checkVideoLiked(cat.Id))
                arrVideoIDLiked.add(cat.Id);
        } else {
            if (checkVideoLiked(cat.Id)) {
                arrVideoIDLiked.remove(cat.Id);
            }
        }
        // Serialises the list: [3, 17, 42] builds "3,17,42," and the trailing comma is cut to give
        // "3,17,42"; an empty list stores "".
        for (int i : arrVideoIDLiked) {
            sb.append(i).append(",");
        }
        String rs = sb.toString();
        if (rs.length() > 0 && rs.endsWith(","))
            rs = rs.substring(0, rs.length() - 1);
        editor.putString("video_liked", rs);
        // commit writes synchronously, so the saved string matches the list before this method
        // returns.
        editor.commit();
    }

    /**
     * Completion only ever grows here: nothing changes unless isCompleted is 1 and the ID is not
     * yet listed, and then the ID is added and the list is saved in the same comma-joined form as
     * the liked list.
     */
    public static void addVideoCompleted(Context context, VideoObj cat) {
        if (cat.isCompleted == 1) {
            if (!checkVideoCompleted(cat.Id)) {
                SharedPreferences sp = context.getSharedPreferences("ENG_INTERVIEW", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                StringBuffer sb = new StringBuffer();
                arrVideoIDCompleted.add(cat.Id);
                for (int i : arrVideoIDCompleted) {
                    sb.append(i).append(",");
                }
                String rs = sb.toString();
                if (rs.length() > 0 && rs.endsWith(","))
                    rs = rs.substring(0, rs.length() - 1);
                editor.putString("video_completed", rs);
                editor.commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // playIntent is static, so only the first screen to start in the process binds and starts
        // the audio service; startService keeps the service running beyond the binding.
        if (playIntent == null) {
            playIntent = new Intent(this, AudioService.class);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Display metrics are read before super.onCreate, and the values are copied into the
        // static screen fields further down.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);

        StartAppAd.disableSplash();

        // The StartApp interstitial is created and starts loading only once per process; its empty
        // listener ignores both load success and failure.
        if (mFullStartapp == null) {
            mFullStartapp = new StartAppAd(this);
            mFullStartapp.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {}

                @Override
                public void onFailedToReceiveAd(Ad ad) {}
            });
        }

        if (startAppNativeAd == null)
            startAppNativeAd = new StartAppNativeAd(this);
        // Preloads native ads whenever the shared native ad object holds none, so each new screen
        // retries until some are present.
        if (startAppNativeAd.getNativeAds().size() == 0)
            loadStartAppNative();

        // Create Full Ads For Admob
        if (mFullAdmob == null) {
            mFullAdmob = new InterstitialAd(this);
            mFullAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            // When the AdMob interstitial is closed, closeAds requests a fresh one so that the
            // next showAds call can find a loaded ad.
            mFullAdmob.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    closeAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int arg0) {
                    super.onAdFailedToLoad(arg0);
                }

            });
            requestNewInterstitial();
        }

        // Each screen's onCreate overwrites these static values with its own display metrics.
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_WIDTH = dm.widthPixels;
        DENSITY = dm.density;
        super.onCreate(savedInstanceState);
        urlUtil = new ServerConfigs();
        msgUtil = new MessageUtil();
        animationManager = new AnimationControl();
        // Cached once; isNetworkAvailable reads this field and so needs an onCreate to have run
        // first.
        if (cm == null)
            cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        version = "1.08";
        // The three typefaces are loaded from assets on every onCreate and replace the static
        // references each time.
        font = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-regular.ttf");
        fontLight = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-light.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-bold.ttf");
        SharedPreferences sp = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
        // Defaults apply when nothing is saved: "United Kingdom" with country ID 12, radio ID -1
        // and translation off.
        countryName_selected = sp.getString("country_name", "United Kingdom");
        countryID_selected = sp.getInt("country_id", 12);
        radio_id_selected = sp.getInt("radio_id", -1);
        isShowTranslate = sp.getBoolean("isTranslate", false);
        // Loaded only while null, so the saved string is parsed once per process; "3,17,42"
        // becomes [3, 17, 42]. After that the in-memory list is what counts, and the add methods
        // write it back.
        if (arrVideoIDLiked == null) {
            arrVideoIDLiked = new ArrayList<Integer>();
            String video_liked = sp.getString("video_liked", "");
            if (video_liked != null && video_liked.length() > 0) {
                Vector<String> arr = StringUtil.split(video_liked, ",");
                for (String value : arr) {
                    int id = Integer.parseInt(value);
                    arrVideoIDLiked.add(id);
                }
            }
        }
        // Same once-per-process load for completed IDs, from the video_completed key.
        if (arrVideoIDCompleted == null) {
            arrVideoIDCompleted = new ArrayList<Integer>();
            String video_complete = sp.getString("video_completed", "");
            if (video_complete != null && video_complete.length() > 0) {
                Vector<String> arr = StringUtil.split(video_complete, ",");
                for (String value : arr) {
                    int id = Integer.parseInt(value);
                    arrVideoIDCompleted.add(id);
                }
            }
        }
    }

    /**
     * Builds a plain request and starts loading into the shared AdMob interstitial; the result
     * arrives through the listener set in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mFullAdmob.loadAd(adRequest);
    }

    /**
     * Hook called after the AdMob interstitial closes; a subclass that overrides it must call
     * super to keep the next ad loading.
     */
    protected void closeAds() {
        requestNewInterstitial();
    }

    /**
     * Shows the count-down dialog, and when it finishes, shows whichever full-screen ad is
     * available.
     */
    public void showAdsCountDown() {
        msgUtil.showDialogCountDown(this, 3, new DialogCountDown.ProcessDialogCountDown() {
            @Override
            public void countdown_finish() {
                showAds();
            }
        });
    }

    private void showAds() {
        // The ad is shown on the UI thread whatever thread delivered the count-down callback; if
        // neither network has an ad ready, nothing is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFullAdmob.isLoaded()) {
                    mFullAdmob.show();
                } else if (mFullStartapp.isReady()) {
                    mFullStartapp.showAd();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is captured before dispatching because the touch itself can move or clear it.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            // When the touch took the focus away and no view holds it, the EditText is measured.
            View w = getCurrentFocus() != null ? getCurrentFocus() : v;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the coordinate space of w's parent so it can be
            // compared with getLeft and getRight. Example: w at left 16 inside a parent whose
            // screen x is 100 gives scrcoords[0] = 116, and a raw x of 110 maps to 110 + 16 - 116
            // = 10, which is below 16, so the touch is outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop()
                    - scrcoords[1];
            // The keyboard is hidden only when the finger lifts outside the view's bounds, so taps
            // inside the field leave it open.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * packageName must not be null. A non-empty package opens the installed app, or its market
     * details page when no launch intent exists, and if nothing can handle that intent the
     * fallback link is opened instead. An empty package opens the link directly.
     */
    public void openApp(String packageName, String link) {
        if (packageName.length() > 0) {
            Intent appInfo = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (appInfo == null) {
                appInfo = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
            try {
                // NEW_TASK starts the other app in its own task rather than on top of this
                // screen's stack.
                appInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appInfo);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        }
    }

    /**
     * Returns null if the asset cannot be opened or decoded.
     */
    public static Bitmap getBitmapFromAssets(AssetManager am, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Depends on cm set by onCreate. Returns true when any network whose type name is WIFI or
     * MOBILE, compared without case, is connected; networks of other types never count.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean WIFI = false;
        boolean MOBILE = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    WIFI = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    MOBILE = true;
        }
        return WIFI || MOBILE;
    }

    /**
     * Preloads up to 10 native ads with their images downloaded ahead of time; on success
     * loadStartAdsNativeDone runs, and failures are ignored.
     */
    protected void loadStartAppNative() {
        AdEventListener ls = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                loadStartAdsNativeDone();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        };

        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                .setAdsNumber(10)                // Number of ads to preload
                .setAutoBitmapDownload(true)    // Retrieve images during preload phase
                .setPrimaryImageSize(1);

        startAppNativeAd.loadAd(nativeAdPreferences, ls);
    }

    /**
     * Empty hook for subclasses to override so they can use the native ads once they have loaded.
     */
    protected void loadStartAdsNativeDone() {
    }

    /**
     * Listener handed to FloatingTranslateService; the isTranslated guard keeps repeated taps from
     * stacking several TranslateActivity screens.
     */
    FloatingTranslateService.FloatingTranslateServiceListener floatingListener = new FloatingTranslateService.FloatingTranslateServiceListener() {
        @Override
        public void clickTranslate() {
            if (!isTranslated) {
                isTranslated = true;
                intent = new Intent(getApplicationContext(), TranslateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        }
    };

    /**
     * _status is the operation handed to the service through the OPERATION extra.
     */
    public void showFloatingView(int _status) {
        // The floating intent and the static service listener are set together, only the first
        // time, by the home screen or the ESL Course. Later instances reuse the listener bound here.
        if (floatingIntent == null) {
            floatingIntent = new Intent(this, FloatingTranslateService.class);
            FloatingTranslateService.listener = floatingListener;
        }
        try {
            // Up to API 22 (LOLLIPOP_MR1) the overlay needs no runtime grant, so the service
            // starts at once.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                floatingIntent.putExtra(FloatingTranslateService.OPERATION, _status);
                startService(floatingIntent);
            } else {
                //Check if the application has draw over other apps permission or not?
                //This permission is by default available for API<23. But for API >= 23
                //you have to ask for this permission means call Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                if (Settings.canDrawOverlays(this)) {
                    //If the draw over permission is already granted
                    //start the service
                    floatingIntent.putExtra(FloatingTranslateService.OPERATION, _status);
                    startService(floatingIntent);
                } else {
                    //If permission is not granted then ask for permission
                    BaseActivity._status = _status;
                    // The parameter shadows the static field, so it is saved above through the
                    // class name; onActivityResult reads it back when the settings screen returns
                    // with request code 1000.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1000);
                }
            }
        } catch (Exception ex) {
            // Any failure while starting the service or the settings screen is only logged.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Start service after getting permission
        if (requestCode == 1000) {
            // resultCode is not consulted; the grant is confirmed by asking canDrawOverlays
            // directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                if (Settings.canDrawOverlays(this)) {
                    // After permission is granted the service starts with the operation saved in
                    // showFloatingView.
                    floatingIntent.putExtra(FloatingTranslateService.OPERATION, _status);
                    startService(floatingIntent);
                }
        }
    }
}

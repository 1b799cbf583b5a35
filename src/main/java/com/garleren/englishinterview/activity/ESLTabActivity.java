/*
 * Shows a tabbed screen of sub-category pages built from SubCatObj.getSubCat(1,1), with a banner
 * ad, a settings button and a left sliding menu that is built on first use. onCreate finds the
 * views and wires the listeners, then calls initData. initData decodes each sub-category, creates
 * the pager adapter and binds the tab strip to the pager. It also colors the first tab as
 * selected, and onPageSelected repeats that coloring for whichever tab is chosen. Menu item IDs
 * decide which activity is opened next. onResume and onBackPressed show or close the floating
 * translate view, depending on isShowTranslate and FloatingTranslateService.isAdded.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.FloatingTranslateService;
import com.garleren.englishinterview.models.MenuAdapter;
import com.garleren.englishinterview.models.MenuObj;
import com.garleren.englishinterview.models.SubCatObj;
import com.garleren.englishinterview.views.PagerSlidingTabStrip;
import com.garleren.englishinterview.views.tabpage.ESLPagerAdapter;

import java.util.ArrayList;

/**
 * fontBold, intent, isShowTranslate and showFloatingView are not declared here and come from
 * BaseActivity or its ancestors; the shared intent field is reassigned for every navigation.
 */
public class ESLTabActivity extends BaseActivity {
    /**
     * Stays null until the first menu-button tap calls initMenu; the button handler relies on this
     * null check to build the menu only once.
     */
    private SlidingMenu menu = null;
    private TextView title = null;

    private ViewPager viewPager = null;
    /**
     * When this is already set, initData refreshes the existing pages instead of creating a new
     * adapter.
     */
    private ESLPagerAdapter pageAdapter = null;
    private PagerSlidingTabStrip tabsStrip = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esltab);

        //Set title
        title = (TextView)findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText("ESL Course");

        AdView mainAds = (AdView)findViewById(R.id.main_banner_ads);
        AdListener mainAdsListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        // Requests a banner with a default request; the listener attached below only passes
        // onAdLoaded on to the base class.
        mainAds.loadAd(new AdRequest.Builder().build());
        mainAds.setAdListener(mainAdsListener);

        //Setting event
        ImageButton btnSetting = (ImageButton)findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ESLTabActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
            }
        });

        //Menu event
        ImageButton btnMenu = (ImageButton)findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the menu, and later taps reuse it. The mode is reset to
                // LEFT before each toggle, so one tap opens the menu and the next closes it.
                if(menu == null) initMenu();
                menu.setMode(SlidingMenu.LEFT);
                menu.toggle();
            }
        });

        //Init ESL page adapter
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The strip's first child is cast to the LinearLayout that holds one TextView per
                // tab. Every tab is made bold, the selected index gets main_color and the rest get
                // black. For example, with four tabs and position 2 selected, tab 2 turns
                // main_color and tabs 0, 1 and 3 turn black.
                LinearLayout linearLayout = (LinearLayout)tabsStrip.getChildAt(0);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    TextView tab_title = (TextView)linearLayout.getChildAt(i);
                    tab_title.setTypeface(BaseActivity.fontBold);
                    if (i == position) {
                        tab_title.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        tab_title.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Must run after viewPager and tabsStrip are assigned above, because initData uses both.
        initData();
    }

    private void initData() {
        ArrayList<SubCatObj> arrSubCat = new ArrayList<>();
        // The results are copied into a fresh list. Each item is decoded and has its thumbnail
        // loaded before the list reaches the adapter, so pages are built from ready content.
        arrSubCat.addAll(SubCatObj.getSubCat(1,1));
        for (SubCatObj obj : arrSubCat) {
            obj.decodeContent();
            obj.loadSubCatThumb(this);
        }

        if(pageAdapter ==  null) {
            pageAdapter = new ESLPagerAdapter(getSupportFragmentManager(), arrSubCat, this);
            viewPager.setAdapter(pageAdapter);
            // The coloring loop below reads the tab views from the strip, so it runs only after
            // the strip is bound to the pager.
            tabsStrip.setViewPager(viewPager);
            //Change text color tab
            LinearLayout linearLayout = (LinearLayout)tabsStrip.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                TextView tab_title = (TextView)linearLayout.getChildAt(i);
                tab_title.setTypeface(BaseActivity.fontBold);
                // ViewPager fires no onPageSelected for its initial page, so tab 0 is colored as
                // selected here by hand, using the same rule as the page listener.
                if (i == 0) {
                    tab_title.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tab_title.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        } else {
            pageAdapter.refreshPage();
        }
    }

    /**
     * Builds the sliding menu and attaches it to this activity, fills its list with MenuObj rows,
     * and routes taps by row ID. Its only caller is the menu button, while menu is still null.
     */
    private void initMenu() {
        //Init menu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // The offset comes from a dimension resource in pixels and is truncated to int.
        menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
        menu.setFadeDegree(0.5f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_slide);

        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            }
        });

        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
            }
        });

        //Init menu data
        View view = menu.getRootView();
        ArrayList<MenuObj> arrMenu = new ArrayList<>();
        // This header bitmap is decoded once and shared by the six vocabulary rows, IDs 100 to
        // 105.
        Bitmap imgHeader = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic);
        arrMenu.add(new MenuObj(1, "Upgrade Pro Version", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_upgrade)));
        // Rows with ID -1 are icon-less separators. The click handler returns early for them, so
        // tapping one leaves the menu open.
        arrMenu.add(new MenuObj(-1, "-----", null));
        arrMenu.add(new MenuObj(2, "Favourite", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_fav)));
        arrMenu.add(new MenuObj(3, "History", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_history)));
        arrMenu.add(new MenuObj(-1, "-----", null));
        arrMenu.add(new MenuObj(4, "Translate", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sw_translate_white)));
        arrMenu.add(new MenuObj(5, "Dictionary", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_word)));
        arrMenu.add(new MenuObj(-1, "-----", null));
        arrMenu.add(new MenuObj(6, "English Test", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_quiz)));
        arrMenu.add(new MenuObj(7, "Video Library", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_video)));
        arrMenu.add(new MenuObj(8, "Radio Online", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_radio)));
        arrMenu.add(new MenuObj(-1, "-----", null));
        arrMenu.add(new MenuObj(100, "Top 1500 Nouns", imgHeader));
        arrMenu.add(new MenuObj(101, "Top 1000 Verbs", imgHeader));
        arrMenu.add(new MenuObj(102, "Top 500 Adjectives", imgHeader));
        arrMenu.add(new MenuObj(103, "Top 250 Adverbs", imgHeader));
        arrMenu.add(new MenuObj(104, "Top 60 Pronouns", imgHeader));
        arrMenu.add(new MenuObj(105, "Top 50 Prepositions", imgHeader));

        ListView listview = (ListView) view.findViewById(R.id.menu_list);
        MenuAdapter adapter = new MenuAdapter(this, R.layout.item_menu, arrMenu, new MenuAdapter.MenuListener() {
            @Override
            public void click_item(MenuObj r, int pos) {
                // IDs 1 to 5 only break out of the switch and fall through to closing the menu.
                // IDs 6, 7 and 8 open the quiz, video and radio screens. IDs 100 to 105 open
                // VocabularyDetailActivity with vkey equal to the ID minus 100, so "Top 250
                // Adverbs" (103) sends vkey 3. Every case except a separator ends by toggling the
                // menu closed.
                switch (r.ID) {
                    case -1: {//Separator: menu stays open
                        return;
                    } case 1: {//Upgrade pro
                        break;
                    } case 2: {//Favourite
                        break;
                    } case 3: {//History
                        break;
                    } case 4: {//Translate
                        break;
                    } case 5: {//Dictionary
                        break;
                    } case 6: {//Quiz
                        intent = new Intent(ESLTabActivity.this, QuizTabActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        break;
                    } case 7: {//Video
                        intent = new Intent(ESLTabActivity.this, VideoListActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        break;
                    } case 8: {//Radio
                        intent = new Intent(ESLTabActivity.this, RadioActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        break;
                    } case 100: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 0);
                        // Started for a result with request code 1 and a vertical slide, unlike
                        // the horizontal slide used for the quiz, video and radio screens.
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    } case 101: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 1);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    } case 102: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 2);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    } case 103: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 3);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    } case 104: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 4);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    } case 105: {
                        intent = new Intent(ESLTabActivity.this, VocabularyDetailActivity.class);
                        intent.putExtra("vkey", 5);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        break;
                    }
                }

                //close Menu
                menu.toggle();
            }
        });
        // The list is bound only after all rows are added, so the adapter sees the full menu.
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Check & show translate button
        if(isShowTranslate && !FloatingTranslateService.isAdded) {
            // Adds the floating translate view only when the setting is on and it is not already
            // added, so returning to this screen does not add a second one.
            showFloatingView(FloatingTranslateService.OPERATION_SHOW);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // tab screen and its pager stay alive. The floating translate view is then closed if the
        // setting is on and the view is currently added.
        moveTaskToBack(true);

        //Check & show translate button
        if(isShowTranslate && FloatingTranslateService.isAdded) {
            showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
        }
    }
}

/*
 * Lists the lessons of one group passed in as the "subobj" extra, loading each lesson's content
 * and thumbnail before binding them to the list. Tapping a row opens ESLDetailActivity for
 * category 1 or SpeakDetailActivity otherwise, handing over the same lesson list through a static
 * field, and an OK result for request 19 redraws the list. Likes are toggled in place, saved by
 * the lesson itself and redrawn for the touched row only.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonAdapter;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.models.SubCatObj;
import com.garleren.englishinterview.views.MyListView;

import java.util.ArrayList;

public class ESLActivity extends BaseActivity {
    private SubCatObj subObj;
    private ListView mListview = null;
    private LessonAdapter adapter = null;
    private ArrayList<LessonObj> arrLesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eslcourse);
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        // The banner is revealed only after an ad has loaded, and only when numOpen is above 1.
        AdListener ls = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen > 1) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(ls);
        // Null when the intent has no extras or no readable group.
        subObj = getIntent().getParcelableExtra("subobj");
        // Without a group only the dialog is shown; the rest of the screen needs subObj.
        if (subObj == null) {
            msgUtil.showDialogMessage(ESLActivity.this, "Warning!", "Can not load data at the moment, please try again", false, true);
            return;
        }
        TextView lb = (TextView) findViewById(R.id.title);
        lb.setTypeface(fontBold);
        lb.setText(subObj.name);
        ((ImageButton) findViewById(R.id.btnMore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                intent = new Intent(ESLActivity.this, MoreAppActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        ((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });
        // The view is a MyListView but is used through the ListView interface.
        mListview = (MyListView) findViewById(R.id.listview);
        loadData();
    }

    /**
     * Every lesson is decoded and has its thumbnail loaded synchronously on the calling thread
     * before the list is shown.
     */
    private void loadData() {
        // Copy of LessonObj.getAll for this group's topic, category and own IDs.
        ArrayList<LessonObj> arr = new ArrayList<LessonObj>(LessonObj.getAll(subObj.topic_id, subObj.cat_id, subObj.Id));
        // The existing list is cleared rather than replaced because the adapter and the detail
        // screens hold this same instance.
        if (arrLesson == null) arrLesson = new ArrayList<LessonObj>();
        else arrLesson.clear();
        for (int i = 0; i < arr.size(); i++) {
            LessonObj obj = arr.get(i);
            obj.decodeContent(ESLActivity.this);
            obj.loadThumb(ESLActivity.this);
            arrLesson.add(obj);
        }
        setListview();
    }

    /**
     * The adapter is built once around arrLesson; the first call attaches it, and later calls only
     * notify it of changes.
     */
    private void setListview() {
        if (adapter == null) {
            adapter = new LessonAdapter(ESLActivity.this, R.layout.item_lesson, arrLesson, new LessonAdapter.ESLListener() {
                @Override
                public void click_like(LessonObj obj, int pos) {
                    // Turns 1 into 0 and any other value into 1, saves it, and then redraws that
                    // one row.
                    obj.isLiked = obj.isLiked == 1 ? 0 : 1;
                    obj.updateFav(ESLActivity.this);
                    updateOnlyCell(pos);
                }

                @Override
                public void click_Item(LessonObj obj, int pos) {
                    if (obj != null) {
                        if (obj.cat_id == 1) {
                            // The detail screen gets the same list instance, so changes it makes
                            // to lessons show up here after notifyDataSetChanged.
                            ESLDetailActivity.arrLesson = arrLesson;
                            intent = new Intent(ESLActivity.this, ESLDetailActivity.class);
                        } else {
                            SpeakDetailActivity.arrLesson = arrLesson;
                            intent = new Intent(ESLActivity.this, SpeakDetailActivity.class);
                        }
                        // index tells the detail screen which lesson in the shared list to open;
                        // request code 19 is matched in onActivityResult.
                        intent.putExtra("index", pos);
                        startActivityForResult(intent, 19);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                    }
                }
            });
        }
        if (mListview.getAdapter() == null) {
            mListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws one row by passing its current child view to getView as convertView. Example: pos 7
     * with first visible position 5 gives child index 2. When the row is off screen, getChildAt
     * returns null and nothing on screen changes.
     */
    private void updateOnlyCell(int pos) {
        int firstListItemPosition = mListview.getFirstVisiblePosition();
        int index = pos - firstListItemPosition;
        View view = mListview.getChildAt(index);
        mListview.getAdapter().getView(pos, view, mListview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super keeps BaseActivity's handling of request 1000 for the overlay permission.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}

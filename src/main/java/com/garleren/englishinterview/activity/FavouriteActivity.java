/*
 * Lists either favourite or history lessons, chosen by the "isFav" extra, and lets the user clear
 * the list, toggle a lesson's like, or open one lesson in a detail screen. onCreate reads the
 * flag, wires the clear and back buttons and calls loadData. loadData fetches lessons with
 * argument 6, decodes each one, loads its thumbnail and then shows or hides the list. setListview
 * builds the LessonAdapter once around arrLesson, so clearing or refilling that same list and then
 * notifying the adapter updates the view. Opening a lesson passes a one-item list to the detail
 * activity through a static field.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonAdapter;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.views.MyListView;

import java.util.ArrayList;

public class FavouriteActivity extends BaseActivity {
    /**
     * Being static, this value is shared by all instances; each onCreate overwrites it from the
     * launching intent.
     */
    private static boolean isFav = true;

    //Object
    private ListView mListview = null;
    private LessonAdapter adapter = null;
    private ArrayList<LessonObj> arrLesson;
    private TextView title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        // getExtras() is dereferenced directly, so callers must pass an extras bundle. A bundle
        // without the key yields false, which selects history mode.
        isFav = getIntent().getExtras().getBoolean("isFav");

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);

        ImageButton btnClear = (ImageButton) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty arrLesson means loadData already called setListview, so adapter is
                // non-null here. Stored entries for the current mode are cleared with argument 6,
                // then the list is emptied in place for the adapter to reflect.
                if(arrLesson != null && arrLesson.size() > 0) {
                    if(isFav) LessonObj.clearFav(6);
                    else LessonObj.clearHis(6);
                    arrLesson.clear();
                    adapter.notifyDataSetChanged();
                    msgUtil.showToast(FavouriteActivity.this, "Clean successful!");
                } else msgUtil.showToast(FavouriteActivity.this, "Data empty!");
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        //Init listview
        mListview = (MyListView) findViewById(R.id.listview);

        //Load Data
        loadData();
    }

    private void loadData() {
        title.setText(isFav ? "Favourite" : "History");
        // Copies the query result so arrLesson can be filled and cleared independently of it.
        ArrayList<LessonObj> arrData = new ArrayList<>(isFav ? LessonObj.getFav(6) : LessonObj.getHis(6));
        // The existing list is cleared rather than replaced because the adapter keeps a reference
        // to this same instance.
        if(arrLesson == null) arrLesson = new ArrayList<>();
        else arrLesson.clear();
        for (int i=0; i < arrData.size(); i++) {
            LessonObj obj = arrData.get(i);
            obj.decodeContent(this);
            obj.loadThumb(this);
            arrLesson.add(obj);
        }

        if(arrLesson.size() > 0) {
            mListview.setVisibility(View.VISIBLE);
            setListview();
        } else {
            // With no lessons, the list is hidden and the adapter is never created.
            mListview.setVisibility(View.GONE);
        }
    }

    private void setListview() {
        if(adapter == null) {
            adapter = new LessonAdapter(this, R.layout.item_lesson, arrLesson, new LessonAdapter.ESLListener() {
                @Override
                public void click_like(LessonObj obj, int pos) {
                    // Flips between 1 and 0; any value other than 1 becomes 1. The change is
                    // saved, then only this row is redrawn.
                    obj.isLiked = obj.isLiked == 1 ? 0 : 1;
                    obj.updateFav(FavouriteActivity.this);
                    updateOnlyCell(pos);
                }

                @Override
                public void click_Item(LessonObj obj, int pos) {
                    if(obj != null) {
                        // This local list shadows the field. It carries just the tapped lesson, so
                        // the detail screen opens at index 0 of a one-item list.
                        ArrayList<LessonObj> arrLesson = new ArrayList<LessonObj>();
                        arrLesson.add(obj);
                        // A cat_id of 1 opens ESLDetailActivity and any other value opens
                        // SpeakDetailActivity; the static list is set before the activity starts.
                        if(obj.cat_id == 1) {
                            ESLDetailActivity.arrLesson = arrLesson;
                            intent = new Intent(FavouriteActivity.this, ESLDetailActivity.class);
                        } else {
                            SpeakDetailActivity.arrLesson = arrLesson;
                            intent = new Intent(FavouriteActivity.this, SpeakDetailActivity.class);
                        }
                        intent.putExtra("index", 0);
                        startActivityForResult(intent, 19);
                        overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                    }
                }
            });
        }

        if(mListview.getAdapter() == null) mListview.setAdapter(adapter);
        else adapter.notifyDataSetChanged();
    }

    /**
     * Re-binds one row by passing its current on-screen view back to getView, which avoids a full
     * notifyDataSetChanged. Row pos must be visible for its view to be found and updated.
     */
    private void updateOnlyCell(int pos) {
        int firstListItemPosition = mListview.getFirstVisiblePosition();
        View view = mListview.getChildAt(pos - firstListItemPosition);
        mListview.getAdapter().getView(pos, view, mListview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 matches the lesson launch above, and RESULT_OK redraws the list to pick
        // up changes made in the detail screen.
        if(requestCode == 19 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lists every stored word with a search box, plays a word's audio from its row, and opens the
 * detail screen for a tapped row. onCreate loads all words, decodes each one's content and builds
 * the adapter over them. Typing filters the adapter and hides the list when nothing matches. Row
 * audio goes through the inherited auService, whose listener events set statusPlay on the selected
 * word and redraw only that row. The list is handed to the detail screen through a static field,
 * and the detail screen's result redraws the rows and returns the service's listener to this
 * screen.
 */
package com.garleren.englishinterview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.WordAdapter;
import com.garleren.englishinterview.models.WordObj;
import com.garleren.englishinterview.views.DialogUpgrade;
import com.garleren.englishinterview.views.MyListView;

import java.util.ArrayList;
import java.util.List;

public class WordListActivity extends BaseActivity {

    /**
     * Static, so the detail screen shares it; the search filter rewrites it, so each visit reloads
     * it.
     */
    private static ArrayList<WordObj> arrWords;

    private MyListView mListview = null;
    private WordAdapter adapter = null;
    private EditText edtSearch = null;
    private TextView txtNotfound = null;
    /**
     * null means no row has played audio yet; the search filter rewrites arrWords, so its row is
     * looked up again each time.
     */
    private WordObj objSelect = null;

    private final Handler handler = new Handler();

    /**
     * statusPlay is 1 while audio loads, 2 once loading ends and 0 when playback finishes. Each
     * change redraws only the selected row.
     */
    AudioService.AudioServiceListener auListener = new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            // Assumes a row is selected; this callback fires only after callPlayAudio has set
            // objSelect.
            objSelect.statusPlay = 1;
            updateOnlyCell(arrWords.indexOf(objSelect));
        }

        @Override
        public void hideloading() {
            if (objSelect == null) {
                return;
            }
            objSelect.statusPlay = 2;
            updateOnlyCell(arrWords.indexOf(objSelect));
        }

        @Override
        public void playFinish() {
            // Unlike hideloading, there is no null guard here.
            objSelect.statusPlay = 0;
            updateOnlyCell(arrWords.indexOf(objSelect));
        }

        @Override
        public void updateInfo() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);
        ImageButton btnCloseWord = findViewById(R.id.btnCloseWord);
        btnCloseWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        edtSearch = findViewById(R.id.edtSearchWord);
        edtSearch.setTypeface(font);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // Returning false leaves the editor action to its default handling.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Filtering runs asynchronously, and the count in the callback chooses between
                // showing the list and the not-found text.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    public void onFilterComplete(int count) {
                        try {
                            if (count > 0) {
                                mListview.setVisibility(View.VISIBLE);
                            } else {
                                mListview.setVisibility(View.GONE);
                                txtNotfound.setText("No results for \"" + edtSearch.getText() + "\"");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });

        txtNotfound = findViewById(R.id.notfound);
        txtNotfound.setVisibility(View.VISIBLE);

        mListview = findViewById(R.id.listview);
        mListview.setVisibility(View.VISIBLE);

        if (auService != null) {
            auService.listener = auListener;
        }

        objSelect = null;
        arrWords = new ArrayList<>();
        // Every word's content is decoded once here, before it goes into the list the adapter and
        // the detail screen share.
        List<WordObj> arr = WordObj.getAll();
        for (WordObj obj : arr) {
            obj.decodeContent();
            arrWords.add(obj);
        }
        setListview();

    }

    /**
     * Opens the store page for the paid app when the upgrade dialog is accepted. Closing the
     * dialog does nothing.
     */
    protected void showUpgratePRO() {
        msgUtil.showDialogUpgrade(this, new DialogUpgrade.ProcessDialogUpgrade() {
            @Override
            public void click_upgrade() {
                openApp("", "https://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID");
            }

            @Override
            public void click_close() {

            }
        });
    }

    /**
     * Redraws one row in place by passing its current child view back to the adapter. getChildAt
     * counts from the first visible row, so with row 10 first on screen, index 12 uses child 2.
     * Indexes outside the list return early.
     */
    private void updateOnlyCell(int index) {
        if (index < 0 || index >= arrWords.size()) {
            return;
        }
        int position = mListview.getFirstVisiblePosition();
        View itemView = mListview.getChildAt(index - position);
        mListview.getAdapter().getView(index, itemView, mListview);
    }

    private void setListview() {
        // The adapter is built once over arrWords. Later calls only notify it of changes.
        if (adapter == null) {
            adapter = new WordAdapter(this, R.layout.item_word, arrWords, new WordAdapter.WordListener() {
                @Override
                public void click_playaudio(WordObj obj, int index) {
                    callPlayAudio(obj, index);
                }

                @Override
                public void click_Item(WordObj obj, int index) {
                    if (obj != null) {
                        // Clears the playing state on the previous row before leaving. The audio
                        // itself is not stopped here; the detail screen cancels it when it loads a
                        // word.
                        if (objSelect != null) {
                            objSelect.statusPlay = 0;
                            updateOnlyCell(arrWords.indexOf(objSelect));
                        }

                        WordDetailActivity.arrWords = arrWords;
                        intent = new Intent(WordListActivity.this, WordDetailActivity.class);
                        intent.putExtra("index", index);
                        // Request code 29 is what onActivityResult checks.
                        startActivityForResult(intent, 29);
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

        if (arrWords.size() > 0) {
            mListview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 29 && resultCode == Activity.RESULT_OK) {
            // Redraws the rows so that changes the detail screen made to the shared word objects,
            // such as isCompleted, show up.
            adapter.notifyDataSetChanged();
        }
        // The detail screen took over the service's listener; take it back.
        if (requestCode == 29 && auService != null) {
            auService.listener = auListener;
        }
    }

    private void callPlayAudio(WordObj obj, int index) {
        if (obj == null) {
            return;
        }
        // Tapping the row that is already selected does nothing while it loads or plays.
        if (objSelect != obj || obj.statusPlay == 0) {
            // Tapping a different row resets the old row to 0 and redraws it before the new one is
            // marked as loading. Tapping the same row after it finished (statusPlay 0) plays it
            // again.
            if (objSelect != null) {
                objSelect.statusPlay = 0;
                radio_id_selected = -1;
                updateOnlyCell(arrWords.indexOf(objSelect));
            }

            objSelect = obj;
            objSelect.statusPlay = 1;
            updateOnlyCell(index);

            // This screen streams from the remote URL and does not check for a downloaded copy.
            String urlMp3 = "http://audio.example/" + objSelect.title_audio;
            auService.playUrlAudio(urlMp3, "");

        }

    }
}

/*
 * Shows one quiz topic's items in a scrolling list and pulls more items from the server. onCreate
 * reads the page number and topic from the arguments, and onCreateView calls loadData. loadData
 * fills arrQuiz from the local store for that topic, or fetches from the server when the store has
 * nothing. Scrolling up while the list sits at its top starts another fetch, and isLoadMore blocks
 * repeats until that fetch ends. Results go through parserData, which merges new items by Id, then
 * setListview, while item taps go to the shared static listener.
 */
package com.garleren.englishinterview.activity.tab_quiz;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.models.QuizGameAdapter;
import com.garleren.englishinterview.models.QuizGameObj;
import com.garleren.englishinterview.models.QuizTopicObj;
import com.garleren.englishinterview.server.ParserJsonData;
import com.garleren.englishinterview.server.ServerConfigs;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.utils.MessageUtil;
import com.garleren.englishinterview.views.MyListView;
import com.garleren.englishinterview.views.OnDetectScrollListener;

import java.util.ArrayList;
import java.util.List;

public class QuizPageActivity extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so every page shares the listener passed by the latest newInstance call or
     * QuizPageAdapter.
     */
    static CallBackListener callBackListener;
    protected MessageUtil msgUtil = null;
    protected ServerConfigs urlUtil;
    private int mPage;
    private ArrayList<QuizGameObj> arrQuiz;
    private QuizGameAdapter adapter = null;
    private MyListView mListview = null;
    private QuizTopicObj quizTopic = null;
    private ProgressBar loading = null;

    /**
     * Spinner row added as a list header while a fetch runs with rows already on screen; it is
     * taken off again on success and on failure.
     */
    private View footer;
    /**
     * Set only by the scroll trigger and cleared on success, failure or the offline early return,
     * so one upward gesture starts at most one fetch at a time.
     */
    private boolean isLoadMore = false;
    Dialog dialogProgress = null;
    AsyncTaskEntry asynEntryTask = null;
    /**
     * Page and topic go into the arguments so onCreate can read them back, including when the
     * system re-creates the fragment from them.
     */
    public static QuizPageActivity newInstance(int page, QuizTopicObj quizTopic, CallBackListener callBackListener) {
        QuizPageActivity.callBackListener = callBackListener;

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putParcelable("quizTopic",quizTopic);
        QuizPageActivity pageFragment = new QuizPageActivity();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built any other way has no bundle
        // to read.
        mPage = getArguments().getInt(ARG_PAGE);
        quizTopic = getArguments().getParcelable("quizTopic");
        urlUtil = new ServerConfigs();
        msgUtil = new MessageUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_game_page, container, false);
        // Inflated without a parent, so the list supplies the layout params when the view is added
        // as a header.
        footer = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_loadmore, null, false);

        mListview = (MyListView) view.findViewById(R.id.listview);
        mListview.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                if (listIsAtTop()) {
                    if (!isLoadMore) {
                        isLoadMore = true;
                        // Type 0 is the only case parserData handles.
                        connectServer(0);
                    }
                }
            }

            @Override
            public void onDownScrolling() {

            }
        });

        loadData();
        return view;
    }

    /**
     * Compares the top edge of the first attached child with 0, so a row pushed 20 px above the
     * edge gives -20 and false; an empty list counts as at the top.
     */
    private boolean listIsAtTop() {
        if (mListview.getChildCount() == 0) return true;
        return mListview.getChildAt(0).getTop() == 0;
    }

    /**
     * arrQuiz is cleared in place instead of replaced, so it stays the same list instance that
     * setListview hands to the adapter.
     */
    private void loadData() {
        ArrayList<QuizGameObj> newlist = new ArrayList<>(QuizGameObj.getAll(quizTopic.Id));
        if (arrQuiz == null) {
            arrQuiz = new ArrayList<QuizGameObj>();
        } else {
            arrQuiz.clear();
        }

        if (newlist.size() > 0) {
            for (int i = 0; i < newlist.size(); i++) {
                QuizGameObj obj = newlist.get(i);
                obj.decodeContent();
                arrQuiz.add(obj);
                // last_index keeps the largest Id seen; for stored Ids 3, 7, 5 it ends at 7 and is
                // sent with the next request.
                if (quizTopic.last_index < obj.Id) {
                    quizTopic.last_index = obj.Id;
                }
            }
            setListview();
        } else {
            // Nothing stored for this topic, so the server is asked; arrQuiz is empty here, so
            // connectServer shows the full-screen progress dialog.
            connectServer(0);
        }
    }

    /**
     * The adapter is built once around arrQuiz; the first call attaches it and later calls only
     * notify it of changes.
     */
    private void setListview() {
        if (adapter == null) {
            adapter = new QuizGameAdapter(getContext(), R.layout.item_game, arrQuiz, new QuizGameAdapter.QuizListener() {
                @Override
                public void click_item(QuizGameObj item, int pos) {
                    if (item != null) {
                        callBackListener.click_showquiz(item, pos);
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
     * Rebinds one row by passing the view now on screen to getView again; idRow is an adapter
     * position, so with the first visible position 4, row 6 is child 2.
     */
    public void updateOnlyCell(int idRow) {
        if (idRow >= arrQuiz.size()) return;
        int first = mListview.getFirstVisiblePosition();
        View childView = mListview.getChildAt(idRow - first);
        mListview.getAdapter().getView(idRow, childView, mListview);
    }

    /**
     * Redraws every row from arrQuiz; does nothing before the first setListview.
     */
    public void reloadData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * showProgress is fixed when the call starts: an empty list gets a blocking dialog, and a
     * filled list gets the header spinner. Every callback below branches on that same value.
     */
    private void connectServer(final int typeConnect) {
        final boolean showProgress = arrQuiz.size() == 0;
        if (!BaseActivity.isNetworkAvailable()) {
            if (showProgress) {
                msgUtil.showDialogMessage(getContext(), "You're offline", "Please connect internet to load data in first time.", false, true);
            }
            // With rows already shown the call returns silently; isLoadMore is cleared so a
            // later scroll can fetch again.
            isLoadMore = false;
            return;
        }
        if (showProgress) {
            dialogProgress = msgUtil.initCustomDialogProgress(getContext(), "Loading", null);
            dialogProgress.setCancelable(false);
        }
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int taskType) {
                if (showProgress) {
                    dialogProgress.show();
                } else {
                    // Header spinner only; onSuccess and onFailure both remove it, so every start
                    // is matched by one removal.
                    mListview.addHeaderView(footer);
                }
            }

            @Override
            public void onSuccess(int taskType, String results) {
                // A bare "-1" result is treated as a server-side error and is not parsed.
                if (!results.equalsIgnoreCase("-1")) {
                    parserData(taskType, results);
                } else {
                    msgUtil.showDialogMessage(getContext(), "OOOppp!", "Something went wrong on server, please try again.", false, true);
                }

                if (showProgress) {
                    dialogProgress.dismiss();
                } else {
                    mListview.removeHeaderView(footer);
                }
                // Cleared in every outcome so a later upward scroll can fetch again.
                isLoadMore = false;
            }

            @Override
            public void onFailure(int taskType, String results) {
                if (showProgress) {
                    dialogProgress.dismiss();
                    msgUtil.showToast(getContext(), results);
                } else {
                    mListview.removeHeaderView(footer);
                }
                isLoadMore = false;
            }
        };

        // The request carries the OS type, the key, the highest Id held so far and the topic Id as
        // a form-style body.
        String url = urlUtil.getQuizObj();
        StringBuffer buffer = new StringBuffer()
                .append("&type_os=").append("ANDROID")
                .append("&key_api=").append("YOUR_API_KEY")
                .append("&last_index=").append(quizTopic.last_index)
                .append("&quiz_topic_id=").append(quizTopic.Id);
        asynEntryTask = new AsyncTaskEntry(delegate);
        // typeConnect comes back as taskType in each callback and selects the parsing branch in
        // parserData.
        asynEntryTask.executePost(typeConnect, url, buffer.toString());
    }

    /**
     * Parsed items whose Id is already in arrQuiz are skipped by a linear scan. With items [10]
     * and parsed [11, 12], each new item goes to index 0, giving [12, 11, 10]. From an empty list
     * they are appended in order instead. Any exception is printed and swallowed, keeping the
     * items merged before it.
     */
    private void parserData(int typeConnect, String data) {
        try {
            // New items go to the top only when the list already had items before this load
            boolean addAtStart = arrQuiz.size() != 0;
            ParserJsonData parserJsonData = new ParserJsonData();
            switch (typeConnect) {
                case 0: {
                    List<QuizGameObj> quizlist = parserJsonData.parserQuizObj(getContext(), data);
                    for (QuizGameObj obj : quizlist) {
                        boolean isExist = false;
                        for (QuizGameObj it : arrQuiz) {
                            if (it.Id == obj.Id) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            if (addAtStart && arrQuiz.size() != 0) {
                                arrQuiz.add(0, obj);
                            } else {
                                arrQuiz.add(obj);
                            }
                            if (quizTopic.last_index < obj.Id) {
                                quizTopic.last_index = obj.Id;
                            }
                        }
                    }
                    setListview();
                    break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives taps on quiz rows, with the item and its row position.
     */
    public static abstract class CallBackListener {
        public abstract void click_showquiz(QuizGameObj item, int pos);
    }
}

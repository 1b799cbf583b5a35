/*
 * Builds one QuizPageActivity per quiz topic for a view pager, with the page count fixed at
 * construction and tab titles taken from topic names. Pages it creates are cached by position, so
 * refreshPage can reach them later to redraw all rows or a single row.
 */
package com.garleren.englishinterview.activity.tab_quiz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garleren.englishinterview.models.QuizTopicObj;

import java.util.ArrayList;
import java.util.List;

public class QuizPageAdapter extends FragmentPagerAdapter {
    QuizPageActivity.CallBackListener callBackListener;
    private int PAGE_COUNT;
    private ArrayList<QuizTopicObj> arrQuizTopic = null;
    private List<QuizPageActivity> pages = null;

    public QuizPageAdapter(FragmentManager fm, ArrayList<QuizTopicObj> lista, QuizPageActivity.CallBackListener callBackListener) {
        super(fm);
        pages = new ArrayList<QuizPageActivity>();
        // The topics are copied, so later changes to the caller's list do not change titles or
        // pages, and PAGE_COUNT stays at the size given here.
        arrQuizTopic = new ArrayList<QuizTopicObj>(lista);
        PAGE_COUNT = lista.size();
        this.callBackListener = callBackListener;
        // Pages the system restores after a rotation or a restart are not built by getItem, so
        // they get the new screen's listener here.
        QuizPageActivity.callBackListener = callBackListener;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are cached at their position; positions not yet asked for hold null.
        while (pages.size() <= position) pages.add(null);
        if (pages.get(position) == null)
            pages.set(position, QuizPageActivity.newInstance(position, arrQuizTopic.get(position), callBackListener));
        return pages.get(position);
    }

    /**
     * An idRow of -1 redraws every cached page, and any other value rebinds that row in each
     * cached page. idRow is unboxed for the comparison, so it must not be null.
     */
    public void refreshPage(Integer idRow) {
        if (pages.size() == 0) return;
        for (int i = 0; i < pages.size(); i++) {
            QuizPageActivity fragment = pages.get(i);
            if (fragment != null) {
                if (idRow == -1)// reload all
                {
                    fragment.reloadData();
                } else {
                    fragment.updateOnlyCell(idRow);
                }
            }
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the copied topic list, by the same position as getItem.
        return arrQuizTopic.get(position).name;
    }
}

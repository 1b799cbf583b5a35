/*
 * Splits the subcategory list into three tab pages by Id and adds up to one native ad entry to
 * each tab. It then builds all three ESLPageActivity fragments up front. The pager asks for pages
 * by position, and the same instances are returned every time.
 */
package com.garleren.englishinterview.views.tabpage;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.models.SubCatObj;
import com.garleren.englishinterview.utils.CircleImage;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

public class ESLPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "BASIC", "INTER", "ADVANCE" };

    private List<ESLPageActivity> pages = null;
    ArrayList arrBasic, arrInter, arrAdvance;
    Context context;

    public ESLPagerAdapter(FragmentManager fragmentManager, ArrayList<SubCatObj> arrSub, Context context) {
        super(fragmentManager);
        this.context = context;

        pages = new ArrayList<>();
        arrBasic = new ArrayList();
        arrInter = new ArrayList();
        arrAdvance = new ArrayList();

        // Ids below 4 go to BASIC, ids 4 to 6 go to INTER, and ids of 7 or more go to ADVANCE; for
        // example, Id 5 lands in INTER.
        for (SubCatObj dtObj: arrSub) {
            if (dtObj.Id < 4) {
                arrBasic.add(dtObj);
            }
            else if (dtObj.Id >= 4 && dtObj.Id < 7) {
                arrInter.add(dtObj);
            }
            else if (dtObj.Id >= 7) {
                arrAdvance.add(dtObj);
            }
        }

        // Ads are added before the pages are built, so each ad entry ends up last in its tab's
        // list.
        addNative();

        pages.add(ESLPageActivity.newInstance(0, arrBasic));
        pages.add(ESLPageActivity.newInstance(1, arrInter));
        pages.add(ESLPageActivity.newInstance(2, arrAdvance));
    }

    @Override
    public Fragment getItem(int i) {
        return pages.get(i);
    }

    /**
     * This tells each page's grid to redraw after its list objects have changed.
     */
    public void refreshPage() {
        if (pages.size() == 0)
            return;

        for (int i=0; i<pages.size(); i++) {
            ESLPageActivity page = pages.get(i);
            if (page != null)
                page.refreshData();
        }
    }

    private void addNative() {
        // No ad entries are added while BaseActivity.numOpen is below 1.
        if (BaseActivity.numOpen < 1)
            return;

        CircleImage circleImage = new CircleImage(context);

        int size = BaseActivity.startAppNativeAd.getNativeAds().size();
        // The first three ads at most are used, with the i-th ad going to the i-th tab; a null ad
        // or a short ad list leaves that tab without one.
        for (int i=0; i<3; i++) {
            if (i >= size)
                break;

            NativeAdDetails ad = BaseActivity.startAppNativeAd.getNativeAds().get(i);
            if (ad == null)
                continue;

            // The ids 1002, 1003 and 1004 are all above 1000, which the page's click handler
            // treats as ad entries.
            SubCatObj dtObj = new SubCatObj(1002 + i, -1, -1, ad.getTitle(), "", "install");
            dtObj.bmThumb = circleImage.transform(ad.getImageBitmap());
            dtObj.nItem = ad;

            if (i == 0) {
                arrBasic.add(dtObj);
            }
            else if (i == 1) {
                arrInter.add(dtObj);
            }
            else if (i == 2) {
                arrAdvance.add(dtObj);
            }
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 2 to match PAGE_COUNT.
        return tabTitles[position];
    }
}

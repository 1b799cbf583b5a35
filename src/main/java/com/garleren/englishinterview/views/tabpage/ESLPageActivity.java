/*
 * Shows one tab page as a two-column grid of subcategories, with a banner ad at the top. The page
 * number and the list come in through the fragment arguments, are read back in onCreate, and are
 * given to a GridAdapter in onCreateView. A tap opens ESLActivity for a lesson entry, but for a
 * native ad entry it only registers the tap with the ad. The static currentFragment holds the
 * instance most recently built by newInstance.
 */
package com.garleren.englishinterview.views.tabpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;
import com.garleren.englishinterview.activity.ESLActivity;
import com.garleren.englishinterview.models.GridAdapter;
import com.garleren.englishinterview.models.SubCatObj;
import com.garleren.englishinterview.utils.AppConstants;

import java.util.ArrayList;

public class ESLPageActivity extends Fragment {

    private static ESLPageActivity currentFragment;
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;
    private GridView gridView = null;
    private GridAdapter gridAdapter = null;

    public ArrayList arrSub;

    /**
     * Stores the page number and list in the arguments so that onCreate can read them back.
     */
    public static ESLPageActivity newInstance(int pageNumber, ArrayList arr) {
        currentFragment = new ESLPageActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putParcelableArrayList("arrSub", arr);
        currentFragment.setArguments(args);
        return currentFragment;
    }

    /**
     * The new arguments go to currentFragment, the instance most recently built by newInstance,
     * rather than to the receiver.
     */
    public void updateArg(int pageNumber, ArrayList arr) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putParcelableArrayList("arrSub", arr);
        currentFragment.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs arguments set beforehand, as newInstance does.
        mPage = getArguments().getInt(ARG_PAGE);
        arrSub = getArguments().getParcelableArrayList("arrSub");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_esltab_page, container, false);

        AdView bannerAds = (AdView)view.findViewById(R.id.banner_ads);
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is only made visible once an ad has loaded and BaseActivity.numOpen
                // is at least 1.
                if (BaseActivity.numOpen >= 1) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(listener);

        gridAdapter = new GridAdapter(getContext(), R.layout.item_grid, arrSub);

        int space = (int)AppConstants.convertDpToPixel(30.0f, getContext());
        gridView = (GridView)view.findViewById(R.id.gridview);
        // Each column gets half the screen width minus the space value; for example, a
        // SCREEN_WIDTH of 1080 with a space of 90 gives a column width of 450.
        gridView.setColumnWidth(BaseActivity.SCREEN_WIDTH / 2 - space);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrSub directly, so the adapter must show arrSub in the
                // same order.
                SubCatObj subObj = (SubCatObj) arrSub.get(position);
                if (subObj != null) {
                    // Native ad entries use ids above 1000
                    if (subObj.Id > 1000) {
                        // A tapped ad entry is registered with its native ad object, and the
                        // method returns without opening any lesson.
                        if (subObj.nItem != null) {
                            subObj.nItem.registerViewForInteraction(view);
                        }
                        return;
                    }
                    Intent intent = new Intent(getContext(), ESLActivity.class);
                    intent.putExtra("subobj", subObj);
                    startActivity(intent);

                    // This is called right after startActivity so that the slide animation applies
                    // to this transition.
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            }
        });

        return view;
    }

    public void refreshData() {
        // gridAdapter stays null until onCreateView runs, so a page whose view was never built is
        // skipped.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}

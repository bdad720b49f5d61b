/*
 * Hosts three swipeable ranking pages, T20, Test and one-day, in a ViewPager fed by a
 * FragmentPagerAdapter on the child fragment manager, and opens on the Test page. Each resume
 * reports a "Player Ranking" screen view through MainActivity's tracker. Each pause cancels every
 * queued request tagged "place_tag", the tag all three pages use for their loads.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

public class PlayerRankingFragment extends Fragment {
    public static final String TAG = LiveScoreSingleMatchFragment.class.getSimpleName();

    LinearLayout linLayoutPlayerRanking;

    ViewPager fragmentViewPager;

    SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        //----------This code is for the Google Analytics Tracking-----------
        MainActivity.mTracker.setScreenName("Player Ranking");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_ranking,
                container, false);
        linLayoutPlayerRanking = (LinearLayout) view.findViewById(R.id.linLayoutPlayerRanking);

        fragmentViewPager = (ViewPager) view.findViewById(R.id.vpPlayerRankingSwipePager);
        // The child fragment manager ties the pages' lifecycle to this fragment, so they pause and
        // resume along with it.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        fragmentViewPager.setAdapter(sectionsPagerAdapter);
        // Index 1 is the Test page. With ViewPager's default offscreen limit of one, pages 0 and 2
        // are also created and resumed, but only the current page's user-visible hint lets it
        // load.
        fragmentViewPager.setCurrentItem(1);
        return view;
    }

    /**
     * Each run replaces the banner held statically in MainActivity with a new one; the emulator
     * and one listed device are flagged to receive test ads.
     */
    private void loadBannerAd() {
        // Create the adView
        MainActivity.adView = new AdView(getActivity());
        MainActivity.adView.setAdSize(AdSize.SMART_BANNER);
        MainActivity.adView.setAdUnitId("YOUR_AD_UNIT_ID");
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        MainActivity.adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling by tag stops whichever child page's load is still queued; that page reloads
        // on its next resume while its list has no adapter.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PlayerT20RankingFragment();
                    break;
                case 1:
                    fragment = new PlayerTestRankingFragment();
                    break;
                case 2:
                    fragment = new PlayerOnedayRankingFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are given in the same position order as getItem's pages, and any other
            // position has no title.
            switch (position) {
                case 0:
                    return "\u099f\u09bf\u09e8\u09e6 \u09ae\u09cd\u09af\u09be\u099a";
                case 1:
                    return "\u099f\u09c7\u09b8\u09cd\u099f \u09ae\u09cd\u09af\u09be\u099a";
                case 2:
                    return "\u0993\u09df\u09be\u09a8\u09a1\u09c7 \u09ae\u09cd\u09af\u09be\u099a";
            }
            return null;
        }
    }
}

/*
 * Shows one match as a swipeable pager of five tabs: details, scorecard, ball by ball, the
 * Bangladesh squad and the other team's squad. Every creation of the view adds one to the static
 * counter. The inner adapter maps positions 0 to 4 to new tab fragments, and to their titles in
 * the same order. match_id is read by the tabs rather than passed to them.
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

import com.fensadex.cricketbangladesh.R;

/**
 * One match: tabs over its details, scorecard, ball by ball and the two squads.
 */
public class LiveScoreSingleMatchFragment extends Fragment {

    // Set by the caller before the screen opens; every tab asks for this match
    public static String match_id;
    // Times a match screen has been opened; the ball-by-ball tab shows its full-screen ad at 1
    public static int counter = 0;

    ViewPager fragmentViewPager;
    SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livescore_single_match, container, false);
        // onCreateView runs again whenever this fragment's view is rebuilt, so returning to an
        // existing match screen also raises the counter.
        counter++;

        fragmentViewPager = (ViewPager) view.findViewById(R.id.vpLiveScoreSwipePager);
        // The adapter is built on the child fragment manager, so the tab fragments belong to this
        // fragment.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        fragmentViewPager.setAdapter(sectionsPagerAdapter);
        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 5, so default serves position 4.
            switch (position) {
                case 0:
                    return new LiveScoreSingleMatchDetailsFragment();
                case 1:
                    return new LiveScoreSingleMatchScoreFragment();
                case 2:
                    return new LiveScoreSingleMatchBallByBallFragment();
                case 3:
                    return new LiveScoreBangladeshSquadFragment();
                default:
                    return new LivescoreOthersTeamSquadFragment();
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "বিস্তারিত";
                case 1:
                    return "স্কোরকার্ড";
                case 2:
                    return "বল বাই বল";
                case 3:
                    return "বাংলাদেশ দল";
                default:
                    return "প্রতিপক্ষ দল";
            }
        }
    }
}

/*
 * Shows the team ranking as a three-page pager (Test, ODI, T20) plus three buttons that open the
 * player ranking. The fragment itself is the click listener for all three buttons. A tap writes
 * the chosen type into the static player_type and then adds PlayerRankingFragment over the current
 * screen through MainActivity's shared fragment manager and stack. player_type must be set before
 * the new fragment is pushed, because the player ranking reads it instead of receiving it.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;

/**
 * Ranking: the team ranking pages (Test, ODI, T20) and the player types that open the player ranking.
 */
public class RankingFragment extends Fragment implements View.OnClickListener {

    // The player type the player ranking pages ask for: 1 batsman, 2 bowler, 3 all-rounder
    public static String player_type = "";

    ViewPager fragmentViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        view.findViewById(R.id.btnRankingBatsman).setOnClickListener(this);
        view.findViewById(R.id.btnRankingBowler).setOnClickListener(this);
        view.findViewById(R.id.btnRankingAllRounder).setOnClickListener(this);

        fragmentViewPager = (ViewPager) view.findViewById(R.id.vpTeamRankingSwipePager);
        fragmentViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The batsman button gives "1", the bowler button "2", and any other id "3". Only the
        // three ranking buttons register this listener, so "3" comes from the all-rounder button.
        player_type = v.getId() == R.id.btnRankingBatsman ? "1" : v.getId() == R.id.btnRankingBowler ? "2" : "3";

        Fragment fragment = new PlayerRankingFragment();
        FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
        fts.add(R.id.frame_container, fragment);
        // The current top is read before push, so onPause and hide act on this screen, not on the
        // new player ranking.
        MainActivity.fragmentStack.lastElement().onPause();
        fts.hide(MainActivity.fragmentStack.lastElement());
        MainActivity.fragmentStack.push(fragment);
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, where commit would throw IllegalStateException. The change can then be lost if
        // the activity is restored.
        fts.commitAllowingStateLoss();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 3, so default serves position 2.
            switch (position) {
                case 0:
                    return new TeamRankingTestFragment();
                case 1:
                    return new TeamRankingOnedayFragment();
                default:
                    return new TeamRankingT20Fragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "টেস্ট ম্যাচ";
                case 1:
                    return "ওয়ানডে ম্যাচ";
                default:
                    return "টি২০ ম্যাচ";
            }
        }
    }
}

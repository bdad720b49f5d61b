/*
 * Builds the Cricket Adda screen as a swipeable pager of three child fragments. onCreateView
 * inflates the layout, finds the pager and gives it the inner adapter. The adapter maps each page
 * position to a new page fragment and to its tab title, both in the same order: the post list, the
 * top posts, then this week's top posts.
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
 * Cricket Adda: tabs over the post list, the top posts and this week's top posts.
 */
public class CricketAddaPostFragment extends Fragment {

    ViewPager fragmentViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cricketadda_post, container, false);

        fragmentViewPager = (ViewPager) view.findViewById(R.id.vpCricketAddaSwipePager);
        // The adapter uses the child fragment manager, so the page fragments are kept by this
        // fragment rather than by the activity.
        fragmentViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a position it holds no fragment for yet.
            // getCount returns 3, so positions run 0 to 2 and default serves position 2.
            switch (position) {
                case 0:
                    return new CricketAddaPostListFragment();
                case 1:
                    return new CricketAddaTopPostListFragment();
                default:
                    return new CricketAddaTopPostThisWeekFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's order, so position 2 reaches default here as well.
            switch (position) {
                case 0:
                    return "পোস্ট";
                case 1:
                    return "সেরা পোস্ট";
                default:
                    return "এই সপ্তাহের সেরা";
            }
        }
    }
}

/*
 * Builds the screen where a user picks which team events to follow, by inflating one layout and
 * binding its checkboxes, labels and icon into fields. onCreateView inflates the layout and hands
 * the root to initializeView, which looks each widget up by id under that root and then gives
 * every label the typeface held in a static field of MainActivity. The fields are Java defaults
 * (null) until onCreateView has run, so any code that reads them must run after view creation. The
 * checked state of the boxes is neither set nor read in this file.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;

/**
 * As an android.support.v4 Fragment it is managed by a support FragmentManager, and Android
 * recreates it through its public no-argument constructor, which here is the implicit default one.
 */
public class FollowTeamFragment extends Fragment {

    /**
     * Checkbox fields grouped by option family; each field bound in initializeView shares its
     * exact name with the layout id it is looked up by, so renaming one side means renaming the
     * other.
     */
    CheckBox cbFollowTeamMatchRemainder, cbFollowTeamBatting, cbFollowTeamBowling, cbFollowTeamWin,
            cbFollowTeamLoose, cbTeamBattingOver10, cbTeamBattingOver20, cbTeamBattingOver30, cbTeamBattingOver40,
            cbTeamBowlingOver10, cbTeamBowlingOver20, cbTeamBowlingOver30, cbTeamBowlingOver40,
            cbTeamWicket3, cbTeamWicket5, cbTeamWicket7, cbTeamWicket9, cbTeamOut3, cbTeamOut5, cbTeamOut7,
            cbTeamOut9, cbFollowTeamRun50, cbFollowTeamRun100, cbFollowTeamRun200, cbFollowTeamRun250,
            cbFollowTeamRunRate5, cbFollowTeamRunRate6, cbFollowTeamRunRate8, cbFollowTeamRunRate10,
            cbFollowTeamRequiredRate5, cbFollowTeamRequiredRate6, cbFollowTeamRequiredRate8, cbFollowTeamRequiredRate10;

    /**
     * Text views, including a Title or Text header for each group; every field declared here is
     * bound and given MainActivity's typeface in initializeView.
     */
    TextView tvFollowTeamMatchRemainder, tvFollowTeamBatting, tvFollowTeamBowling, tvFollowTeamWin,
            tvFollowTeamLoose, tvTeamBattingOverTitle, tvTeamBattingOver10, tvTeamBattingOver20, tvTeamBattingOver30,
            tvTeamBattingOver40, tvTeamBowlingOverTitle, tvTeamBowlingOver10, tvTeamBowlingOver20, tvTeamBowlingOver30,
            tvTeamBowlingOver40, tvTeamWicketTitle, tvTeamWicket3, tvTeamWicket5, tvTeamWicket7, tvTeamWicket9,
            tvTeamOutTitle, tvTeamOut3, tvTeamOut5, tvTeamOut7, tvTeamOut9, tvFollowTeamRun, tvFollowTeamRun50,
            tvFollowTeamRun100, tvFollowTeamRun200, tvFollowTeamRun250, tvFollowTeamRunRateText, tvFollowTeamRunRate5,
            tvFollowTeamRunRate6, tvFollowTeamRunRate8, tvFollowTeamRunRate10, tvFollowTeamRequiredRateText,
            tvFollowTeamRequiredRate5, tvFollowTeamRequiredRate6, tvFollowTeamRequiredRate8, tvFollowTeamRequiredRate10;

    /**
     * Only looked up in this file; no image or typeface is set on it here.
     */
    ImageView ivFollowTeamIcon;

    /**
     * The framework calls this whenever the fragment needs a view, which can happen more than once
     * in its life, and each call rebinds the fields to the new hierarchy. The false argument keeps
     * the inflater from adding the view to container itself; the FragmentManager attaches the
     * returned view, and adding it twice would throw IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_follow_team, container, false);

        /** initialize view */
        initializeView(view);

        // savedInstanceState is not read here, so nothing in this method restores checkbox
        // choices.
        return view;
    }


    /**
     * Expects the root returned by inflate. Lookups search only within that root, so each id must
     * exist in fragment_follow_team: a missing checkbox or icon id leaves its field null without
     * error, while a missing label id makes the matching setTypeface call below throw
     * NullPointerException.
     */
    private void initializeView(View view) {

        // The explicit casts fix the widget type; if the layout puts a different widget class
        // under an id, the cast throws ClassCastException here rather than at first use.
        cbFollowTeamMatchRemainder=(CheckBox) view.findViewById(R.id.cbFollowTeamMatchRemainder);
        cbFollowTeamBatting = (CheckBox) view.findViewById(R.id.cbFollowTeamBatting);
        cbFollowTeamBowling= (CheckBox) view.findViewById(R.id.cbFollowTeamBowling);
        cbFollowTeamWin = (CheckBox) view.findViewById(R.id.cbFollowTeamWin);
        cbFollowTeamLoose = (CheckBox) view.findViewById(R.id.cbFollowTeamLoose);

        // Batting and bowling over boxes use the same 10/20/30/40 suffixes; each lookup is
        // independent, so their order has no effect on the result.
        cbTeamBattingOver10 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver10);
        cbTeamBattingOver20 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver20);
        cbTeamBattingOver30 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver30);
        cbTeamBattingOver40 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver40);

        cbTeamBowlingOver10 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver10);
        cbTeamBowlingOver20 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver20);
        cbTeamBowlingOver30 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver30);
        cbTeamBowlingOver40 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver40);

        // Wicket and out boxes share the 3/5/7/9 suffixes, which must match the ids used for their
        // labels further down.
        cbTeamWicket3 = (CheckBox) view.findViewById(R.id.cbTeamWicket3);
        cbTeamWicket5 = (CheckBox) view.findViewById(R.id.cbTeamWicket5);
        cbTeamWicket7 = (CheckBox) view.findViewById(R.id.cbTeamWicket7);
        cbTeamWicket9 = (CheckBox) view.findViewById(R.id.cbTeamWicket9);

        cbTeamOut3 = (CheckBox) view.findViewById(R.id.cbTeamOut3);
        cbTeamOut5 = (CheckBox) view.findViewById(R.id.cbTeamOut5);
        cbTeamOut7 = (CheckBox) view.findViewById(R.id.cbTeamOut7);
        cbTeamOut9 = (CheckBox) view.findViewById(R.id.cbTeamOut9);

        // Run totals use the 50/100/200/250 suffixes, and run-rate boxes the 5/6/8/10 suffixes
        // shared with the required-rate labels.
        cbFollowTeamRun50 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun50);
        cbFollowTeamRun100 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun100);
        cbFollowTeamRun200 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun200);
        cbFollowTeamRun250 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun250);

        cbFollowTeamRunRate5 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate5);
        cbFollowTeamRunRate6 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate6);
        cbFollowTeamRunRate8 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate8);
        cbFollowTeamRunRate10 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate10);

        // Labels are looked up after the checkboxes and before any styling, so the typeface block
        // can rely on each label field having been assigned in this same call.
        tvFollowTeamMatchRemainder=(TextView) view.findViewById(R.id.tvFollowTeamMatchRemainder);
        tvFollowTeamBatting = (TextView) view.findViewById(R.id.tvFollowTeamBatting);
        tvFollowTeamBowling= (TextView) view.findViewById(R.id.tvFollowTeamBowling);
        tvFollowTeamWin = (TextView) view.findViewById(R.id.tvFollowTeamWin);
        tvFollowTeamLoose = (TextView) view.findViewById(R.id.tvFollowTeamLoose);

        // Each over group has a header label (…Title) in addition to one label per threshold.
        tvTeamBattingOverTitle = (TextView) view.findViewById(R.id.tvTeamBattingOverTitle);
        tvTeamBattingOver10 = (TextView) view.findViewById(R.id.tvTeamBattingOver10);
        tvTeamBattingOver20 = (TextView) view.findViewById(R.id.tvTeamBattingOver20);
        tvTeamBattingOver30 = (TextView) view.findViewById(R.id.tvTeamBattingOver30);
        tvTeamBattingOver40 = (TextView) view.findViewById(R.id.tvTeamBattingOver40);

        tvTeamBowlingOverTitle = (TextView) view.findViewById(R.id.tvTeamBowlingOverTitle);
        tvTeamBowlingOver10 = (TextView) view.findViewById(R.id.tvTeamBowlingOver10);
        tvTeamBowlingOver20 = (TextView) view.findViewById(R.id.tvTeamBowlingOver20);
        tvTeamBowlingOver30 = (TextView) view.findViewById(R.id.tvTeamBowlingOver30);
        tvTeamBowlingOver40 = (TextView) view.findViewById(R.id.tvTeamBowlingOver40);

        // Wicket and out headers are bound alongside their option labels so both groups can be
        // styled together below.
        tvTeamWicketTitle = (TextView) view.findViewById(R.id.tvTeamWicketTitle);
        tvTeamWicket3 = (TextView) view.findViewById(R.id.tvTeamWicket3);
        tvTeamWicket5 = (TextView) view.findViewById(R.id.tvTeamWicket5);
        tvTeamWicket7 = (TextView) view.findViewById(R.id.tvTeamWicket7);
        tvTeamWicket9 = (TextView) view.findViewById(R.id.tvTeamWicket9);
        tvTeamOutTitle = (TextView) view.findViewById(R.id.tvTeamOutTitle);
        tvTeamOut3 = (TextView) view.findViewById(R.id.tvTeamOut3);
        tvTeamOut5 = (TextView) view.findViewById(R.id.tvTeamOut5);
        tvTeamOut7 = (TextView) view.findViewById(R.id.tvTeamOut7);
        tvTeamOut9 = (TextView) view.findViewById(R.id.tvTeamOut9);

        // tvFollowTeamRun has no numeric suffix and heads the run-total group, like the …Title
        // labels of the other groups.
        tvFollowTeamRun = (TextView) view.findViewById(R.id.tvFollowTeamRun);
        tvFollowTeamRun50 = (TextView) view.findViewById(R.id.tvFollowTeamRun50);
        tvFollowTeamRun100 = (TextView) view.findViewById(R.id.tvFollowTeamRun100);
        tvFollowTeamRun200 = (TextView) view.findViewById(R.id.tvFollowTeamRun200);
        tvFollowTeamRun250 = (TextView) view.findViewById(R.id.tvFollowTeamRun250);

        // The run-rate and required-rate groups use a …Text header instead of …Title; these ids
        // must match that spelling in the layout.
        tvFollowTeamRunRateText = (TextView) view.findViewById(R.id.tvFollowTeamRunRateText);
        tvFollowTeamRunRate5 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate5);
        tvFollowTeamRunRate6 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate6);
        tvFollowTeamRunRate8 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate8);
        tvFollowTeamRunRate10 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate10);

        tvFollowTeamRequiredRateText = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRateText);
        tvFollowTeamRequiredRate5 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate5);
        tvFollowTeamRequiredRate6 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate6);
        tvFollowTeamRequiredRate8 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate8);
        tvFollowTeamRequiredRate10 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate10);

        // Bound last; the styling below does not touch it.
        ivFollowTeamIcon = (ImageView) view.findViewById(R.id.ivFollowTeamIcon);

        // The typeface is read from MainActivity's static field at this moment; assigning that
        // field later does not restyle these labels unless the view is created again, so
        // MainActivity has to set it before this fragment's view is built for the labels to use
        // it.
        tvFollowTeamMatchRemainder.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamBatting.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamBowling.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamWin.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamLoose.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Header labels get the same typeface as their option labels, so each group renders in one
        // font.
        tvTeamBattingOverTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBattingOver10.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBattingOver20.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBattingOver30.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBattingOver40.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvTeamBowlingOverTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBowlingOver10.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBowlingOver20.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBowlingOver30.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamBowlingOver40.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Wicket and out groups are styled in the same header-then-options order used for their
        // lookups above.
        tvTeamWicketTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamWicket3.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamWicket5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamWicket7.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamWicket9.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvTeamOutTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamOut3.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamOut5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamOut7.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTeamOut9.setTypeface(MainActivity.typefaceSolaimanLipi);

        // The run header and its threshold labels share the typeface just like the other groups.
        tvFollowTeamRun.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun50.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun100.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun200.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun250.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Run-rate labels, header first, then each threshold.
        tvFollowTeamRunRateText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate6.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate8.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate10.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Required-rate labels are styled even though their checkbox fields are not looked up in
        // this method.
        tvFollowTeamRequiredRateText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate6.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate8.setTypeface(MainActivity.typefaceSolaimanLipi);
        // CheckBox extends TextView, but no checkbox field is passed to setTypeface, so any text
        // shown by the boxes themselves keeps whatever typeface the layout gives it.
        tvFollowTeamRequiredRate10.setTypeface(MainActivity.typefaceSolaimanLipi);

    }
}

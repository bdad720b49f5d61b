/*
 * Builds the follow-team screen: onCreateView inflates fragment_follow_team, and initializeView
 * finds check boxes, text views and the single image view by id and stores them in fields. Every
 * text view field then receives MainActivity.typefaceSolaimanLipi, read from that static field
 * when the view is created. Views come in eight named groups. The first pairs five text views with
 * five check boxes by name. Each of the other seven has one unpaired text view plus four text
 * views whose numeric suffixes match check box names. The fragment holds no state beyond these
 * view references, which are replaced each time the view is inflated.
 */
package com.talvetra.cricketbangladesh.fragments;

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
 * Fields are package-private and stay null until initializeView assigns them, so code reading them
 * must run after onCreateView.
 */
public class FollowTeamFragment extends Fragment {

    /* follow team */
    TextView tvFollowTeamMatchRemainder, tvFollowTeamBatting, tvFollowTeamBowling, tvFollowTeamWin, tvFollowTeamLoose;
    /**
     * Each check box here matches the text view with the same name ending on the line above, for
     * example cbFollowTeamWin with tvFollowTeamWin.
     */
    CheckBox cbFollowTeamMatchRemainder, cbFollowTeamBatting, cbFollowTeamBowling, cbFollowTeamWin, cbFollowTeamLoose;

    /* team batting over count */
    TextView tvTeamBattingOverTitle, tvTeamBattingOver10, tvTeamBattingOver20, tvTeamBattingOver30,
            tvTeamBattingOver40;
    /**
     * Suffixes 10, 20, 30 and 40 pair these check boxes with the text views above.
     * tvTeamBattingOverTitle has no check box.
     */
    CheckBox cbTeamBattingOver10, cbTeamBattingOver20, cbTeamBattingOver30, cbTeamBattingOver40;

    /* team bowling over count */
    TextView tvTeamBowlingOverTitle, tvTeamBowlingOver10, tvTeamBowlingOver20, tvTeamBowlingOver30,
            tvTeamBowlingOver40;
    /**
     * Mirrors the batting over group with the same suffixes but its own ids, so editing one
     * group's layout entries leaves the other untouched.
     */
    CheckBox cbTeamBowlingOver10, cbTeamBowlingOver20, cbTeamBowlingOver30, cbTeamBowlingOver40;


    /* team batting wicket count */
    TextView tvTeamWicketTitle, tvTeamWicket3, tvTeamWicket5, tvTeamWicket7, tvTeamWicket9;
    /**
     * Suffixes here step by two (3, 5, 7, 9), unlike the over groups. The Out group below reuses
     * these suffixes with its own ids.
     */
    CheckBox cbTeamWicket3, cbTeamWicket5, cbTeamWicket7, cbTeamWicket9;

    /* team batting out wicket count */
    TextView tvTeamOutTitle, tvTeamOut3, tvTeamOut5, tvTeamOut7, tvTeamOut9;
    CheckBox cbTeamOut3, cbTeamOut5, cbTeamOut7, cbTeamOut9;

    /* follow team runs */
    TextView tvFollowTeamRun, tvFollowTeamRun50, tvFollowTeamRun100, tvFollowTeamRun200, tvFollowTeamRun250;
    /**
     * Suffixes 50, 100, 200 and 250 each tie a check box to the text view of the same suffix.
     */
    CheckBox cbFollowTeamRun50, cbFollowTeamRun100, cbFollowTeamRun200, cbFollowTeamRun250;

    /* follow team run rate*/
    TextView tvFollowTeamRunRateText, tvFollowTeamRunRate5, tvFollowTeamRunRate6, tvFollowTeamRunRate8, tvFollowTeamRunRate10;
    /**
     * Suffixes 5, 6, 8 and 10. The required-rate group below reuses them with its own ids.
     */
    CheckBox cbFollowTeamRunRate5, cbFollowTeamRunRate6, cbFollowTeamRunRate8, cbFollowTeamRunRate10;

    /* follow team required run rate*/
    TextView tvFollowTeamRequiredRateText, tvFollowTeamRequiredRate5, tvFollowTeamRequiredRate6, tvFollowTeamRequiredRate8, tvFollowTeamRequiredRate10;
    CheckBox cbFollowTeamRequiredRate5, cbFollowTeamRequiredRate6, cbFollowTeamRequiredRate8, cbFollowTeamRequiredRate10;

    /**
     * The only image view. It is looked up but not restyled.
     */
    ImageView ivFollowTeamIcon;

    /**
     * Android recreates fragments by calling this public no-argument constructor, so it must keep
     * that signature.
     */
    public FollowTeamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // container supplies layout parameters only; with attachToRoot false, the fragment manager
        // adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_follow_team, container, false);
        // Runs before returning, so the fields are ready once the view is in use. Each call
        // replaces the earlier references with views from the new hierarchy.
        initializeView(view);
        return view;
    }

    /**
     * Looks up views only under the given root: first check boxes, then text views, then the image
     * view, and then it applies the typeface. A missing id gives null from findViewById. For a
     * text view, that null surfaces as a NullPointerException in the typeface section, while any
     * other field would simply stay null.
     */
    private void initializeView(View view) {
        /* follow team checkBox */
        cbFollowTeamMatchRemainder = (CheckBox) view.findViewById(R.id.cbFollowTeamMatchRemainder);
        // Each cast requires the layout to declare that id on a compatible view class, or a
        // ClassCastException is thrown here.
        cbFollowTeamBatting = (CheckBox) view.findViewById(R.id.cbFollowTeamBatting);
        cbFollowTeamBowling = (CheckBox) view.findViewById(R.id.cbFollowTeamBowling);
        cbFollowTeamWin = (CheckBox) view.findViewById(R.id.cbFollowTeamWin);
        cbFollowTeamLoose = (CheckBox) view.findViewById(R.id.cbFollowTeamLoose);

        /* team batting over count checkBox */
        cbTeamBattingOver10 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver10);
        cbTeamBattingOver20 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver20);
        cbTeamBattingOver30 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver30);
        cbTeamBattingOver40 = (CheckBox) view.findViewById(R.id.cbTeamBattingOver40);

        /* team bowling over count checkBox */
        cbTeamBowlingOver10 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver10);
        cbTeamBowlingOver20 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver20);
        cbTeamBowlingOver30 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver30);
        cbTeamBowlingOver40 = (CheckBox) view.findViewById(R.id.cbTeamBowlingOver40);

        /* team batting wicket count checkBox */
        cbTeamWicket3 = (CheckBox) view.findViewById(R.id.cbTeamWicket3);
        cbTeamWicket5 = (CheckBox) view.findViewById(R.id.cbTeamWicket5);
        cbTeamWicket7 = (CheckBox) view.findViewById(R.id.cbTeamWicket7);
        cbTeamWicket9 = (CheckBox) view.findViewById(R.id.cbTeamWicket9);

        /* team batting out wicket count checkBox */
        cbTeamOut3 = (CheckBox) view.findViewById(R.id.cbTeamOut3);
        cbTeamOut5 = (CheckBox) view.findViewById(R.id.cbTeamOut5);
        cbTeamOut7 = (CheckBox) view.findViewById(R.id.cbTeamOut7);
        cbTeamOut9 = (CheckBox) view.findViewById(R.id.cbTeamOut9);

        /* follow team run checkBox*/
        cbFollowTeamRun50 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun50);
        // findViewById returns the first match it finds under the root, so each id must occur only
        // once within this layout to reach the intended view.
        cbFollowTeamRun100 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun100);
        cbFollowTeamRun200 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun200);
        cbFollowTeamRun250 = (CheckBox) view.findViewById(R.id.cbFollowTeamRun250);

        /* follow team run rate checkBox*/
        cbFollowTeamRunRate5 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate5);
        cbFollowTeamRunRate6 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate6);
        cbFollowTeamRunRate8 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate8);
        cbFollowTeamRunRate10 = (CheckBox) view.findViewById(R.id.cbFollowTeamRunRate10);

        /* follow team textView*/
        tvFollowTeamMatchRemainder = (TextView) view.findViewById(R.id.tvFollowTeamMatchRemainder);
        // The order of lookups does not matter, but every text view must be found before the
        // typeface section that dereferences it.
        tvFollowTeamBatting = (TextView) view.findViewById(R.id.tvFollowTeamBatting);
        tvFollowTeamBowling = (TextView) view.findViewById(R.id.tvFollowTeamBowling);
        tvFollowTeamWin = (TextView) view.findViewById(R.id.tvFollowTeamWin);
        tvFollowTeamLoose = (TextView) view.findViewById(R.id.tvFollowTeamLoose);

        /* team batting over count textView*/
        tvTeamBattingOverTitle = (TextView) view.findViewById(R.id.tvTeamBattingOverTitle);
        tvTeamBattingOver10 = (TextView) view.findViewById(R.id.tvTeamBattingOver10);
        tvTeamBattingOver20 = (TextView) view.findViewById(R.id.tvTeamBattingOver20);
        tvTeamBattingOver30 = (TextView) view.findViewById(R.id.tvTeamBattingOver30);
        tvTeamBattingOver40 = (TextView) view.findViewById(R.id.tvTeamBattingOver40);

        /* team bowling over count textView*/
        tvTeamBowlingOverTitle = (TextView) view.findViewById(R.id.tvTeamBowlingOverTitle);
        tvTeamBowlingOver10 = (TextView) view.findViewById(R.id.tvTeamBowlingOver10);
        tvTeamBowlingOver20 = (TextView) view.findViewById(R.id.tvTeamBowlingOver20);
        tvTeamBowlingOver30 = (TextView) view.findViewById(R.id.tvTeamBowlingOver30);
        tvTeamBowlingOver40 = (TextView) view.findViewById(R.id.tvTeamBowlingOver40);

        /* team batting wicket count textView*/
        tvTeamWicketTitle = (TextView) view.findViewById(R.id.tvTeamWicketTitle);
        tvTeamWicket3 = (TextView) view.findViewById(R.id.tvTeamWicket3);
        tvTeamWicket5 = (TextView) view.findViewById(R.id.tvTeamWicket5);
        tvTeamWicket7 = (TextView) view.findViewById(R.id.tvTeamWicket7);
        tvTeamWicket9 = (TextView) view.findViewById(R.id.tvTeamWicket9);

        /* team batting out wicket count textView*/
        tvTeamOutTitle = (TextView) view.findViewById(R.id.tvTeamOutTitle);
        tvTeamOut3 = (TextView) view.findViewById(R.id.tvTeamOut3);
        tvTeamOut5 = (TextView) view.findViewById(R.id.tvTeamOut5);
        tvTeamOut7 = (TextView) view.findViewById(R.id.tvTeamOut7);
        tvTeamOut9 = (TextView) view.findViewById(R.id.tvTeamOut9);

        /* follow team run textView*/
        tvFollowTeamRun = (TextView) view.findViewById(R.id.tvFollowTeamRun);
        tvFollowTeamRun50 = (TextView) view.findViewById(R.id.tvFollowTeamRun50);
        tvFollowTeamRun100 = (TextView) view.findViewById(R.id.tvFollowTeamRun100);
        tvFollowTeamRun200 = (TextView) view.findViewById(R.id.tvFollowTeamRun200);
        tvFollowTeamRun250 = (TextView) view.findViewById(R.id.tvFollowTeamRun250);

        /* follow team run rate textView*/
        tvFollowTeamRunRateText = (TextView) view.findViewById(R.id.tvFollowTeamRunRateText);
        tvFollowTeamRunRate5 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate5);
        tvFollowTeamRunRate6 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate6);
        tvFollowTeamRunRate8 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate8);
        tvFollowTeamRunRate10 = (TextView) view.findViewById(R.id.tvFollowTeamRunRate10);

        /* follow team required run rate textView*/
        tvFollowTeamRequiredRateText = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRateText);
        tvFollowTeamRequiredRate5 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate5);
        tvFollowTeamRequiredRate6 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate6);
        tvFollowTeamRequiredRate8 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate8);
        tvFollowTeamRequiredRate10 = (TextView) view.findViewById(R.id.tvFollowTeamRequiredRate10);

        /* follow team image view*/
        ivFollowTeamIcon = (ImageView) view.findViewById(R.id.ivFollowTeamIcon);

        //TYPE FACE
        tvFollowTeamMatchRemainder.setTypeface(MainActivity.typefaceSolaimanLipi);
        // These calls depend on the lookups above having run. The face is read now, so a later
        // reassignment of MainActivity.typefaceSolaimanLipi leaves these views unchanged.
        tvFollowTeamBatting.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamBowling.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamWin.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamLoose.setTypeface(MainActivity.typefaceSolaimanLipi);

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

        tvFollowTeamRun.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun50.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun100.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun200.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRun250.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowTeamRunRateText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate6.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate8.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRunRate10.setTypeface(MainActivity.typefaceSolaimanLipi);

        // The required-rate text views are styled last, which completes the typeface pass over all
        // forty text view fields.
        tvFollowTeamRequiredRateText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate5.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate6.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate8.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowTeamRequiredRate10.setTypeface(MainActivity.typefaceSolaimanLipi);

    }
}

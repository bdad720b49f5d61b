/*
 * Builds the follow-player screen: onCreateView inflates the fragment_follow_player layout, and
 * initializeView looks up every check box, text view and image view by id and stores each in a
 * field. Every text view field then gets the shared MainActivity.typefaceSolaimanLipi face, read
 * from that static field when the view is created. The fragment keeps no other state, and the
 * fields point into whichever hierarchy onCreateView inflated most recently.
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
 * Views are grouped by name: each check box shares its name ending with a text view, such as
 * cbFollowRun25 with tvFollowRun25.
 */
public class FollowPlayerFragment extends Fragment  {

    /**
     * These fields are package-private and assigned only in initializeView, so they stay null
     * until onCreateView has run.
     */
    TextView tvFollowBattingText, tvFollowBowlingText, tvFollowOutText;
    CheckBox cbFollowBatting, cbFollowBowling, cbFollowOut;

    TextView tvPlayerNationalityTitle, tvPlayerNationalityName, tvPlayerRoleTitle, tvPlayerRole,
            tvPlayerAge, tvPlayerHeight;

    /**
     * tvFollowBattingRunLimit has no matching check box; the other four text views pair with the
     * check boxes of the same suffix on the next line.
     */
    TextView tvFollowBattingRunLimit, tvFollowRun25, tvFollowRun45, tvFollowRun75, tvFollowRun90;
    CheckBox cbFollowRun25, cbFollowRun45, cbFollowRun75, cbFollowRun90;

    TextView tvFollowStrikeRateText, tvFollowStrikeRate100, tvFollowStrikeRate130, tvFollowStrikeRate150, tvFollowStrikeRate200;
    CheckBox cbFollowStrikeRate100, cbFollowStrikeRate130, cbFollowStrikeRate150, cbFollowStrikeRate200;

    /**
     * Same naming pattern as the run and strike-rate groups: one unpaired text view, then four
     * suffixed pairs.
     */
    TextView tvFollowWicketText, tvFollowWicket1, tvFollowWicket2, tvFollowWicket3, tvFollowWicket4;
    CheckBox cbFollowWicket1, cbFollowWicket2, cbFollowWicket3, cbFollowWicket4;

    /**
     * These are looked up but get no typeface.
     */
    ImageView ivPlayerCountryIcon, ivPlayerRoleIcon, ivPlayerIcon;


    /**
     * Android recreates fragments through this public no-argument constructor, so it must keep
     * that signature.
     */
    public FollowPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout parameters and the fragment
        // manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_follow_player, container, false);
        // Runs before the view is returned, so every field is set by the time the view is used. It
        // searches only the freshly inflated view.
        initializeView(view);
        return view;
    }

    /**
     * Searches only beneath the given root. If an id is absent from the layout, its lookup yields
     * null, and for a text view the matching setTypeface call below then throws a
     * NullPointerException.
     */
    private void initializeView(View view) {
        // Each cast assumes the id names a view of that class in the layout; a mismatch throws
        // ClassCastException here.
        cbFollowBatting = (CheckBox) view.findViewById(R.id.cbFollowBatting);
        cbFollowBowling = (CheckBox) view.findViewById(R.id.cbFollowBowling);
        cbFollowOut = (CheckBox) view.findViewById(R.id.cbFollowOut);

        cbFollowRun25 = (CheckBox) view.findViewById(R.id.cbFollowRun25);
        cbFollowRun45 = (CheckBox) view.findViewById(R.id.cbFollowRun45);
        cbFollowRun75 = (CheckBox) view.findViewById(R.id.cbFollowRun75);
        cbFollowRun90 = (CheckBox) view.findViewById(R.id.cbFollowRun90);

        cbFollowStrikeRate100 = (CheckBox) view.findViewById(R.id.cbFollowStrikeRate100);
        cbFollowStrikeRate130 = (CheckBox) view.findViewById(R.id.cbFollowStrikeRate130);
        cbFollowStrikeRate150 = (CheckBox) view.findViewById(R.id.cbFollowStrikeRate150);
        cbFollowStrikeRate200 = (CheckBox) view.findViewById(R.id.cbFollowStrikeRate200);

        cbFollowWicket1 = (CheckBox) view.findViewById(R.id.cbFollowWicket1);
        cbFollowWicket2 = (CheckBox) view.findViewById(R.id.cbFollowWicket2);
        cbFollowWicket3 = (CheckBox) view.findViewById(R.id.cbFollowWicket3);
        cbFollowWicket4 = (CheckBox) view.findViewById(R.id.cbFollowWicket4);

        tvFollowBattingText = (TextView) view.findViewById(R.id.tvFollowBattingText);
        tvFollowBowlingText = (TextView) view.findViewById(R.id.tvFollowBowlingText);
        tvFollowOutText = (TextView) view.findViewById(R.id.tvFollowOutText);

        tvPlayerNationalityTitle = (TextView) view.findViewById(R.id.tvPlayerNationalityTitle);
        tvPlayerNationalityName = (TextView) view.findViewById(R.id.tvPlayerNationalityName);
        tvPlayerRoleTitle = (TextView) view.findViewById(R.id.tvPlayerRoleTitle);
        tvPlayerRole = (TextView) view.findViewById(R.id.tvPlayerRole);
        tvPlayerAge = (TextView) view.findViewById(R.id.tvPlayerAge);
        tvPlayerHeight = (TextView) view.findViewById(R.id.tvPlayerHeight);

        tvFollowBattingRunLimit = (TextView) view.findViewById(R.id.tvFollowBattingRunLimit);

        tvFollowRun25 = (TextView) view.findViewById(R.id.tvFollowRun25);
        tvFollowRun45 = (TextView) view.findViewById(R.id.tvFollowRun45);
        tvFollowRun75 = (TextView) view.findViewById(R.id.tvFollowRun75);
        tvFollowRun90 = (TextView) view.findViewById(R.id.tvFollowRun90);

        tvFollowStrikeRateText = (TextView) view.findViewById(R.id.tvFollowStrikeRateText);

        tvFollowStrikeRate100 = (TextView) view.findViewById(R.id.tvFollowStrikeRate100);
        tvFollowStrikeRate130 = (TextView) view.findViewById(R.id.tvFollowStrikeRate130);
        tvFollowStrikeRate150 = (TextView) view.findViewById(R.id.tvFollowStrikeRate150);
        tvFollowStrikeRate200 = (TextView) view.findViewById(R.id.tvFollowStrikeRate200);

        tvFollowWicketText = (TextView) view.findViewById(R.id.tvFollowWicketText);

        tvFollowWicket1 = (TextView) view.findViewById(R.id.tvFollowWicket1);
        tvFollowWicket2 = (TextView) view.findViewById(R.id.tvFollowWicket2);
        tvFollowWicket3 = (TextView) view.findViewById(R.id.tvFollowWicket3);
        tvFollowWicket4 = (TextView) view.findViewById(R.id.tvFollowWicket4);

        ivPlayerCountryIcon = (ImageView) view.findViewById(R.id.ivPlayerCountryIcon);
        ivPlayerRoleIcon = (ImageView) view.findViewById(R.id.ivPlayerRoleIcon);
        ivPlayerIcon = (ImageView) view.findViewById(R.id.ivPlayerIcon);

        //TYPE FACE
        tvFollowBattingText.setTypeface(MainActivity.typefaceSolaimanLipi);
        // Like the call above, these must follow the lookups, because each one dereferences a
        // field set earlier in this method. The face reference is handed to each view now, so
        // assigning MainActivity.typefaceSolaimanLipi a new value later does not restyle views
        // already built.
        tvFollowBowlingText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowOutText.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvPlayerNationalityTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerNationalityName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerRoleTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerRole.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerAge.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPlayerHeight.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowBattingRunLimit.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowRun25.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowRun45.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowRun75.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowRun90.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowStrikeRateText.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowStrikeRate100.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowStrikeRate130.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowStrikeRate150.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowStrikeRate200.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowWicketText.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvFollowWicket1.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowWicket2.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowWicket3.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvFollowWicket4.setTypeface(MainActivity.typefaceSolaimanLipi);

    }

}

/*
 * Lets the user switch notification options, vibration, sound and several alert categories, which
 * are stored as booleans in shared preferences held by MainActivity. initializeView reads each
 * flag from MainActivity.settingsPrefs to set its checkbox and applies MainActivity's shared
 * typeface to the labels and checkboxes; onCreateView then attaches listeners that write each
 * change back through MainActivity.settingsEditor. Because the stored state is read before the
 * listeners exist, restoring it does not itself write anything back.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;

public class SettingsFragment extends Fragment {
    LinearLayout linLayoutSettings;
    TextView tvAlertTypeTitle, tvNotificationCategory, tvVibrate, tvSound, tvNews, tvLiveScore, tvTopPost, tvLike, tvComment, tvReply;
    CheckBox cbVibrate, cbSound, cbLiveScore, cbNews, cbTopPost, cbLike, cbComment, cbReply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before the listeners below: the checkbox fields are null until it has run, and
        // its setChecked calls would otherwise fire the listeners and rewrite the values just
        // read.
        initializeView(view);

        // OnCheckClickListener for Vibration
        cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the same value as isChecked under "isVibration"; apply
                // updates the in-memory preferences at once and writes to disk in the background.
                if (isChecked == true) {
                    // settingsEditor is one static editor shared through MainActivity, so apply
                    // here also commits any other edits pending on it.
                    MainActivity.settingsEditor.putBoolean("isVibration", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isVibration", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for Sound
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isSound"; initializeView reads this key back with a default of false, so
                // sound stays off until the user ticks the box.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isSound", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isSound", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for News alert
        cbNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isNews"; a key never written reads back as true, so news alerts start
                // enabled.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isNews", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isNews", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for LiveScore alert
        cbLiveScore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isLiveScore", read back with a default of true.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isLiveScore", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isLiveScore", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for TopPost alert
        cbTopPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isTopPost", read back with a default of true; ticking then unticking
                // writes true and then false, leaving false stored.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isTopPost", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isTopPost", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for Like alert
        cbLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isLike"; there is no save step, so the stored value follows the box
                // after each change.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isLike", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isLike", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for Comment alert
        cbComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isComment", read back with a default of true.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isComment", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isComment", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        // OnCheckClickListener for Reply alert
        cbReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "isReply", read back with a default of true.
                if (isChecked == true) {
                    MainActivity.settingsEditor.putBoolean("isReply", true);
                    MainActivity.settingsEditor.apply();
                } else {
                    MainActivity.settingsEditor.putBoolean("isReply", false);
                    MainActivity.settingsEditor.apply();
                }
            }
        });

        return view;
    }

    private void initializeView(View view) {

        linLayoutSettings = (LinearLayout) view.findViewById(R.id.linLayoutSettings);
        //Textview initialize
        tvAlertTypeTitle = (TextView) view.findViewById(R.id.tvAlertTypeTitle);
        tvNotificationCategory = (TextView) view.findViewById(R.id.tvNotificationCategory);
        // tvVibrate is bound to the id tvVibration, as cbVibrate is to cbVibration below; the
        // preference key follows the id spelling, "isVibration".
        tvVibrate = (TextView) view.findViewById(R.id.tvVibration);
        tvSound = (TextView) view.findViewById(R.id.tvSound);
        tvNews = (TextView) view.findViewById(R.id.tvNews);
        tvLiveScore = (TextView) view.findViewById(R.id.tvLiveScore);
        tvTopPost = (TextView) view.findViewById(R.id.tvTopPost);
        tvLike = (TextView) view.findViewById(R.id.tvLike);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        tvReply = (TextView) view.findViewById(R.id.tvReply);

        //Checkbox Initialize
        cbVibrate = (CheckBox) view.findViewById(R.id.cbVibration);
        // The second argument to getBoolean is the default used when the key has never been
        // written, so vibration starts checked on first launch.
        if (MainActivity.settingsPrefs.getBoolean("isVibration", true)) {
            cbVibrate.setChecked(true);
        } else {
            cbVibrate.setChecked(false);
        }

        cbSound = (CheckBox) view.findViewById(R.id.cbSound);
        // Sound defaults to false, the one option here that starts unchecked.
        if (MainActivity.settingsPrefs.getBoolean("isSound", false)) {
            cbSound.setChecked(true);
        } else {
            cbSound.setChecked(false);
        }

        cbNews = (CheckBox) view.findViewById(R.id.cbNews);
        if (MainActivity.settingsPrefs.getBoolean("isNews", true)) {
            cbNews.setChecked(true);
        } else {
            cbNews.setChecked(false);
        }

        cbLiveScore = (CheckBox) view.findViewById(R.id.cbLiveScore);
        if (MainActivity.settingsPrefs.getBoolean("isLiveScore", true)) {
            cbLiveScore.setChecked(true);
        } else {
            cbLiveScore.setChecked(false);
        }

        cbTopPost = (CheckBox) view.findViewById(R.id.cbTopPost);
        if (MainActivity.settingsPrefs.getBoolean("isTopPost", true)) {
            cbTopPost.setChecked(true);
        } else {
            cbTopPost.setChecked(false);
        }

        cbLike = (CheckBox) view.findViewById(R.id.cbLike);
        if (MainActivity.settingsPrefs.getBoolean("isLike", true)) {
            cbLike.setChecked(true);
        } else {
            cbLike.setChecked(false);
        }

        cbComment = (CheckBox) view.findViewById(R.id.cbComment);
        if (MainActivity.settingsPrefs.getBoolean("isComment", true)) {
            cbComment.setChecked(true);
        } else {
            cbComment.setChecked(false);
        }

        cbReply = (CheckBox) view.findViewById(R.id.cbReply);
        // Each if/else sets exactly the stored boolean, the same as passing it straight to
        // setChecked.
        if (MainActivity.settingsPrefs.getBoolean("isReply", true)) {
            cbReply.setChecked(true);
        } else {
            cbReply.setChecked(false);
        }


        //Assign typeface
        tvAlertTypeTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        // The static typeface from MainActivity is applied to all ten labels.
        tvNotificationCategory.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvVibrate.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvSound.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvNews.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLiveScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvTopPost.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvLike.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvReply.setTypeface(MainActivity.typefaceSolaimanLipi);

        // The eight checkboxes get it too, since each draws its own text.
        cbVibrate.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbSound.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbNews.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbLiveScore.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbTopPost.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbLike.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        cbReply.setTypeface(MainActivity.typefaceSolaimanLipi);
    }
}

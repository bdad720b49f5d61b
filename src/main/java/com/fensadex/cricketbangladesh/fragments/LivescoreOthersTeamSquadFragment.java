/*
 * Fills the team squad list with fifteen identical entries built in place, each with the same
 * fixed player name and role text, and binds them through LiveScoreTeamSquadAdapter. Nothing is
 * fetched, and the list is rebuilt each time the view is created.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.LiveScoreTeamSquadAdapter;
import com.fensadex.cricketbangladesh.model.LiveScoreTeamSquadItems;

import java.util.ArrayList;

public class LivescoreOthersTeamSquadFragment extends Fragment {

    ListView listTeamSquad;
    ArrayList<LiveScoreTeamSquadItems> teamList;
    LiveScoreTeamSquadAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =	inflater.inflate(R.layout.fragment_livescore_team_list, container, false);
        listTeamSquad = (ListView)view.findViewById(R.id.listTeamSquad);

        teamList =  new ArrayList<>();

        // Placeholder squad entries
        for(int i=0; i<15;i++){
            LiveScoreTeamSquadItems itemTeamSquad = new LiveScoreTeamSquadItems();
            itemTeamSquad.playerName = "\u098f \u09ac\u09bf \u09a1\u09bf \u09ad\u09bf\u09b2\u09bf\u09df\u09be\u09b0\u09cd\u09b8";
            itemTeamSquad.playerRole = "\u09ac\u09cd\u09af\u09be\u099f\u09b8\u09ae\u09cd\u09af\u09be\u09a8";
            teamList.add(itemTeamSquad);
        }

        // The adapter gets the list built just above; its rows come only from these fifteen
        // entries.
        adapter = new LiveScoreTeamSquadAdapter(getActivity(), teamList);
        listTeamSquad.setAdapter(adapter);

        return view;
    }
}

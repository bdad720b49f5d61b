/*
 * Builds a team squad list from fifteen entries made locally, all sharing one fixed player name
 * and role, with no network request, and binds them to the list view through
 * LiveScoreTeamSquadAdapter.
 */
package com.talvetra.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.LiveScoreTeamSquadAdapter;
import com.fensadex.cricketbangladesh.model.LiveScoreTeamSquadItems;

import java.util.ArrayList;

public class LiveScoreBangladeshSquadFragment extends Fragment
{
    ArrayList<LiveScoreTeamSquadItems> teamList;
    LiveScoreTeamSquadAdapter adapter;
    ListView listTeamSquad;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_livescore_team_list, container, false);
        listTeamSquad = (ListView)view.findViewById(R.id.listTeamSquad);
        LiveScoreTeamSquadItems teamSquadItems;
        teamList = new ArrayList<>();
        // Fifteen rows, each a new object, so the adapter holds distinct items even though their
        // text is the same.
        for (int i=0; i<15; i++)
        {
            teamSquadItems = new LiveScoreTeamSquadItems();
            teamSquadItems.playerName = "মাশরাফি বিন মর্তোজা";
            teamSquadItems.playerRole = "বলার";
            teamList.add(teamSquadItems);
        }
        adapter = new LiveScoreTeamSquadAdapter(getActivity(), teamList);
        listTeamSquad.setAdapter(adapter);
        return view;
    }
}

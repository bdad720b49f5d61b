/*
 * Binds a list of squad entries to rows, one player per row. The ViewHolder kept in each row's tag
 * lets a recycled row skip findViewById, so lookups run once per inflated row.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.LiveScoreTeamSquadItems;

import java.util.ArrayList;

/**
 * Shows one player per adapter_livescore_team_squad row: name and role.
 */
public class LiveScoreTeamSquadAdapter extends BaseAdapter {

    Context context;
    ArrayList<LiveScoreTeamSquadItems> teamSquadItemList;

    public LiveScoreTeamSquadAdapter(Context context, ArrayList<LiveScoreTeamSquadItems> teamSquadItemList) {
        this.context = context;
        this.teamSquadItemList = teamSquadItemList;
    }

    @Override
    public int getCount() {
        return teamSquadItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamSquadItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so a new one is inflated. Passing the
        // parent with false takes the parent's layout params without attaching the row; the
        // ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_livescore_team_squad, parent, false);

            holder = new ViewHolder();
            holder.tvPlayerName = (TextView) convertView.findViewById(R.id.tvPlayerName);
            holder.tvPlayerRole = (TextView) convertView.findViewById(R.id.tvPlayerRole);

            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder from when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // The font and text are set on every bind, because a recycled row still shows the previous
        // player.
        holder.tvPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
        holder.tvPlayerRole.setTypeface(MainActivity.typefaceSolaimanLipi);

        holder.tvPlayerName.setText(teamSquadItemList.get(position).playerName);
        holder.tvPlayerRole.setText(teamSquadItemList.get(position).playerRole);

        return convertView;
    }

    /**
     * Caches the two TextViews of one row.
     */
    public class ViewHolder {
        TextView tvPlayerName, tvPlayerRole;
    }
}

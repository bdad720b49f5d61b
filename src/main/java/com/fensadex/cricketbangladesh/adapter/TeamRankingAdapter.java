/*
 * Binds team ranking records to ListView rows showing a team's name, match count, rating and
 * points. Each row is inflated once, its views are cached in a ViewHolder stored as the tag,
 * typefaces are applied on every bind, and the text is then copied from the record at that
 * position.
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
import com.fensadex.cricketbangladesh.model.TeamRankingItems;

import java.util.ArrayList;

public class TeamRankingAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so getCount and getView read the caller's list as it currently is.
     */
    ArrayList<TeamRankingItems> teamRankingItemList;

    public TeamRankingAdapter(Context context, ArrayList<TeamRankingItems> teamRankingItemList) {
        this.context = context;
        this.teamRankingItemList = teamRankingItemList;
    }

    @Override
    public int getCount() {
        return teamRankingItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // No record is returned; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            // Inflated with no parent, so attributes on the row's root that need a parent's
            // LayoutParams are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_team_ranking, null);

            holder = new ViewHolder();

            //Find all view ids
            holder.tvTeamName = (TextView)convertView.findViewById(R.id.tvTeamName);
            holder.tvTeamFollow = (TextView)convertView.findViewById(R.id.tvTeamFollow);
            holder.tvTeamMatch = (TextView)convertView.findViewById(R.id.tvTeamMatch);
            holder.tvTeamRating = (TextView)convertView.findViewById(R.id.tvTeamRating);
            holder.tvTeamPoints = (TextView)convertView.findViewById(R.id.tvTeamPoints);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //TypeFace
        holder.tvTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
        holder.tvTeamFollow.setTypeface(MainActivity.typefaceSolaimanLipi);
        holder.tvTeamMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
        holder.tvTeamRating.setTypeface(MainActivity.typefaceSolaimanLipi);
        holder.tvTeamPoints.setTypeface(MainActivity.typefaceSolaimanLipi);

        //Data
        holder.tvTeamName.setText(teamRankingItemList.get(position).team_name);
        holder.tvTeamMatch.setText(teamRankingItemList.get(position).team_match);
        // The rating view is filled from the record's team_rank field.
        holder.tvTeamRating.setText(teamRankingItemList.get(position).team_rank);
        holder.tvTeamPoints.setText(teamRankingItemList.get(position).team_points);

        return convertView;
    }

    /**
     * Holds the five text views found once per inflated row.
     */
    public class ViewHolder{
        TextView tvTeamName, tvTeamFollow, tvTeamMatch, tvTeamRating, tvTeamPoints;
    }
}

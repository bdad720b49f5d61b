/*
 * Binds batting statistic records to ListView rows, one row per record, filling eight text views
 * with the match type, matches, innings, total runs, best score, average, fifties and hundreds.
 * Each row is inflated once against its parent, its views are found once and kept in a
 * BatProfileViewHolder stored as the tag, and typefaces are set at that point. A reused row skips
 * all of that and only has its eight texts replaced from the record at its position.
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
import com.fensadex.cricketbangladesh.model.TigerBatProfile;

import java.util.List;

public class TigerBatProfileAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so later changes to the caller's list show up in getCount and getView.
     */
    List<TigerBatProfile> batItemList;

    public TigerBatProfileAdapter(Context context, List<TigerBatProfile> batItemList) {
        this.context = context;
        this.batItemList = batItemList;
    }

    @Override
    public int getCount() {
        return batItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record at the position; an index outside the list fails inside the List
        // itself.
        return batItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BatProfileViewHolder holder;
        View v = convertView;
        if(v== null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the parent but not attached, so the parent's LayoutParams apply to the
            // row root and the ListView attaches the row itself.
            v = inflater.inflate(R.layout.adapter_tiger_zone_details_bat, parent, false);
            holder = new BatProfileViewHolder();

            holder.tvBatDetailsMatchType = (TextView) v.findViewById(R.id.tvBatDetailsMatchType);
            holder.tvBatDetailsNoOfMatch = (TextView) v.findViewById(R.id.tvBatDetailsNoOfMatch);
            holder.tvBatDetailsNoOfInnings = (TextView) v.findViewById(R.id.tvBatDetailsNoOfInnings);
            holder.tvBatDetailsRun = (TextView) v.findViewById(R.id.tvBatDetailsRun);
            holder.tvBatDetailsBest = (TextView) v.findViewById(R.id.tvBatDetailsBest);
            holder.tvBatDetailsAvg = (TextView) v.findViewById(R.id.tvBatDetailsAvg);
            holder.tvBatDetailsNoOf50 = (TextView) v.findViewById(R.id.tvBatDetailsNoOf50);
            holder.tvBatDetailsNoOf100 = (TextView) v.findViewById(R.id.tvBatDetailsNoOf100);

            //Typeface
            holder.tvBatDetailsMatchType.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsNoOfMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsNoOfInnings.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsRun.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsBest.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsAvg.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsNoOf50.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBatDetailsNoOf100.setTypeface(MainActivity.typefaceSolaimanLipi);
            // Storing the holder as the tag lets the else branch get the views back without
            // calling findViewById again.
            v.setTag(holder);
        }else{
            holder = (BatProfileViewHolder) v.getTag();
        }

        // MatchType
        holder.tvBatDetailsMatchType.setText(batItemList.get(position).bat_profile_match_type);
        // Number of Match
        holder.tvBatDetailsNoOfMatch.setText(batItemList.get(position).bat_profile_played_matches);
        // Number of Innings
        holder.tvBatDetailsNoOfInnings.setText(batItemList.get(position).bat_profile_played_innings);
        // Total Runs
        holder.tvBatDetailsRun.setText(batItemList.get(position).bat_profile_total_runs);
        // Best Runs
        holder.tvBatDetailsBest.setText(batItemList.get(position).bat_profile_highest_runs);
        // Average Runs
        holder.tvBatDetailsAvg.setText(batItemList.get(position).bat_profile_average_runs);
        // Half Century
        holder.tvBatDetailsNoOf50.setText(batItemList.get(position).bat_profile_half_century);
        // Century
        holder.tvBatDetailsNoOf100.setText(batItemList.get(position).bat_profile_century);

        return v;
    }

    /**
     * Holds the eight text views found once per inflated row.
     */
    private class BatProfileViewHolder{
        TextView tvBatDetailsMatchType , tvBatDetailsNoOfMatch,  tvBatDetailsNoOfInnings, tvBatDetailsRun, tvBatDetailsBest, tvBatDetailsAvg, tvBatDetailsNoOf50 , tvBatDetailsNoOf100;

    }
}

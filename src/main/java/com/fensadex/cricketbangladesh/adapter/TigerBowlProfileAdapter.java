/*
 * Binds bowling statistic records to ListView rows, one row per record, filling seven text views
 * with the match type, matches, innings, economy, average, wickets and best figures. Each row is
 * inflated once against its parent, its views are cached in a BowlProfileViewHolder stored as the
 * tag, and typefaces are set only then. A reused row only has its seven texts replaced from the
 * record at its position.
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
import com.fensadex.cricketbangladesh.model.TigerBowlProfile;

import java.util.List;

public class TigerBowlProfileAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so getCount and getView read the caller's list as it currently is.
     */
    List<TigerBowlProfile> bowlItemList;

    public TigerBowlProfileAdapter(Context context, List<TigerBowlProfile> bowlItemList) {
        this.context = context;
        this.bowlItemList = bowlItemList;
    }

    @Override
    public int getCount() {
        return bowlItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record at the position; an index outside the list fails inside the List
        // itself.
        return bowlItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BowlProfileViewHolder holder;
        View v = convertView;
        if(v== null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the parent but not attached, so the parent's LayoutParams apply to the
            // row root and the ListView attaches the row itself.
            v = inflater.inflate(R.layout.adapter_tiger_zone_details_bowl, parent, false);
            holder = new BowlProfileViewHolder();

            holder.tvBowlDetailsMatchType = (TextView) v.findViewById(R.id.tvBowlDetailsMatchType);
            holder.tvBowlDetailsNoOfMatch = (TextView) v.findViewById(R.id.tvBowlDetailsNoOfMatch);
            holder.tvBowlDetailsNoOfInnings = (TextView) v.findViewById(R.id.tvBowlDetailsNoOfInnings);
            holder.tvBowlDetailsEconomy = (TextView) v.findViewById(R.id.tvBowlDetailsEconomy);
            holder.tvBowlDetailsAvg = (TextView) v.findViewById(R.id.tvBowlDetailsAvg);
            holder.tvBowlDetailsNoOfWickets = (TextView) v.findViewById(R.id.tvBowlDetailsNoOfWickets);
            holder.tvBowlDetailsBest = (TextView) v.findViewById(R.id.tvBowlDetailsBest);

            //Typeface
            holder.tvBowlDetailsMatchType.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsNoOfMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsNoOfInnings.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsEconomy.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsAvg.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsNoOfWickets.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvBowlDetailsBest.setTypeface(MainActivity.typefaceSolaimanLipi);
            // The tag carries the holder so the else branch can reuse the cached views.
            v.setTag(holder);
        }else{
            holder = (BowlProfileViewHolder) v.getTag();
        }

        // MatchType
        holder.tvBowlDetailsMatchType.setText(bowlItemList.get(position).bowl_profile_match_type);
        // Number of Match
        holder.tvBowlDetailsNoOfMatch.setText(bowlItemList.get(position).bowl_profile_played_matches);
        // Number of Innings
        holder.tvBowlDetailsNoOfInnings.setText(bowlItemList.get(position).bowl_profile_played_innings);
        // Economy
        holder.tvBowlDetailsEconomy.setText(bowlItemList.get(position).bowl_profile_economy);
        // Average
        holder.tvBowlDetailsAvg.setText(bowlItemList.get(position).bowl_profile_average);
        // Wickets
        holder.tvBowlDetailsNoOfWickets.setText(bowlItemList.get(position).bowl_profile_wickets);
        // Best
        holder.tvBowlDetailsBest.setText(bowlItemList.get(position).bowl_profile_best_bowling);

        return v;
    }

    /**
     * Holds the seven text views found once per inflated row.
     */
    private class BowlProfileViewHolder{
        TextView tvBowlDetailsMatchType , tvBowlDetailsNoOfMatch,  tvBowlDetailsNoOfInnings, tvBowlDetailsEconomy, tvBowlDetailsAvg, tvBowlDetailsNoOfWickets, tvBowlDetailsBest;

    }
}

/*
 * Binds a list of batting entries to scorecard rows, one row per entry. getView inflates the
 * batting row layout only when no recycled view comes in. It keeps the found views in a ViewHolder
 * set as the view's tag, then fills name, dismissal text, runs, balls, fours, sixes and strike
 * rate. A batsman whose on-bat flag is exactly the text "1" gets the status image. Every other
 * batsman gets the plain status view in its place.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.LiveScoreSingleMatchScoreBattingItems;

import java.util.ArrayList;

public class LiveScoreSingleMatchScoreBattingAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and every bind read it directly, so the owner must call
     * notifyDataSetChanged after changing it.
     */
    ArrayList<LiveScoreSingleMatchScoreBattingItems> battingScoreItemsList;
    Context context;
    String type;

    public LiveScoreSingleMatchScoreBattingAdapter(Context context, ArrayList<LiveScoreSingleMatchScoreBattingItems> battingScoreItemsList, String type) {
        this.context = context;
        this.battingScoreItemsList = battingScoreItemsList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return this.battingScoreItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are bound from the list by index in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and the view lookups below happen once per new row; recycled rows reuse
            // the holder from the tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_livescore_singlematch_battingscore, null);
            holder = new ViewHolder();
            holder.tvSingleMatchScoreBattingPlayerName = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingPlayerName);
            holder.tvSingleMatchScoreBattingPlayerFollow = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingPlayerFollow);
            holder.tvSingleMatchScoreBattingWicketDesc = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingWicketDesc);
            holder.tvSingleMatchScoreBattingRun = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingRun);
            holder.tvSingleMatchScoreBattingBowlPlayed = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingBowlPlayed);
            holder.tvSingleMatchScoreBattingFours = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingFours);
            holder.tvSingleMatchScoreBattingSixs = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingSixs);
            holder.tvSingleMatchScoreBattingStrikeRate = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBattingStrikeRate);
            holder.ivSingleMatchScoreBattingPlayerOnBat = (ImageView) convertView.findViewById(R.id.ivBatingStatus);
            holder.viewBattingStatus = convertView.findViewById(R.id.viewBattingStatus);
            // Only the text views get the shared typeface; the status image and status view are
            // not text.
            holder.tvSingleMatchScoreBattingPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingPlayerFollow.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingWicketDesc.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingRun.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingBowlPlayed.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingFours.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingSixs.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBattingStrikeRate.setTypeface(MainActivity.typefaceSolaimanLipi);
            // Storing the holder as the tag lets the else branch recover it without searching the
            // view tree.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // matches("1") is a whole-string regex test, so only exactly "1" counts as on bat; "10" or
        // " 1" fall to the else branch, and a null flag would throw.
        if (this.battingScoreItemsList.get(position).batsman_onbat.matches("1")) {
            // Both views are set on every bind so a recycled row never shows both or neither.
            holder.ivSingleMatchScoreBattingPlayerOnBat.setVisibility(View.VISIBLE);
            holder.viewBattingStatus.setVisibility(View.GONE);
        } else {
            holder.ivSingleMatchScoreBattingPlayerOnBat.setVisibility(View.GONE);
            holder.viewBattingStatus.setVisibility(View.VISIBLE);
        }
        // Values are shown as they arrive; nothing is computed or formatted here, so the strike
        // rate is whatever the entry carries.
        holder.tvSingleMatchScoreBattingPlayerName.setText(this.battingScoreItemsList.get(position).batsman_name);
        holder.tvSingleMatchScoreBattingWicketDesc.setText(this.battingScoreItemsList.get(position).batsman_wicket_desc);
        holder.tvSingleMatchScoreBattingRun.setText(this.battingScoreItemsList.get(position).batsman_runs);
        holder.tvSingleMatchScoreBattingBowlPlayed.setText(this.battingScoreItemsList.get(position).batsman_bowls);
        holder.tvSingleMatchScoreBattingFours.setText(this.battingScoreItemsList.get(position).batsman_fours);
        holder.tvSingleMatchScoreBattingSixs.setText(this.battingScoreItemsList.get(position).batsman_sixs);
        holder.tvSingleMatchScoreBattingStrikeRate.setText(this.battingScoreItemsList.get(position).batsman_strikerate);
        // The same view object comes back on later calls as convertView once it scrolls off.
        return convertView;
    }

    /**
     * Caches one row's views; as a non-static inner class each instance also refers to its
     * adapter.
     */
    public class ViewHolder {
        ImageView ivSingleMatchScoreBattingPlayerOnBat;
        TextView tvSingleMatchScoreBattingBowlPlayed;
        TextView tvSingleMatchScoreBattingFours;
        TextView tvSingleMatchScoreBattingPlayerFollow;
        TextView tvSingleMatchScoreBattingPlayerName;
        TextView tvSingleMatchScoreBattingRun;
        TextView tvSingleMatchScoreBattingSixs;
        TextView tvSingleMatchScoreBattingStrikeRate;
        TextView tvSingleMatchScoreBattingWicketDesc;
        View viewBattingStatus;
    }
}

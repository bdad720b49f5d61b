/*
 * Binds a list of bowling entries to scorecard rows, one per entry, following the batting
 * adapter's pattern. A row layout is inflated only when no recycled view is supplied, and its
 * views are cached in a ViewHolder kept as the view's tag. Each bind then copies name, overs,
 * maidens, runs and wickets. An entry whose bowling flag is exactly "1" shows the status image and
 * hides the plain status view; any other value does the reverse.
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
import com.fensadex.cricketbangladesh.model.LiveScoreSingleMatchScoreBowlingItems;

import java.util.ArrayList;

public class LiveScoreSingleMatchScoreBowlingAdapter extends BaseAdapter {
    /**
     * Not copied; getCount and getView read this list on every call, so its size decides the row
     * count.
     */
    ArrayList<LiveScoreSingleMatchScoreBowlingItems> bowlingScoreItemsList;
    Context context;

    public LiveScoreSingleMatchScoreBowlingAdapter(Context context, ArrayList<LiveScoreSingleMatchScoreBowlingItems> bowlingScoreItemsList) {
        this.context = context;
        this.bowlingScoreItemsList = bowlingScoreItemsList;
    }

    @Override
    public int getCount() {
        return this.bowlingScoreItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers get row data from the list, not through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Runs only for new rows; the holder built here is reused on every later bind of the
            // view.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_livescore_singlematch_bowlingscore, null);
            holder = new ViewHolder();
            holder.tvSingleMatchScoreBowlingPlayerName = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBowlingPlayerName);
            holder.tvSingleMatchScoreBowlingOver = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBowlingOver);
            holder.tvSingleMatchScoreBowlingMaiden = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBowlingMaiden);
            holder.tvSingleMatchScoreBowlingRuns = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBowlingRuns);
            holder.tvSingleMatchScoreBowlingWickets = (TextView) convertView.findViewById(R.id.tvSingleMatchScoreBowlingWickets);
            holder.ivBowlingStatus = (ImageView) convertView.findViewById(R.id.ivBowlingStatus);
            holder.viewBowlingStatus = convertView.findViewById(R.id.viewBowlingStatus);
            holder.tvSingleMatchScoreBowlingPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBowlingOver.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBowlingMaiden.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBowlingRuns.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSingleMatchScoreBowlingWickets.setTypeface(MainActivity.typefaceSolaimanLipi);
            // The tag carries the holder so recycled rows skip the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the exact text "1" marks the current bowler, since matches tests the whole string;
        // a null flag would throw.
        if (this.bowlingScoreItemsList.get(position).bowler_onbowling.matches("1")) {
            // Both views are set on every bind because rows are recycled.
            holder.ivBowlingStatus.setVisibility(View.VISIBLE);
            holder.viewBowlingStatus.setVisibility(View.GONE);
        } else {
            holder.ivBowlingStatus.setVisibility(View.GONE);
            holder.viewBowlingStatus.setVisibility(View.VISIBLE);
        }
        // Figures are copied as given, with no formatting here, so overs appear in whatever form
        // the entry holds.
        holder.tvSingleMatchScoreBowlingPlayerName.setText(this.bowlingScoreItemsList.get(position).bowler_name);
        holder.tvSingleMatchScoreBowlingOver.setText(this.bowlingScoreItemsList.get(position).bowler_over);
        holder.tvSingleMatchScoreBowlingMaiden.setText(this.bowlingScoreItemsList.get(position).bowler_maidens);
        holder.tvSingleMatchScoreBowlingRuns.setText(this.bowlingScoreItemsList.get(position).bowler_runs);
        holder.tvSingleMatchScoreBowlingWickets.setText(this.bowlingScoreItemsList.get(position).bowler_wickets);
        return convertView;
    }

    /**
     * Holds one row's looked-up views; being a non-static inner class, each instance also refers
     * to the adapter.
     */
    public class ViewHolder {
        ImageView ivBowlingStatus;
        TextView tvSingleMatchScoreBowlingMaiden;
        TextView tvSingleMatchScoreBowlingOver;
        TextView tvSingleMatchScoreBowlingPlayerFollow;
        TextView tvSingleMatchScoreBowlingPlayerName;
        TextView tvSingleMatchScoreBowlingRuns;
        TextView tvSingleMatchScoreBowlingWickets;
        View viewBowlingStatus;
    }
}

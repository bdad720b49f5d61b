/*
 * Binds a list of live match entries to list rows, one row per entry. getView inflates the row
 * layout only when no recycled view is passed in. It caches the row's child views in a ViewHolder
 * stored as the view's tag, then copies the entry's day, month, title, type, venue, scores and
 * toss text into them. Each text view gets whatever typeface MainActivity holds when the row is
 * first inflated. A recycled row keeps that typeface from then on.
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
import com.fensadex.cricketbangladesh.model.LiveMatchItems;

import java.util.ArrayList;

public class LiveScoreMatchListAdapter extends BaseAdapter {
    Context context;
    /**
     * Stored as given, not copied: getCount and getView read this list directly, so the owner's
     * changes show at the next redraw.
     */
    ArrayList<LiveMatchItems> liveMatchItemsArrayList;

    public LiveScoreMatchListAdapter(Context context, ArrayList<LiveMatchItems> liveMatchItemsArrayList) {
        this.context = context;
        this.liveMatchItemsArrayList = liveMatchItemsArrayList;
    }

    @Override
    public int getCount() {
        return this.liveMatchItemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads the list itself instead of going through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the third row has id 2 whatever match it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the row root's layout params are not applied by the inflater; the
            // lookups below run once per inflated row, not on every bind.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_livesoce_scorecardlist, null);
            holder = new ViewHolder();
            holder.ivLastLinkLine = convertView.findViewById(R.id.ivLastLinkLine);
            holder.tvMatchDay = (TextView) convertView.findViewById(R.id.tvMatchDay);
            holder.tvMatchMonth = (TextView) convertView.findViewById(R.id.tvMatchMonth);
            holder.tvMatchTitle = (TextView) convertView.findViewById(R.id.tvMatchTitle);
            holder.tvMatchType = (TextView) convertView.findViewById(R.id.tvMatchType);
            holder.tvMatchVenue = (TextView) convertView.findViewById(R.id.tvMatchLocation);
            holder.tvTeam1Score = (TextView) convertView.findViewById(R.id.tvSoceFirstInnings);
            holder.tvTeam2Score = (TextView) convertView.findViewById(R.id.tvSoceSecondInnings);
            holder.tvTossInfo = (TextView) convertView.findViewById(R.id.tvMatchTossInfo);
            holder.tvMatchResult = (TextView) convertView.findViewById(R.id.tvMatchResult);
            // Hidden here and again on every bind, so the result line never shows in this list.
            holder.tvMatchResult.setVisibility(View.GONE);
            holder.tvMatchDay.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchMonth.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchType.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchVenue.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvTeam1Score.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvTeam2Score.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvTossInfo.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchResult.setTypeface(MainActivity.typefaceSolaimanLipi);
            // The tag keeps the holder so later binds of this view skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The connector line is hidden only on the last row; with 3 entries, position 2 hides it
        // while 0 and 1 show it. Both branches are needed because a recycled view may carry either
        // state.
        if (position == this.liveMatchItemsArrayList.size() - 1) {
            holder.ivLastLinkLine.setVisibility(View.GONE);
        } else {
            holder.ivLastLinkLine.setVisibility(View.VISIBLE);
        }
        holder.tvMatchDay.setText(this.liveMatchItemsArrayList.get(position).match_start_day);
        holder.tvMatchMonth.setText(this.liveMatchItemsArrayList.get(position).match_start_month);
        holder.tvMatchTitle.setText(this.liveMatchItemsArrayList.get(position).match_title);
        holder.tvMatchType.setText(this.liveMatchItemsArrayList.get(position).match_type);
        holder.tvMatchVenue.setText(this.liveMatchItemsArrayList.get(position).match_venue);
        // matches with an empty pattern is a whole-string test that holds only when the second
        // score has no text; then only the first score is shown. A null score would throw here.
        if (this.liveMatchItemsArrayList.get(position).match_team2_score.matches("")) {
            holder.tvTeam1Score.setText(this.liveMatchItemsArrayList.get(position).match_team1_score);
            holder.tvTeam2Score.setVisibility(View.GONE);
        } else {
            // Set back to visible because a recycled row may have had the second score hidden.
            holder.tvTeam2Score.setVisibility(View.VISIBLE);
            holder.tvTeam1Score.setText(this.liveMatchItemsArrayList.get(position).match_team1_score);
            holder.tvTeam2Score.setText(this.liveMatchItemsArrayList.get(position).match_team2_score);
        }
        holder.tvMatchResult.setVisibility(View.GONE);
        holder.tvTossInfo.setText(this.liveMatchItemsArrayList.get(position).match_toss_info);
        return convertView;
    }

    /**
     * Caches one row's child views; as a non-static inner class each instance also refers to the
     * adapter.
     */
    public class ViewHolder {
        View ivLastLinkLine;
        TextView tvMatchDay;
        TextView tvMatchMonth;
        TextView tvMatchResult;
        TextView tvMatchTitle;
        TextView tvMatchType;
        TextView tvMatchVenue;
        TextView tvTeam1Score;
        TextView tvTeam2Score;
        TextView tvTossInfo;
    }
}

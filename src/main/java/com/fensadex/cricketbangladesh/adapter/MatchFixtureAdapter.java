/*
 * Binds a list of match fixture records to the rows of a list view, and reuses recycled rows
 * through a holder stored in each row's tag. Each row shows the title, day, month, type and venue.
 * The record's match_status string then decides which rows appear: "0" shows only toss info, "1"
 * shows innings lines plus toss info, and "2" shows innings lines plus the result. The connector
 * line below a row is hidden only at the final position. Every text view gets the typeface held in
 * a static field of MainActivity when the row is first inflated.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.MatchFixtureItems;

import java.util.List;

public class MatchFixtureAdapter extends BaseAdapter {

    Context context;
    List<MatchFixtureItems> matchItemsList;

    /**
     * The list is kept by reference, so later changes to it show up in getCount and getView.
     * Because size() is called here, a null list fails at construction.
     */
    public MatchFixtureAdapter(Context con, List<MatchFixtureItems> items) {
        this.context = con;
        this.matchItemsList = items;
        Log.e("List Size", matchItemsList.size()+"");
    }

    @Override
    public int getCount() {
        return matchItemsList.size();

    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row is inflated, has its views looked up and gets its typefaces set. A
        // recycled row gets its holder back from the tag, so this work runs once per row view
        // rather than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_livesoce_scorecardlist, null);
            holder = new ViewHolder();


            holder.tvMatchTitle = (TextView) convertView.findViewById(R.id.tvMatchTitle);
            holder.tvMatchDay = (TextView) convertView.findViewById(R.id.tvMatchDay);
            holder.tvMatchMonth = (TextView) convertView.findViewById(R.id.tvMatchMonth);
            holder.tvMatchType = (TextView) convertView.findViewById(R.id.tvMatchType);
            holder.tvMatchLocation = (TextView) convertView.findViewById(R.id.tvMatchLocation);
            holder.tvSoceFirstInnings = (TextView) convertView.findViewById(R.id.tvSoceFirstInnings);
            holder.tvSoceSecondInnings = (TextView) convertView.findViewById(R.id.tvSoceSecondInnings);
            holder.tvMatchTossInfo = (TextView) convertView.findViewById(R.id.tvMatchTossInfo);
            holder.tvMatchResult = (TextView) convertView.findViewById(R.id.tvMatchResult);

            holder.ivLastLinkLine = convertView.findViewById(R.id.ivLastLinkLine);
            holder.linearLayoutMatchSummary = (LinearLayout) convertView.findViewById(R.id.linLayoutMatchSummary);

            holder.tvMatchTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchDay.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchMonth.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchType.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchLocation.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSoceFirstInnings.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSoceSecondInnings.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchTossInfo.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchResult.setTypeface(MainActivity.typefaceSolaimanLipi);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // For example, with 5 items only position 4 hides the line. The else branch is needed
        // because a recycled row may still carry GONE from an earlier last position.
        if(position == (matchItemsList.size()-1))
        {
            holder.ivLastLinkLine.setVisibility(View.GONE);
        }
        else
        {
            holder.ivLastLinkLine.setVisibility(View.VISIBLE);
        }

        holder.tvMatchTitle.setText(matchItemsList.get(position).match_title);
        holder.tvMatchDay.setText(matchItemsList.get(position).match_day);
        holder.tvMatchMonth.setText(matchItemsList.get(position).match_month);
        holder.tvMatchType.setText(matchItemsList.get(position).match_type);
        holder.tvMatchLocation.setText(matchItemsList.get(position).match_venue);

        // These views are reset to visible because a recycled row may carry GONE from an earlier
        // bind. Each status branch below then hides only what it doesn't need.
        holder.tvSoceFirstInnings.setVisibility(View.VISIBLE);
        holder.tvSoceSecondInnings.setVisibility(View.VISIBLE);
        holder.tvMatchResult.setVisibility(View.VISIBLE);

        // match_status is compared as a string, and a null status throws here. Status "0" hides
        // the whole innings summary and shows the toss text.
        if (matchItemsList.get(position).match_status.equals("0")) {

            holder.linearLayoutMatchSummary.setVisibility(View.GONE);
            holder.tvMatchResult.setVisibility(View.GONE);
            holder.tvMatchTossInfo.setVisibility(View.VISIBLE);
            holder.tvMatchTossInfo.setText(matchItemsList.get(position).toss_status);

        } else if (matchItemsList.get(position).match_status.equals("1")) {

            holder.linearLayoutMatchSummary.setVisibility(View.VISIBLE);
            holder.tvMatchResult.setVisibility(View.GONE);
            holder.tvMatchTossInfo.setVisibility(View.VISIBLE);
            holder.tvMatchTossInfo.setText(matchItemsList.get(position).toss_status);

            // An empty team_2 means only one innings line is shown. For example, team_1 text with
            // team_2 "" hides the second line, and the reset above makes it visible again when the
            // row is reused.
            if(matchItemsList.get(position).team_2.equals("")){
                holder.tvSoceFirstInnings.setText(matchItemsList.get(position).team_1);
                holder.tvSoceSecondInnings.setVisibility(View.GONE);
            }
            else {
                holder.tvSoceFirstInnings.setText(matchItemsList.get(position).team_1);
                holder.tvSoceSecondInnings.setText(matchItemsList.get(position).team_2);
            }

        } else if (matchItemsList.get(position).match_status.equals("2")) {
            // Status "2" shows both innings lines and the result but hides the toss text. The
            // second innings line is already visible from the reset, even if a reused row had
            // hidden it.
            holder.linearLayoutMatchSummary.setVisibility(View.VISIBLE);
            holder.tvMatchResult.setVisibility(View.VISIBLE);
            holder.tvMatchTossInfo.setVisibility(View.GONE);
            holder.tvSoceFirstInnings.setText(matchItemsList.get(position).team_1);
            holder.tvSoceSecondInnings.setText(matchItemsList.get(position).team_2);
            holder.tvMatchResult.setText(matchItemsList.get(position).match_result);
        }

        return convertView;
    }

    /**
     * Caches the views of one inflated row so that rebinding skips repeated findViewById calls.
     */
    private class ViewHolder {

        TextView tvMatchTitle;
        TextView tvMatchDay;
        TextView tvMatchMonth;
        TextView tvMatchType;
        TextView tvMatchLocation;
        TextView tvSoceFirstInnings;
        TextView tvSoceSecondInnings;
        TextView tvMatchTossInfo;
        TextView tvMatchResult;

        /**
         * Typed as a plain View because only its visibility is changed.
         */
        View ivLastLinkLine;
        LinearLayout linearLayoutMatchSummary;

    }
}

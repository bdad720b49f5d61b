/*
 * Binds series fixture records to ListView rows, filling the date, title, teams and a line of
 * match counts per format, and hiding the connecting line on the last row. Each row is inflated
 * once against its parent, and its views are cached in a FixtureViewHolder kept as the row's tag;
 * a reused row only gets its text and line visibility rebound.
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
import com.fensadex.cricketbangladesh.model.SeriesFixtureItems;

import java.util.List;

public class SeriesFixtureAdapter extends BaseAdapter{

    Context context;
    /**
     * Held by reference, so the row count and the last-row test below both use the list's current
     * size.
     */
    List<SeriesFixtureItems> itemsList;

    public SeriesFixtureAdapter(Context con, List<SeriesFixtureItems> items){
        this.context = con;
        this.itemsList = items;
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record at the position; an index outside the list fails inside the List
        // itself.
        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixtureViewHolder holder;
        View v = convertView;
        if(v== null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with the parent but not attached, so the parent's LayoutParams apply to the
            // row root while the ListView does the attaching.
            v = inflater.inflate(R.layout.adapter_series_fixture, parent, false);
            holder = new FixtureViewHolder();

            holder.tvSeriesDate = (TextView) v.findViewById(R.id.tvSeriesDate);
            holder.tvSeriesName = (TextView) v.findViewById(R.id.tvSeriesName);
            holder.tvHostCountry = (TextView) v.findViewById(R.id.tvHostCountry);
            holder.tvTeamNames = (TextView) v.findViewById(R.id.tvTeamNames);
            holder.tvMatchTypes = (TextView) v.findViewById(R.id.tvMatchTypes);
            holder.tvMatchResult = (TextView) v.findViewById(R.id.tvMatchResult);
            holder.ivLastLinkLine = v.findViewById(R.id.ivLastLinkLine);

            //Typeface
            holder.tvSeriesDate.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvSeriesName.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvHostCountry.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvTeamNames.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchTypes.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvMatchResult.setTypeface(MainActivity.typefaceSolaimanLipi);
            v.setTag(holder);
        }else{
            holder = (FixtureViewHolder) v.getTag();
        }

        // Joins three fixed labels, each followed by its count in parentheses, with ", " between
        // them. Counts 3, 2 and 1 give label(3), label(2), label (1); the third label carries a
        // space before its parenthesis.
        String matchTypes = "\u099f\u09bf\u09e8\u09e6("+itemsList.get(position).series_t20_match_count+")" + ", " + "\u0993\u09df\u09be\u09a8\u09a1\u09c7("+itemsList.get(position).series_odi_match_count+")" + ", "+ "\u099f\u09c7\u09b8\u09cd\u099f ("+itemsList.get(position).series_test_match_count+")";

        holder.tvSeriesDate.setText(itemsList.get(position).series_date);
        holder.tvSeriesName.setText(itemsList.get(position).series_title);
        holder.tvTeamNames.setText(itemsList.get(position).series_teams);
        holder.tvMatchTypes.setText(matchTypes);
        // Hides the line only on the last row. With 4 items, position 3 gives 4 >= 4 and is
        // hidden, while position 2 gives 3 < 4 and stays visible. The else branch is needed
        // because a reused view from the last row would otherwise stay hidden.
        if (position + 1 >= itemsList.size()){
            holder.ivLastLinkLine.setVisibility(View.GONE);
        }else{
            holder.ivLastLinkLine.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Caches the row's child views; the link line is a plain View because only its visibility
     * changes.
     */
    private class FixtureViewHolder{
        TextView tvSeriesDate , tvSeriesName,  tvHostCountry, tvTeamNames, tvMatchTypes, tvMatchResult;
        View ivLastLinkLine;
    }
}

/*
 * Shows a list of player ranking entries, one row per entry. It inflates the row layout only when
 * no recycled row is given and keeps the row's text views in a holder attached with setTag. Each
 * binding applies the shared typeface to all five text views and copies name, match count, rank
 * and points from the entry at that position.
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
import com.fensadex.cricketbangladesh.model.PlayerRankingItems;

import java.util.ArrayList;

public class PlayerRankingAdapter extends BaseAdapter {

    Context context;
    ArrayList<PlayerRankingItems> playerRankingItemsArrayList;

    /**
     * Keeps a reference to the caller's list, so getCount and getView always read its current size
     * and entries.
     */
    public PlayerRankingAdapter(Context context, ArrayList<PlayerRankingItems> playerRankingItems) {
        this.context = context;
        playerRankingItemsArrayList = playerRankingItems;
    }

    @Override
    public int getCount() {
        return playerRankingItemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so entries must be read from the list passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row has its five views looked up once and stored in the holder; a recycled row
        // gets the same holder back from getTag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_player_ranking,null);
            viewHolder = new ViewHolder();
            viewHolder.tvPlayerName = (TextView) convertView.findViewById(R.id.tvPlayerName);
            viewHolder.tvPlayerFollow = (TextView) convertView.findViewById(R.id.tvPlayerFollow);
            viewHolder.tvTotalMatch = (TextView) convertView.findViewById(R.id.tvPlayerTotalMatch);
            viewHolder.tvPlayerRank = (TextView) convertView.findViewById(R.id.tvPlayerRank);
            viewHolder.tvPlayerPoint = (TextView) convertView.findViewById(R.id.tvPlayerPoints);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The follow view gets the typeface but is given no text anywhere in this method.
        viewHolder.tvPlayerName.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvPlayerFollow.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvTotalMatch.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvPlayerRank.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvPlayerPoint.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Each value is read from the entry at position again; position must be below getCount.
        viewHolder.tvPlayerName.setText(playerRankingItemsArrayList.get(position).player_name);
        viewHolder.tvTotalMatch.setText(playerRankingItemsArrayList.get(position).total_match);
        viewHolder.tvPlayerRank.setText(playerRankingItemsArrayList.get(position).player_rank);
        viewHolder.tvPlayerPoint.setText(playerRankingItemsArrayList.get(position).player_point);


        return convertView;
    }

    /**
     * One instance lives in each inflated row's tag and holds that row's five text views.
     */
    public class ViewHolder{
        TextView tvPlayerName;
        TextView tvPlayerFollow;
        TextView tvTotalMatch;
        TextView tvPlayerRank;
        TextView tvPlayerPoint;
    }
}

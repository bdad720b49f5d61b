/*
 * Shows a list of news entries, one row per entry, and reuses inflated rows through a holder kept
 * in each row's tag. getView sets the shared typeface and alternates the logo and title color by
 * whether the position is even or odd. It also picks the like, comment and share icons from string
 * flags, splits the date field on asterisks into two lines, and fills the text fields. Two
 * instance fields serve as scratch state for that split and are reset on every call.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.NewsItems;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NewsListAdapter extends BaseAdapter {

    Context context;
    ArrayList<NewsItems> newsItemsList;

    /**
     * Scratch state for the date split in getView. Both are reset at the start of each binding, so
     * nothing carries over from the previous row.
     */
    String date_time= "";
    int counter = 0;

    /**
     * Keeps a reference to the caller's list, not a copy. The list's size and contents when the
     * list view calls getCount and getView decide what is shown.
     */
    public NewsListAdapter(Context context, ArrayList<NewsItems> newsItems) {
        this.context = context;
        newsItemsList = newsItems;
    }

    @Override
    public int getCount() {
        return newsItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers needing an entry must read the list passed
        // to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse. The layout is inflated, each child
        // view is looked up once, and the holder is attached with setTag. A recycled row already
        // carries its holder, so it skips all ten lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news_list,null);
            viewHolder = new ViewHolder();
            viewHolder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
            viewHolder.tvNewsDateTime = (TextView) convertView.findViewById(R.id.tvNewsDateTime);
            viewHolder.tvNewsDetails = (TextView) convertView.findViewById(R.id.tvNewsDetails);
            viewHolder.tvNewsLike = (TextView) convertView.findViewById(R.id.tvNewsLike);
            viewHolder.tvNewsComment = (TextView) convertView.findViewById(R.id.tvNewsComment);
            viewHolder.tvNewsShare = (TextView) convertView.findViewById(R.id.tvNewsShare);

            viewHolder.ivNewsLogo = (ImageView) convertView.findViewById(R.id.ivNewsLogo);
            viewHolder.ivNewsLike = (ImageView) convertView.findViewById(R.id.ivNewsLike);
            viewHolder.ivNewsComment = (ImageView) convertView.findViewById(R.id.ivNewsComment);
            viewHolder.ivNewsShare = (ImageView) convertView.findViewById(R.id.ivNewsShare);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvNewsTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvNewsDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvNewsDetails.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvNewsLike.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvNewsComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        viewHolder.tvNewsShare.setTypeface(MainActivity.typefaceSolaimanLipi);

        // Even positions (0, 2, 4...) get the news_yellow logo and the first title color; odd
        // positions get the news logo and the second. Both branches set both values, replacing
        // whatever a recycled row last showed.
        if (position % 2 == 0){
            viewHolder.ivNewsLogo.setImageResource(R.drawable.news_yellow);
            viewHolder.tvNewsTitle.setTextColor(Color.parseColor("#E6A44A"));
        }else {
            viewHolder.ivNewsLogo.setImageResource(R.drawable.news);
            viewHolder.tvNewsTitle.setTextColor(Color.parseColor("#C2FFDD"));
        }

        // String.matches tests the whole string, so only the exact value "1" selects the pressed
        // icon; "0", "", "11" or " 1" select the normal one. The comment and share flags below
        // follow the same rule.
        if (newsItemsList.get(position).isLiked.matches("1")){
            Log.e("News-Like","isLiked"+newsItemsList.get(position).isLiked);
            viewHolder.ivNewsLike.setImageResource(R.drawable.like_pressed);
        }else {
            Log.e("News-Like","isUnLiked"+newsItemsList.get(position).isLiked);
            viewHolder.ivNewsLike.setImageResource(R.drawable.like_normal);
        }

        if (newsItemsList.get(position).isCommented.matches("1")){
            viewHolder.ivNewsComment.setImageResource(R.drawable.comment_pressed);
        }else {
            viewHolder.ivNewsComment.setImageResource(R.drawable.comment_normal);
        }

        if (newsItemsList.get(position).isShared.matches("1")){
            viewHolder.ivNewsShare.setImageResource(R.drawable.share_pressed);
        }else {
            viewHolder.ivNewsShare.setImageResource(R.drawable.share_normal);
        }

        viewHolder.tvNewsTitle.setText(newsItemsList.get(position).news_title);

        // "date*time" is shown as date and time on separate lines
        StringTokenizer st = new StringTokenizer(newsItemsList.get(position).news_date_time,"*");

        // Tokens alternate between the two branches. "A*B" yields "A\nB", a lone "A" yields "A\n",
        // and an empty field leaves the text empty. A third token restarts the string, so "A*B*C"
        // gives "C\n". StringTokenizer skips empty tokens, so "A**B" still gives "A\nB".
        date_time = "";
        counter = 0;
        while (st.hasMoreTokens()){
            if (counter == 0){
                date_time = st.nextToken() + "\n";
                counter ++;
            }else {
                date_time = date_time + st.nextToken();
                counter = 0;
            }
        }

        viewHolder.tvNewsDateTime.setText(date_time);
        // The details field is parsed as HTML into styled text, while the counts below are shown
        // as plain strings.
        viewHolder.tvNewsDetails.setText(Html.fromHtml(newsItemsList.get(position).news_details));

        viewHolder.tvNewsLike.setText(newsItemsList.get(position).news_like);
        viewHolder.tvNewsComment.setText(newsItemsList.get(position).news_comment);
        viewHolder.tvNewsShare.setText(newsItemsList.get(position).news_share);

        return convertView;
    }

    /**
     * Holds one row's ten child views so recycled rows skip findViewById.
     */
    public class ViewHolder{
        TextView tvNewsTitle;
        TextView tvNewsDateTime;
        TextView tvNewsDetails;
        TextView tvNewsLike;
        TextView tvNewsComment;
        TextView tvNewsShare;
        ImageView ivNewsLogo;
        ImageView ivNewsLike;
        ImageView ivNewsComment;
        ImageView ivNewsShare;
    }
}

/*
 * Binds a list of post records to ListView rows, showing an avatar, poster name, two-line date,
 * optional text, optional image, four counters and like, dislike, comment and share icons. Each
 * row is inflated once, and its child views are found once and kept in a ViewHolder stored as the
 * row's tag, so a reused row only has its data rebound. Both images load through the shared Volley
 * ImageLoader taken from AppController. The date text is built in the fields counter and
 * date_time, which keep their values from one getView call to the next.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.PostListItems;
import com.fensadex.cricketbangladesh.roundedimage.RoundedImageView;
import com.fensadex.cricketbangladesh.volley.AppController;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PostListAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so getCount and getView always read the caller's list as it is at that
     * moment.
     */
    ArrayList<PostListItems> postListItemsArrayList;
    /**
     * Fetched once from the AppController singleton and shared by every row this adapter binds.
     */
    ImageLoader imageLoader;
    /**
     * Alternates between 0 and 1 while date tokens are read, telling a first token from a second;
     * as a field it is not reset at the start of getView.
     */
    int counter=0;
    String date_time;

    public PostListAdapter(Context context, ArrayList<PostListItems> postListItemsArrayList) {
        this.context = context;
        this.postListItemsArrayList = postListItemsArrayList;
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return postListItemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // No record is returned here; getView reads records straight from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each position has its own view type, so the count equals the list size; an empty list
        // still reports 1 because the ListView requires at least one view type.
        return postListItemsArrayList.size() == 0 ? 1 : postListItemsArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the type equal to the position, the ListView passes back a recycled view only for
        // the same position, so row 5 never receives the view built for row 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null ){
            // Inflated with no parent, so layout attributes on the row's root that need a parent's
            // LayoutParams are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_post_list, null);
            
            // Find all views ids.
            holder = new ViewHolder();
            holder.ivProfilePic = (RoundedImageView) convertView.findViewById(R.id.ivProfilePic);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvProfileName);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tvPostDateTime);
            holder.tvPostDesc = (TextView) convertView.findViewById(R.id.tvPostDesc);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tvPostLike);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvPostComment);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvPostShare);
            holder.ivPostImage = (ImageView) convertView.findViewById(R.id.ivPostImage);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.ivPostLike);
            holder.tvPostDislike = (TextView) convertView.findViewById(R.id.tvPostDislike);
            holder.ivPostDislike = (ImageView) convertView.findViewById(R.id.ivPostDislike);
            holder.ivComment = (ImageView) convertView.findViewById(R.id.ivPostComment);
            holder.ivShare = (ImageView) convertView.findViewById(R.id.ivPostShare);

            //TypeFaces
            holder.tvUserName.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvPostDesc.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvLike.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvComment.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvShare.setTypeface(MainActivity.typefaceSolaimanLipi);
            holder.tvPostDislike.setTypeface(MainActivity.typefaceSolaimanLipi);

            // The holder is stored as the tag so the else branch can get the cached views back
            // without searching again.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //ProfilePic
        imageLoader.get(postListItemsArrayList.get(position).user_avatar, ImageLoader.getImageListener(holder.ivProfilePic, R.drawable.user, R.drawable.user));

        // UserName
        if (position % 2 ==0){
            holder.tvUserName.setTextColor(Color.parseColor("#E6A44A"));
        }else{
            holder.tvUserName.setTextColor(Color.parseColor("#C2FFDD"));
        }
        holder.tvUserName.setText(postListItemsArrayList.get(position).user_name);

        //DateTime
        StringTokenizer st = new StringTokenizer(postListItemsArrayList.get(position).post_date_time, "*");
        while (st.hasMoreTokens()) {
            if(counter == 0){
                date_time = st.nextToken()+"\n";
                counter++;
            }else{
                date_time = date_time + st.nextToken();
                counter = 0;
            }
        }
        // If the date string has no tokens, the loop never runs and date_time still holds the text
        // of the row bound before this one.
        holder.tvDateTime.setText(date_time);

        //Description
        if(!postListItemsArrayList.get(position).post_desc.isEmpty()){
            holder.tvPostDesc.setVisibility(View.VISIBLE);
            holder.tvPostDesc.setText(postListItemsArrayList.get(position).post_desc);
        }else{
            holder.tvPostDesc.setVisibility(View.GONE);
        }

        //Image
        if(!postListItemsArrayList.get(position).post_image.isEmpty()){
            holder.ivPostImage.setVisibility(View.VISIBLE);
            imageLoader.get(postListItemsArrayList.get(position).post_image, ImageLoader.getImageListener(holder.ivPostImage, R.drawable.user, R.drawable.user));
        }else{
            holder.ivPostImage.setVisibility(View.GONE);
        }

        //Like
        holder.tvLike.setText(postListItemsArrayList.get(position).post_like);

        //Dislike
        holder.tvPostDislike.setText(postListItemsArrayList.get(position).post_dislike);

        //Comment
        holder.tvComment.setText(postListItemsArrayList.get(position).post_comment);

        //Share
        holder.tvShare.setText(postListItemsArrayList.get(position).post_share);

        // matches("1") is true only when the whole string is "1". Like is tested first, so if both
        // flags are "1" the like icon is pressed and the dislike icon is normal. Every branch sets
        // both icons so no earlier state is left behind.
        if (postListItemsArrayList.get(position).isLiked.matches("1")){
            holder.ivLike.setImageResource(R.drawable.like_pressed);
            holder.ivPostDislike.setImageResource(R.drawable.dislike_normal);
        }else if (postListItemsArrayList.get(position).isDisliked.matches("1")){
            holder.ivLike.setImageResource(R.drawable.like_normal);
            holder.ivPostDislike.setImageResource(R.drawable.dislike_pressed);
        }else {
            holder.ivLike.setImageResource(R.drawable.like_normal);
            holder.ivPostDislike.setImageResource(R.drawable.dislike_normal);
        }

        // The comment and share icons each follow their own flag, independently of the like and
        // dislike icons.
        if (postListItemsArrayList.get(position).isCommented.matches("1")){
            holder.ivComment.setImageResource(R.drawable.comment_pressed);
        }else{
            holder.ivComment.setImageResource(R.drawable.comment_normal);
        }

        if (postListItemsArrayList.get(position).isShared.matches("1")){
            holder.ivShare.setImageResource(R.drawable.share_pressed);
        }else{
            holder.ivShare.setImageResource(R.drawable.share_normal);
        }


        return convertView;
    }

    /**
     * Caches the child views found once per inflated row.
     */
    public class ViewHolder{
        RoundedImageView ivProfilePic;
        TextView tvUserName, tvDateTime, tvPostDesc, tvLike, tvPostDislike, tvComment, tvShare;
        ImageView ivPostImage, ivLike, ivPostDislike, ivComment, ivShare;

    }
}

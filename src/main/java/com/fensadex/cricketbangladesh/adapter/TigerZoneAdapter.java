/*
 * Binds a list of TigerZoneItems to ListView rows inflated from adapter_tiger_zone, where each row
 * holds two alternative layouts of the same player fields. getView builds or reuses a row and its
 * ViewHolder, applies MainActivity's shared typeface, and derives a combined type and role string.
 * It then shows the first layout on even positions and the second on odd ones, and fills only the
 * visible one. Avatars load through the ImageLoader from the AppController singleton, with
 * R.drawable.user as both placeholder and error image.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.TigerZoneItems;
import com.fensadex.cricketbangladesh.volley.AppController;

import java.util.List;

public class TigerZoneAdapter extends BaseAdapter {
	/**
	 * Re-read from AppController on every getView call instead of once in the constructor, so it
	 * holds whatever loader the singleton currently returns.
	 */
	private ImageLoader imageLoader;
	Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all index straight into it, so
	 * positions must stay within its current size.
	 */
	List<TigerZoneItems> tigerZoneItemsList;
	
	/**
	 * The caller's list is kept as-is, so later changes to it show up only once the host asks the
	 * adapter to redraw.
	 */
	public TigerZoneAdapter(Context context, List<TigerZoneItems> tigerZoneItemsList) {
		this.context = context;
		this.tigerZoneItemsList = tigerZoneItemsList;
	}

	@Override
	public int getCount() {
		return tigerZoneItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return tigerZoneItemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so it does not stay with an item if the list is reordered.
		return position;
	}
	@Override
	public int getViewTypeCount() {
		// Since getItemViewType returns the position, each row gets its own view type, and a
		// recycled view passed back in was built for that same position. Math.max keeps the count
		// at 1 for an empty list, because ListView rejects a view type count below 1.
		return Math.max(1, tigerZoneItemsList.size());
	}
	@Override
	public int getItemViewType(int position) {
		// Valid only while positions stay below getViewTypeCount, which holds because that count
		// tracks the list size.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and all its child views are looked up once. The ViewHolder is then
		// stored as the tag, so a reused row skips every findViewById call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tiger_zone, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.linLayoutTigerZone1stView = (LinearLayout) convertView.findViewById(R.id.linLayoutTigerZone1stView);
			viewHolder.linLayoutTigerZone2ndView = (LinearLayout) convertView.findViewById(R.id.linLayoutTigerZone2ndView);
			viewHolder.tvTigerZonePlayerName1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerName1stView);
			viewHolder.tvTigerZonePlayerName2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerName2ndView);
			viewHolder.tvTigerZonePlayerAge1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerAge1stView);
			viewHolder.tvTigerZonePlayerAge2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerAge2ndView);
			viewHolder.tvTigerZonePlayerHeight1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerHeight1stView);
			viewHolder.tvTigerZonePlayerHeight2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerHeight2ndView);
			viewHolder.tvTigerZonePlayerBatHand1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerBatHand1stView);
			viewHolder.tvTigerZonePlayerBatHand2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerBatHand2ndView);
			viewHolder.tvTigerZonePlayerBowlHand1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerBowlHand1stView);
			viewHolder.tvTigerZonePlayerBowlHand2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerBowlHand2ndView);
			viewHolder.tvTigerZonePlayerZone1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerZone1stView);
			viewHolder.tvTigerZonePlayerZone2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerZone2ndView);
			viewHolder.tvTigerZonePlayerJarsi1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerJarsi1stView);
			viewHolder.tvTigerZonePlayerJarsi2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerJarsi2ndView);
			viewHolder.tvTigerZonePlayerRole1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerRole1stView);
			viewHolder.tvTigerZonePlayerRole2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerRole2ndView);
			viewHolder.tvTigerZonePlayerFollow1stView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerFollow1stView);
			viewHolder.tvTigerZonePlayerFollow2ndView = (TextView) convertView.findViewById(R.id.tvTigerZonePlayerFollow2ndView);
			viewHolder.ivTigerZonePlayerIcon1stView = (ImageView) convertView.findViewById(R.id.ivTigerZonePlayerIcon1stView);
			viewHolder.ivTigerZonePlayerIcon2ndView = (ImageView) convertView.findViewById(R.id.ivTigerZonePlayerIcon2ndView);
			
			convertView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) convertView.getTag();
		
		// The typeface is applied on every bind, not only at inflation, and both layouts' views
		// get it even though only one is shown. MainActivity.typefaceSolaimanLipi must already be
		// set before the first row is drawn.
		viewHolder.tvTigerZonePlayerName1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerName2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerAge1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerAge2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerHeight1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerHeight2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerBatHand1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerBatHand2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerBowlHand1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerBowlHand2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerZone1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerZone2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerJarsi1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerJarsi2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerRole1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerRole2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerFollow1stView.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvTigerZonePlayerFollow2ndView.setTypeface(MainActivity.typefaceSolaimanLipi);
		imageLoader = AppController.getInstance().getImageLoader();
		
		// An empty player_role leaves only player_type. Otherwise both are joined with a comma, so
		// type "Batsman" and role "Captain" give "Batsman, Captain". player_role must not be null,
		// or equals throws.
		String playerRole;
		if(tigerZoneItemsList.get(position).player_role.equals("")) playerRole = tigerZoneItemsList.get(position).player_type;
		else playerRole = tigerZoneItemsList.get(position).player_type + ", " + tigerZoneItemsList.get(position).player_role;
		
		// Even positions use the first layout and odd positions the second: position 0 shows
		// layout 1, position 1 shows layout 2, position 2 shows layout 1 again. The unused layout
		// is set to GONE so it takes no space.
		if(position % 2 == 0) {
			viewHolder.linLayoutTigerZone1stView.setVisibility(View.VISIBLE);
			viewHolder.linLayoutTigerZone2ndView.setVisibility(View.GONE);
			
			viewHolder.tvTigerZonePlayerName1stView.setText(tigerZoneItemsList.get(position).player_name);
			// Each age and height value gets a fixed prefix literal in front of it. The other
			// fields are shown as they come from the item.
			viewHolder.tvTigerZonePlayerAge1stView.setText("\u09ac\u09df\u09b8\u0983 " + tigerZoneItemsList.get(position).player_age);
			viewHolder.tvTigerZonePlayerHeight1stView.setText("\u0989\u099a\u09cd\u099a\u09a4\u09be\u0983 " + tigerZoneItemsList.get(position).player_height);
			viewHolder.tvTigerZonePlayerBatHand1stView.setText(tigerZoneItemsList.get(position).player_batting_style);
			viewHolder.tvTigerZonePlayerBowlHand1stView.setText(tigerZoneItemsList.get(position).player_bowling_style);
			viewHolder.tvTigerZonePlayerZone1stView.setText(tigerZoneItemsList.get(position).player_home_town);
			viewHolder.tvTigerZonePlayerJarsi1stView.setText(tigerZoneItemsList.get(position).player_jersey_number);
			viewHolder.tvTigerZonePlayerRole1stView.setText(playerRole);
			
			// matches("") is true only for an empty string, so an empty avatar URL starts no image
			// request. A non-empty one shows R.drawable.user until the load finishes and again if
			// it fails.
			if(!tigerZoneItemsList.get(position).player_avatar.matches("")) {
				imageLoader.get(tigerZoneItemsList.get(position).player_avatar,
						ImageLoader.getImageListener(viewHolder.ivTigerZonePlayerIcon1stView,
								R.drawable.user, R.drawable.user));
			}
		} else {
			// Mirrors the even branch with the second layout's views, so any change to one branch
			// needs the same change in the other.
			viewHolder.linLayoutTigerZone1stView.setVisibility(View.GONE);
			viewHolder.linLayoutTigerZone2ndView.setVisibility(View.VISIBLE);
			
			viewHolder.tvTigerZonePlayerName2ndView.setText(tigerZoneItemsList.get(position).player_name);
			viewHolder.tvTigerZonePlayerAge2ndView.setText("\u09ac\u09df\u09b8\u0983 " + tigerZoneItemsList.get(position).player_age);
			viewHolder.tvTigerZonePlayerHeight2ndView.setText("\u0989\u099a\u09cd\u099a\u09a4\u09be\u0983 " + tigerZoneItemsList.get(position).player_height);
			viewHolder.tvTigerZonePlayerBatHand2ndView.setText(tigerZoneItemsList.get(position).player_batting_style);
			viewHolder.tvTigerZonePlayerBowlHand2ndView.setText(tigerZoneItemsList.get(position).player_bowling_style);
			viewHolder.tvTigerZonePlayerZone2ndView.setText(tigerZoneItemsList.get(position).player_home_town);
			viewHolder.tvTigerZonePlayerJarsi2ndView.setText(tigerZoneItemsList.get(position).player_jersey_number);
			viewHolder.tvTigerZonePlayerRole2ndView.setText(playerRole);
			
			if(!tigerZoneItemsList.get(position).player_avatar.matches("")) {
				imageLoader.get(tigerZoneItemsList.get(position).player_avatar,
						ImageLoader.getImageListener(viewHolder.ivTigerZonePlayerIcon2ndView,
								R.drawable.user, R.drawable.user));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds both layouts' views for one row. It is created once per inflated row and stored as
	 * that row's tag.
	 */
	public static class ViewHolder {
		public LinearLayout linLayoutTigerZone1stView, linLayoutTigerZone2ndView;
		public TextView tvTigerZonePlayerName1stView, tvTigerZonePlayerName2ndView;
		public TextView tvTigerZonePlayerAge1stView, tvTigerZonePlayerAge2ndView;
		public TextView tvTigerZonePlayerHeight1stView, tvTigerZonePlayerHeight2ndView;
		public TextView tvTigerZonePlayerBatHand1stView, tvTigerZonePlayerBatHand2ndView;
		public TextView tvTigerZonePlayerBowlHand1stView, tvTigerZonePlayerBowlHand2ndView;
		public TextView tvTigerZonePlayerZone1stView, tvTigerZonePlayerZone2ndView;
		public TextView tvTigerZonePlayerJarsi1stView, tvTigerZonePlayerJarsi2ndView;
		public TextView tvTigerZonePlayerRole1stView, tvTigerZonePlayerRole2ndView;
		public TextView tvTigerZonePlayerFollow1stView, tvTigerZonePlayerFollow2ndView;
		public ImageView ivTigerZonePlayerIcon1stView, ivTigerZonePlayerIcon2ndView;
	}
}

/*
 * Feeds an expandable list with point-table data. Each header entry is a group that shows its
 * group name, and the entries of its ptChildList are the child rows. Each child row shows one
 * team's played, won, lost, tied, no-result, points and net run rate values. Every count and
 * lookup indexes the header list first and then the child list inside it. No holder is used: each
 * group or child binding repeats its findViewById lookups and stores the results in instance
 * fields just for that call.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.model.PointTableHeaderItems;

import java.util.List;

public class PointTableAdapter extends BaseExpandableListAdapter {

	Context context;
	List<PointTableHeaderItems> ptHeaderItems;
	/**
	 * These fields are reassigned on each getGroupView or getChildView call and point into
	 * whichever row was bound last, so they hold no state between calls.
	 */
	TextView tvTeamName, tvNoOfMatchPlayed, tvMatchWon, tvMatchLost, tvMatchTied, tvNoResult, tvPoints, tvNetRunRate,
			tvGroupName;

	public PointTableAdapter(Context con, List<PointTableHeaderItems> items) {
		this.context = con;
		this.ptHeaderItems = items;
	}

	@Override
	public int getGroupCount() {
		return ptHeaderItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each header's ptChildList must be non-null, since its size is read directly; an empty
		// list gives a group with no children.
		return ptHeaderItems.get(groupPosition).ptChildList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ptHeaderItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		 // Returns the child item itself, found by indexing the header list and then that header's
		 // child list.
		 return this.ptHeaderItems.get(groupPosition).ptChildList.get(childPosition); 
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so children in different groups share ids; for example, the
		// first child of every group has id 0. hasStableIds reports that ids are not stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A header is inflated only when convertView is null; a recycled header keeps its layout,
		// but its name is rewritten below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_point_table_header, null, false);
		}

		tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		tvGroupName.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvGroupName.setText(ptHeaderItems.get(groupPosition).pt_group_name);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_point_table_child, null);
		}

		// All eight lookups run on every call, for new and recycled rows alike, because no holder
		// is kept in the row's tag.
		tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
		tvNoOfMatchPlayed = (TextView) convertView.findViewById(R.id.tvNoOfMatchPlayed);
		tvMatchWon = (TextView) convertView.findViewById(R.id.tvMatchWon);
		tvMatchLost = (TextView) convertView.findViewById(R.id.tvMatchLost);
		tvMatchTied = (TextView) convertView.findViewById(R.id.tvMatchTied);
		tvNoResult = (TextView) convertView.findViewById(R.id.tvNoResult);
		tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
		tvNetRunRate = (TextView) convertView.findViewById(R.id.tvNetRunRate);

		tvTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvNoOfMatchPlayed.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvMatchWon.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvMatchLost.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvMatchTied.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvNoResult.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvPoints.setTypeface(MainActivity.typefaceSolaimanLipi);
		tvNetRunRate.setTypeface(MainActivity.typefaceSolaimanLipi);

		// Each value is fetched through the header list and then its child list; groupPosition
		// must be below getGroupCount and childPosition below that group's getChildrenCount.
		tvTeamName.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_team_name);
		tvNoOfMatchPlayed.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_played_match);
		tvMatchWon.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_match_won);
		tvMatchLost.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_match_lost);
		tvMatchTied.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_match_tied);
		tvNoResult.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_no_result);
		tvPoints.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_points);
		tvNetRunRate.setText(ptHeaderItems.get(groupPosition).ptChildList.get(childPosition).pt_net_run_rate);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports itself selectable, whatever its group or position.
		return true;
	}

}

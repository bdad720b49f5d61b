/*
 * Pages a list of ViewPagerItems as live-score match cards, with one inflated card per page, and
 * supplies the same page icon for the indicator. A tap on a card pushes a
 * LiveScoreSingleMatchFragment onto MainActivity's shared fragment stack. The first tap ever,
 * tracked in MainActivity's settings preferences, also shows a translucent overlay dialog.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.fragments.LiveScoreSingleMatchFragment;
import com.fensadex.cricketbangladesh.model.ViewPagerItems;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	Context context;
	ArrayList<ViewPagerItems> viewpagerItemsList;
	/**
	 * pagerView is overwritten on each instantiateItem call and only points at the most recently
	 * built page.
	 */
	int size; View pagerView = null;
	/**
	 * Static, so it is shared by every instance of this adapter and holds the last overlay shown.
	 */
	public static Dialog dialog;
	
	/**
	 * match_details and counter are scratch state for building one page's description. Both are
	 * reset at the start of each instantiateItem call.
	 */
	String match_details = null;
	int counter = 0;

	public ViewPagerAdapter(Context context, ArrayList<ViewPagerItems> viewpagerItemsList) {
		this.context = context;
		this.viewpagerItemsList = viewpagerItemsList;
	}

	@Override
	public int getCount() {
		return viewpagerItemsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key object.
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A fresh view is inflated for every page with no reuse. destroyItem only removes it from
		// the container.
		pagerView = LayoutInflater.from(context).inflate(R.layout.adapter_viewpager_livescore, null);
		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.tvTeamName = (TextView) pagerView.findViewById(R.id.tvTeamName);
		viewHolder.tvMatchType = (TextView) pagerView.findViewById(R.id.tvMatchType);
		viewHolder.tvMatchDesc = (TextView) pagerView.findViewById(R.id.tvMatchDesc);
		viewHolder.tvMatchVenue = (TextView) pagerView.findViewById(R.id.tvMatchVenue);
		viewHolder.linlayoutViewPager = (LinearLayout) pagerView.findViewById(R.id.linlayoutViewPager);
		pagerView.setTag(viewHolder);
		
		viewHolder.tvTeamName.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvMatchType.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvMatchDesc.setTypeface(MainActivity.typefaceSolaimanLipi);
		viewHolder.tvMatchVenue.setTypeface(MainActivity.typefaceSolaimanLipi);
		
		viewHolder.tvTeamName.setText(viewpagerItemsList.get(position).team_names);
		viewHolder.tvMatchType.setText(viewpagerItemsList.get(position).match_type);
		
		match_details = null;
		counter = 0;
		// The description is split on '*' and the tokens are joined by newlines: the first token
		// (counter at 0) starts the text and each later one is appended, so "A*B*C" becomes
		// "A\nB\nC". If there are no tokens, match_details stays null.
		StringTokenizer stringTokenizer = new StringTokenizer(viewpagerItemsList.get(position).match_desc, "*");
		while(stringTokenizer.hasMoreTokens()) {
			if(counter == 0) {
				match_details = stringTokenizer.nextToken();
				counter++;
			} else {
				match_details += "\n" + stringTokenizer.nextToken();
				counter++;
			}
		}
		viewHolder.tvMatchDesc.setText(match_details);
		
		viewHolder.tvMatchVenue.setText(viewpagerItemsList.get(position).match_venue);
		
		// The listener captures the final position, so each page opens the match at its own index.
		viewHolder.linlayoutViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToLiveScore(position);
			}
		});
		
		container.addView(pagerView);
		
		return pagerView;
	}
	
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	@Override
	public int getIconResId(int index) {
		// Every page uses the same drawable, so the indicator shows identical icons.
		return R.drawable.page_selector_icon;
	}
	
	private void goToLiveScore(int position) {
		Fragment fragment = new LiveScoreSingleMatchFragment();
		
		// The flag is written and committed before the overlay is shown, so the overlay appears
		// only on the first card tap while this preference is kept.
		if(!MainActivity.settingsPrefs.getBoolean("isDemoDisplayed", false)) {
			MainActivity.settingsEditor.putBoolean("isDemoDisplayed", true);
			MainActivity.settingsEditor.commit();
			showOverLay();
		}
		
		if (fragment != null) {
			// The static match_id is set before the fragment is added, so the new fragment can
			// read it.
			LiveScoreSingleMatchFragment.match_id = viewpagerItemsList.get(position).match_id;
			
			FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
			fts.add(R.id.frame_container, fragment);
			// The current top fragment is paused and hidden, not removed, and the new one is
			// pushed to become the top. fragmentStack must hold at least one fragment, since
			// lastElement throws on an empty stack.
			MainActivity.fragmentStack.lastElement().onPause();
			fts.hide(MainActivity.fragmentStack.lastElement());
			MainActivity.fragmentStack.push(fragment);
			// commitAllowingStateLoss lets the commit go ahead even after the activity has saved
			// its state, where commit would throw.
			fts.commitAllowingStateLoss();
		}
	}
	
	private void showOverLay() {
		RelativeLayout layout;
		ImageView ivAnim;
		
		// The overlay uses a translucent full-screen dialog, so the screen below stays visible.
		// MainActivity.animation must be set before the first card tap.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.demo_transparent);
		
		layout = (RelativeLayout) dialog.findViewById(R.id.transparent);
		ivAnim = (ImageView) dialog.findViewById(R.id.gif_view);
		ivAnim.startAnimation(MainActivity.animation);
		
		// A tap anywhere on the overlay's root layout dismisses it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	public class ViewHolder {
		TextView tvTeamName, tvMatchType, tvMatchDesc, tvMatchVenue;
		LinearLayout linlayoutViewPager;
	}
}

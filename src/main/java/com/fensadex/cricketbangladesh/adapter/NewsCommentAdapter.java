/*
 * Drives an expandable list of news comments: each group row is a top-level comment with like and
 * dislike controls, and each child row is a reply, with a reply box under the last child of every
 * group. A like or dislike click goes through newsPostCommentLike, which writes the server's
 * totals and flags back into headerList and calls notifyDataSetChanged. The post button in a child
 * row sends the typed reply through postSubComment, which appends the returned reply and resizes
 * the list. Both flows check connectivity and NewsDetailsFragment.isLoggedIn first, and push a
 * sign-in fragment onto the shared fragment stack when not logged in. Child rows are bound through
 * adapter-wide view fields that getChildView assigns before setSubCommentData and postSubComment
 * read them, so that order of calls matters.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.fragments.CricketAddaSignInFragment;
import com.fensadex.cricketbangladesh.fragments.NewsDetailsFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.CommentChildItems;
import com.fensadex.cricketbangladesh.model.CommentHeaderItems;
import com.fensadex.cricketbangladesh.roundedimage.RoundedImageView;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentAdapter extends BaseExpandableListAdapter{
	Context context;
	List<CommentHeaderItems> headerList;
	/**
	 * Child-row views live in fields, not in a holder, so they always point at the child row bound
	 * or clicked most recently; getChildView reassigns them on every call.
	 */
	RoundedImageView ivImageView;
	TextView tvSubName, tvSubComment, tvPostSubComment, tvSubCommentDateTime;

	LinearLayout layoutPost, layoutComment;
	EditText etSubComment;
	/**
	 * Reply text sent by postSubComment; written by every keystroke in any bound reply box and by
	 * the post click, and cleared after a successful post.
	 */
	String sub_com_description = "";
	/**
	 * Shared by group and child binding: getGroupView overwrites it per group row and
	 * setSubCommentData builds on it token by token.
	 */
	String date_time;
	ImageLoader imageLoader;
	/**
	 * Cached on each group row with setTag so a recycled group view skips the findViewById calls.
	 */
	private class NewsCommentViewHolder{
		RoundedImageView ivImage;
		TextView tvName, tvComment, tvCommentDateTime, tvNewsCommentLike, tvNewsCommentDislike;
		ImageView ivNewsCommentLike, ivNewsCommentDislike;
		LinearLayout linLayoutNewsCommentLike, linLayoutNewsCommentDislike;
	}

	/**
	 * Toggles between 0 and 1 while setSubCommentData reads date tokens; being a field, its value
	 * carries over from one call to the next.
	 */
	int counter = 0;

	public NewsCommentAdapter(Context context,
			List<CommentHeaderItems> headerList) {
		this.context = context;
		this.headerList = headerList;

		imageLoader = AppController.getInstance().getImageLoader();
	}
	@Override
	public int getGroupCount() {
		return headerList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always at least one child: a group with no replies still gets a placeholder child row so
		// its reply box can show. For example, 0 replies gives 1 child and 3 replies gives 3
		// children.
		return headerList.get(groupPosition).childList.size() == 0 ? 1 : headerList.get(groupPosition).childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Row data is read straight from headerList by position, so neither getGroup nor getChild
		// returns an item.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final NewsCommentViewHolder holder;

		// Views are inflated and looked up only when no recycled row is passed in; otherwise the
		// cached holder is reused.
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_comment_header, null);
			holder = new NewsCommentViewHolder();
			holder.ivImage = (RoundedImageView) convertView.findViewById(R.id.ivHeaderPic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvHeaderName);
			holder.tvName.setTypeface(MainActivity.typefaceSolaimanLipi);

			holder.tvCommentDateTime = (TextView) convertView.findViewById(R.id.tvCommentDateTime);
			holder.tvCommentDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);

			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.tvComment.setTypeface(MainActivity.typefaceSolaimanLipi);

			holder.tvNewsCommentLike= (TextView) convertView.findViewById(R.id.tvNewsCommentLike);
			holder.tvNewsCommentLike.setTypeface(MainActivity.typefaceSolaimanLipi);

			holder.tvNewsCommentDislike = (TextView) convertView.findViewById(R.id.tvNewsCommentDislike);
			holder.tvNewsCommentDislike.setTypeface(MainActivity.typefaceSolaimanLipi);

			holder.ivNewsCommentLike = (ImageView) convertView.findViewById(R.id.ivNewsCommentLike);
			holder.ivNewsCommentDislike = (ImageView) convertView.findViewById(R.id.ivNewsCommentDislike);

			holder.linLayoutNewsCommentLike = (LinearLayout) convertView.findViewById(R.id.linLayoutNewsCommentLike);
			holder.linLayoutNewsCommentDislike= (LinearLayout) convertView.findViewById(R.id.linLayoutNewsCommentDislike);

			convertView.setTag(holder);
		} else{
			holder = (NewsCommentViewHolder) convertView.getTag();
		}

			// Listeners are reattached on every bind so the captured groupPosition matches the row
			// currently shown, not the one the recycled view first held.
			holder.linLayoutNewsCommentLike.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(ConnectionDetector.isInternetAvailable(context)){
						if (NewsDetailsFragment.isLoggedIn){
							// matches("1") is a whole-string regex match, so only the exact value
							// "1" counts as already liked.
							if(headerList.get(groupPosition).comment_is_liked.matches("1")){
								Toast.makeText(context, "আপনি পোস্টটি  আগেই পছন্দ করেছেন", Toast.LENGTH_SHORT).show();
							} else{
								String comment_id=headerList.get(groupPosition).comment_id;
								// The field is set before the call because newsPostCommentLike
								// sends it as is_dislike and its response callback reads it again
								// to pick the toast and the flags.
								newsCommentIsDisliked = "0";
								MainActivity.mp.start();
								newsPostCommentLike(comment_id,groupPosition);
							}

						} else {
							// Sign-in flow: the new fragment is added to frame_container, the
							// current top of MainActivity.fragmentStack is paused and hidden, then
							// the new fragment is pushed and the transaction committed.
							Fragment fragment = new CricketAddaSignInFragment();
							if(fragment!=null) {
								NewsDetailsFragment.isFromNews=true;
								FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
								fts.add(R.id.frame_container, fragment);
								MainActivity.fragmentStack.lastElement().onPause();
								fts.hide(MainActivity.fragmentStack.lastElement());
								MainActivity.fragmentStack.push(fragment);
								fts.commit();
							}
						}
					} else {
						ConnectionDetector.internetConnectivityAlert(context);
					}

				}
			});

			holder.linLayoutNewsCommentDislike.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					if(ConnectionDetector.isInternetAvailable(context)){
						if (NewsDetailsFragment.isLoggedIn){
							if(headerList.get(groupPosition).comment_is_disliked.matches("1")){
								Toast.makeText(context, "আপনি পোস্টটি আগেই অপছন্দ করেছেন।", Toast.LENGTH_SHORT).show();
							} else{
								String comment_id=headerList.get(groupPosition).comment_id;
								newsCommentIsDisliked = "1";
								newsPostCommentLike(comment_id,groupPosition);
							}
						}else {
							Fragment fragment = new CricketAddaSignInFragment();
							if(fragment!=null) {
								NewsDetailsFragment.isFromNews=true;
								FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
								fts.add(R.id.frame_container, fragment);
								MainActivity.fragmentStack.lastElement().onPause();
								fts.hide(MainActivity.fragmentStack.lastElement());
								MainActivity.fragmentStack.push(fragment);
								fts.commit();
							}
						}

					} else {
						ConnectionDetector.internetConnectivityAlert(context);
					}

				}
			});

		//Setting user avatar or image using image loader
		String url = headerList.get(groupPosition).image_url;
		Log.e("Avater URL", " "+url);
		imageLoader.get(url, ImageLoader.getImageListener(holder.ivImage,
				R.drawable.user, R.drawable.user));
		holder.tvName.setText(headerList.get(groupPosition).user_name);
		// Time goes on the first line and date on the second.
		date_time = headerList.get(groupPosition).comments_time + "\n"
				+ headerList.get(groupPosition).comment_date;
		holder.tvCommentDateTime.setText(date_time);
		holder.tvNewsCommentLike.setText(headerList.get(groupPosition).comment_total_like);
		holder.tvNewsCommentDislike.setText(headerList.get(groupPosition).comment_total_dislike);

		// The liked flag is checked first, so if both flags were "1" the like icon would show as
		// pressed.
		if(headerList.get(groupPosition).comment_is_liked.matches("1")){
			holder.ivNewsCommentLike.setImageResource(R.drawable.like_pressed);
			holder.ivNewsCommentDislike.setImageResource(R.drawable.dislike_normal);
		} else if(headerList.get(groupPosition).comment_is_disliked.matches("1")){
			holder.ivNewsCommentLike.setImageResource(R.drawable.like_normal);
			holder.ivNewsCommentDislike.setImageResource(R.drawable.dislike_pressed);
		} else {
			holder.ivNewsCommentLike.setImageResource(R.drawable.like_normal);
			holder.ivNewsCommentDislike.setImageResource(R.drawable.dislike_normal);
		}

		holder.tvComment.setText(headerList.get(groupPosition).comment_desc);

		return convertView;
	}

	/**
	 * "0" means the request is a like and "1" a dislike; the response callback reads this field
	 * when the answer arrives, not when the request was sent.
	 */
	String newsCommentIsDisliked = "0";
	/**
	 * Shows the progress dialog, posts the vote and dismisses the dialog in the success,
	 * non-success and JSON-error paths as well as in the network error listener.
	 */
	private void newsPostCommentLike(String comment_id, final int pos){
		ConnectionDetector.show_dialog(context);
		String commentLikeUrl = "https://cricket-api.example:3001/newscommentlike";
		// The user id comes from preferences, defaulting to an empty string when none is stored.
		final String user_id = MainActivity.myPrefs.getString("user_id", "");
		Log.e("NewsCommentAdapter", "User id: " + user_id + " Comment Id: " + comment_id + " Is Disliked: " + newsCommentIsDisliked );
		Map<String, String> params = new HashMap<String, String>();
		params.put("security_code", "YOUR_SECURITY_CODE");
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		params.put("is_dislike", newsCommentIsDisliked);

		CustomRequest commentLikeReq = new CustomRequest(Request.Method.POST,
				commentLikeUrl, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response){
				Log.e("NewsCommentLike", response.toString());
				try {
					// On success the server's totals replace the local counts and exactly one of
					// the two flags is set to "1", so the redraw triggered by notifyDataSetChanged
					// shows the matching pressed icon.
					if (response.getString("success").matches("1")){


						headerList.get(pos).comment_total_dislike = response.getString("total_dislike");
						headerList.get(pos).comment_total_like = response.getString("total_like");
						
						switch (newsCommentIsDisliked) {
							case "0":
								Toast.makeText(context, "আপনি পোস্টটি পছন্দ করেছেন", Toast.LENGTH_SHORT).show();
								headerList.get(pos).comment_is_liked = "1";
								headerList.get(pos).comment_is_disliked = "0";
								break;
							case "1":
								Toast.makeText(context, "আপনি পোস্টটি অপছন্দ করেছেন।", Toast.LENGTH_SHORT).show();
								headerList.get(pos).comment_is_liked = "0";
								headerList.get(pos).comment_is_disliked = "1";
								break;
						}

						notifyDataSetChanged();

					}

					// Reached whether or not success was "1", so the dialog closes even when the
					// server refuses the vote.
					ConnectionDetector.dismiss_dialog();
				} catch (JSONException e) {
					e.printStackTrace();
					ConnectionDetector.dismiss_dialog();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VolleyError_1", error.toString());
				ConnectionDetector.dismiss_dialog();

			}
		});
		AppController.getInstance().addToRequestQueue(commentLikeReq);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		// Only the layout is reused from a recycled child row; every view lookup below runs again
		// on each bind.
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_comment_child, null);
		}

			ivImageView = (RoundedImageView) convertView.findViewById(R.id.ivChildPic);
			tvSubName = (TextView) convertView.findViewById(R.id.tvChildName);
			tvSubName.setTypeface(MainActivity.typefaceSolaimanLipi);

			tvSubCommentDateTime = (TextView) convertView.findViewById(R.id.tvSubCommentDateTime);
			tvSubCommentDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);

			tvSubComment = (TextView) convertView.findViewById(R.id.tvSubcommentDetails);
			tvSubComment.setTypeface(MainActivity.typefaceSolaimanLipi);

			layoutPost = (LinearLayout) convertView.findViewById(R.id.layoutPost);
			layoutComment = (LinearLayout) convertView.findViewById(R.id.layoutComment);


			etSubComment = (EditText) convertView.findViewById(R.id.etSubComment);
			etSubComment.setTypeface(MainActivity.typefaceSolaimanLipi);
			tvPostSubComment = (TextView) convertView.findViewById(R.id.tvPostSubComment);
			tvPostSubComment.setTypeface(MainActivity.typefaceSolaimanLipi);


		// Only the last child of a group shows the reply box. For a group with 2 replies, child 0
		// shows reply 0 alone and child 1 shows reply 1 plus the box. For a group with no replies,
		// the placeholder child 0 hides layoutComment and skips setSubCommentData, whose list
		// lookup would find no element at index 0.
		if (isLastChild){
			Log.e("Last", "last child");
			layoutPost.setVisibility(View.VISIBLE);
			if (childPosition == 0 && headerList.get(groupPosition).childList.size()==0){
				layoutComment.setVisibility(View.GONE);
			} else {
				layoutComment.setVisibility(View.VISIBLE);
				//Populating sub comment data.
				setSubCommentData(groupPosition, childPosition);
			}
		} else {
			layoutPost.setVisibility(View.GONE);
			//Populating sub comment data.
			setSubCommentData(groupPosition, childPosition);
		}

		// The watcher from the previous bind is stored in the EditText's tag and removed here, so
		// a recycled box does not pile up watchers.
		etSubComment.removeTextChangedListener((TextWatcher) etSubComment.getTag());
		TextWatcher subCommentWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("SUB COMMENT", "Position: " + groupPosition + " Child Position: " + childPosition + "TEXT: " + s.toString());
				// Any bound reply box overwrites the one shared field, so the click handler
				// rereads its own row's box before posting.
				sub_com_description = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etSubComment.addTextChangedListener(subCommentWatcher);
		etSubComment.setTag(subCommentWatcher);
		// Captured so the click can point the shared fields back at this row; postSubComment's
		// callback then clears this row's box and re-enables this row's button.
		final EditText etRowSubComment = etSubComment;
		tvPostSubComment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The reply is this row's box text; the answer clears that box
				etSubComment = etRowSubComment;
				tvPostSubComment = (TextView) v;
				sub_com_description = etRowSubComment.getText().toString();

				if(ConnectionDetector.isInternetAvailable(context)){


					// Only the empty string is refused; text of just spaces passes this check and
					// is posted.
					if(!sub_com_description.matches("")) {

						if (NewsDetailsFragment.isLoggedIn) {
							// The button is dimmed and disabled until a response or error callback
							// restores it, which blocks a second post while one is pending.
							tvPostSubComment.setAlpha(.4f);
							tvPostSubComment.setClickable(false);
							postSubComment(groupPosition, childPosition);
						} else {
							Fragment fragment = new CricketAddaSignInFragment();
							if(fragment!=null) {
								NewsDetailsFragment.isFromNews=true;
								FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
								fts.add(R.id.frame_container, fragment);
								MainActivity.fragmentStack.lastElement().onPause();
								fts.hide(MainActivity.fragmentStack.lastElement());
								MainActivity.fragmentStack.push(fragment);
								fts.commit();
							}
						}
					} else {
						// Shown when the post button is pressed with an empty box.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("কমেন্ট সতর্কতা!");
						builder.setMessage("দয়া করে আগে কিছু লিখুন");
						builder.setCancelable(true);
						builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} else {
					ConnectionDetector.internetConnectivityAlert(context);
				}
			}
		});

		return convertView;
	}

	/**
	 * Depends on getChildView having just assigned the view fields for this row; forces
	 * layoutComment visible, which the non-last-child path relies on.
	 */
	private void setSubCommentData(int groupPosition, int childPosition){
		layoutComment.setVisibility(View.VISIBLE);
		String url = headerList.get(groupPosition).childList.get(childPosition).sub_com_image;
		imageLoader.get(url, ImageLoader.getImageListener(ivImageView,
				R.drawable.user, R.drawable.user));
		tvSubName.setText(headerList.get(groupPosition).childList.get(childPosition).sub_com_user_name);
		// The date and time are separated by '*'; they are shown on two lines.
		StringTokenizer st =
				new StringTokenizer(headerList.get(groupPosition).childList.get(childPosition).sub_com_date_time,"*");
		// The stored string is split on '*'. For "time*date", the first token sets date_time to
		// "time\n" and counter to 1, and the second appends "date" and resets counter to 0. A
		// string with one token leaves counter at 1 for the next call.
		while (st.hasMoreTokens()){
			if (counter == 0){
				date_time = st.nextToken()+"\n";
				counter++;
			} else {
				date_time += st.nextToken();
				counter =0;
			}
		}

		// If the stored string has no tokens, the loop never runs and date_time keeps whatever the
		// previous row left in it.
		tvSubCommentDateTime.setText(date_time);
		tvSubComment.setText(headerList.get(groupPosition).childList.get(childPosition).sub_com_desc);
	}

	/**
	 * Sends the text held in sub_com_description as a reply to the group's comment; childPosition
	 * is only logged and takes no part in the request.
	 */
	private void postSubComment(final int groupPosition, int childPosition){

		ConnectionDetector.show_dialog(context);
		Log.e("Group Position", groupPosition+"");
		Log.e("Child Position", childPosition+"");
		String news_sub_comment_url = "https://cricket-api.example:3001/postnewssubcomments";
		Map<String, String> params = new HashMap<String, String>();
		params.put("security_code", "YOUR_SECURITY_CODE");
		// The user id for replies comes from NewsDetailsFragment.user_id, not from the preferences
		// value that the like request reads.
		params.put("user_id", NewsDetailsFragment.user_id);
		params.put("news_comments_id", headerList.get(groupPosition).comment_id);
		Log.e("COMMENT ID: ", "Comment id: "+headerList.get(groupPosition).comment_id + " GroupID: "  + groupPosition);
		params.put("sub_comments", sub_com_description);

		CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST,
				news_sub_comment_url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.e("Response", response+""); 
				try {
					// On success the returned name, avatar, text and insert date become a new
					// CommentChildItems appended to the group, so the next redraw shows it as the
					// last reply above the reply box.
					if (response.getString("success").matches("1")){			
						CommentChildItems childItem = new CommentChildItems();
						childItem.sub_com_user_name = response.getString("user_name");
						childItem.sub_com_image = response.getString("user_avatar");
						childItem.sub_com_desc = response.getString("sub_comments");
						childItem.sub_com_date_time = response.getString("insert_date");
						headerList.get(groupPosition).childList.add(childItem);
						etSubComment.setText("");
						sub_com_description = "";
						ConnectionDetector.dismiss_dialog();
						Toast.makeText(context, "আপনার প্রত্যুত্তরটি প্রকাশিত হয়েছে", Toast.LENGTH_SHORT).show();
						tvPostSubComment.setAlpha(1.0f);
						tvPostSubComment.setClickable(true);
						notifyDataSetChanged();
						// Resizes NewsDetailsFragment.lvNewsComments after the data change, since
						// the group now has one more child row.
						ListViewHeight.setExpandableListViewHeight(NewsDetailsFragment.lvNewsComments);
					}else {
						ConnectionDetector.dismiss_dialog();
						tvPostSubComment.setAlpha(1.0f);
						tvPostSubComment.setClickable(true);
					}
				} catch (Exception e) {
					ConnectionDetector.dismiss_dialog();	
					tvPostSubComment.setAlpha(1.0f);
					tvPostSubComment.setClickable(true);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ConnectionDetector.dismiss_dialog();
				tvPostSubComment.setAlpha(1.0f);
				tvPostSubComment.setClickable(true);

			}
		});
		// Waits 5000 ms per attempt, retries once and uses the default backoff multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports as selectable.
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Only delegates to the base class.
		super.registerDataSetObserver(observer);
	}
}

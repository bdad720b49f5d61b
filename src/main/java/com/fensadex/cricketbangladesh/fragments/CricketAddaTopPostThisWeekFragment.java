/*
 * Shows the week's top-rated posts, using the same flow as the all-time top list but a different
 * endpoint and screen name. Becoming visible with a connection calls getPostList. That call shows
 * the shared dialog and queues a POST, and the response fills postListItemsArrayList and sets a
 * fresh PostListAdapter. A tap then reads that list by position, stores the post id statically and
 * stacks the details fragment. State shared with the rest of the app lives in static fields of
 * MainActivity, ConnectionDetector, CricketBangladeshFlags and CricketAddaPostDetailsFragment.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.PostListAdapter;
import com.fensadex.cricketbangladesh.flags.CricketBangladeshFlags;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.PostListItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketAddaTopPostThisWeekFragment  extends Fragment {

    /**
     * Inflates the same layout and ListView id as the all-time list, so both screens look alike.
     */
    ListView lvTopPostList;
    PostListAdapter adapter;
    PostListItems postListItems;

    /**
     * Rebuilt on each successful load and read by index in the click handler. It stays null until
     * the first load succeeds.
     */
    ArrayList<PostListItems> postListItemsArrayList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cricketadda_top_post, container, false);

        lvTopPostList = (ListView) view.findViewById(R.id.lvTopPost);
        // Each tap adds a new details fragment over this one. The stacked fragments accumulate in
        // MainActivity.fragmentStack.
        lvTopPostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Fragment fragment = new CricketAddaPostDetailsFragment();
                if (fragment != null) {
                    MainActivity.loadAd = 1;
                    CricketBangladeshFlags.LIST_CLICK_POSITION = position;
                    // Set before the transaction commits, so the details fragment can read this
                    // static id once it is attached.
                    CricketAddaPostDetailsFragment.post_id = postListItemsArrayList.get(position).post_id;
                    FragmentTransaction fts = MainActivity.fragmentManager
                            .beginTransaction();
                    fts.add(R.id.frame_container, fragment);
                    // This order matters: pause and hide the fragment currently on top, then push
                    // the new one. Reversing the order would make lastElement() the fragment being
                    // added.
                    MainActivity.fragmentStack.lastElement().onPause();
                    fts.hide(MainActivity.fragmentStack.lastElement());
                    MainActivity.fragmentStack.push(fragment);
                    fts.commit();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.adView.resume();
        // This screen name separates weekly views from the all-time list in analytics. It is sent
        // again on every resume.
        MainActivity.mTracker.setScreenName("This Week Post");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches fresh data each time the page becomes visible, so swiping back and forth repeats
        // the request. Without a connection it only shows the alert.
        if (isVisibleToUser) {

            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                getPostList();

            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }

        }

    }

    private void getPostList() {
        // Prevents stacking a second progress dialog when one is already up, by closing it before
        // showing it again.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }
        // This is the only request difference from the all-time list: this endpoint returns the
        // week's ranking.
        String top_post_list_url = "https://posts.example:3001/topratedpostlistbyweek";
        // An empty default means a user with no saved id still gets a list, sent with a blank
        // user_id.
        String user_id = MainActivity.myPrefs.getString("user_id", "");
        Map<String, String> params = new HashMap<String, String>();

        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id",user_id);




        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, top_post_list_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("JSON Response", ""+response);
                        try {
                            // Success needs the whole "success" value to be "1". Any other value
                            // just closes the dialog and leaves the old list in place.
                            if (response.getString("success").matches("1")) {

                                JSONArray post_results = response.getJSONArray("results");
                                // The keys are read in a different order than in the all-time
                                // list, but the same fifteen fields are filled. Any absent key
                                // raises JSONException and ends parsing early.
                                postListItemsArrayList = new ArrayList<PostListItems>();
                                for (int i = 0; i < post_results.length(); i++) {
                                    JSONObject objPostResults = post_results.getJSONObject(i);
                                    postListItems = new PostListItems();
                                    postListItems.user_id      = objPostResults.getString("user_id");
                                    postListItems.user_name    = objPostResults.getString("user_name");
                                    postListItems.user_avatar  = objPostResults.getString("user_avatar");
                                    postListItems.post_id      = objPostResults.getString("post_id");
                                    postListItems.post_date_time     = objPostResults.getString("insert_date");
                                    postListItems.post_desc    =  objPostResults.getString("post_text");
                                    postListItems.post_image   =  objPostResults.getString("post_image");
                                    postListItems.post_like    =  objPostResults.getString("total_likes");
                                    postListItems.post_dislike    =  objPostResults.getString("total_dislikes");
                                    postListItems.isDisliked    =  objPostResults.getString("is_disliked");
                                    postListItems.post_comment =  objPostResults.getString("total_comments");
                                    postListItems.post_share   =  objPostResults.getString("total_shares");
                                    postListItems.isLiked      =  objPostResults.getString("is_liked");
                                    postListItems.isCommented =  objPostResults.getString("is_commented");
                                    postListItems.isShared     =  objPostResults.getString("is_shared");

                                    postListItemsArrayList.add(postListItems);

                                }

                                // Binding a new adapter replaces whatever the list showed before
                                // with this response's items, in server order.
                                adapter = new PostListAdapter(getActivity(), postListItemsArrayList);
                                lvTopPostList.setAdapter(adapter);

                                ConnectionDetector.dismiss_dialog();
                            } else {
                                // Every exit path closes the dialog (success, failure flag, parse
                                // error and network error), so it never stays stuck on screen.
                                ConnectionDetector.dismiss_dialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ConnectionDetector.dismiss_dialog();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this after all retries are exhausted. The fragment then keeps its
                // earlier contents.
                Log.e("place_tag", error.toString());
                ConnectionDetector.dismiss_dialog();
            }

        });

        // With a 5000 ms start, 3 retries and multiplier 2, the timeouts run 5000, 15000, 45000,
        // then 135000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3,
                (float) 2));

        // Adding request to request que
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");    }
}

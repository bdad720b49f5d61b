/*
 * Shows one news item fetched from the backend, with its like, comment and share counts and a
 * nested list of comments and replies, and lets a signed-in user like it, comment on it or share
 * it to Facebook. onCreateView reads the login state and user id from MainActivity's preferences,
 * starts getNewsDetails, then binds views in initializeView. The static getNewsDetails fills the
 * static view fields and the comment adapter from the JSON response. The like, comment and share
 * actions each POST to the backend and, on success, call getNewsDetails again so counts and icons
 * match the server. Views, ids and flags are static, so they are shared across instances and only
 * the most recently bound views receive updates.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.NewsCommentAdapter;
import com.fensadex.cricketbangladesh.flags.CricketBangladeshFlags;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.CommentChildItems;
import com.fensadex.cricketbangladesh.model.CommentHeaderItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsFragment extends Fragment{
    LinearLayout linearLayoutLike,linearLayoutComment,linearLayoutShare;
    EditText etNewsComment;
    /**
     * Static so the static getNewsDetails callback can write to them; initializeView reassigns
     * them every time a view is created, so only the newest fragment's views get updated.
     */
    public static TextView tv_detailsNewsTitle,tv_detailsNewsDateTime,tv_detailsNewsDetails,tv_detailsNewsLike,tv_detailsNewsComment,
            tv_detailsNewsShare,tvPostNewsComment;
    public static ImageView iv_detailsNewsLogo,iv_detailsNewsLike,iv_detailsNewsComment,iv_detailsNewsShare;
    public static ExpandableListView lvNewsComments;
    ScrollView scrollView;

    /**
     * Copied from etNewsComment when post is clicked; postNewsComment sends this field as
     * news_comments, not the live EditText text.
     */
    String  comment="";
    /**
     * Read from the login_status preference in onCreateView, defaulting to false; it gates the
     * like, comment and share actions.
     */
    public static boolean isLoggedIn;
    /**
     * news_id is sent with every request here and must be set before onCreateView runs; user_id
     * comes from preferences and is empty when absent; date_time is rebuilt from insert_date on
     * each successful load.
     */
    public static String news_id,user_id="",date_time="";

    /**
     * Set to true just before the sign-in fragment is pushed; nothing in this class resets it.
     */
    public static boolean isFromNews=false;
    /**
     * Alternates between 0 and 1 while insert_date is split: 0 means the next token starts a new
     * date_time, 1 means it is appended.
     */
    public static int counter=0;

    /**
     * Replaced by a new list on each successful load and handed to a new adapter, so reloads do
     * not accumulate duplicate comments.
     */
    public static List<CommentHeaderItems> headerList;
    public static NewsCommentAdapter adapter;
    /**
     * Scratch holders for the parse loop; each iteration assigns a fresh object before filling it,
     * so earlier entries in headerList are not overwritten.
     */
    public static CommentHeaderItems header;
    public static CommentChildItems childItem;

    /**
     * isLiked holds "1" or "0" as reported by the server's is_liked, and the like click posts only
     * when it is "0"; total_comment keeps the raw total_comments string for the parse check.
     */
    public static String isLiked="0",total_comment;

    /**
     * Set from getActivity() in onCreateView; the static getNewsDetails uses it for the progress
     * dialog and the adapter.
     */
    public static Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_details, container, false);
        context=getActivity();
        // Login state and user id are read before the fetch because getNewsDetails sends user_id
        // with the request.
        isLoggedIn= MainActivity.myPrefs.getBoolean("login_status", false);
        user_id= MainActivity.myPrefs.getString("user_id", "");
        // The fetch starts before initializeView runs, but Volley delivers responses through the
        // main thread's queue, so the listener only runs after this method returns and the static
        // views are bound.
        if (ConnectionDetector.isInternetAvailable(getActivity())){
            getNewsDetails();
        }
        else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }
        initializeView(rootView);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Shows the shared interstitial whenever this fragment starts and one is already loaded;
        // nothing here requests a new one.
        if(MainActivity.interstitialAd.interstitial.isLoaded()){
            MainActivity.interstitialAd.interstitial.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the action bar title and MainActivity.mTitle to the same Bengali literal so the two
        // stay in step.
        getActivity().getActionBar().setTitle("খবর");
        MainActivity.mTitle = "খবর";

        // Records a screen view named News Details with the analytics tracker on every resume.
        MainActivity.mTracker.setScreenName("News Details");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels queued like, comment and share requests, which are all added with the place_tag
        // tag; the getNewsDetails request is queued without a tag and is not affected.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }


    /**
     * Binds the layout's views into the static fields and applies the shared typeface. It wires
     * the like, share and post-comment clicks, styles the header from the clicked list position,
     * and sets the scroll focus rules.
     */
    private void initializeView(View rootView) {
        scrollView= (ScrollView) rootView.findViewById(R.id.scrollNewsDetails);

        tv_detailsNewsTitle=(TextView)rootView.findViewById(R.id.tv_detailsNewsTitle);
        tv_detailsNewsTitle.setTypeface(MainActivity.typefaceSolaimanLipi);

        tv_detailsNewsDateTime=(TextView)rootView.findViewById(R.id.tv_detailsNewsDateTime);
        tv_detailsNewsDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);

        tv_detailsNewsDetails=(TextView)rootView.findViewById(R.id.tv_detailsNewsDetails);
        tv_detailsNewsDetails.setTypeface(MainActivity.typefaceSolaimanLipi);

        tv_detailsNewsLike=(TextView)rootView.findViewById(R.id.tv_detailsNewsLike);
        tv_detailsNewsLike.setTypeface(MainActivity.typefaceSolaimanLipi);

        tv_detailsNewsComment=(TextView)rootView.findViewById(R.id.tv_detailsNewsComment);
        tv_detailsNewsComment.setTypeface(MainActivity.typefaceSolaimanLipi);

        tv_detailsNewsShare=(TextView)rootView.findViewById(R.id.tv_detailsNewsShare);
        tv_detailsNewsShare.setTypeface(MainActivity.typefaceSolaimanLipi);

        iv_detailsNewsLogo=(ImageView)rootView.findViewById(R.id.iv_detailsNewsLogo);
        iv_detailsNewsLike=(ImageView)rootView.findViewById(R.id.iv_detailsNewsLike);

        linearLayoutLike=(LinearLayout)rootView.findViewById(R.id.linLayoutLike);
        linearLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is posted only when online, signed in and isLiked is "0"; matches tests
                // the whole string, so only exactly "0" passes, and a repeat like shows a toast
                // instead of a request.
                if (ConnectionDetector.isInternetAvailable(getActivity())){
                    if (isLoggedIn){
                        if (isLiked.matches("0")){
                            MainActivity.mp.start();
                            postNewsLike();
                        }
                        else{
                            Toast.makeText(getActivity(), "আপনি আগেই পোস্টটি লাইক করেছেন",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // Sign-in redirect: the new fragment is added over the container, the
                        // current top of MainActivity.fragmentStack gets onPause called directly
                        // and is hidden rather than removed, then the sign-in fragment is pushed
                        // so the stack mirrors what is visible. When this fragment is that top,
                        // the onPause call also cancels its place_tag requests.
                        Fragment fragment= new CricketAddaSignInFragment();
                        if (fragment!=null) {
                            isFromNews = true;
                            FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                            fts.add(R.id.frame_container, fragment);
                            MainActivity.fragmentStack.lastElement().onPause();
                            fts.hide(MainActivity.fragmentStack.lastElement());
                            MainActivity.fragmentStack.push(fragment);
                            fts.commit();
                        }
                    }
                }
                else{
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        iv_detailsNewsComment=(ImageView)rootView.findViewById(R.id.iv_detailsNewsComment);
        linearLayoutComment=(LinearLayout)rootView.findViewById(R.id.linLayoutComment);

        iv_detailsNewsShare=(ImageView)rootView.findViewById(R.id.iv_detailsNewsShare);
        linearLayoutShare=(LinearLayout) rootView.findViewById(R.id.linLayoutShare);
        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())){
                    // Sharing needs both the app sign-in and a Facebook session: with a session it
                    // goes straight to the share dialog, otherwise signinWithFacebook logs in
                    // first and opens the dialog only on success.
                    if (isLoggedIn){
                        Log.e("Button", "clicked");
                        if (MainActivity.simpleFacebook.isLogin()){
                            postNewsOnFacebook();
                        }
                        else{
                            signinWithFacebook();
                        }
                    }
                    else{
                        // Same redirect to the sign-in fragment as the like button, including the
                        // manual onPause and hide of the current top fragment.
                        Fragment fragment= new CricketAddaSignInFragment();
                        if (fragment!=null) {
                            isFromNews = true;
                            FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                            fts.add(R.id.frame_container, fragment);
                            MainActivity.fragmentStack.lastElement().onPause();
                            fts.hide(MainActivity.fragmentStack.lastElement());
                            MainActivity.fragmentStack.push(fragment);
                            fts.commit();
                        }
                    }
                }
                else{
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        etNewsComment=(EditText)rootView.findViewById(R.id.etNewsComment);
        etNewsComment.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvPostNewsComment=(TextView)rootView.findViewById(R.id.tvPostNewsComment);
        tvPostNewsComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPostNewsComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())){
                    // Only an empty string is rejected here; text made only of spaces counts as a
                    // comment and is sent.
                    comment=etNewsComment.getText().toString();
                    if (!comment.isEmpty()){
                        if (isLoggedIn){
                            // Dimmed and made unclickable so the same comment cannot be sent twice
                            // while the request is pending; postNewsComment's listeners restore
                            // both on a reply or a network error.
                            tvPostNewsComment.setAlpha(0.4F);
                            tvPostNewsComment.setClickable(false);
                            postNewsComment();
                        }
                        else{
                            Fragment fragment= new CricketAddaSignInFragment();
                            if (fragment!=null) {
                                isFromNews = true;
                                FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
                                fts.add(R.id.frame_container, fragment);
                                MainActivity.fragmentStack.lastElement().onPause();
                                fts.hide(MainActivity.fragmentStack.lastElement());
                                MainActivity.fragmentStack.push(fragment);
                                fts.commit();
                            }
                        }
                    }
                    else{
                        // Empty-comment path: shows a cancelable alert whose single button only
                        // dismisses it, and no request is made.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle("কমেন্ট সতর্কতা!");
                        builder.setMessage("\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u0997\u09c7 \u0995\u09bf\u099b\u09c1 \u09b2\u09bf\u0996\u09c1\u09a8");
                        builder.setCancelable(true);
                        builder.setPositiveButton("ঠিক আছে",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog =builder.create();
                        dialog.show();
                    }
                }
                else{
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        lvNewsComments=(ExpandableListView)rootView.findViewById(R.id.lvNewsComments);
        // The list is kept non-focusable and, below, the ScrollView takes focus before its
        // descendants, so focus stays on the ScrollView rather than moving to the list when it is
        // filled.
        lvNewsComments.setFocusable(false);

        // Logo and title colour follow the parity of the clicked list position: an even value such
        // as 4 gives the yellow logo and #E6A44A, and an odd value such as 3 gives the other logo
        // and #C2FFDD.
        if (CricketBangladeshFlags.LIST_CLICK_POSITION % 2 ==0){
            iv_detailsNewsLogo.setImageResource(R.drawable.news_yellow);
            tv_detailsNewsTitle.setTextColor(Color.parseColor("#E6A44A"));
        }
        else{
            iv_detailsNewsLogo.setImageResource(R.drawable.news);
            tv_detailsNewsTitle.setTextColor(Color.parseColor("#C2FFDD"));
        }

        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // Touches that reach the ScrollView request focus for it, which moves focus off
        // etNewsComment; returning false leaves the event to normal handling, so scrolling still
        // works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * Static so the action callbacks can reload the shown news; it relies on context, news_id,
     * user_id and the static views already being set. It POSTs the ids and, on success, rewrites
     * the title, date, body, counts, action icons, isLiked and the comment tree.
     */
    public static void getNewsDetails(){
        // If a progress dialog is already showing from an earlier step, it is dismissed and shown
        // again with the current context, so only one dialog is on screen for this request.
        if (ConnectionDetector.ballDialog.isShowing()){
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(context);
        }
        else{
            ConnectionDetector.show_dialog(context);
        }
        Log.e("NewsDetails", "getNewsDetails() News ID: "+news_id );

        String news_details_url = "https://backend.example:3001/newsdetails";

        Map<String,String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id",user_id);
        params.put("news_id",news_id);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, news_details_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response",""+response);
                try {
                    // Any success value other than exactly "1" only dismisses the dialog and
                    // leaves the screen as it was.
                    if (response.getString("success").matches("1")){

                        headerList=new ArrayList<>();

                        JSONObject objNewsResult=response.getJSONObject("results");

                        tv_detailsNewsTitle.setText(objNewsResult.getString("news_title"));

                        // insert_date holds date and time separated by '*'; shown on two lines
                        StringTokenizer st=new StringTokenizer(objNewsResult.getString("insert_date"),"*");
                        // With two tokens, "A*B" first gives date_time "A\n" with counter 1, then
                        // "A\nB" with counter back at 0.
                        while (st.hasMoreTokens()){
                            if (counter==0){
                                date_time=st.nextToken()+"\n";
                                counter++;
                            }
                            else{
                                date_time=date_time+st.nextToken();
                                counter=0;
                            }
                        }
                        tv_detailsNewsDateTime.setText(date_time);

                        // news_details arrives as HTML and is rendered as styled text; the share
                        // flow later reads this view's plain text without the markup.
                        tv_detailsNewsDetails.setText(Html.fromHtml(objNewsResult.getString("news_details")));

                        tv_detailsNewsLike.setText(objNewsResult.getString("total_likes"));

                        total_comment=objNewsResult.getString("total_comments");
                        tv_detailsNewsComment.setText(total_comment);

                        tv_detailsNewsShare.setText(objNewsResult.getString("total_shares"));
                        // isLiked mirrors the server flag so the like click's guard matches what
                        // the server reports; the comment and share flags only change their icons.
                        if (objNewsResult.getString("is_liked").matches("1")){
                            iv_detailsNewsLike.setImageResource(R.drawable.like_pressed);
                            isLiked="1";
                        }
                        else{
                            iv_detailsNewsLike.setImageResource(R.drawable.like_normal);
                            isLiked="0";
                        }
                        if (objNewsResult.getString("is_commented").matches("1")){
                            iv_detailsNewsComment.setImageResource(R.drawable.comment_pressed);
                        }
                        else{
                            iv_detailsNewsComment.setImageResource(R.drawable.comment_normal);
                        }

                        if (objNewsResult.getString("is_shared").matches("1")){
                            iv_detailsNewsShare.setImageResource(R.drawable.share_pressed);
                        }
                        else{
                            iv_detailsNewsShare.setImageResource(R.drawable.share_normal);
                        }

                        Log.e("Total comments: ",""+ total_comment);
                        // Comments are parsed only when total_comments does not exactly match the
                        // literal here; when they are skipped, headerList stays empty and the
                        // adapter shows no rows.
                        if (!total_comment.matches("০")){
                            JSONArray comments=objNewsResult.getJSONArray("comments");
                            for (int i=0;i<comments.length();i++){

                                JSONObject objComment=comments.getJSONObject(i);
                                Log.e("comments: ",""+ comments);

                                header=new CommentHeaderItems();

                                header.comment_id=objComment.getString("id");
                                header.user_name=objComment.getString("user_name");

                                // A local counter that shadows the static one, so the insert_date
                                // split above is untouched. The first token of user_comments_date
                                // becomes comments_time and each later token overwrites
                                // comment_date, so "A*B*C" gives time A and date C.
                                int counter=0;
                                StringTokenizer stringTokenizer=new StringTokenizer(objComment.getString("user_comments_date"),"*");
                                while (stringTokenizer.hasMoreTokens()){
                                    if (counter==0){
                                        header.comments_time=stringTokenizer.nextToken();
                                        counter++;
                                    }
                                    else{
                                        header.comment_date=stringTokenizer.nextToken();
                                    }
                                }
                                header.image_url=objComment.getString("user_avatar");
                                header.comment_desc=objComment.getString("user_comments");
                                header.comment_total_like=objComment.getString("total_like");
                                header.comment_total_dislike=objComment.getString("total_dislike");
                                header.comment_is_liked=objComment.getString("is_liked");
                                header.comment_is_disliked=objComment.getString("is_disliked");

                                // Replies are read only when total_sub_comments is not exactly
                                // "0"; each one becomes a child of the current header, in array
                                // order.
                                if (!objComment.getString("total_sub_comments").matches("0")){

                                    JSONArray sub_com_array=objComment.getJSONArray("user_sub_comments");
                                    for (int j=0;j<sub_com_array.length();j++){

                                        JSONObject sub_com_obj=sub_com_array.getJSONObject(j);

                                        childItem=new CommentChildItems();

                                        childItem.sub_com_id=sub_com_obj.getString("id");
                                        childItem.sub_com_user_name=sub_com_obj.getString("user_name");
                                        childItem.sub_com_date_time=sub_com_obj.getString("user_sub_comments_date");
                                        childItem.sub_com_image=sub_com_obj.getString("user_avatar");
                                        childItem.sub_com_desc=sub_com_obj.getString("sub_comments");

                                        header.childList.add(childItem);
                                    }
                                }
                                headerList.add(header);
                            }
                        }
                        // The adapter is rebuilt from the fresh list and every group is expanded
                        // so replies show without a tap; only after that is the list height
                        // computed.
                        ConnectionDetector.dismiss_dialog();
                        adapter=new NewsCommentAdapter(context,headerList);
                        lvNewsComments.setAdapter(adapter);
                        for (int i=0;i<headerList.size();i++){
                            lvNewsComments.expandGroup(i);
                        }
                        ListViewHeight.setExpandableListViewHeight(lvNewsComments);
                    }
                    else {
                        ConnectionDetector.dismiss_dialog();
                    }
                }
                catch (JSONException e1) {
                    // A missing key or a wrong type anywhere in the response stops the rest of the
                    // update, and this path only closes the dialog.
                    e1.printStackTrace();
                    ConnectionDetector.dismiss_dialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
            }
        });

        // The timeout starts at 5000 ms with up to 3 retries and a multiplier of 2; Volley adds
        // timeout times multiplier to the timeout on each retry, so the attempts wait 5000, 15000,
        // 45000 and 135000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts a like for news_id by user_id. On success it shows a toast and reloads the details,
     * and that reload is what switches the icon to pressed and sets isLiked to "1". Failures are
     * only logged, so the screen stays unchanged.
     */
    private void postNewsLike() {
        Log.e("Like", "post like");
        String post_like_url = "https://backend.example:3001/newslike";

        Map<String,String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id",user_id);
        params.put("news_id",news_id);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, post_like_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response",""+response);
                try {
                    if (response.getString("success").matches("1")){
                        Toast.makeText(getActivity(), "আপনি খবরটি পছন্দ করেছেন",Toast.LENGTH_SHORT).show();
                        getNewsDetails();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("place_tag", error.toString());
                Log.e("place_tag", String.valueOf(error.getMessage()));
                Log.e("place_tag", String.valueOf(error.getCause()));
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    /**
     * Sends the text saved in comment. On success it shows a toast, reloads the details so the new
     * comment and count appear, clears the input and re-enables the post button. A non-success
     * reply or a network error only re-enables the button, so the typed text stays for another
     * try.
     */
    private void postNewsComment() {

        String post_comment_url = "https://backend.example:3001/postnewscomments";
        Map<String,String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id",user_id);
        params.put("news_id",news_id);
        params.put("news_comments",comment);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, post_comment_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response",""+response);
                try {
                    if (response.getString("success").matches("1")){
                        String message=response.getString("msg");
                        Toast.makeText(getActivity(),"\u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09a8\u09cd\u09a4\u09ac\u09cd\u09af\u099f\u09bf \u09aa\u09cd\u09b0\u0995\u09be\u09b6\u09bf\u09a4 \u09b9\u09df\u09c7\u099b\u09c7",Toast.LENGTH_SHORT).show();
                        getNewsDetails();
                        etNewsComment.setText("");
                        tvPostNewsComment.setAlpha(1.0F);
                        tvPostNewsComment.setClickable(true);
                    }
                    else {
                        tvPostNewsComment.setAlpha(1.0F);
                        tvPostNewsComment.setClickable(true);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("place_tag",error.toString());
                tvPostNewsComment.setAlpha(1.0F);
                tvPostNewsComment.setClickable(true);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    /**
     * Logs in to Facebook through MainActivity.simpleFacebook; only a successful login goes on to
     * postNewsOnFacebook, while failure and exception are logged and cancel does nothing.
     */
    private void signinWithFacebook() {
        // Login listener
        final OnLoginListener onLogin = new OnLoginListener() {
            @Override
            public void onFail(String reason) {
                Log.e("Login","Failed"+reason);
            }
            @Override
            public void onException(Throwable throwable) {
                Log.e("Exception",""+throwable);
            }
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                                List<Permission> declinedPermissions) {
                Log.e("Login","Login Successful");
                Log.e("Permission List",""+acceptedPermissions);
                postNewsOnFacebook();
            }
            @Override
            public void onCancel() {
            }
        };
        MainActivity.simpleFacebook.login(onLogin);
    }

    /**
     * Shows a share dialog with an optional caption. Confirming builds a Feed from the caption,
     * the title and the details text plus a fixed store link, publishes it, and on completion
     * records the share with updateShareData. Declining just closes the dialog.
     */
    private void postNewsOnFacebook() {
        final Dialog dialog=new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share);
        TextView tvShareTitle=(TextView)dialog.findViewById(R.id.tvShareTitle);
        TextView tvYes=(TextView)dialog.findViewById(R.id.tvShare);
        TextView tvNo=(TextView)dialog.findViewById(R.id.tvDontShare);
        final EditText etShare=(EditText)dialog.findViewById(R.id.etShareCaption);

        tvShareTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvYes.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvNo.setTypeface(MainActivity.typefaceSolaimanLipi);
        etShare.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The progress dialog opened here is closed by the publish listener on complete,
                // fail or exception.
                ConnectionDetector.show_dialog(getActivity());
                Feed feed;
                // With a caption, the message is caption, a blank line, title, a newline and
                // details; without one it starts with a newline before the title. matches("") is
                // true only for an empty caption, so a caption of spaces is used as it is.
                if (!etShare.getText().toString().matches("")){
                    String share_caption=etShare.getText().toString();
                    feed = new Feed.Builder()
                            .setMessage(share_caption+"\n\n"+tv_detailsNewsTitle.getText().toString()+"\n"+tv_detailsNewsDetails.getText().toString())
                            .setLink("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE")
                            .build();
                }
                else{
                    feed = new Feed.Builder()
                            .setMessage("\n" + tv_detailsNewsTitle.getText().toString() + "\n" + tv_detailsNewsDetails.getText().toString())
                            .setLink("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE")
                            .build();
                }
                final OnPublishListener onPublishListener = new OnPublishListener() {
                    @Override
                    public void onComplete(String response) {
                        super.onComplete(response);
                        ConnectionDetector.dismiss_dialog();
                        // The backend share count is updated only after Facebook reports the post
                        // as complete; a failed publish records nothing.
                        updateShareData();
                    }
                    @Override
                    public void onFail(String reason) {
                        super.onFail(reason);
                        ConnectionDetector.dismiss_dialog();
                    }
                    @Override
                    public void onException(Throwable throwable) {
                        super.onException(throwable);
                        ConnectionDetector.dismiss_dialog();
                    }
                    @Override
                    public void onThinking() {
                        super.onThinking();
                    }
                };
                MainActivity.simpleFacebook.publish(feed, onPublishListener);
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tells the backend that user_id shared news_id. On success it shows a toast and reloads the
     * details so the share count and share icon update; errors are only logged.
     */
    private void updateShareData() {
        String news_share_url = "https://backend.example:3001/newsshare";
        Map<String,String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id",user_id);
        params.put("news_id",news_id);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, news_share_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response",""+response);
                try {
                    if (response.getString("success").matches("1")){
                        String message=response.getString("msg");
                        Toast.makeText(getActivity(),"\u0996\u09ac\u09b0\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u09b9\u09df\u09c7\u099b\u09c7",Toast.LENGTH_SHORT).show();
                        getNewsDetails();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("place_tag",error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }
}

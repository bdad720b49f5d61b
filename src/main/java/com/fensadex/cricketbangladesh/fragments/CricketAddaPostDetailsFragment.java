/*
 * Loads one fan post by the static post_id and the stored user id through a POST request. It fills
 * the author, text, image, counts and icon states, then builds an expandable comment list with
 * every group opened. Like, comment and share each go through sendAndReload, which on success
 * reloads the whole post by calling getPostDetails again. Views, ids and the adapter live in
 * static fields so that the static getPostDetails can reach them. post_id is only read here, so it
 * must be set before the view is created, and onCreateView must run before getPostDetails. Sharing
 * publishes to Facebook, signing in first if needed, then records the share on the server.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.PostCommentAdapter;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.helper.ListViewHeight;
import com.fensadex.cricketbangladesh.model.CommentChildItems;
import com.fensadex.cricketbangladesh.model.CommentHeaderItems;
import com.fensadex.cricketbangladesh.url.CricketBangladeshUrl;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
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

/**
 * One fan post (post_id): author, text, image, counts, and its comments with their replies; like,
 * comment and share it.
 */
public class CricketAddaPostDetailsFragment extends Fragment {
    EditText etPostComment;
    public static TextView tvPostUserName, tvPostDateTime, tvPostDetails, tvPostLike, tvPostDislike, tvPostComment,
            tvPostShare, tvPublishComment;
    public static ImageView ivPostUserPic, ivPostImage, ivPostLike, ivPostDislike, ivPostComment, ivPostShare;
    public static ExpandableListView lvPostComments;

    String comment = "";
    /**
     * post_id selects the post for every request here. user_id is re-read from UserInfo in each
     * onCreateView.
     */
    public static String post_id = "", user_id = "";
    /**
     * Holds "1" when the server reports that this user has liked the post. The like tap sends only
     * while it is exactly "0", and each load refreshes it.
     */
    public static String isLiked = "0";

    /**
     * Rebuilt from scratch on each successful load, then handed to a new adapter.
     */
    public static ArrayList<CommentHeaderItems> headerList;
    public static PostCommentAdapter adapter;

    /**
     * The activity from the last onCreateView; the static request code uses it for the progress
     * dialog, toasts and the adapter.
     */
    public static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cricketadda_post_details, container, false);
        context = getActivity();
        user_id = MainActivity.myPrefs.getString("user_id", "");
        initializeView(rootView);
        // When offline, an alert is shown and the views stay empty until the fragment is created
        // again.
        if (ConnectionDetector.isInternetAvailable(getActivity())) {
            getPostDetails();
        } else {
            ConnectionDetector.internetConnectivityAlert(getActivity());
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The like, comment and share requests are queued under "place_tag", so leaving the screen
        // drops any that are still unanswered.
        AppController.getInstance().cancelPendingRequests("place_tag");
    }

    private void initializeView(View rootView) {
        ivPostUserPic = (ImageView) rootView.findViewById(R.id.ivPostDetailsUserPic);
        tvPostUserName = (TextView) rootView.findViewById(R.id.tvPostDetailsUserName);
        tvPostUserName.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPostDateTime = (TextView) rootView.findViewById(R.id.tvPostDetailsDateTime);
        tvPostDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPostDetails = (TextView) rootView.findViewById(R.id.tvPostDetailsText);
        tvPostDetails.setTypeface(MainActivity.typefaceSolaimanLipi);
        ivPostImage = (ImageView) rootView.findViewById(R.id.ivPostDetailsImage);

        tvPostLike = (TextView) rootView.findViewById(R.id.tvPostDetailsLike);
        tvPostDislike = (TextView) rootView.findViewById(R.id.tvPostDetailsDislike);
        tvPostComment = (TextView) rootView.findViewById(R.id.tvPostDetailsComment);
        tvPostShare = (TextView) rootView.findViewById(R.id.tvPostDetailsShare);
        ivPostLike = (ImageView) rootView.findViewById(R.id.ivPostDetailsLike);
        ivPostDislike = (ImageView) rootView.findViewById(R.id.ivPostDetailsDislike);
        ivPostComment = (ImageView) rootView.findViewById(R.id.ivPostDetailsComment);
        ivPostShare = (ImageView) rootView.findViewById(R.id.ivPostDetailsShare);

        rootView.findViewById(R.id.linLayoutPostLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    // matches() tests the whole string as a regex, so only the exact value "0"
                    // passes.
                    if (isLiked.matches("0")) {
                        MainActivity.mp.start();
                        postLike();
                    } else {
                        Toast.makeText(getActivity(), "আপনি আগেই পোস্টটি লাইক করেছেন", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        rootView.findViewById(R.id.linLayoutPostShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    // Sharing needs a Facebook session; signinWithFacebook goes on to
                    // postOnFacebook once login succeeds.
                    if (MainActivity.simpleFacebook.isLogin()) {
                        postOnFacebook();
                    } else {
                        signinWithFacebook();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        etPostComment = (EditText) rootView.findViewById(R.id.etPostDetailsComment);
        etPostComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPublishComment = (TextView) rootView.findViewById(R.id.tvPublishPostComment);
        tvPublishComment.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvPublishComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    comment = etPostComment.getText().toString();
                    // An empty box shows a warning dialog and sends nothing.
                    if (!comment.isEmpty()) {
                        // The publish button is dimmed to 40% and disabled so the comment is not
                        // sent twice. sendAndReload's response handler turns it back on.
                        tvPublishComment.setAlpha(0.4F);
                        tvPublishComment.setClickable(false);
                        postComment();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("কমেন্ট সতর্কতা!");
                        builder.setMessage("দয়া করে আগে কিছু লিখুন");
                        builder.setCancelable(true);
                        builder.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        lvPostComments = (ExpandableListView) rootView.findViewById(R.id.lvPostComments);
        // Keeps the comment list from taking focus away from the rest of the screen.
        lvPostComments.setFocusable(false);
    }

    public static void getPostDetails() {
        // Dismissing before showing keeps a single progress dialog, even when a reload starts
        // while one is still up.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
        }
        ConnectionDetector.show_dialog(context);

        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("post_id", post_id);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, CricketBangladeshUrl.POST_DETAILS_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response", "" + response);
                try {
                    // Only the exact string "1" counts as success; any other value just closes the
                    // dialog.
                    if (response.getString("success").matches("1")) {
                        headerList = new ArrayList<>();
                        JSONObject objPost = response.getJSONObject("results");
                        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

                        imageLoader.get(objPost.getString("user_avatar"), ImageLoader.getImageListener(ivPostUserPic, R.drawable.user, R.drawable.user));
                        tvPostUserName.setText(objPost.getString("user_name"));
                        // insert_date uses '*' between its parts, so "time*date" becomes "time", a
                        // line break, then "date".
                        tvPostDateTime.setText(objPost.getString("insert_date").replace("*", "\n"));
                        tvPostDetails.setText(objPost.getString("post_text"));
                        // An empty post_image hides the image view, so a text-only post leaves no
                        // gap.
                        if (objPost.getString("post_image").isEmpty()) {
                            ivPostImage.setVisibility(View.GONE);
                        } else {
                            ivPostImage.setVisibility(View.VISIBLE);
                            imageLoader.get(objPost.getString("post_image"), ImageLoader.getImageListener(ivPostImage, R.drawable.user, R.drawable.user));
                        }

                        tvPostLike.setText(objPost.getString("total_likes"));
                        tvPostDislike.setText(objPost.getString("total_dislikes"));
                        tvPostComment.setText(objPost.getString("total_comments"));
                        tvPostShare.setText(objPost.getString("total_shares"));

                        isLiked = objPost.getString("is_liked");
                        // Each is_* flag equal to "1" selects the pressed icon; any other value
                        // selects the normal one.
                        ivPostLike.setImageResource(isLiked.matches("1") ? R.drawable.like_pressed : R.drawable.like_normal);
                        ivPostDislike.setImageResource(objPost.getString("is_disliked").matches("1") ? R.drawable.dislike_pressed : R.drawable.dislike_normal);
                        ivPostComment.setImageResource(objPost.getString("is_commented").matches("1") ? R.drawable.comment_pressed : R.drawable.comment_normal);
                        ivPostShare.setImageResource(objPost.getString("is_shared").matches("1") ? R.drawable.share_pressed : R.drawable.share_normal);

                        JSONArray comments = objPost.getJSONArray("comments");
                        for (int i = 0; i < comments.length(); i++) {
                            JSONObject objComment = comments.getJSONObject(i);
                            CommentHeaderItems header = new CommentHeaderItems();
                            header.comment_id = objComment.getString("id");
                            header.user_name = objComment.getString("user_name");
                            // user_comments_date holds time and date separated by '*'
                            StringTokenizer st = new StringTokenizer(objComment.getString("user_comments_date"), "*");
                            header.comments_time = st.nextToken();
                            header.comment_date = st.nextToken();
                            header.image_url = objComment.getString("user_avatar");
                            header.comment_desc = objComment.getString("user_comments");
                            header.comment_total_like = objComment.getString("total_like");
                            header.comment_total_dislike = objComment.getString("total_dislike");
                            header.comment_is_liked = objComment.getString("is_liked");
                            header.comment_is_disliked = objComment.getString("is_disliked");

                            // Replies become the header's child rows in server order; a comment
                            // with an empty array has no children.
                            JSONArray subComments = objComment.getJSONArray("user_sub_comments");
                            for (int j = 0; j < subComments.length(); j++) {
                                JSONObject objSubComment = subComments.getJSONObject(j);
                                CommentChildItems childItem = new CommentChildItems();
                                childItem.sub_com_id = objSubComment.getString("id");
                                childItem.sub_com_user_name = objSubComment.getString("user_name");
                                childItem.sub_com_date_time = objSubComment.getString("user_sub_comments_date");
                                childItem.sub_com_image = objSubComment.getString("user_avatar");
                                childItem.sub_com_desc = objSubComment.getString("sub_comments");
                                header.childList.add(childItem);
                            }
                            headerList.add(header);
                        }
                        // The adapter is set only after the whole loop, so a JSON error partway
                        // through leaves the previous list on screen.
                        ConnectionDetector.dismiss_dialog();
                        adapter = new PostCommentAdapter(context, headerList);
                        lvPostComments.setAdapter(adapter);
                        // Every group is expanded so that all replies show without a tap.
                        for (int i = 0; i < headerList.size(); i++) {
                            lvPostComments.expandGroup(i);
                        }
                        // Called after the groups are expanded, so the height it computes takes
                        // the opened groups into account.
                        ListViewHeight.setExpandableListViewHeight(lvPostComments);
                    } else {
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
                ConnectionDetector.dismiss_dialog();
            }
        });

        // A 5000 ms first timeout, up to 3 retries and a backoff of 2.0: Volley adds timeout × 2
        // each time, giving 5000, 15000, 45000 and 135000 ms over at most four tries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void postLike() {
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("post_id", post_id);
        // The like call sends only the ids; the toast confirms the like.
        sendAndReload(CricketBangladeshUrl.POST_LIKE_URL, params, "আপনি পোস্টটি পছন্দ করেছেন");
    }

    private void postComment() {
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("post_id", post_id);
        // The comment text captured on the publish tap is sent under post_comments.
        params.put("post_comments", comment);
        sendAndReload(CricketBangladeshUrl.POST_COMMENT_URL, params, "আপনার মন্তব্যটি প্রকাশিত হয়েছে");
    }

    private void updateShareData() {
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("post_id", post_id);
        // Records on the server a share already published to Facebook.
        sendAndReload(CricketBangladeshUrl.POST_SHARE_URL, params, "পোস্টটি শেয়ার হয়েছে");
    }

    // Sends a like, comment or share; on success shows the toast and reloads the post
    private void sendAndReload(final String url, Map<String, String> params, final String toast) {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("JSON Response", "" + response);
                try {
                    // On success, the toast shows and the post is reloaded so that the counts and
                    // icons reflect the change.
                    if (response.getString("success").matches("1")) {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                        getPostDetails();
                        // The URL tells which action this was; only a comment clears the input
                        // box.
                        if (url.equals(CricketBangladeshUrl.POST_COMMENT_URL)) {
                            etPostComment.setText("");
                        }
                    } else {
                        // On failure, the server's msg is shown as given.
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after any parsed response, so the publish button comes back after a
                    // like or share too, where it was never disabled.
                    tvPublishComment.setAlpha(1.0F);
                    tvPublishComment.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged under "place_tag"; no toast or reload follows.
                Log.e("place_tag", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2.0F));
        // The tag is what onPause cancels.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    private void signinWithFacebook() {
        MainActivity.simpleFacebook.login(new OnLoginListener() {
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                postOnFacebook();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(String reason) {
                Log.e("Login", "Failed " + reason);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("Exception", "" + throwable);
            }
        });
    }

    private void postOnFacebook() {
        // A dialog asks for an optional caption; Yes publishes and No just closes it.
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_share);
        TextView tvShareTitle = (TextView) dialog.findViewById(R.id.tvShareTitle);
        TextView tvYes = (TextView) dialog.findViewById(R.id.tvShare);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvDontShare);
        final EditText etShare = (EditText) dialog.findViewById(R.id.etShareCaption);

        tvShareTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvYes.setTypeface(MainActivity.typefaceSolaimanLipi);
        tvNo.setTypeface(MainActivity.typefaceSolaimanLipi);
        etShare.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ConnectionDetector.show_dialog(getActivity());
                // The message is the caption, a blank line, then the post text: caption "Go" and
                // text "Win" give "Go\n\nWin".
                Feed feed = new Feed.Builder()
                        .setMessage(etShare.getText().toString() + "\n\n" + tvPostDetails.getText().toString())
                        .setLink("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE")
                        .build();
                MainActivity.simpleFacebook.publish(feed, new OnPublishListener() {
                    @Override
                    public void onComplete(String response) {
                        ConnectionDetector.dismiss_dialog();
                        // Only after Facebook confirms the publish is the share recorded, which
                        // also reloads the counts.
                        updateShareData();
                    }

                    @Override
                    public void onFail(String reason) {
                        // A failed publish closes the progress dialog and records nothing on the
                        // server.
                        ConnectionDetector.dismiss_dialog();
                    }
                });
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
}

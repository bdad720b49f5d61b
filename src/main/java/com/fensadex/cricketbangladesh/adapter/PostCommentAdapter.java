/*
 * Binds a list of comment headers, each holding a list of reply children, to an expandable list:
 * group rows show a comment with its like and dislike counts and buttons, child rows show replies,
 * and the last child of each group also carries a reply box with a post button. Tapping like or
 * dislike stores the choice in postCommentIsDisliked and calls postCommentLike, whose Volley
 * answer rewrites that header's counts and flags before notifyDataSetChanged redraws. The post
 * button copies its row's text into sub_com_description and calls postSubComment, whose answer
 * appends a child and resets the box and button held in shared fields. Child rows keep no holder;
 * their views live in adapter fields reassigned on every bind, so setSubCommentData and the reply
 * callbacks act on whichever row last set them.
 */
package com.fensadex.cricketbangladesh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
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
import com.fensadex.cricketbangladesh.fragments.CricketAddaPostDetailsFragment;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.CommentChildItems;
import com.fensadex.cricketbangladesh.model.CommentHeaderItems;
import com.fensadex.cricketbangladesh.roundedimage.RoundedImageView;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups are commentHeaderItemsArrayList entries and children are each entry's childList; every
 * row is built by reading the list by position.
 */
public class PostCommentAdapter extends BaseExpandableListAdapter {
    Context context;
    ArrayList<CommentHeaderItems> commentHeaderItemsArrayList;
    /**
     * Holds "0" for a like and "1" for a dislike; a click handler writes it just before
     * postCommentLike, which sends it as is_dislike and reads it again in the response handler to
     * decide which flag to set.
     */
    String postCommentIsDisliked = "0";
    /**
     * Shared Volley image loader used for both comment and reply avatars.
     */
    ImageLoader imageLoader;

    public PostCommentAdapter(Context context, ArrayList<CommentHeaderItems> commentHeaderItemsArrayList) {
        this.context = context;
        this.commentHeaderItemsArrayList = commentHeaderItemsArrayList;
        imageLoader = AppController.getInstance().getImageLoader();
    }


    @Override
    public int getGroupCount() {
        return commentHeaderItemsArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no replies still reports one child so that a row exists to hold the reply
        // box; for example 0 replies gives 1 and 3 replies gives 3.
        return commentHeaderItemsArrayList.get(groupPosition).childList.size() == 0 ? 1 : commentHeaderItemsArrayList.get(groupPosition).childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows are bound straight from commentHeaderItemsArrayList by position, so no group object
        // is handed out here.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them
        // surviving data changes.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PostCommentHolder commentHolder;
        // Holder pattern: views are looked up once when a row is inflated and reused from the tag
        // when the list recycles it.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_comment_header, null);
            commentHolder = new PostCommentHolder();
            commentHolder.linLayoutCommentLike = (LinearLayout) convertView.findViewById(R.id.linLayoutNewsCommentLike);
            commentHolder.linLayoutCommentDislike = (LinearLayout) convertView.findViewById(R.id.linLayoutNewsCommentDislike);
            commentHolder.tvCommentLike = (TextView) convertView.findViewById(R.id.tvNewsCommentLike);
            commentHolder.tvCommentLike.setTypeface(MainActivity.typefaceSolaimanLipi);
            commentHolder.tvCommentDislike = (TextView) convertView.findViewById(R.id.tvNewsCommentDislike);
            commentHolder.tvCommentDislike.setTypeface(MainActivity.typefaceSolaimanLipi);
            commentHolder.ivCommentLike = (ImageView) convertView.findViewById(R.id.ivNewsCommentLike);
            commentHolder.ivCommentDislike = (ImageView) convertView.findViewById(R.id.ivNewsCommentDislike);
            commentHolder.ivImage = (RoundedImageView) convertView.findViewById(R.id.ivHeaderPic);
            commentHolder.tvName = (TextView) convertView.findViewById(R.id.tvHeaderName);
            commentHolder.tvName.setTypeface(MainActivity.typefaceSolaimanLipi);
            commentHolder.tvCommentDateTime = (TextView) convertView.findViewById(R.id.tvCommentDateTime);
            commentHolder.tvCommentDateTime.setTypeface(MainActivity.typefaceSolaimanLipi);
            commentHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            commentHolder.tvComment.setTypeface(MainActivity.typefaceSolaimanLipi);

            convertView.setTag(commentHolder);
        } else {
            commentHolder = (PostCommentHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not only on inflation, because a recycled row may have
        // served another group and must capture this groupPosition.
        commentHolder.linLayoutCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(context)) {
                    // matches with a plain "1" pattern is true only when the whole flag equals
                    // "1", so a repeat like is refused with a toast and no request.
                    if (commentHeaderItemsArrayList.get(groupPosition).comment_is_liked.matches("1")) {
                        Toast.makeText(context, "আপনি কমেন্ট টি আগেই পছন্দ করেছেন", Toast.LENGTH_SHORT).show();
                    } else {
                        // Must be set before postCommentLike, which reads this field both for the
                        // request and for the response.
                        postCommentIsDisliked = "0";
                        String commentId = commentHeaderItemsArrayList.get(groupPosition).comment_id;
                        postCommentLike(commentId, groupPosition);
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(context);
                }
            }
        });
        commentHolder.linLayoutCommentDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(context)) {
                    // A comment already disliked is refused locally the same way as a repeat like.
                    if (commentHeaderItemsArrayList.get(groupPosition).comment_is_disliked.matches("1")) {
                        Toast.makeText(context, "আপনি কমেন্ট টি আগেই অপছন্দ করেছেন", Toast.LENGTH_SHORT).show();
                    } else {
                        postCommentIsDisliked = "1";
                        MainActivity.mp.start();
                        String commentId = commentHeaderItemsArrayList.get(groupPosition).comment_id;
                        postCommentLike(commentId, groupPosition);
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(context);
                }
            }
        });

        // The user drawable serves as both the placeholder while loading and the image on failure.
        String url = commentHeaderItemsArrayList.get(groupPosition).image_url;
        imageLoader.get(url,
                ImageLoader.getImageListener(commentHolder.ivImage, R.drawable.user, R.drawable.user));
        commentHolder.tvName.setText(commentHeaderItemsArrayList.get(groupPosition).user_name);
        // Time and date are shown on two lines, time first.
        commentHolder.tvCommentDateTime.setText(commentHeaderItemsArrayList.get(groupPosition).comments_time +"\n" + commentHeaderItemsArrayList.get(groupPosition).comment_date);
        commentHolder.tvComment.setText(commentHeaderItemsArrayList.get(groupPosition).comment_desc);
        commentHolder.tvCommentLike.setText(commentHeaderItemsArrayList.get(groupPosition).comment_total_like);
        commentHolder.tvCommentDislike.setText(commentHeaderItemsArrayList.get(groupPosition).comment_total_dislike);
        // Like wins when both flags are "1"; when neither is, both icons show their normal state.
        if (commentHeaderItemsArrayList.get(groupPosition).comment_is_liked.matches("1")) {
            commentHolder.ivCommentLike.setImageResource(R.drawable.like_pressed);
            commentHolder.ivCommentDislike.setImageResource(R.drawable.dislike_normal);
        } else if (commentHeaderItemsArrayList.get(groupPosition).comment_is_disliked.matches("1")) {
            commentHolder.ivCommentLike.setImageResource(R.drawable.like_normal);
            commentHolder.ivCommentDislike.setImageResource(R.drawable.dislike_pressed);
        } else {
            commentHolder.ivCommentLike.setImageResource(R.drawable.like_normal);
            commentHolder.ivCommentDislike.setImageResource(R.drawable.dislike_normal);
        }

        return convertView;
    }

    /**
     * Caches one group row's views so a recycled row can be rebound without repeated findViewById
     * calls.
     */
    private class PostCommentHolder {
        LinearLayout linLayoutCommentLike, linLayoutCommentDislike;
        RoundedImageView ivImage;
        ImageView ivCommentLike, ivCommentDislike;
        TextView tvName, tvCommentLike, tvCommentDislike, tvComment, tvCommentDateTime;
    }

    /**
     * These child-row views are adapter fields, overwritten on each getChildView and by the post
     * button's click, so setSubCommentData and postSubComment work on the row most recently
     * assigned here.
     */
    RoundedImageView ivImageView;
    TextView tvSubName, tvSubCommentDateTime, tvSubComment, tvPostSubComment;
    /**
     * date_time is built up by setSubCommentData and then shown in the reply's date view.
     */
    String date_time, image_url, user_name;
    LinearLayout layoutPost, layoutComment;
    EditText etSubComment;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // No holder here: each bind looks its views up again and stores them in the shared fields.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_comment_child, null);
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

        // Only the last child shows the reply box. For a group with no replies the single
        // placeholder child hides its reply content and shows the box alone; for 2 replies child 0
        // shows a reply only and child 1 shows a reply plus the box.
        if (isLastChild) {
            layoutPost.setVisibility(View.VISIBLE);
            if (childPosition == 0 && commentHeaderItemsArrayList.get(groupPosition).childList.size() == 0) {
                layoutComment.setVisibility(View.GONE);
            } else {
                setSubCommentData(groupPosition, childPosition);
            }
        } else {
            layoutPost.setVisibility(View.GONE);
            setSubCommentData(groupPosition, childPosition);
        }

        // The tag holds the watcher added on this EditText's previous bind; removing it keeps a
        // recycled box from stacking watchers for older positions.
        etSubComment.removeTextChangedListener((TextWatcher) etSubComment.getTag());
        TextWatcher subCommentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("SUB COMMENT", "Position: " + groupPosition + " Child Position: " + childPosition + "TEXT: " + s.toString());
                // Mirrors every keystroke into the shared sub_com_description.
                sub_com_description = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etSubComment.addTextChangedListener(subCommentWatcher);
        // Stored in the tag so the next bind of this view can find and remove it.
        etSubComment.setTag(subCommentWatcher);

        // Final copy of this row's EditText; the field itself will point at other rows after later
        // binds.
        final EditText etRowSubComment = etSubComment;
        tvPostSubComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply goes from this row's box and button, which the answer clears and enables
                etSubComment = etRowSubComment;
                tvPostSubComment = (TextView) v;
                // Reads the text again at click time, so the request carries this row's contents
                // even if another row's watcher wrote the shared field last.
                sub_com_description = etRowSubComment.getText().toString();
                if (ConnectionDetector.isInternetAvailable(context)) {
                    // Only a truly empty string is refused with a dialog; whitespace-only text
                    // passes and is posted.
                    if (!sub_com_description.matches("")) {
                        // Dims and disables the button so it cannot be tapped again while the
                        // request is pending; every response path in postSubComment restores it.
                        tvPostSubComment.setAlpha((float) 0.4);
                        tvPostSubComment.setClickable(false);
                        postSubComment(groupPosition, childPosition);
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("কমেন্ট সতর্কতা!");
                        builder.setMessage("দয়া করে আগে কিছু লিখুন");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "ঠিক আছে",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        final AlertDialog dialog = builder.create();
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
     * Shows the progress dialog, then posts the stored user id, the comment id and
     * postCommentIsDisliked. On success "1" the header at pos takes the server's totals and its
     * flags, and the list redraws; the dialog is dismissed on success, on a non-success answer, on
     * a JSON parse error and on a network error.
     */
    private void postCommentLike(String commentId, final int pos) {
        ConnectionDetector.show_dialog(context);
        String commentLikeUrl = "https://api.example:3001/postcommentlike";
        // Falls back to an empty user id when none is stored in the preferences.
        String user_id = MainActivity.myPrefs.getString("user_id", "");

        Log.e("PostCommentAdapter", "User id: " + user_id + " Comment Id: " + commentId + " Is Disliked: " + postCommentIsDisliked);

        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("post_comment_id", commentId);
        params.put("is_dislike", postCommentIsDisliked);

        CustomRequest commentLikeReq = new CustomRequest(Request.Method.POST, commentLikeUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("PostCommentLike", response.toString());
                try {
                    // Any success value other than "1" leaves the header unchanged and only closes
                    // the dialog.
                    if (response.getString("success").matches("1")) {
                        // Counts come from the server rather than being incremented locally, so a
                        // switch from like to dislike updates both totals at once.
                        commentHeaderItemsArrayList.get(pos).comment_total_like = response.getString("total_like");
                        commentHeaderItemsArrayList.get(pos).comment_total_dislike = response.getString("total_dislike");
                        // The two cases set the flags as opposites, which keeps the icon choice in
                        // getGroupView consistent.
                        switch (postCommentIsDisliked) {
                            case "0":
                                Toast.makeText(context, "আপনি কমেন্ট টি পছন্দ করেছেন", Toast.LENGTH_SHORT).show();
                                commentHeaderItemsArrayList.get(pos).comment_is_liked = "1";
                                commentHeaderItemsArrayList.get(pos).comment_is_disliked = "0";
                                break;
                            case "1":
                                Toast.makeText(context, "আপনি কমেন্ট টি অপছন্দ করেছেন।", Toast.LENGTH_SHORT).show();
                                commentHeaderItemsArrayList.get(pos).comment_is_liked = "0";
                                commentHeaderItemsArrayList.get(pos).comment_is_disliked = "1";
                                break;
                        }
                        notifyDataSetChanged();
                    }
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

    /**
     * Alternates between 0 and 1 across tokens in setSubCommentData, and as a field it carries its
     * value from one call to the next.
     */
    int counter = 0;
    /**
     * Makes the reply content visible again, since a recycled row may have hidden it for an empty
     * group, then fills the shared child views; it must run after getChildView has looked up this
     * row's views.
     */
    private void setSubCommentData(int groupPosition, int childPosition) {
        layoutComment.setVisibility(View.VISIBLE);
        String url = commentHeaderItemsArrayList.get(groupPosition).childList.get(childPosition).sub_com_image;
        imageLoader.get(url, ImageLoader.getImageListener(ivImageView, R.drawable.user, R.drawable.user));
        tvSubName.setText(commentHeaderItemsArrayList.get(groupPosition).childList.get(childPosition).sub_com_user_name);
        tvSubName.setTypeface(MainActivity.typefaceSolaimanLipi);
        // Date and time come joined by '*'; show them on separate lines
        StringTokenizer st = new StringTokenizer(commentHeaderItemsArrayList.get(groupPosition).childList.get(childPosition).sub_com_date_time, "*");
        // For a value "a*b", the first token sets date_time to "a\n" and the counter to 1, and the
        // second appends "b" and resets the counter, giving "a\nb".
        while (st.hasMoreTokens()) {
            if (counter == 0) {
                date_time = st.nextToken() + "\n";
                counter++;
            } else {
                date_time += st.nextToken();
                counter = 0;
            }
        }
        tvSubCommentDateTime.setText(date_time);
        tvSubComment.setText(commentHeaderItemsArrayList.get(groupPosition).childList.get(childPosition).sub_com_desc);
        tvSubComment.setTypeface(MainActivity.typefaceSolaimanLipi);
    }

    /**
     * Latest reply text, written by the watcher and by the post button, sent by postSubComment and
     * cleared after a successful post.
     */
    String sub_com_description = "";

    /**
     * Posts the reply text for the comment at groupPosition, using the user id held by
     * CricketAddaPostDetailsFragment. On success it appends a child built from the server's user
     * name, avatar, text and date, clears the box, shows a toast, asks the fragment to reload the
     * post details and re-enables the post button; every other outcome only closes the dialog and
     * re-enables the button.
     */
    private void postSubComment(final int groupPosition, int childPosition) {
        ConnectionDetector.show_dialog(context);
        String post_sub_comment_url = "https://api.example:3001/postfanzonesubcomments";
        Map<String, String> params = new HashMap<>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", CricketAddaPostDetailsFragment.user_id);
        params.put("post_comments_id", commentHeaderItemsArrayList.get(groupPosition).comment_id);
        params.put("sub_comments", sub_com_description);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, post_sub_comment_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.e("Response", "" + response);
                try {
                    // Only a success value of exactly "1" adds the reply; other values fall to the
                    // else branch.
                    if(response.getString("success").matches("1")){
                        CommentChildItems childItem = new CommentChildItems();
                        childItem.sub_com_user_name = response.getString("user_name");
                        childItem.sub_com_image = response.getString("user_avatar");
                        childItem.sub_com_desc = response.getString("sub_comments");
                        childItem.sub_com_date_time = response.getString("insert_date");
                        commentHeaderItemsArrayList.get(groupPosition).childList.add(childItem);
                        // etSubComment and tvPostSubComment are the row the click handler stored,
                        // so the reset lands on the box that sent the reply.
                        etSubComment.setText("");
                        sub_com_description = "";
                        ConnectionDetector.dismiss_dialog();
                        Toast.makeText(context, "আপনার প্রত্যুত্তরটি প্রকাশিত হয়েছে", Toast.LENGTH_SHORT).show();
                        CricketAddaPostDetailsFragment.getPostDetails();
                        tvPostSubComment.setAlpha(1);
                        tvPostSubComment.setClickable(true);
                    }else{
                        ConnectionDetector.dismiss_dialog();
                        tvPostSubComment.setAlpha(1);
                        tvPostSubComment.setClickable(true);
                    }
                } catch (Exception e) {
                    ConnectionDetector.dismiss_dialog();
                    tvPostSubComment.setAlpha(1);
                    tvPostSubComment.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConnectionDetector.dismiss_dialog();
                tvPostSubComment.setAlpha(1);
                tvPostSubComment.setClickable(true);
            }
        });

        /******** Request Timeout *****************/
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set just above gives each attempt 5000 ms and keeps Volley's default retry
        // count and backoff multiplier; the request is queued with a tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows are selectable so taps on them reach the list.
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}

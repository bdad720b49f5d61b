/*
 * Shows a paged list of posts fetched from a server with Volley, and lets the user publish a text
 * post with an optional image. Becoming visible resets the offset to 0 and calls getPostList with
 * "reload". Scrolling to the end adds 10 to the offset and calls it with "normal". Each success
 * response rebuilds the adapter from postListItemsArrayList. The publish button calls publishPost,
 * which sends a form request when fileName is empty and a multipart upload otherwise. A successful
 * publish reloads the list from offset 0. Every request is queued under the tag "place_tag", so
 * cancelling that tag drops list and publish requests alike.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.costum.android.widget.LoadMoreListView;
import com.fensadex.cricketbangladesh.MainActivity;
import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.adapter.PostListAdapter;
import com.fensadex.cricketbangladesh.flags.CricketBangladeshFlags;
import com.fensadex.cricketbangladesh.helper.ConnectionDetector;
import com.fensadex.cricketbangladesh.model.PostListItems;
import com.fensadex.cricketbangladesh.volley.AppController;
import com.fensadex.cricketbangladesh.volley.CustomRequest;
import com.fensadex.cricketbangladesh.volley.MultipartRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketAddaPostListFragment extends Fragment {

    PostListItems postListItems;
    PostListAdapter adapter;
    /**
     * Backing data for the adapter. Item clicks index straight into it, and a "reload" response
     * replaces it with a new list.
     */
    ArrayList<PostListItems> postListItemsArrayList = new ArrayList<PostListItems>();
    LoadMoreListView lvPost;
    ImageView ivAttachment;
    TextView tvPost;
    EditText etPost;
    /**
     * Offset sent as off_set, in steps of 10 per page: 0, 10, 20 and so on. getPostList's
     * parameter of the same name shadows it, so the error handler reaches this field through the
     * outer-class reference.
     */
    int pageCounter = 0;
    /**
     * Set to true once a response holds fewer rows than a full page or success is not "1". After
     * that, load-more only stops the footer spinner and sends no request.
     */
    boolean isPageCompleted = false;
    /**
     * Text captured when the publish button is tapped; only the text-only publish branch reads it.
     */
    String post = "";
    LinearLayout linLayoutPost;
    public static TextView tvAttachment;
    /**
     * Public static so the attachment can be set from outside this class; this class only reads
     * them and clears fileName. An empty fileName selects the text-only publish path.
     */
    public static String attachedFileLocation = "", fileName = "";
    static int postListClick = 0;
    private boolean adPermission = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cricketadda_post_list, container, false);

        /*----------------- Initializing All Views Here -------------------*/
        initializeView(view);

        // Places the cursor after any text already in the field.
        etPost.setSelection(etPost.length());

        lvPost.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isPageCompleted) {
                    lvPost.onLoadMoreComplete();
                } else {
                    // Drops any queued request with this tag before the next page is asked for,
                    // including a publish still in flight.
                    AppController.getInstance().cancelPendingRequests("place_tag");

                    // The offset grows before the request goes out. If the request fails, the
                    // error handler subtracts 10 again, so the next scroll retries the same page:
                    // 20 becomes 30, then back to 20 on failure.
                    pageCounter += 10;
                    getPostList(pageCounter, "normal");
                }
            }
        });

        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToPostDetailsPage(position);
            }
        });

        return view;
    }

    /**
     * Must run before anything else in onCreateView, because the listeners set there use the
     * fields it assigns.
     */
    private void initializeView(View view) {
        /*----------------- Find View Here -------------------*/
        etPost = (EditText) view.findViewById(R.id.etPost);
        etPost.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvPost = (TextView) view.findViewById(R.id.tvPost);
        tvPost.setTypeface(MainActivity.typefaceSolaimanLipi);

        tvAttachment = (TextView) view.findViewById(R.id.tvAttachment);

        linLayoutPost = (LinearLayout) view.findViewById(R.id.linLayoutPost);
        linLayoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(getActivity())) {
                    // matches("") is true only for an exact empty string, so the alert appears
                    // only when both the text and the attachment label are empty. Text made only
                    // of spaces still goes on to publishPost.
                    if (etPost.getText().toString().matches("") && tvAttachment.getText().toString().matches("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("\u09aa\u09cb\u09b8\u09cd\u099f \u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be !");
                        builder.setMessage("\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0995\u09bf\u099b\u09c1 \u09b2\u09bf\u0996\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u099b\u09ac\u09bf \u0986\u09aa\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8...");
                        builder.setCancelable(true);
                        builder.setNegativeButton("\u09a0\u09bf\u0995 \u0986\u099b\u09c7",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        post = etPost.getText().toString();
                        // Dims and disables the button so a second tap cannot send a duplicate
                        // post. The publish response and error handlers restore alpha 1 and
                        // clickability.
                        linLayoutPost.setAlpha((float) 0.40);
                        linLayoutPost.setClickable(false);
                        publishPost();
                    }
                } else {
                    ConnectionDetector.internetConnectivityAlert(getActivity());
                }
            }
        });

        lvPost = (LoadMoreListView) view.findViewById(R.id.lvPost);
        ivAttachment = (ImageView) view.findViewById(R.id.ivAttachment);
        ivAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog offering two ways to attach an image: picking from the gallery or taking
                // a photo with the camera.
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_attachment);

                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvAttachmentTitle);
                TextView tvUpload = (TextView) dialog.findViewById(R.id.tvAttachmentUpload);
                TextView tvCapture = (TextView) dialog.findViewById(R.id.tvAttachmentCapture);

                ImageView ivUpload = (ImageView) dialog.findViewById(R.id.ivAttachmentUpload);
                ImageView ivCapture = (ImageView) dialog.findViewById(R.id.ivAttachmentCapture);

                tvTitle.setTypeface(MainActivity.typefaceSolaimanLipi);
                tvUpload.setTypeface(MainActivity.typefaceSolaimanLipi);
                tvCapture.setTypeface(MainActivity.typefaceSolaimanLipi);


                ivUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent gallerypickerIntent = new Intent(Intent.ACTION_PICK);
                        gallerypickerIntent.setType("image/*");
                        // Started on the activity rather than the fragment, so the result comes to
                        // the activity's onActivityResult with request code 2 for the gallery and
                        // 3 for the camera.
                        getActivity().startActivityForResult(gallerypickerIntent, 2);
                        dialog.dismiss();
                    }
                });

                ivCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        getActivity().startActivityForResult(cameraIntent, 3);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends an analytics screen-view hit each time the fragment resumes.
        MainActivity.mTracker.setScreenName("Post List");
        MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible, so the list is refetched from offset 0 on every
        // visit instead of keeping earlier pages.
        if (isVisibleToUser) {
            if (ConnectionDetector.isInternetAvailable(getActivity())) {
                if (postListItemsArrayList.size() > 0) {
                    postListItemsArrayList.clear();
                }
                AppController.getInstance().cancelPendingRequests("place_tag");

                pageCounter = 0;
                getPostList(pageCounter, "reload");
            } else {
                ConnectionDetector.internetConnectivityAlert(getActivity());
            }
        }

    }

    /**
     * Fetches one page at the given offset. type "reload" starts a fresh list; "normal" appends to
     * the current list and scrolls to the new rows.
     */
    private void getPostList(final int pageCounter, final String type) {
        // Ensures only one progress dialog is shown by closing an open one before showing it
        // again. publishPost relies on this when it reloads after a successful post.
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }


        String post_list_url = "https://sportsapp.example:3001/postlist"; // Post List URL

        // Falls back to an empty string when no user_id has been saved.
        String user_id = MainActivity.myPrefs.getString("user_id", "");

        // Load the Post List API
        Map<String, String> params = new HashMap<String, String>();
        params.put("security_code", "YOUR_SECURITY_CODE");
        params.put("user_id", user_id);
        params.put("off_set", String.valueOf(pageCounter));


        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, post_list_url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Post List Response", "" + response);

                try {
                    String status = response.getString("success");

                    // matches("1") is a regex match, so it succeeds only when the value is exactly
                    // "1".
                    if (status.matches("1")) {

                        // A reload builds a new list, so rows from earlier pages are not kept.
                        if (type.matches("reload")) {
                            postListItemsArrayList = new ArrayList<>();
                        }

                        JSONArray post_results = response.getJSONArray("results");

                        for (int i = 0; i < post_results.length(); i++) {

                            JSONObject objPostResults = post_results.getJSONObject(i);

                            postListItems = new PostListItems();

                            // getString throws JSONException if any key is missing. The catch then
                            // skips the adapter rebuild, but rows added before the failing one
                            // stay in the list.
                            postListItems.user_id = objPostResults.getString("user_id");
                            postListItems.user_name = objPostResults.getString("user_name");
                            postListItems.user_avatar = objPostResults.getString("user_avatar");
                            postListItems.post_id = objPostResults.getString("post_id");

                            postListItems.post_date_time = objPostResults.getString("insert_date");

                            postListItems.post_desc = objPostResults.getString("post_text");
                            postListItems.post_image = objPostResults.getString("post_image");

                            postListItems.post_like = objPostResults.getString("total_likes");
                            postListItems.post_comment = objPostResults.getString("total_comments");
                            postListItems.post_share = objPostResults.getString("total_shares");
                            postListItems.post_dislike = objPostResults.getString("total_dislikes");

                            postListItems.isDisliked = objPostResults.getString("is_disliked");
                            postListItems.isLiked = objPostResults.getString("is_liked");
                            postListItems.isCommented = objPostResults.getString("is_commented");
                            postListItems.isShared = objPostResults.getString("is_shared");

                            postListItemsArrayList.add(postListItems);

                        }

                        // Only a non-empty, whole multiple of 10 keeps paging open. 10 rows leave
                        // it false; 7 rows or 0 rows set it to true.
                        if (post_results.length() % 10 == 0 && post_results.length() != 0) {
                            isPageCompleted = false;
                        } else {
                            isPageCompleted = true;
                        }

                        // A new adapter is set on every response, which returns the list to the
                        // top. The selection step below restores the position for appended pages.
                        adapter = new PostListAdapter(getActivity(), postListItemsArrayList);
                        lvPost.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        lvPost.onLoadMoreComplete();

                        if (type.matches("normal")) {
                            // Jumps to row pageCounter + 1, for example 11 after loading with
                            // offset 10, which lands at the start of the newly appended rows.
                            lvPost.setSelection(pageCounter + 1);
                            lvPost.requestFocus();
                        }

                        ConnectionDetector.dismiss_dialog();
                    } else {
                        // A non-success reply ends paging for good until the next reload resets
                        // the offset.
                        isPageCompleted = true;

                        lvPost.onLoadMoreComplete();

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
                Log.e("place_tag", error.toString());
                if (type.matches("normal")) {
                    // Undoes the increment made in onLoadMore. A failed reload leaves the offset
                    // at 0.
                    CricketAddaPostListFragment.this.pageCounter -= 10;
                }
                lvPost.onLoadMoreComplete();
                ConnectionDetector.dismiss_dialog();
            }
        });

        // Volley's DefaultRetryPolicy starts with a 5000 ms timeout, allows 3 retries, and grows
        // the timeout by the factor 2.0 on each retry: 5000, 15000, 45000, 135000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                3,
                2.0F));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
    }

    /**
     * Sends the post. It takes the text-only path when no file name is set and a multipart upload
     * otherwise; both paths re-enable the publish button when a response or error arrives.
     */
    private void publishPost() {
        if (ConnectionDetector.ballDialog.isShowing()) {
            ConnectionDetector.dismiss_dialog();
            ConnectionDetector.show_dialog(getActivity());
        } else {
            ConnectionDetector.show_dialog(getActivity());
        }

        String post_publish_url = "https://sportsapp.example:3001/publishpost"; // Publish Post URL

        String user_id = MainActivity.myPrefs.getString("user_id", "");

        // Text-only path, which sends the raw text captured in the post field without URL
        // encoding.
        if (fileName.isEmpty()) {
            Log.e("Image", "No Image");
            // Load the Publish Post API
            Map<String, String> params = new HashMap<String, String>();
            params.put("security_code", "YOUR_SECURITY_CODE");
            Log.e("ID", user_id);
            params.put("user_id", user_id);
            Log.e("Post", post);
            params.put("post_details", post);

            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, post_publish_url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("JSON Response", "" + response);

                    try {
                        String status = response.getString("success");
                        if (status.matches("1")) {
                            response.getString("msg");

                            Toast.makeText(getActivity(), "\u09aa\u09cb\u09b8\u09cd\u099f\u099f\u09bf \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09aa\u09cd\u09b0\u0995\u09be\u09b6\u09bf\u09a4 \u09b9\u09df\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();

                            // The progress dialog is not dismissed here because getPostList shows
                            // it again, and the reload response then dismisses it.
                            pageCounter = 0;
                            getPostList(pageCounter, "reload");

                            etPost.setText("");
                            tvAttachment.setText("");

                            linLayoutPost.setAlpha((float) 1);
                            linLayoutPost.setClickable(true);
                        } else {
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            ConnectionDetector.dismiss_dialog();
                            linLayoutPost.setAlpha((float) 1);
                            linLayoutPost.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("place_tag", error.toString());
                    ConnectionDetector.dismiss_dialog();
                    linLayoutPost.setAlpha((float) 1);
                    linLayoutPost.setClickable(true);
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    3,
                    2.0F));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");
        } else {
            Log.e("Image", "With Image");
            // A local variable that shadows the field; the text is read fresh from the EditText
            // for the upload.
            String post;
            if (etPost.getText().toString().matches("")) {
                post = "";
            } else {
                post = etPost.getText().toString();
            }
            try {
                // Only this multipart path URL-encodes the text as UTF-8. If encoding throws, the
                // unencoded text is sent instead.
                post = URLEncoder.encode(post,"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Load the Publish Post API
            Map<String, String> params = new HashMap<String, String>();
            params.put("request_type", "post");
            params.put("security_code", "YOUR_SECURITY_CODE");
            params.put("user_id", user_id);
            params.put("post_details", post);

            // Uploads the file at attachedFileLocation together with the form fields; request_type
            // is sent only on this path.
            MultipartRequest jsonObjectRequest = new MultipartRequest(post_publish_url, attachedFileLocation, Response.class, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Registration Response", "" + response);

                    try {
                        String status = response.getString("success");

                        String message = response.getString("msg");
                        if (status.matches("1")) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            ConnectionDetector.dismiss_dialog();
                            pageCounter = 0;
                            getPostList(pageCounter, "reload");
                            tvAttachment.setText("");
                            // Clearing fileName sends the next publish down the text-only path
                            // unless a new image is attached.
                            fileName = "";
                            etPost.setText("");

                            linLayoutPost.setAlpha((float) 1);
                            linLayoutPost.setClickable(true);
                        }else{
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            ConnectionDetector.dismiss_dialog();
                            linLayoutPost.setAlpha((float) 1);
                            linLayoutPost.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ConnectionDetector.dismiss_dialog();
                    linLayoutPost.setAlpha((float) 1);
                    linLayoutPost.setClickable(true);
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    3,
                    2.0F));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "place_tag");

        }
    }

    /**
     * Opens the details screen for the tapped row. Before adding the new fragment, it stores the
     * row position and that row's post_id in static fields.
     */
    private void goToPostDetailsPage(int position) {
        Fragment fragment = new CricketAddaPostDetailsFragment();
        if (fragment != null) {
            CricketBangladeshFlags.LIST_CLICK_POSITION = position;
            CricketAddaPostDetailsFragment.post_id = postListItemsArrayList.get(position).post_id;

            FragmentTransaction fts = MainActivity.fragmentManager.beginTransaction();
            fts.add(R.id.frame_container, fragment);
            // hide() does not pause the fragment it hides, so onPause is called by hand on the
            // current top of the stack.
            MainActivity.fragmentStack.lastElement().onPause();
            fts.hide(MainActivity.fragmentStack.lastElement());
            // Keeps MainActivity.fragmentStack in step with the fragment now showing, so its last
            // element stays the visible one.
            MainActivity.fragmentStack.push(fragment);
            // Commits even if the activity state has already been saved; such a change can be lost
            // if that state is later restored.
            fts.commitAllowingStateLoss();
        }
    }
}

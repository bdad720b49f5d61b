/*
 * Volley request that POSTs a multipart form and hands the server's reply to a listener as a
 * JSONObject. Each constructor stores the params and then builds the whole body once through
 * buildMultipartEntity, which keeps the result in mHttpEntity. The request_type param decides
 * which text parts go with the file part. getBodyContentType reports the entity's boundary-bearing
 * type, and getBody serialises the entity. On the way back, parseNetworkResponse decodes and
 * parses the bytes, and deliverResponse forwards the result.
 */
package com.fensadex.cricketbangladesh.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley-lib Request to send multipart POST requests
 */
public class MultipartRequest extends Request<JSONObject> {

    private static final String TAG = "MutlipartRequest";

    /**
     * Built once during construction and reused, so getBody and getBodyContentType always describe
     * the same body and boundary.
     */
    private HttpEntity mHttpEntity;

    /**
     * Holds the raw Listener passed to the constructor, typed here as a JSONObject listener.
     * deliverResponse hands it the parsed reply.
     */
    private Response.Listener<JSONObject> mListener;

    /**
     * Read while the entity is built. It must contain request_type, because buildMultipartEntity
     * calls matches on that value and a missing key would throw NullPointerException.
     */
    private Map<String, String> mParams;

    private final Class mClass;


    /**
     * Constructor with file path parameter
     *
     * @param url           URL of the request to make
     * @param file          Absolute path to a file as a String
     * @param clazz         The class to parse the response to
     * @param params        Parameters of the request
     * @param listener      Listener for the response
     * @param errorListener Error listener
     */
    public MultipartRequest(String url, String file, Class clazz, Map<String, String> params, Response.Listener listener,
                            Response.ErrorListener errorListener) {
        // Volley stores the POST method, the url and the error listener; parse failures are later
        // routed to that error listener.
        super(Method.POST, url, errorListener);

        // Assigned before the entity is built because buildMultipartEntity reads mParams. Building
        // first would dereference a null map.
        this.mParams = params;
        this.mClass = clazz;
        this.mListener = listener;

        // Only the part layout is fixed here. The file's bytes are read later, when getBody writes
        // the entity.
        mHttpEntity = buildMultipartEntity(file);
    }
    /**
     * Same as the path constructor, but it takes a File directly and skips the path-to-File step.
     */
    public MultipartRequest(String url, File file, Class clazz, Map<String, String> params, Response.Listener listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);

        this.mParams = params;
        this.mClass = clazz;
        this.mListener = listener;

        mHttpEntity = buildMultipartEntity(file);
    }
    /**
     * Wraps the path in a File without checking that it exists. A missing file only shows up when
     * the body is written, as the exception that getBody rethrows.
     */
    private HttpEntity buildMultipartEntity(String filePath) {
        File file = new File(filePath);
        return  buildMultipartEntity(file);
    }

    /**
     * Picks the form layout from request_type. "post" sends security code, user id and post
     * details, with the file under part name file. "user_profile_update" sends profile fields,
     * with the file under user_image. Any other value gets the registration-style fields and the
     * file under file. Each text part is looked up in mParams under the same name as the part.
     */
    private HttpEntity buildMultipartEntity(File file) {

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // This name becomes the filename attribute of the binary part that the server receives.
        String fileName = file.getName();
        // String.matches treats its argument as a regex that must cover the whole string, so
        // "post" matches only exactly post. For example, "posts" falls through to the next test.
        if (mParams.get("request_type").matches("post")) {

            builder.addTextBody("security_code", mParams.get("security_code"));

            builder.addTextBody("user_id", mParams.get("user_id"));
            builder.addTextBody("post_details", mParams.get("post_details"));

            // The content type is image/png no matter what the file actually holds; the same
            // applies to the other two branches.
            builder.addBinaryBody("file", file, ContentType.create("image/png"), fileName);
        }else if (mParams.get("request_type").matches("user_profile_update")) {

            builder.addTextBody("security_code", mParams.get("security_code"));
            builder.addTextBody("user_id", mParams.get("user_id"));

            builder.addTextBody("user_name", mParams.get("user_name"));
            builder.addTextBody("age", mParams.get("age"));
            builder.addTextBody("gender", mParams.get("gender"));
            builder.addTextBody("fav_quote", mParams.get("fav_quote"));
            builder.addTextBody("fav_jersey", mParams.get("fav_jersey"));
            builder.addTextBody("fav_player", mParams.get("fav_player"));
            builder.addTextBody("fav_team", mParams.get("fav_team"));
            builder.addTextBody("about_me", mParams.get("about_me"));
            builder.addTextBody("highest_run", mParams.get("highest_run"));
            builder.addTextBody("best_bowl_figure", mParams.get("best_bowl_figure"));

            builder.addBinaryBody("user_image", file, ContentType.create("image/png"), fileName);
        }
         else {
            // The remaining request types log these values at error level before the same values
            // are added below.
            Log.e("Device Type" , mParams.get("device_type") );
            Log.e("User Name" , mParams.get("user_name") );
            Log.e("User Email" , mParams.get("user_email") );
            Log.e("Social Type" , mParams.get("social_type") );
            Log.e("Social ID" , mParams.get("social_id") );
            Log.e("ISocial Avater" , mParams.get("avatar_social") );
            Log.e("IP" , mParams.get("user_ip") );
            Log.e("ID" , mParams.get("gcm_id") );


            builder.addTextBody("security_code", mParams.get("security_code"));
            builder.addTextBody("device_type", mParams.get("device_type"));
            builder.addTextBody("user_name", mParams.get("user_name"));
            builder.addTextBody("user_email", mParams.get("user_email"));
            builder.addTextBody("social_type", mParams.get("social_type"));
            builder.addTextBody("social_id", mParams.get("social_id"));
            // Only the password part gets an explicit UTF-8 text/plain type. The other text parts
            // use the builder's default text content type.
            builder.addTextBody("password", mParams.get("password"), ContentType.create("text/plain", "UTF-8"));
            builder.addTextBody("avatar_social",  mParams.get("avatar_social"));
            builder.addTextBody("user_ip", mParams.get("user_ip"));
            builder.addTextBody("gcm_id", mParams.get("gcm_id"));
            builder.addBinaryBody("file", file, ContentType.create("image/png"), fileName);
        }
        // build fixes the multipart boundary, which getBodyContentType later reports.
        return builder.build();
    }

    /**
     * Adds no headers of its own, so Volley's default headers apply.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // Returns multipart/form-data together with the entity's generated boundary. A bare type
        // without that boundary would leave the server unable to split the parts.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole entity, file bytes included, is serialised into memory, so the largest upload
        // is bounded by available heap.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // Rethrown unchecked because the overridden getBody may only declare AuthFailureError.
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    /**
     * @param response Response from the request
     * @return The parsed response, or an error
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley's HttpHeaderParser falls
            // back to ISO-8859-1 when no charset is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers parsed from the response travel with the success result so Volley can
            // cache the reply.
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, String.format("Encoding problem parsing API response. NetworkResponse:%s", response.toString()), e);
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not a JSON object, such as a JSON array, ends up here and reaches the
            // error listener as a ParseError.
            return Response.error(new ParseError(je));
        }

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this with the parsed object, by default on the main thread, and the stored
        // listener receives it unchanged.
        mListener.onResponse(response);
    }

}

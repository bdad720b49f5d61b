/*
 * Data holder for one top-level comment: ten public string fields plus a list of
 * CommentChildItems. The list starts empty rather than null, so callers can append replies to it
 * straight away.
 */
package com.fensadex.cricketbangladesh.model;

import java.util.ArrayList;

public class CommentHeaderItems {

    public String comment_id,
            comments_time,
            comment_date,
            comment_desc,
            user_name,
            comment_total_like,
            comment_total_dislike,
            comment_is_liked,
            comment_is_disliked,
            image_url;
    public ArrayList<CommentChildItems> childList = new ArrayList<CommentChildItems>();

    public CommentHeaderItems() {

    }


}

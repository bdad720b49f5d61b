/*
 * Holds one post as fifteen public string fields, the isLiked, isDisliked, isCommented and
 * isShared flags among them. All of them are null until set.
 */
package com.fensadex.cricketbangladesh.model;

public class PostListItems {


    public String post_id,
            user_id,
            post_date_time,
            post_desc,
            post_image,
            post_like,
            post_dislike,
            user_name,
            user_avatar,
            post_share,
            post_comment,
            isLiked,
            isDisliked,
            isCommented,
            isShared;

    public PostListItems() {
    }
}

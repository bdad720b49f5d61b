/*
 * Holds one news entry as public strings. Unlike most holders in this package, its constructor
 * sets every field to an empty string, so none starts out null.
 */
package com.fensadex.cricketbangladesh.model;

public class NewsItems {


    public String news_id,
            news_title,
            news_date_time,
            news_details,
            news_like,
            news_share,
            news_comment;
    /**
     * The is* flags are strings, not booleans, like every other field here; their empty-string
     * default must be read as "no value".
     */
    public String isLiked,
            isCommented,
            isShared;

    public NewsItems() {
        this.news_id = "";
        this.news_title = "";
        this.news_date_time = "";
        this.news_details = "";
        this.news_like = "";
        this.news_share = "";
        this.news_comment = "";
        this.isLiked = "";
        this.isCommented = "";
        this.isShared = "";
    }
}

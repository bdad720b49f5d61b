/*
 * Central list of server endpoints. Every constant is BASE_URL with a single path segment
 * appended, so changing the scheme, host or port in BASE_URL moves every endpoint at once. All
 * members are static final strings, so the class only groups constants and needs no instance.
 */
package com.fensadex.cricketbangladesh.url;

public class CricketBangladeshUrl {

    /**
     * Must end with a slash, because each constant below appends a bare path with no leading
     * slash. Without it, HOME_URL would become scores.example:3001home, which joins the port and
     * the path into one token.
     */
    public final static String BASE_URL = "https://scores.example:3001/";

    /**
     * Resolves to BASE_URL followed by home; the other constants are built the same way.
     */
    public final static String HOME_URL = BASE_URL + "home";

    public final static String USER_PROFILE_UPDATE = BASE_URL+"update_user";

    public final static String USER_GIVEN_POST_LIST_URL = BASE_URL + "user_post_list";
    public final static String PURCHASE_HISTORY = BASE_URL + "purchase_history";
    public final static String GET_USER_PROFILE =  BASE_URL + "user_other_info";
    public final static String POINT_TABLE_URL = BASE_URL + "point_table" ;
    public final static String POST_LIKE_URL = BASE_URL + "postfanzonelike" ;
    public final static String POST_COMMENT_URL = BASE_URL + "postfanzonecomments" ;
    public final static String POST_PUBLISH_URL = BASE_URL + "publishpost" ;
    /**
     * Written as static final instead of final static, as USER_REGISTRATION is; the modifier order
     * makes no difference in Java.
     */
    public static final String USER_INITIAL_INFO_REGISTRATION = BASE_URL + "initialinfo";
    public final static String USER_LOGIN = BASE_URL + "login" ;
    public final static String USER_LOGOUT = BASE_URL + "logout" ;
    public static final String USER_REGISTRATION = BASE_URL + "registration";
    public final static String SERIES_FIXTURE_URL = BASE_URL + "serieslist" ;
    public final static String MATCH_FIXTURE_URL = BASE_URL + "fixturebyseries" ;
    public final static String NEWS_LIST_URL = BASE_URL + "newslist" ;
    public final static String NEWS_DETAILS_URL = BASE_URL + "newsdetails" ;
    public final static String NEWS_POST_LIKE_URL = BASE_URL + "newslike" ;
    public final static String NEWS_POST_COMMENT_URL = BASE_URL + "postnewscomments" ;
    public final static String NEWS_POST_SUBCOMMENT_URL = BASE_URL + "postnewssubcomments" ;
    public final static String NEWS_COMMENT_LIKE_URL = BASE_URL + "newscommentlike" ;
    public final static String POST_COMMENT_LIKE_URL = BASE_URL + "postcommentlike" ;
    public final static String POST_SUB_COMMENT_URL = BASE_URL + "postfanzonesubcomments" ;
    public final static String POST_SHARE_URL = BASE_URL + "postfanzoneshare" ;
    public final static String NEWS_POST_SHARE_URL = BASE_URL + "newsshare" ;
    /**
     * These live-match and live-score paths have no trailing slash. Any sub-path or id a caller
     * appends therefore needs its own leading slash.
     */
    public final static String LIVEMATCH_LIST_URL = BASE_URL + "livematches" ;
    public final static String LIVESCORE_URL = BASE_URL +"livescore";
    public final static String LIVESCORE_MATCH_DETAILS_URL = BASE_URL +"matchdetails";
    public final static String LIVESCORE_BALL_BY_BALL_URL = BASE_URL +"ballbyball";
    public final static String PLAYER_RANKING_URL = BASE_URL +"rankplayer";
    public final static String TEAM_RANKING_URL = BASE_URL +"rankteam";
    public final static String TIGER_ZONE_URL = BASE_URL+"tigerzone";
    public final static String TIGER_DETAILS_URL =  BASE_URL +"playerdetails";
    public final static String POST_LIST_URL = BASE_URL + "postlist";
    public final static String POST_DETAILS_URL = BASE_URL + "postdetails";
    public final static String TOP_POST_LIST_URL = BASE_URL + "topratedpostlist";
    public final static String TOP_POST_LIST_THIS_WEEK_URL = BASE_URL + "topratedpostlistbyweek";
    public final static String PURCHASE_ACTIVITY_CHECKING = BASE_URL + "user_purchase_activity";
}

/*
 * Plain data holder for one child comment: five public string fields, each null until a caller
 * assigns it.
 */
package com.fensadex.cricketbangladesh.model;

public class CommentChildItems {

    public String sub_com_id,
            sub_com_date_time,
            sub_com_desc,
            sub_com_user_name,
            sub_com_image;


    public CommentChildItems() {

    }
}

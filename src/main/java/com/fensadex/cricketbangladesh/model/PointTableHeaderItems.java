/*
 * One group of a point table: three id and name strings plus the rows that belong to the group.
 */
package com.fensadex.cricketbangladesh.model;

import java.util.ArrayList;
import java.util.List;

public class PointTableHeaderItems {

    public String pt_group_id,
            pt_point_table_id,
            pt_group_name;
    /**
     * Starts as an empty list so rows can be added without a null check. The three header strings
     * still start null.
     */
    public List<PointTableChildItems> ptChildList = new ArrayList<PointTableChildItems>();

    public PointTableHeaderItems() {

    }

}

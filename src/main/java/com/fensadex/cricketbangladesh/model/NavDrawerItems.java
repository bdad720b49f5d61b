/*
 * Pairs a title string with an int icon. A new instance has icon 0 and a null title until they are
 * assigned.
 */
package com.fensadex.cricketbangladesh.model;

public class NavDrawerItems {


    public String title;
    public int icon;


    public NavDrawerItems() {

    }

}

// Stand-in for the Simple Facebook helper: the signed-in user's id, name and picture URL.
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id;
    private final String name;
    private final String picture;

    public Profile(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}

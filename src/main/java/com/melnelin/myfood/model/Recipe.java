package com.melnelin.myfood.model;

/**
 * A recipe as stored under recipes/<locale>/<category>/<id>; id is set after reading.
 */
public class Recipe {

    private String id;
    private String name;
    private String description;
    private String photo;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(String id) {
        this.id = id;
    }
}

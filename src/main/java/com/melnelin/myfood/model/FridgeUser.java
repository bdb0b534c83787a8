package com.melnelin.myfood.model;

/**
 * A user record as stored under users/<uid>; id holds the uid and is set after reading.
 */
public class FridgeUser {

    private String id;
    private String name;
    private String photo;
    private String facebookId;
    private String fcmToken;

    public FridgeUser() {
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFcmToken() {
        return fcmToken;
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

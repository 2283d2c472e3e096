/*
 * Holds the courier's account fields. userId, username, mobile, courierType and userState have
 * setters, while nickname, image and postionname can only be read through this class.
 */
package com.zenverex.courier.domin;

/**
 * The logged-in courier as the login answer gives it, kept in the local database; id is the local
 * row key.
 */
public class User {

    private int id;
    private int userId;
    private String username;
    /**
     * mobile is a String, so a value passed to setMobile keeps its form, for example leading zeros
     * or a plus sign.
     */
    private String mobile;
    private String nickname;
    private String image;
    private String postionname;
    private String courierType;
    /**
     * courierType and userState are text, and their setters store any value unchecked, null
     * included.
     */
    private String userState;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getPostionname() {
        return postionname;
    }

    public String getCourierType() {
        return courierType;
    }

    public void setCourierType(String courierType) {
        this.courierType = courierType;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }
}

/*
 * Holds the user profile returned by the userInfo request in NetWorkUtil. Gson fills it field by
 * field, matching each field name to a key of the response.
 */
package com.aspsine.d8app.mango.model.httppostdata;

/**
 * Has no constructor of its own, so Gson builds it through the implicit no-argument one and then
 * sets each field that has a matching key.
 */
public class UserInfo {

    /**
     * A numeric field whose key is absent from the response stays 0, and a String field stays
     * null, so 0 can't be told apart from a missing value.
     */
    private int user_id;
    private String name;
    private String head_href;
    private int credit;
    private int all_video_count;
    /**
     * Declared as String, so the value is kept exactly as the server sends it and is never parsed
     * into a number.
     */
    private String register_days;
    private int video_count;
    private int selftime_count;
    /**
     * title and sex are kept as raw ints; nothing in this class maps them to labels or checks
     * their range.
     */
    private int title;
    private int sex;
    /**
     * Kept as the raw text from the response; nothing here parses it into a date.
     */
    private String birthday;
    private String signature;
    private String register_region;
    private String email;
    /**
     * An int rather than a boolean, so any number the server sends is kept as it is.
     */
    private int bindemail;

    /**
     * vip and end_time come in the same response as the other profile fields; end_time stays an
     * unparsed string.
     */
    private int vip;
    private String end_time;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_href() {
        return head_href;
    }

    public void setHead_href(String head_href) {
        this.head_href = head_href;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getAll_video_count() {
        return all_video_count;
    }

    public void setAll_video_count(int all_video_count) {
        this.all_video_count = all_video_count;
    }

    public String getRegister_days() {
        return register_days;
    }

    public void setRegister_days(String register_days) {
        this.register_days = register_days;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getSelftime_count() {
        return selftime_count;
    }

    public void setSelftime_count(int selftime_count) {
        this.selftime_count = selftime_count;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRegister_region() {
        return register_region;
    }

    public void setRegister_region(String register_region) {
        this.register_region = register_region;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getBindemail() {
        return bindemail;
    }

    public void setBindemail(int bindemail) {
        this.bindemail = bindemail;
    }


    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}

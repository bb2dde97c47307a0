package com.drarelin.api.models;

public class UserModel extends BaseResponse {
    public int id;
    public String user_login;
    public String user_email;
    public String display_name;
    public String first_name;
    public String last_name;
    public String auth_key;
    public String auth_secret;
}

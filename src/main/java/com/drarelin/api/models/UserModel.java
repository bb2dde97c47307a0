/*
 * The login answer: the user's email and name, plus the key pair WooCommerceAPI adds to signed-in
 * requests.
 */
package com.drarelin.api.models;

public class UserModel extends BaseResponse {
    public String user_email;
    public String display_name;
    public String auth_key;
    public String auth_secret;
}

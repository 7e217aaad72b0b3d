/*
 * Plain holder for an account name, password and access token.
 */
package com.dallerio.app.model.entity;

public class Account {

    public String Account = "";
    public String PassWord = "";
    public String AccessToken = "";

}

package com.lannoria.gamelib.basic.model;

/**
 * The logged-in user as Gson reads it from the login JSON (DevDefine.sUserInfo); the fields are
 * read from DevDefine.sUserJson.
 */
public class UserInfo {
}

package com.norrarix.bapp.common;

/**
 * Values shared across the app.
 */
public class Const {
    /**
     * The session token sent in the norraRixToken header; "" until a stored or new login sets it.
     */
    public static String appToken = "";
}

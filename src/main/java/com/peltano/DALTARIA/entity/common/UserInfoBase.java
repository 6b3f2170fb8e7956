/*
 * Write-only pair of user id and token; unset fields stay null, since no constructor sets them.
 */
package com.peltano.DALTARIA.entity.common;

/**
 * Request body naming the signed-in user.
 */
public class UserInfoBase {
    private String userId;
    private String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

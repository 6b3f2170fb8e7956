package com.peltano.DALTARIA.entity.common;

/**
 * Request body that tells the push server the user's language.
 */
public class PushEntity {
    private String userId;
    private String language;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

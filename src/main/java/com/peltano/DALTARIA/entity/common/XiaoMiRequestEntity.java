package com.peltano.DALTARIA.entity.common;

import java.util.List;

/**
 * Request body that uploads Mi band sleep nights to the user's account, serialized by Gson.
 */
public class XiaoMiRequestEntity {
    private String token;
    private String userId;
    private List<XiaoMiSleepDbEntity> data;

    public XiaoMiRequestEntity(String token, String userId, List<XiaoMiSleepDbEntity> data) {
        this.token = token;
        this.userId = userId;
        this.data = data;
    }
}

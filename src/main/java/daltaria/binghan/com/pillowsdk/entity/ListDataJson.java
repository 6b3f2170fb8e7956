package daltaria.binghan.com.pillowsdk.entity;

import java.util.List;

/**
 * Body of pillow/getPillowDataList (sent as JSON): the periods whose sleep data is wanted.
 */
public class ListDataJson {

    private String userId;
    private String token;
    private List<String> periodIdList;

    public ListDataJson(String userId, String token, List<String> periodIdList) {
        this.userId = userId;
        this.token = token;
        this.periodIdList = periodIdList;
    }
}

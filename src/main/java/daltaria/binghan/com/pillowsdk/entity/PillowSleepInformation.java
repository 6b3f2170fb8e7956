package daltaria.binghan.com.pillowsdk.entity;

import java.util.List;

/**
 * Answer of getPillowDataList and getSleepDetail: one PillowSleepData per period.
 */
public class PillowSleepInformation extends BaseResponse {

    private List<PillowSleepData> data;

    public List<PillowSleepData> getData() {
        return data;
    }
}

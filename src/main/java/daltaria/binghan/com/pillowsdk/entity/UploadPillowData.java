package daltaria.binghan.com.pillowsdk.entity;

import java.util.List;

/**
 * Answer of uploadPillowData and getPillowIdList: the sleep periods, by id.
 */
public class UploadPillowData extends BaseResponse {

    private List<PeriodIdData> data;

    public List<PeriodIdData> getData() {
        return data;
    }
}

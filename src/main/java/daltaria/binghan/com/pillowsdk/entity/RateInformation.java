package daltaria.binghan.com.pillowsdk.entity;

/**
 * Answer of getHearRate and getRespiratoryRate: one period's values.
 */
public class RateInformation extends BaseResponse {

    private RateData data;

    public RateData getData() {
        return data;
    }
}

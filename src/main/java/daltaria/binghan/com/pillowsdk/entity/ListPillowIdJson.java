package daltaria.binghan.com.pillowsdk.entity;

/**
 * Body of pillow/getPillowIdList (sent as JSON). fromDate and toDate ("yyyy-MM-dd") bound the
 * days; empty means no bound.
 */
public class ListPillowIdJson {

    private String fromDate;
    private String toDate;
    private String token;
    private String userId;

    public ListPillowIdJson(String fromDate, String toDate, String token, String userId) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.token = token;
        this.userId = userId;
    }
}

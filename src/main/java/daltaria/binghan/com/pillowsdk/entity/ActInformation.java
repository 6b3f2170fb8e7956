/*
 * Server response that adds an ActData payload to the fields BaseResponse carries.
 */
package daltaria.binghan.com.pillowsdk.entity;

public class ActInformation extends BaseResponse {

    private ActData data;

    public ActData getData() {
        return data;
    }

    public void setData(ActData data) {
        this.data = data;
    }

}

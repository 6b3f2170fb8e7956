/*
 * Pairs a userId with a list of PeriodIdData entries. setList keeps the caller's list reference,
 * so later changes the caller makes to that list show through getList.
 */
package com.peltano.DALTARIA.entity.sleepBand;

import java.util.List;

public class UploadSynchro {

    private String userId;
    private List<PeriodIdData> list;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<PeriodIdData> getList() {
        return list;
    }

    public void setList(List<PeriodIdData> list) {
        this.list = list;
    }

    /**
     * A null list prints as list=null, and a non-null list prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "UploadSynchro{" +
                "userId='" + userId + '\'' +
                ", list=" + list +
                '}';
    }
}

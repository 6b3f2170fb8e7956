/*
 * Response type carrying a list of XiaoMiSleepEntity on top of BaseResponse.
 */
package com.peltano.DALTARIA.entity.common;

import java.util.List;

public class XiaoMiSleepListEntity extends BaseResponse{
    /**
     * Accessors use other names, but the stored field is items. Anything mapping by field name
     * sees items.
     */
    private List<XiaoMiSleepEntity> items;

    public List<XiaoMiSleepEntity> getXiaoMiSleepList() {
        return items;
    }

    public void setmXiaoMiSleepList(List<XiaoMiSleepEntity> mXiaoMiSleepList) {
        this.items = mXiaoMiSleepList;
    }
}

/*
 * Decides what the walk, sleep and heart screen shows. While ZgHandler reports a sync, the view
 * shows its syncing state; otherwise it gets the stored walk records, each paired with the sleep
 * and heart records of the same timestamp. The constructor registers itself with the view, so the
 * view has its presenter before any call. createView, resume and destroyView do nothing; the work
 * happens in loadDataAndShowView and handleSyncBegin.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.peltano.DALTARIA.common.zg.ZgHandler;
import com.peltano.DALTARIA.entity.db.ZgDaoUtils;
import com.peltano.DALTARIA.entity.db.ZgDetailWalkBean;
import com.peltano.DALTARIA.entity.db.ZgHeartBean;
import com.peltano.DALTARIA.entity.db.ZgSleepBean;

import java.util.ArrayList;
import java.util.List;

public class IwownPresenter implements IwownContract.Presenter {
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static final int REFRESH_TIME = 30 * 60 * 1000;

    private IwownContract.View mIwownView;

    public IwownPresenter(@NonNull IwownContract.View iwownView) {
        // Fails at once with a NullPointerException carrying this message when no view is given.
        mIwownView = Preconditions.checkNotNull(iwownView, "iwownView cannot be null!");
        iwownView.setPresenter(this);
    }

    @Override
    public void createView() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroyView() {

    }

    @Override
    public void loadDataAndShowView() {
        if (ZgHandler.getInstance().isSync()) {
            mIwownView.showSyncingDataView();
        } else {
            notSyncLoadDataShowView();
        }
    }

    private void notSyncLoadDataShowView() {
        List<ZgDetailWalkBean> zgDetailWalkBeans = ZgDaoUtils.queryUserStepData();
        // A null result shows the no-data view; an empty list still shows the normal view and
        // hands an empty list to the view.
        if (zgDetailWalkBeans == null) {
            mIwownView.showNoneDataView();
        } else {
            /*
            这样就查到了ZgDetailWalkBeans表中所有的信息，下一步就是遍历，然后填充每一项。
             */
            List<IwownData> mData = new ArrayList<>();
            mIwownView.showNormalView();
            for (int i = 0;i < zgDetailWalkBeans.size();i++) {
                IwownData iwownData = new IwownData();
                List<ZgSleepBean> sleepData =
                        ZgDaoUtils.queryUserSleepSpecifyData(zgDetailWalkBeans.get(i).getTimeStamp());
                List<ZgHeartBean> heartData =
                        ZgDaoUtils.queryUserHrSpecifyData(zgDetailWalkBeans.get(i).getTimeStamp());
                iwownData.setWalkData(zgDetailWalkBeans.get(i));
                // Only the first record of each matching list is used; a null list leaves that
                // part null.
                iwownData.setHeartData(heartData == null ? null : heartData.get(0));
                iwownData.setSleepData((sleepData == null ? null : sleepData.get(0)));
                // Only the last item, the final record the query returned, is flagged for
                // animation.
                if (i == zgDetailWalkBeans.size() - 1) {
                    iwownData.setNeedAnimation(true);
                }
                mData.add(iwownData);
            }
            mIwownView.notifyAdapterChanged(mData);
        }
    }

    @Override
    public void handleSyncBegin() {
        mIwownView.showSyncingDataView();
    }
}

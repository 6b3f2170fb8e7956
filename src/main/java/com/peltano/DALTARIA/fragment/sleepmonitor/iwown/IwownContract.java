/*
 * Pairs presenter and view roles for this screen: the presenter loads data and handles sync start,
 * and the view shows empty, syncing or normal states and refreshes its list.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import com.peltano.DALTARIA.BasePresenter;
import com.peltano.DALTARIA.BaseView;

import java.util.List;

public interface IwownContract {

    interface Presenter extends BasePresenter {
        void loadDataAndShowView();

        void handleSyncBegin();
    }

    interface View extends BaseView<IwownContract.Presenter> {
        void showNoneDataView();

        void showSyncingDataView();

        void showNormalView();

        void notifyAdapterChanged(List<IwownData> mIwownDataList);
    }

}

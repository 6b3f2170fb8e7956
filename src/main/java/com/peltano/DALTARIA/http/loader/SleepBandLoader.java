/*
 * Fetches sleep band data from SleepBandService and unwraps each reply's payload. A missing
 * payload becomes a Fault, so the subscriber sees onError with a message. The single-object pulls
 * use BaseBandInfo wrappers and the list pulls use UploadBandData. Every stream goes through
 * observe from BaseLoader. The file upload passes the service stream through without any check.
 */
package com.peltano.DALTARIA.http.loader;

import com.peltano.DALTARIA.entity.sleepBand.ActData;
import com.peltano.DALTARIA.entity.sleepBand.BaseBandInfo;
import com.peltano.DALTARIA.entity.sleepBand.BreathData;
import com.peltano.DALTARIA.entity.sleepBand.PeriodIdData;
import com.peltano.DALTARIA.entity.sleepBand.PillowSleepData;
import com.peltano.DALTARIA.entity.sleepBand.RateData;
import com.peltano.DALTARIA.entity.sleepBand.UploadBandData;
import com.peltano.DALTARIA.entity.sleepBand.UploadFileBaseInfo;
import com.peltano.DALTARIA.http.RxRetrofitClient;
import com.peltano.DALTARIA.http.exception.Fault;
import com.peltano.DALTARIA.http.netInterface.SleepBandService;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.RequestBody;

public class SleepBandLoader extends BaseLoader {
    /**
     * Final because it is created once in the constructor and shared by all the pulls.
     */
    private final SleepBandService sleepBandService;

    public SleepBandLoader() {
        this.sleepBandService = RxRetrofitClient.getInstance().create(SleepBandService.class);
    }

    /**
     * Emits the heart rate payload alone and drops the BaseBandInfo wrapper.
     */
    public Flowable<RateData> pullHeartRate(RequestBody body) {
        Flowable<BaseBandInfo<RateData>> heartRateDataObservable = sleepBandService.pullBandHeartRate(body);

        return observe(heartRateDataObservable
                .map(new Function<BaseBandInfo<RateData>, RateData>() {
                    @Override
                    public RateData apply(BaseBandInfo<RateData> data) throws Exception {
                        // Only a null payload fails here; no status code is read.
                        if (data.getData() == null) {
                            throw new Fault("服务器生成心率数据失败");
                        } else {
                            return data.getData();
                        }
                    }
                }));
    }

    /**
     * Emits the whole record list as one item rather than flattening it.
     */
    public Flowable<List<PillowSleepData>> pullSleepData(RequestBody body) {
        Flowable<UploadBandData<PillowSleepData>> pillowDataObservable = sleepBandService.pullBandSleepData(body);

        return observe(pillowDataObservable
                .map(new Function<UploadBandData<PillowSleepData>, List<PillowSleepData>>() {
                    @Override
                    public List<PillowSleepData> apply(UploadBandData<PillowSleepData> pillowSleepDataUploadBandData) throws Exception {
                        // Unlike the other pulls, a code of 0 is also rejected. A reply with code
                        // 1 and five records emits the five-record list, while code 0 fails even
                        // when data is present.
                        if (pillowSleepDataUploadBandData.getData() == null || pillowSleepDataUploadBandData.getCode() == 0) {
                            throw new Fault("服务器生成睡眠数据失败");
                        } else {
                            return pillowSleepDataUploadBandData.getData();
                        }
                    }
                }));
    }

    public Flowable<ActData> pullActData(RequestBody body) {
        Flowable<BaseBandInfo<ActData>> actDataObservable = sleepBandService.pullBandActData(body);

        return observe(actDataObservable
                .map(new Function<BaseBandInfo<ActData>, ActData>() {
                    @Override
                    public ActData apply(BaseBandInfo<ActData> actDataBaseBandInfo) throws Exception {
                        // Same rule as the heart rate pull: a null payload fails, and anything
                        // else is emitted as is.
                        if (actDataBaseBandInfo.getData() == null) {
                            throw new Fault("服务器生成体动数据失败");
                        } else {
                            return actDataBaseBandInfo.getData();
                        }
                    }
                }));
    }

    public Flowable<BreathData> pullBreathData(RequestBody body) {
        Flowable<BaseBandInfo<BreathData>> breathDataFlowable = sleepBandService.pullBandBreathData(body);

        return observe(breathDataFlowable
                .map(new Function<BaseBandInfo<BreathData>, BreathData>() {
                    @Override
                    public BreathData apply(BaseBandInfo<BreathData> breathDataBaseBandInfo) throws Exception {
                        // Also guards against a null wrapper, the only pull in this class that
                        // checks for one.
                        if (breathDataBaseBandInfo == null || breathDataBaseBandInfo.getData() == null) {
                            throw new Fault("服务器生成呼吸数据失败");
                        } else {
                            return breathDataBaseBandInfo.getData();
                        }
                    }
                }));
    }

    public Flowable<List<PeriodIdData>> pullHistoryData(RequestBody body) {
        Flowable<UploadBandData<PeriodIdData>> periodIdDataFlowable = sleepBandService.pullBandHistoryData(body);
        return observe(periodIdDataFlowable
                .map(periodIdDataUploadBandData -> {
                    if (periodIdDataUploadBandData.getData() == null) {
                        throw new Fault("无有效的PeriodId");
                    }
                    return periodIdDataUploadBandData.getData();
                }));
    }

    public Flowable<UploadFileBaseInfo> uploadFileBaseInfoFlowable(String url,RequestBody body) {
        // The url goes to the service method together with the body, and the reply is returned
        // without unwrapping or checks.
        Flowable<UploadFileBaseInfo> infoFlowable = sleepBandService.uploadFilePullData(url,body);
        return observe(infoFlowable);
    }
}

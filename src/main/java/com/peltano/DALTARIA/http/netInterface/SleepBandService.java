/*
 * Retrofit interface for band sleep data. One call takes a full URL for each request. The others
 * POST a request body to fixed relative paths and return Flowables that wrap the band entities.
 * Paths resolve against the Retrofit base URL.
 */
package com.peltano.DALTARIA.http.netInterface;

import com.peltano.DALTARIA.entity.sleepBand.ActData;
import com.peltano.DALTARIA.entity.sleepBand.BaseBandInfo;
import com.peltano.DALTARIA.entity.sleepBand.BreathData;
import com.peltano.DALTARIA.entity.sleepBand.PeriodIdData;
import com.peltano.DALTARIA.entity.sleepBand.PillowSleepData;
import com.peltano.DALTARIA.entity.sleepBand.RateData;
import com.peltano.DALTARIA.entity.sleepBand.UploadBandData;
import com.peltano.DALTARIA.entity.sleepBand.UploadFileBaseInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SleepBandService {

    @POST
    Flowable<UploadFileBaseInfo> uploadFilePullData(@Url String url , @Body RequestBody requestBody);

    /**
     * The same UploadBandData wrapper carries sleep records here and period ids below; only the
     * type argument changes.
     */
    @POST("pillow/getPillowDataList")
    Flowable<UploadBandData<PillowSleepData>> pullBandSleepData(@Body RequestBody requestBody);

    @POST("pillow/getPillowIdList")
    Flowable<UploadBandData<PeriodIdData>> pullBandHistoryData(@Body RequestBody requestBody);

    //上传接口
    @POST("pillow/uploadPillowData")
    Flowable<UploadBandData<PeriodIdData>> uploadBandFile(@Body RequestBody requestBody);

    //获取心率数据
    @POST("pillow/getHearRate")
    Flowable<BaseBandInfo<RateData>> pullBandHeartRate(@Body RequestBody requestBody);

    //获取呼吸数据
    @POST("pillow/getRespiratoryRate")
    Flowable<BaseBandInfo<BreathData>> pullBandBreathData(@Body RequestBody requestBody);

    //获取体动数据
    @POST("pillow/getActData")
    Flowable<BaseBandInfo<ActData>> pullBandActData(@Body RequestBody requestBody);

}

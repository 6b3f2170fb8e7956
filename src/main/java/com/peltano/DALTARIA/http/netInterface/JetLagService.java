package com.peltano.DALTARIA.http.netInterface;

import com.peltano.DALTARIA.entity.common.AddGlassPlanInfo;
import com.peltano.DALTARIA.entity.common.CancelPlanResult;
import com.peltano.DALTARIA.entity.common.CityTimeActive;
import com.peltano.DALTARIA.entity.common.JetLagCity;
import com.peltano.DALTARIA.entity.common.RetimerReminderResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/*
    时差相关接口
 */
public interface JetLagService {

    /*
        获取城市列表
     */
    @GET("https://mp.sleepvendor.example/retimer/query-city-list")
    public Flowable<JetLagCity> queryCityList(@Query("language") String language);

    /*
        新建计划行程
     */
    @POST("https://mp.sleepvendor.example/retimer/add-glass-plan")
    public Flowable<AddGlassPlanInfo> addGlassPlanInfo(@Body RequestBody requestBody);

    /*
        取消计划行程
     */
    @POST("https://mp.sleepvendor.example/retimer/cancel-plan")
    public Flowable<CancelPlanResult> cancelGlassPlanInfo(@Query("planId")String planId);

    /*
        服务器端查询计划行程
     */
    @POST("https://mp.sleepvendor.example/retimer/query-plan")
    public Flowable<CityTimeActive> queryPlanWithUserid(@Body RequestBody requestBody);

    /*
        是否可以提醒
    */
    @POST("https://mp.sleepvendor.example/retimer/reminder")
    public Flowable<RetimerReminderResult> reminderRetimer(@Body RequestBody requestBody);

    /*
        服务器端返回时差数据
     */
    @POST("https://mp.sleepvendor.example/retimer/query-timer-active")
    public Flowable<CityTimeActive> queryTimerActive(@Body RequestBody requestBody);
}

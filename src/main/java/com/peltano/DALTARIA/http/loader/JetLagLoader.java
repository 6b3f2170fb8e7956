/*
 * Wraps the JetLagService Retrofit interface in RxJava Flowables that turn raw server replies into
 * the entities callers need. Most methods map the reply and throw a Fault with a user-facing
 * message when the reply signals failure, so the subscriber receives it as onError. Results pass
 * through observe from BaseLoader. jetLagReminder is the only method that returns the service
 * stream without observe.
 */
package com.peltano.DALTARIA.http.loader;

import com.peltano.DALTARIA.entity.common.AddGlassPlanInfo;
import com.peltano.DALTARIA.entity.common.CancelPlanResult;
import com.peltano.DALTARIA.entity.common.CityActiveInfo;
import com.peltano.DALTARIA.entity.common.CityInformation;
import com.peltano.DALTARIA.entity.common.CityTimeActive;
import com.peltano.DALTARIA.entity.common.GlassPlanInfo;
import com.peltano.DALTARIA.entity.common.JetLagCity;
import com.peltano.DALTARIA.entity.common.RetimerReminderResult;
import com.peltano.DALTARIA.http.RxRetrofitClient;
import com.peltano.DALTARIA.http.exception.Fault;
import com.peltano.DALTARIA.http.netInterface.JetLagService;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class JetLagLoader extends BaseLoader {

    private JetLagService mJetLagService;

    public JetLagLoader() {
        // The service proxy is created once per loader from RxRetrofitClient.getInstance().
        mJetLagService = RxRetrofitClient.getInstance().create(JetLagService.class);
    }

    public Flowable<CityInformation> loadCityList(String param) {
        return observe(mJetLagService.queryCityList(param)
                .map(new Function<JetLagCity, List<CityInformation>>() {
                    @Override
                    public List<CityInformation> apply(JetLagCity jetLagCity) throws Exception {
                        // A missing list fails the stream, while an empty list passes and the
                        // stream completes with no items.
                        if (jetLagCity.getList() == null) {
                            throw new Fault("无法得到城市列表");
                        } else {
                            return jetLagCity.getList();
                        }
                    }
                })
                .flatMap(new Function<List<CityInformation>, Publisher<CityInformation>>() {
                    @Override
                    public Publisher<CityInformation> apply(List<CityInformation> cityInformations) throws Exception {
                        // Flattens the list so subscribers get one CityInformation per emission; a
                        // list of three cities yields three onNext calls.
                        return Flowable.fromIterable(cityInformations);
                    }
                }));
    }

    public Flowable<CityActiveInfo> queryTimerActive(RequestBody body) {
        return observe(mJetLagService.queryTimerActive(body)
                .map(new Function<CityTimeActive, CityActiveInfo>() {
                    @Override
                    public CityActiveInfo apply(CityTimeActive cityTimeActive) throws Exception {
                        // Code 0 means success; any other code fails with a generic network error
                        // message.
                        if (cityTimeActive.getCode() != 0) {
                            throw new Fault("网络出错");
                        } else {
                            // Only the from and to cities are copied into the new CityActiveInfo.
                            CityActiveInfo entity = new CityActiveInfo();
                            entity.setFromCity(cityTimeActive.getFromCity());
                            entity.setToCity(cityTimeActive.getToCity());
                            return entity;
                        }
                    }
                }));
    }

    public Flowable<GlassPlanInfo> addGlassPlan(RequestBody body) {
        return observe(mJetLagService.addGlassPlanInfo(body)
                .map(new Function<AddGlassPlanInfo, GlassPlanInfo>() {
                    @Override
                    public GlassPlanInfo apply(AddGlassPlanInfo data) throws Exception {
                        // Here too 0 means success, and the inner GlassPlanInfo is unwrapped.
                        if (data.getCode() == 0) {
                            return data.getData();
                        } else {
                            throw new Fault("添加行程失败");
                        }
                    }
                }));
    }

    public Flowable<RetimerReminderResult> jetLagReminder(RequestBody body) {
        // Returned as the raw service stream, without the observe wrapping or any code check.
        return mJetLagService.reminderRetimer(body);
    }

    public Flowable<CancelPlanResult> cancelGlassPlan(String requestBody) {
        return observe(mJetLagService.cancelGlassPlanInfo(requestBody)
                .map(new Function<CancelPlanResult, CancelPlanResult>() {
                    @Override
                    public CancelPlanResult apply(CancelPlanResult data) throws Exception {
                        // The failure message comes from the server's msg field, and a successful
                        // result is passed through unchanged.
                        if (data.getCode() != 0) {
                            throw new Fault(data.getMsg());
                        } else {
                            return data;
                        }
                    }
                }));
    }

    public Flowable<CityTimeActive> queryUserPlan(RequestBody queryBody) {
        // No code check is done here, so callers must inspect the CityTimeActive code themselves.
        return observe(mJetLagService.queryPlanWithUserid(queryBody));
    }

}

package com.seltatra.fusionadsdk.internal.strategy.impl;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.seltatra.fusionadsdk.FusionAdsSdk;
import com.seltatra.fusionadsdk.internal.strategy.api.Policy;
import com.seltatra.fusionadsdk.internal.strategy.api.Strategy;
import com.seltatra.fusionadsdk.internal.config.StrategyConfig;
import com.seltatra.fusionadsdk.internal.history.HistoryRecord;
import com.seltatra.fusionadsdk.internal.history.HistoryStore;

/**
 * 基本的策略处理类
 */
public class BaseStrategy implements Strategy {

    private static final String tag = "765-"+BaseStrategy.class.getSimpleName();

    public BaseStrategy(String passport, StrategyConfig config){
        this.passport = passport;
        this.config = config;
    }

    private String passport;
    private StrategyConfig config;

    /**
     * 判断是否能够展示广告,根据策略配置中interval相关的字段来具体判断
     * @param count 展示总数
     * @return 能展示返回true
     */
    @Override
    public final boolean shouldShow(Context context, long count) {

        Gson gson = new Gson();

        try {
            // History is kept per passport, so sites with different names are limited
            // independently.
            HistoryRecord history = HistoryStore.open(context, passport);

            //无展示记录则返回true
            if(!history.moveToNext()) {
                Log.d(tag, "no History");
                return true;
            }

            Log.d(tag, "to get passport:"+gson.toJson(passport)+"; cfg:"+gson.toJson(config) +"; count:"+count+"; history:"+history.toString());

            // The unit selects one rule below and amount is its threshold.
            Policy.Interval interval = new Policy.Interval(config.intervalScale, config.interval);

            //根据不同的interval类型 判断是否能够展示广告
            //0: 按天, 1: 按时间间隔, 2: 按展示次数倍数, 3: 按展示总数上限
            if(interval.unit == 0){
                return isNotShownToday(history, interval);
            }
            else if(interval.unit == 1){
                return isIntervalElapsed(history, interval);
            }
            else if(interval.unit == 2){
                return isCountMultiple(history, interval);
            }
            else if(interval.unit == 3){
                return isCountBelowLimit(interval, count);
            }
            else{
                // An unrecognised unit never blocks showing.
                return true;
            }

        }
        catch (Throwable e){
            // Any failure, including an amount of zero under unit 2, is reported when a tracker
            // exists and then falls through to true.
            if(FusionAdsSdk.getTracker()!=null) {
                FusionAdsSdk.getTracker()
                        .track(context,"ad_policy_failed")
                        .put("err", e.getMessage())
                        .send();
            }
        }

        return true;
    }

    /**
     * 判断今天是否还能展示该广告
     * @param history 展示记录
     * @param interval 时间类
     * @return 上次展示不在今天或展示次数小于interval.amount时为true
     */
    private static boolean isNotShownToday(HistoryRecord history, Policy.Interval interval) {
        // If the last showing was today, this allows only amount showings: with amount 3, a count
        // of 2 allows and 3 blocks.
        return !DateUtils.isToday(history.lastShownTime) || history.shownCount < interval.amount;
    }

    /**
     * 判断上次展示时间是否 大于 某一个时间段
     * @param history 展示记录
     * @param interval 时间类
     * @return 返回上次展示时间距离当前时间大于interval.amount
     */
    private static boolean isIntervalElapsed(HistoryRecord history, Policy.Interval interval) {
        // The amount is in hours. Integer division truncates and the test is strict, so amount 2
        // needs at least 3 hours.
        return (System.currentTimeMillis() - history.lastShownTime) / DateUtils.HOUR_IN_MILLIS > interval.amount;
    }

    /**
     * 判断 展示次数 是否是自定义配置类中的amount属性的倍数
     * @param history 展示记录（里面含有已展示次数）
     * @param interval 时间类
     * @return 是倍数为true
     */
    private static boolean isCountMultiple(HistoryRecord history, Policy.Interval interval) {
        // With amount 3, counts 0, 3 and 6 allow and the counts between them block.
        return history.shownCount % interval.amount == 0;
    }

    /**
     * 判断展示总数是否小于限制的展示次数
     * @param interval 时间类（里面含有限制的展示次数）
     * @param count 目前展示总数
     * @return 如果展示总数小于限制的展示次数就返回true
     */
    private static boolean isCountBelowLimit(Policy.Interval interval, long count) {
        // This uses the caller's total rather than the history, so amount 5 allows totals 0 to 4.
        return count < interval.amount;
    }
}

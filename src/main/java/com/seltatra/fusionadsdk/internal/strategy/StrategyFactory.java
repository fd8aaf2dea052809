/*
 * Picks the strategy object for an ad placement config. getStrategy logs the config, builds the
 * name-to-class map once from the StrategyRegistry annotation on this class, then createStrategy
 * looks up the configured strategy name and builds the matching strategy from the placement's
 * sites name and strategy config. A null config, an unknown name, a bound class other than
 * BaseStrategy or HighAllStrategy, or a constructor exception each yields a DefaultStrategy. All
 * callers of the singleton share the one map.
 */
package com.seltatra.fusionadsdk.internal.strategy;

import android.util.Log;

import com.google.gson.Gson;
import com.seltatra.fusionadsdk.internal.strategy.api.Strategy;
import com.seltatra.fusionadsdk.internal.strategy.api.StrategyBinding;
import com.seltatra.fusionadsdk.internal.strategy.api.StrategyRegistry;
import com.seltatra.fusionadsdk.internal.strategy.impl.BaseStrategy;
import com.seltatra.fusionadsdk.internal.strategy.impl.DefaultStrategy;
import com.seltatra.fusionadsdk.internal.strategy.impl.HighAllStrategy;
import com.seltatra.fusionadsdk.internal.config.AdPlaceConfig;
import com.seltatra.fusionadsdk.internal.config.StrategyConfig;

import java.util.HashMap;

/**
 * 处理广告位聚合策略的工厂类
 */
@StrategyRegistry(bindings = {
        @StrategyBinding(name = "base", strategyClass = BaseStrategy.class),
        @StrategyBinding(name = "default", strategyClass = DefaultStrategy.class),
        @StrategyBinding(name = "high_all", strategyClass = HighAllStrategy.class)
})
public class StrategyFactory {

    private static final String tag = "765-"+StrategyFactory.class.getSimpleName();

    /**
     * 实例
     */
    public static StrategyFactory instance;

    /**
     * 获取实例方法
     */
    public static StrategyFactory getInstance() {
        if(instance==null){
            synchronized (StrategyFactory.class){
                // Checked again under the lock, so two threads that both saw null create only one
                // instance.
                if(instance==null) {
                    instance = new StrategyFactory();
                }
            }
        }
        return instance;
    }

    /**
     * key为策略名称，value为对应的策略类
     */
    private HashMap<String,Class<?>> strategyClasses = null;

    /**
     * 根据ad site配置获取广告位策略
     * @return 策略对象
     */
    public final Strategy getStrategy(AdPlaceConfig adPlaceConfig){

        Gson gson = new Gson();

        Log.d(tag, "to get strategy, cfg:"+gson.toJson(adPlaceConfig));

        // Must run before createStrategy, which reads strategyClasses; the map stays null until
        // this first call fills it.
        initStrategies();

        return createStrategy(adPlaceConfig.sitesName, adPlaceConfig.strategy);
    }

    /**
     * 创建要使用的策略对象
     * 会根据不同的策略名称来创建不同的策略对象
     * @return 策略对象
     */
    private Strategy createStrategy(String passport, StrategyConfig strategyConfig){

        if(strategyConfig==null){
            return new DefaultStrategy();
        }

        Class strategyClass = strategyClasses.get(strategyConfig.name);
        if(strategyClass !=null){

            try {
                // Classes are matched by identity, so the "default" binding (DefaultStrategy)
                // matches neither branch and reaches the final fallback.
                if(strategyClass ==BaseStrategy.class){
                    return new BaseStrategy(passport, strategyConfig);
                }
                if(strategyClass ==HighAllStrategy.class){
                    return new HighAllStrategy(passport, strategyConfig);
                }

            } catch (Exception e) {
                Log.e(tag, "getStrategy exception:"+e.getMessage(), e);
                return new DefaultStrategy();
            }
        }

        return new DefaultStrategy();
    }

    /**
     * 初始化策略
     */
    private synchronized void initStrategies() {

        // Later calls return here, and the method is synchronized, so the map is filled once even
        // when first calls run at the same time.
        if(strategyClasses !=null){
            Log.d(tag, "strategies has created");
            return;
        }

        //初始化,确保只运行一次
        strategyClasses= new HashMap<>();

        //根据注解类的信息,将对应的策略类作为value值存入集合中
        StrategyRegistry registry = getClass().getAnnotation(StrategyRegistry.class);
        // Without the annotation the map stays empty, and every name then resolves to
        // DefaultStrategy.
        if(registry!=null) {
            for (StrategyBinding binding : registry.bindings()) {
                // A repeated name keeps the class of its last binding.
                strategyClasses.put(binding.name(), binding.strategyClass());
                Log.d(tag, "put("+binding.name()+","+binding.strategyClass().toString());

            }
        }
    }

}

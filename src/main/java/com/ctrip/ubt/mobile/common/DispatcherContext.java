/*
 * Process-wide singleton holding the dispatcher's shared state: a config store created once from
 * the application context, flags for config and network validity, the previous state value, an
 * in-memory cache of bodies grouped by header, and a list of messages loaded from the consumer for
 * sending. Until initContextAndConfigURL has run, config reads return the caller's default and
 * config writes are dropped. Sampling switches compare a per-device random value from 1 to 100,
 * kept in config, with configured percentages. Dispatch and config-refresh periods are chosen by
 * the current network type.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.location.Location;

import com.ctrip.ubt.mobile.Consumer;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理分发器全局的上下文环境
 *
 *
 */
public class DispatcherContext {
    /** DispatcherContext单例 */
    private static volatile DispatcherContext instance = null;
    /** 是否有效的配置 */
    private boolean configValid;
    /** 是否通过网络请求服务端进行数据发送*/
    private boolean netValid;
    /** 之前的状态 */
    private int prevState;
    /** 数据在内存中的缓冲 */
    private Map<Header, List<Body>> cache;
    /**
     * Null until initContextAndConfigURL runs; every config getter and updater checks it before
     * use.
     */
    private ConfigService config;
    /**
     * Plain ArrayList with no locking of its own; loadMessageList fills it, and ack and
     * cleanMessageList empty it.
     */
    private List<Message> messageList;
    private volatile Context context = null;

    private DispatcherContext() {
        configValid = false;
        netValid = false;
        prevState = Constant.Init;
        cache = new ConcurrentHashMap<Header, List<Body>>();
        messageList = new ArrayList<Message>();
        context = null;
    }

    /**
     * Double-checked locking; instance is volatile so a thread that sees it non-null also sees the
     * finished constructor writes.
     */
    public static DispatcherContext getInstance() {
        if (instance == null) {
            synchronized (DispatcherContext.class) {
                if (instance == null) {
                    instance = new DispatcherContext();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls, even with a different URL, are ignored.
     * config is assigned before the volatile context, so any thread that sees
     * contextInitHasComplete return true also sees config set.
     */
    public void initContextAndConfigURL(final Context _context, final String configURL){
        if( context == null ){
            synchronized (DispatcherContext.class){
                if( context == null ){
                    Context appContext = _context.getApplicationContext();
                    config = new ConfigService(appContext,configURL);
                    context = appContext;
                }
            }
        }
    }

    public boolean contextInitHasComplete(){
        return (context!=null);
    }

    /**
     * 获取开关状态，是否数据采集
     * @return
     */
    public boolean addEventDisabled() {
        // Only the exact string "1" turns collection off; a missing key reads as "0".
        return getConfigString("DISABLED", "0").equals("1") ? true : false;

    }

    public boolean useTCPLongConnection() {
        return getConfigString("L_TCP", "0").equals("1") ? true : false;
    }

    /**
     * 获取一次最大发送的数据包个数
     * @return
     */
    public int getMaxPackageCount(){
        return getConfigInt("DISPATCH_MAX_PACKAGE", 10);
    }

    /**
     * 抓取ANR数据上报采样率的随机数计算
     * @return
     */
    public boolean switchANRTrack(){
        int configUsingANRTrack = getConfigInt("ANR_TRACK", 0);
        // With device value r in 1..100 and configured percent p, this is true when r <= p; e.g. p
        // = 0 is false for every device, p = 30 is true for devices with r from 1 to 30, and p =
        // 100 is true for all.
        return getAndUpdateRandomValue() <= configUsingANRTrack ;
    }

    /**
     * 用户操作设备，获取视图变化数据的上报采样率的随机数计算
     * @return
     */
    public boolean switchActionTrack(){
        int configUsingActionTrack = getConfigInt("T_ACT_TRACK", 0);
        return getAndUpdateRandomValue() <= configUsingActionTrack ;

    }
    /**
     * TCP发送开关，判断是否需要将TCP通道转换成HTTP发送用户数据数据
     *
     * @return
     */
    public boolean switchTcpToHttp() {
        int configTcpUsage = getConfigInt("USE_TCP", 0);
        // Uses the opposite comparison from the other switches: true when r > USE_TCP, so USE_TCP
        // = 0 gives true for every device and 100 gives false for every device.
        return getAndUpdateRandomValue() > configTcpUsage;
    }

    /**
     * 获取设备端的随机数 1-100
     */
    public int getAndUpdateRandomValue(){
        // Reusing the stored value keeps a device in the same sample bucket across calls. The
        // default 0, or any value above 100, triggers a new draw that is saved back; before
        // initialization the save is dropped, so each call draws anew.
        int randomValue = getConfigInt("UBT_RANDOM", 0);
        if(randomValue<=0 || randomValue>100){
            randomValue = genUBTRandom();
        }
        return randomValue;
    }
    /**
     * 生产随机数
     *
     * @return
     */
    public int genUBTRandom(){
        Random rand = new Random();
        // nextInt(100) returns 0..99, so adding 1 gives 1..100.
        int randInt = rand.nextInt(100) + 1;
        updateConfig("UBT_RANDOM", String.valueOf(randInt));
        return randInt;
    }

    /**
     * 获取调用者的Context
     * @return
     */
    public Context getContext() {
        return context;
    }

	/**
	 * 更新变量值
	 * 
	 * @param key
	 * @param value
     */
	public void updateConfig(String key, String value) {
		// Does nothing before initialization.
		if (config != null)
			config.commit(key, value);
	}

	/**
	 * 更新变量值
	 * 
	 * @param configs
	 */
	public void updateConfig(Map<String, String> configs) {
		if (config != null)
			config.commit(configs);
	}

	public String getConfigString(String key, String defualt) {
		return config != null ? config.getStringProperty(key, defualt) : defualt;
	}

	public int getConfigInt(String key, int defualt) {
		return config != null ? config.getIntProperty(key, defualt) : defualt;
	}

	public long getConfigLong(String key, long defualt) {
		return config != null ? config.getLongProperty(key, defualt) : defualt;
	}

	public short getConfigShort(String key, short defualt) {
		// Reads the value as an int and narrows it to short, so values outside the short range
		// wrap around.
		return config != null ? (short) config.getIntProperty(key, defualt) : defualt;
	}

    /**
     * 获取是否有效的配置
     * @return true：有效，false：无效
     */
    public boolean isValidConfig() {
        return configValid;
    }

    /**
     * 设置配置是否有效
     * @param valid true：有效，false：无效
     */
    public void setConfigValid(boolean valid) {
        configValid = valid;
    }

    public boolean isValidNet() {
        return netValid;
    }

    public void setNetValid(boolean netValid) {
        this.netValid = netValid;
    }

    /**
     * 获取之前的状态
     * @return
     */
    public int getPrevState() {
        return prevState;
    }

    public void setPrevState(int prevState) {
        this.prevState = prevState;
    }

    public void addUBTData(UBTData data) {
        // Relies on Header equals and hashCode; the check, the put and the list add run under
        // the cache lock so concurrent adds do not lose a body.
        synchronized (cache) {
            if (cache.get(data.getHeader()) != null) {
                cache.get(data.getHeader()).add(data.getBody());
            } else {
                List<Body> list = new ArrayList<Body>();
                list.add(data.getBody());
                cache.put(data.getHeader(), list);
            }
        }
    }

    /**
     * 获取内存数据的缓冲
     * @return
     */
    public Map<Header, List<Body>> getCache() {
        // Returns the live map, so callers that change it change the cache itself.
        return cache;
    }

    public boolean hasNoData(){
        return messageList.isEmpty();
    }

    /**
     * 确认数据
     */
    public void ack(Header h, List<Integer> ids) {
        messageList.clear();
        Consumer.getInstance().ack(ids);
    }

    /**
     * Clears the loaded messages before passing the ids to the consumer's ack.
     */
    public void ack(List<Integer> ids) {
        messageList.clear();
        Consumer.getInstance().ack(ids);
    }

    /**
     * 丢弃缓冲中该数据头对应的数据
     */
    public void descard(Header h) {
        // Removes every body grouped under an equal header; matching depends on Header equals and
        // hashCode.
        cache.remove(h);
    }

    public void cleanMessageList(){
        messageList.clear();
    }

    public List<Message> getMessageList(){
        return messageList;
    }

    public boolean loadMessageList(){
        // Appends to any messages already loaded; when the consumer returns null or none, returns
        // false and leaves the list as it was.
        List<Message> list = Consumer.getInstance().get();
        if(list == null || list.isEmpty()){
            return false;
        }
        messageList.addAll(list);
        return true;
    }

    public int getDispathPeriod(){
        int dispatchPeriod = 0;
        int network = NetworkUtil.getNetworkType(context);
        if(network == Constant.NET_TYPE_WIFI){
            dispatchPeriod =  getConfigInt("DISPATCH_PERIOD_WIFI", 15000);
        }else if(network == Constant.NET_TYPE_4G){
            dispatchPeriod =  getConfigInt("DISPATCH_PERIOD_CELLULAR_4G", 20000);
        }else if(network == Constant.NET_TYPE_3G){
            dispatchPeriod =  getConfigInt("DISPATCH_PERIOD_CELLULAR_3G", 30000);
        }else{
            dispatchPeriod =  getConfigInt("DISPATCH_PERIOD_CELLULAR_2G", 60000);
        }

        // Defaults by network: wifi 15000, 4G 20000, 3G 30000, any other network 60000; a
        // configured value of 0 or less falls back to 30000.
        return dispatchPeriod > 0 ? dispatchPeriod : 30000;
    }

    public int getConfigPeriod(){
        int configPeriod = 0;
        int network = NetworkUtil.getNetworkType(context);

        if(network == Constant.NET_TYPE_WIFI){
            configPeriod = getConfigInt("CONFIG_UPDATEPERIOD_WIFI", 3600000);
        }else if(network == Constant.NET_TYPE_4G){
            configPeriod = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_4G", 3600000);
        }else if(network == Constant.NET_TYPE_3G){
            configPeriod =  getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_3G", 3600000);
        }else{
            configPeriod =  getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_2G", 21600000);
        }

        // Defaults are 3600000 except 21600000 for any other network; a configured value of 0 or
        // less falls back to 360000.
        return configPeriod > 0 ? configPeriod : 360000;
    }

    /**
     * 根据类型获取消息优先级
     * @param type
     * @return
     */
    public short getPriorByType(String type){
        // The general MESSAGE_PRIORITY key is read only when the type key is set to 0 or less,
        // because a missing type key already returns the positive default 4; e.g.
        // MESSAGE_PRIORITY_m_pv = 0 with MESSAGE_PRIORITY unset gives 4.
        short priority = getConfigShort("MESSAGE_PRIORITY_"+type,(short)4);
        priority = priority > 0 ?priority : getConfigShort("MESSAGE_PRIORITY",(short)4);

        return priority;
    }

    /**
     * 根据类型获取消息优先级
     * @param type
     * @return
     */
    public short getPriorByType(String type,short defPri){
        short priority = getConfigShort("MESSAGE_PRIORITY_"+type,defPri);
        // Same fallback as the one-argument form, but with the caller's default; a defPri of 0 or
        // less can be returned as is when neither key is set.
        priority = priority > 0 ?priority : getConfigShort("MESSAGE_PRIORITY",defPri);
        return priority;
    }

    /**
     * 根据类型消息获取消息存活时间
     * @param type
     * @return
     */
    public long getTTLByType(String type){
        // Like priority, the general MESSAGE_TTL key is consulted only when the type key is set to
        // 0 or less; otherwise a missing key yields 604800000.
        long ttl = getConfigLong("MESSAGE_TTL_"+type,604800000L);
        ttl = ttl >0 ? ttl : getConfigLong("MESSAGE_TTL",604800000L);
        return ttl;
    }

    /**
     * 获取网络名称
     * @return
     */
    public String getNetworkName() {
        return NetworkUtil.getNetworkName(context);
    }

    /**
     * 获取GPS位置信息
     * @return
     */
    public Location getGPSLocation() {
        return SystemUtil.getGPSLocation(context);
    }

    /**
     * 判断当前应用是否在后台
     * @return
     */
    public boolean isApplicationBroughtToBackground(){
        // Checks for a null context here, while getNetworkName and getGPSLocation pass context on
        // unchecked.
        if(context == null)return false;
        return SystemUtil.isApplicationBroughtToBackground(context);
    }

    /**
     * 启动配置加载
     */
    public void startLoadConfig(){
        if(config!=null)
        config.startLoadConfig();
    }

}

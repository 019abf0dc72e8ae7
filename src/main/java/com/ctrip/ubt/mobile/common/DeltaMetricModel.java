/*
 * Reports, for each trimmed metric name, how much a value has changed since the last report for
 * that name. A static concurrent map holds one model per name, and each model keeps only the last
 * value it was given. The first report for a name returns the full value, because a new model's
 * stored value starts at 0. A null or empty name returns 0 and stores nothing.
 */
package com.ctrip.ubt.mobile.common;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DeltaMetricModel {

	private double value;

	private static ConcurrentMap<String, DeltaMetricModel> deltaMetricHolder;

	static {
		deltaMetricHolder = new ConcurrentHashMap<String, DeltaMetricModel>();
	}

	private DeltaMetricModel() {
		
	}

	public double getCurrentValue() {
		return value;
	}

	/**
	 * Synchronized so that reading the old value and storing the new one happen as one step for
	 * concurrent reporters; e.g. stored 5 and curValue 8 returns 3 and leaves 8 stored.
	 */
	private synchronized double updateAndGetDelta(double curValue) {
		double delta = curValue - value;
		value = curValue;
		return delta;
	}

	public static double initOrUpdateDeltaMetric(String metricName, double value) {
	    double result = 0d;
        if (TextUtils.isEmpty(metricName)) {
            return result;
        }
        DeltaMetricModel metricModel = deltaMetricHolder.get(metricName.trim());
        // putIfAbsent keeps a single model per name when two threads see a new name at once.
        if (metricModel == null) {
            metricModel = new DeltaMetricModel();
            DeltaMetricModel existing = deltaMetricHolder.putIfAbsent(metricName.trim(), metricModel);
            if (existing != null) {
                metricModel = existing;
            }
        }
		result = metricModel.updateAndGetDelta(value);
		return result;
	}
	/**
	 * Looks up the name exactly as given, while initOrUpdateDeltaMetric stores trimmed names, so a
	 * name with surrounding spaces finds nothing here.
	 */
	public DeltaMetricModel getDeltaMetricModel(String metricName) {
	    return  deltaMetricHolder.get(metricName);
	}
}

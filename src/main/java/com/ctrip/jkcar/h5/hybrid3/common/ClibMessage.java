/*
 * Plain holder for one message passed between a Clib view and a JSCore: a type string, an org.json
 * payload, and the ids of the receiving view and the receiving JSCore. Nothing is validated or
 * defaulted, so every field stays null until its setter runs.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

import org.json.JSONObject;

/**
 * Clib View和JSCore通信消息对象
 */
public class ClibMessage {
    /**
     * 消息类型
     */
    private String type;
    /**
     * 消息对象
     */
    private JSONObject jsonMessage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(JSONObject jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    public String getTargetViewId() {
        return targetViewId;
    }

    public void setTargetViewId(String targetViewId) {
        this.targetViewId = targetViewId;
    }

    /**
     * 接收消息View ID
     */
    private String targetViewId;

    public String getTargetJSCoreId() {
        return targetJSCoreId;
    }

    public void setTargetJSCoreId(String targetJSCoreId) {
        this.targetJSCoreId = targetJSCoreId;
    }

    /**
     * 接收消息JSCore ID
     */
    private String targetJSCoreId;

}

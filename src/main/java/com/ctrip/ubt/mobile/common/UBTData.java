package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.List;

/**
 *
 * UBT业务层使用的业务数据类。
 *
 * 数据结构：
 * {
 *     "header": {
 *         "type": "m_pv",
 *         "version": "1.0",
 *         "common": [{}, "APP_ID", "00000000-0000-0000-0000-000000000000", "4", 1451440739113, {"buvid": "XXXXXXXXX", "name": "app1"}]
 *     },
 *     "body": {
 *         "id": 1,
 *         "data": [936490216476513153, 1451440739584, "fx.mobileubt.basefra", 1000, 0, "Unknown", {"pageType": "10320048319"}, 1451440739.584]
 *     }
 * }
 */
public class UBTData implements Serializable {
    private static final long serialVersionUID = 8684954330030395365L;
    private Header header;
    private Body body;

    /**
     * Header and Body are always created, so the delegating methods below never see a null header
     * or body unless a setter replaces them with null.
     */
    public UBTData(String type, String version) {
        header = new Header(type, version);
        body = new Body();
    }

    public UBTData() {
        // The type and version start as null. setHeader(type, version) can fill them in later.
        this(null, null);
    }


    /**
     * 更新Header的类型、版本。
     * @param type  类型。
     * @param version 版本。
     */
    public void setHeader(String type, String version) {
        header.setType(type);
        header.setVersion(version);
    }

    /**
     * 添加Common。
     * @param common  添加header中的公共字段。
     */
    public void addCommon(Object common) {
        header.addCommon(common);
    }

    /**
     * 添加数据体。
     * @param data 数据体。
     */
    public void addBody(Object data) {
        body.addData(data);
    }

    /**
     * 会覆盖原始Body内容。
     * @param data 准备放在Body里的数据。
     */
    public void putBody(List<Object> data) {
        // Unlike addBody, this replaces the whole data list.
        body.setData(data);
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public void setID(int id){
        body.setID(id);
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}

// Stand-in for Huawei Mobile Services (com.huawei.hms.api.Api), which no registry serves: names
// one service a client is built with.
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

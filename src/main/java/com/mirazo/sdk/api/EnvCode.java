package com.mirazo.sdk.api;

/**
 * 接口调用环境类型
 */

public interface EnvCode {
    /**
     * 开发环境
     */
    int DEV = 1;

    /**
     * 生产环境
     */
    int PRD = 2;
}

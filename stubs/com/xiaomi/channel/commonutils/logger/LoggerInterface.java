// Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger),
// which no registry serves: the sink the push SDK writes its log lines to.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);
}

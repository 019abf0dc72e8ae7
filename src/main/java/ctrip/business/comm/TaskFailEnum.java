package ctrip.business.comm;

/**
 * Declaration order does not matter for codes; Task.getFailCode maps each constant explicitly.
 */
public enum TaskFailEnum {
    NO_FAIL, // 没有失败
    GET_CONNECTION_FAIL, // 获取连接失败
    GET_IP_FAIL, // 获取IP失败
    CONNECTION_FAIL, // 连接失败
    SEND_DATA_FAIL, // 发送请求数据失败
    RECEIVE_LENGTH_FAIL, // 接收数据包长度失败，有可能超时我们需要的长度方面的数据包就拿不到了
    RECEIVE_BODY_FAIL, // 接收数据包体失败，有可能接超时了，没有拿完整的数据
    BUILD_REQUEST_DATA_FAIL, // buildRequestData失败的任务，不能继续使用
    BUILD_RESPONSE_DATA_FAIL, // buildResponseData失败的任务，不能继续使用
    SERIALIZE_REQUEST_FAIL, // 序列化requestBean失败的任务，不能继续使用
    SERIALIZE_RESPONSE_FAIL, // 解析responseBean失败的任务
    RESPONSE_REPEAT_FAIL, // 无效重复请求任务
}

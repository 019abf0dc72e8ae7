package ctrip.android.personinfo;

/**
 * 下载状态枚举类
 */
public enum DownloaderStateEnum {

    /**
     * 初始化
     */
    init,

    /**
     * 下载中
     */
    isLoading,

    /**
     * 下载成功
     */
    isLoadingSuccess,

    /**
     * 下载失败
     */
    isLoadingFail
}

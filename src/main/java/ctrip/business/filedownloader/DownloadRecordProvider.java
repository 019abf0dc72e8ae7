package ctrip.business.filedownloader;

import java.util.List;

/**
 * 下载任务记录存取接口
 */
public interface DownloadRecordProvider {

    /**
     * 通过key获取下载任务记录（若存在的话）
     *
     * @param key 唯一标识
     * @return CallSnapshot
     */
    CallSnapshot getCallByKey(String key);

    /**
     * 保存下载任务记录，保存在内存或者database都可以
     *
     * @param snapshot 下载任务记录
     */
    void saveCall(CallSnapshot snapshot);

    /**
     * 删除下载任务记录
     *
     * @param key 唯一key
     */
    void removeCall(String key);

    /**
     * 根据FileTypePolicy.getType() 获取所属type的下载记录
     *
     * @param type 类型
     * @return find by the type of download
     */
    List<CallSnapshot> getCallByType(String type);

    /**
     * A no-op provider: nothing is persisted, and getCallByType returns null rather than an empty
     * list.
     */
    DownloadRecordProvider EMPTY_PROVIDER = new DownloadRecordProvider() {

        @Override
        public CallSnapshot getCallByKey(String key) {
            // empty
            return null;
        }

        @Override
        public void saveCall(CallSnapshot snapshot) {
            // empty
        }

        @Override
        public void removeCall(String key) {
            // empty
        }

        @Override
        public List<CallSnapshot> getCallByType(String type) {
            // empty
            return null;
        }
    };
}

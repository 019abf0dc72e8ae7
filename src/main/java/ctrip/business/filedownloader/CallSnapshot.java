/*
 * Record of a download call's resumable state: key, type, URL, tag, storage path, remote length,
 * and for each range its start, end and downloaded bytes. One constructor captures this state from
 * a live DefaultDownloadCall. The other rebuilds it from stored fields after null checks. Equality
 * and hashing compare the arrays by content and leave out the tag.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Precondition;

import java.util.Arrays;
import java.util.Map;

final class CallSnapshot {
  private final String mKey;
  private final String mType;//文件类型
  private final String mUrl;//文件url
  private final String mTag;//扩展字段

  /**
   * The three arrays are parallel, so index i in each describes the same range.
   */
  private final long[] mRangeStarts;//各分线程开始位置
  private final long[] mRangeEnds; //各分线程结束位置
  private final long[] mRangeLocals; //各分线程已下好的数据
  private final String mFilePath; //文件存储路径
  private final long mRemoteSize;//远端文件的总长度

  CallSnapshot(DefaultDownloadCall downloadCall, String filePath) {
    this.mUrl = downloadCall.getRequest().getUrl();
    this.mKey = downloadCall.getKey();
    this.mType = downloadCall.getType();
    this.mFilePath = filePath;
    this.mTag = downloadCall.getTag();
    this.mRemoteSize = downloadCall.getRemoteSize();

    // The array length equals the task count, so a call with no tasks yields three empty arrays.
    Map<String, DownloadTask> downloadTasks = downloadCall.getDownloadTasks();
    int size = downloadTasks.size();
    mRangeStarts = new long[size];
    mRangeEnds = new long[size];
    mRangeLocals = new long[size];

    int i = 0;
    // Slots are filled in the map's iteration order. Because one counter indexes all three arrays,
    // start, end and downloaded size stay aligned per task.
    for (Map.Entry<String, DownloadTask> entry : downloadTasks.entrySet()) {
      DownloadTask value = entry.getValue();
      mRangeStarts[i] = value.getStart();
      mRangeEnds[i] = value.getEnd();
      mRangeLocals[i] = value.getDownloadSize();
      i++;
    }
  }

  CallSnapshot(String key, String type, String url, long[] rangeStarts, long[] rangeEnds, long[]
      rangeLocals, String filePath, long remoteSize, String tag) {
    // tag and remoteSize are not checked, so a rebuilt snapshot may carry a null tag.
    Precondition.checkNotNull(key);
    Precondition.checkNotNull(type);
    Precondition.checkNotNull(url);
    Precondition.checkNotNull(rangeStarts);
    Precondition.checkNotNull(rangeEnds);
    Precondition.checkNotNull(rangeLocals);
    Precondition.checkNotNull(filePath);

    mKey = key;
    mType = type;
    mUrl = url;
    mTag = tag;

    // The arrays are stored as passed, without copying, and the getters return these same arrays,
    // so writes through either side show up in the snapshot.
    mRangeStarts = rangeStarts;
    mRangeEnds = rangeEnds;
    mRangeLocals = rangeLocals;

    mFilePath = filePath;
    mRemoteSize = remoteSize;
  }

  String getKey() {
    return this.mKey;
  }

  String getType() {
    return this.mType;
  }

  String getUrl() {
    return this.mUrl;
  }

  String getTag() {
    return mTag;
  }

  long[] getRangeStarts() {
    return mRangeStarts;
  }

  long[] getRangeEnds() {
    return mRangeEnds;
  }

  long[] getRangeLocals() {
    return mRangeLocals;
  }

  String getFilePath() {
    return this.mFilePath;
  }

  long getRemoteSize() {
    return mRemoteSize;
  }

  @Override
  public String toString() {
    return "CallSnapshot{" +
      "mKey='" + mKey + '\'' +
      ", mType='" + mType + '\'' +
      ", mUrl='" + mUrl + '\'' +
      ", mTag='" + mTag + '\'' +
      ", mFilePath='" + mFilePath + '\'' +
      ", mRangeStarts=" + Arrays.toString(mRangeStarts) +
      ", mRangeEnds=" + Arrays.toString(mRangeEnds) +
      ", mRangeLocals=" + Arrays.toString(mRangeLocals) +
      ", mRemoteSize=" + mRemoteSize +
      '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CallSnapshot that = (CallSnapshot) o;

    if (mRemoteSize != that.mRemoteSize) return false;
    // Compares field by field. Arrays are compared element by element with Arrays.equals, and mTag
    // is ignored, so snapshots that differ only in tag are equal.
    if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
    if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
    if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) return false;
    if (!Arrays.equals(mRangeStarts, that.mRangeStarts)) return false;
    if (!Arrays.equals(mRangeEnds, that.mRangeEnds)) return false;
    if (!Arrays.equals(mRangeLocals, that.mRangeLocals)) return false;
    return mFilePath != null ? mFilePath.equals(that.mFilePath) : that.mFilePath == null;

  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, without mTag, so equal snapshots always hash
    // alike.
    int result = mKey != null ? mKey.hashCode() : 0;
    result = 31 * result + (mType != null ? mType.hashCode() : 0);
    result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(mRangeStarts);
    result = 31 * result + Arrays.hashCode(mRangeEnds);
    result = 31 * result + Arrays.hashCode(mRangeLocals);
    result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
    // Folds the 64-bit size into an int by XORing its high and low halves. A size of 5 hashes to
    // 5.
    result = 31 * result + (int) (mRemoteSize ^ (mRemoteSize >>> 32));
    return result;
  }
}

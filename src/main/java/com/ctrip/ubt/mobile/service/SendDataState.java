/*
 * Packs queued analytics SubPacks into protobuf Packages and sends them to a server over TCP, or
 * hands the whole pass to HTTPSendData when the dispatcher asks for it. process() reads the
 * dispatcher's message list and groups SubPacks by their Common value into the shared
 * packSubPackMap. It then builds one Package per range of messages, halving any range that
 * serializes too large. Each Package is gzipped, AES-encrypted, wrapped in MobData, framed with a
 * version and a length, and sent. The real-time methods send one Package at once, and on failure
 * they requeue it or store it through Producer. Because the map is cleared and refilled by each
 * merge, calls that build packages on one instance must not interleave.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Header;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.TcpConnector;
import com.ctrip.ubt.mobile.util.AESCipherUtil;
import com.ctrip.ubt.mobile.util.GzipUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.NumberUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;
import com.ctrip.ubt.mobile.util.TcpConnectUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MobData;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

public class SendDataState implements IState{
    private static final String LOG_TAG = "UBTMobileAgent-SendDataState";
    /**
     * Holds only the SubPacks of the most recent merge, since each mergeCommonForSubPackList call
     * clears it first; the getter returns this live map, not a copy.
     */
    private Map<Common, SubPack> packSubPackMap = new ConcurrentHashMap<Common, SubPack>();

    public Map<Common, SubPack> getpackSubPackMap() {
        return packSubPackMap;
    }

    /**
     * Frames the payload as: 4-byte version, 4-byte length (big endian), then the data.
     */
    private byte[] makeTcpSendData(byte[] data) {
        // Example: 300 bytes of data give the header 00 00 00 01 00 00 01 2C, so the frame is 308
        // bytes long.
        byte[] sendDataVersion = new byte[4];
        byte[] sendDataLength = new byte[4];
        NumberUtil.encodeBigEndian(1, sendDataVersion, 0);
        NumberUtil.encodeBigEndian(data.length, sendDataLength, 0);
        byte[] sendDataHeader = NumberUtil.byteMerge(sendDataVersion, sendDataLength);
        byte[] sendData = NumberUtil.byteMerge(sendDataHeader, data);

        return sendData;
    }

    /**
     * With the long connection, the shared TcpConnector sends on its real-time or normal channel.
     * Otherwise a new TcpConnectUtil is created for this call alone. Returns null when the
     * connection cannot be made, which convertResponseCode maps to 0.
     */
    private byte[] sendTCPData(byte[] sendData, boolean realTime) {
        byte[] responseData = null;
        if (DispatcherContext.getInstance().useTCPLongConnection()) {
            if (realTime) {
                responseData = TcpConnector.getInstance().sendRealTimeData(sendData);
            } else {
                responseData = TcpConnector.getInstance().sendNormalData(sendData);
            }
        } else {
            TcpConnectUtil tcpUtil = new TcpConnectUtil();
            if (!tcpUtil.createConnection()) {
                LogCatUtil.e(LOG_TAG, "Can't to connect the TCP server list.");
            }
            else {
                responseData = tcpUtil.sendTcpReq(sendData);
            }
        }

        return responseData;
    }

    /**
     * Returns false only when a send was made and the response was empty. An oversized Package is
     * dropped after logging, and a null from makeMobData skips the send; in both cases the method
     * still returns true.
     */
    public boolean realTimeSendSubPackData(SubPack subpack) {
        boolean ret = true;

        List<SubPack> subpackList = new ArrayList<SubPack>();
        subpackList.add(subpack);

        Package subPackPackage=new Package.Builder().part(subpackList).build();

        byte[] byteArray = subPackPackage.toByteArray();
        if (byteArray.length > Constant.PROTOBUF_PACK_MAX_SIZE) {
            LogCatUtil.d(LOG_TAG, "Discard! Due to packageProtobuf is too long:" + subPackPackage.toString());
        } else {
            MobData packMobData = makeMobData(subPackPackage);
            byte[] data = packMobData == null ? null : packMobData.toByteArray();
            if (data != null) {
                byte[] sendData = makeTcpSendData(data);
                byte[] responseData = sendTCPData(sendData, true);

                if (convertResponseCode(responseData) != 200) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Result of packing one range of messages. The flag starts as Delete, which is left only when
     * a single SubPack alone is too large; its id stays in ids so process() can still ack it. FAIL
     * means the range must be split, and its ids are cleared. OK means ubtPackage holds the
     * Package to send.
     */
    public static class UBTPackage {
        private List<Integer> ids = new ArrayList<Integer>();
        private com.ctrip.ubt.protobuf.Package ubtPackage = null;
        private Flag flag = Flag.Delete;

        private UBTPackage() {
        }
        public List<Integer> getIds() {
            return ids;
        }
        public com.ctrip.ubt.protobuf.Package getPackage() {
            return ubtPackage;
        }
        public Flag getFlag() {
            return flag;
        }

    }

    /**
     * OK marks a Package ready to send, FAIL an oversized multi-message range, and Delete a lone
     * oversized message to be dropped.
     */
    private enum Flag {
        OK,
        FAIL,
        Delete
    }

    /**
     * Covers messageList indexes start to end inclusive, and returns null when start > end. The
     * size limit applies to the serialized Package before compression and encryption, so the bytes
     * actually sent are usually smaller.
     */
    public UBTPackage makeProtobufData(List<Message> messageList, int start, int end) {
        UBTPackage pkg = null;
        if (start > end) {
            return null;
        }
        pkg = new UBTPackage();
        List<SubPack> subpackList = new ArrayList<SubPack>();
        for (int i = start; i <= end; i++) {
            Message msg = messageList.get(i);
            pkg.ids.add(msg.getId());
            subpackList.add(msg.getSubPack());
        }

        // Fills packSubPackMap, which the next line reads; reversing these steps would build a
        // Package from the previous batch.
        mergeCommonForSubPackList(subpackList);

        Package sendPackage = packageSubPackToPackage(packSubPackMap);
        if (sendPackage.toByteArray().length > Constant.PROTOBUF_PACK_MAX_SIZE) {
            if (start == end) {
                LogCatUtil.w(LOG_TAG, "The single SubPack is too long, so discard:" + sendPackage.toString());
            } else {
                pkg.flag = Flag.FAIL;
                pkg.ids.clear();
            }
        } else {
            pkg.flag = Flag.OK;
            pkg.ubtPackage = sendPackage;
        }

        return pkg;
    }

    /**
     * Packs the messages in [start, end]; an oversized range is split in half recursively.
     */
    public List<UBTPackage> makeProtobufPackageData(List<Message> messageList, int start, int end) {
        // Returns null for a null or empty list, but an empty list when start > end, so callers
        // must handle both.
        List<UBTPackage> ubtPackagelist = null;
        if (messageList == null || messageList.isEmpty()) {
            return ubtPackagelist;
        }
        ubtPackagelist = new ArrayList<UBTPackage>();

        if (start > end) {
            return ubtPackagelist;
        }
        UBTPackage pkg = makeProtobufData(messageList, start, end);
        if (pkg != null) {
            if (pkg.flag == Flag.FAIL) {
                // Example: start 0 and end 4 give mid 2, so the ranges become [0,2] and [3,4]. The
                // recursion ends because a single-message range never gets FAIL; it is either OK
                // or Delete.
                int mid = (start + end)/2;
                List<UBTPackage> firstHalf = makeProtobufPackageData(messageList, start, mid);
                List<UBTPackage> secondHalf = makeProtobufPackageData(messageList, mid + 1, end);
                ubtPackagelist.addAll(firstHalf);
                ubtPackagelist.addAll(secondHalf);
            } else {
                ubtPackagelist.add(pkg);
            }
        }

        return ubtPackagelist;
    }

    /**
     * Always returns Constant.Load_Queue on the TCP path; the HTTP path returns whatever
     * httpSendUBTData returns.
     */
    @Override
    public int process() {
        if (!NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())) {
            LogCatUtil.w("UBTMobileAgent", "Network is not available, so ignore this times send.");
            // Without a network, the pending list is cleared without any ack, and nothing is sent
            // in this pass.
            DispatcherContext.getInstance().cleanMessageList();
            return Constant.Load_Queue;
        }

        if (DispatcherContext.getInstance().switchTcpToHttp()) {
            HTTPSendData httpSendData = new HTTPSendData();
            return httpSendData.httpSendUBTData();
        }

        LogCatUtil.d(LOG_TAG, "TCP start send data");

        List<Message> messageList = DispatcherContext.getInstance().getMessageList();

        // For an empty list, size()-1 is -1, but makeProtobufPackageData returns null first, so
        // the loop below is skipped.
        List<UBTPackage> pkgs = makeProtobufPackageData(messageList, 0, messageList.size()-1);

        int configPackageCount = DispatcherContext.getInstance().getMaxPackageCount();

        if (pkgs != null) {

            // subList returns a view of the first configPackageCount packages. The rest are
            // neither sent nor acked in this pass.
            if (pkgs.size() > configPackageCount) {
                pkgs = pkgs.subList(0, configPackageCount);
            }

            for (UBTPackage pkg : pkgs) {
                if (pkg.flag == Flag.OK){
                    MobData packMobData = makeMobData(pkg.ubtPackage);
                    byte[] data = packMobData == null ? null : packMobData.toByteArray();
                    if (data != null) {
                        byte[] sendData = makeTcpSendData(data);
                        byte[] responseData = sendTCPData(sendData, false);
                        if (convertResponseCode(responseData) == 200) {
                            // Ids are acked only when the response is non-empty. If the send fails
                            // or makeMobData returns null, the ids are left unacked.
                            DispatcherContext.getInstance().ack(pkg.ids);
                        }
                    }
                } else {
                    // Only Delete packages reach this branch, because FAIL ranges are always
                    // split. Acking them without sending drops the oversized message.
                    DispatcherContext.getInstance().ack(pkg.ids);
                }
            }

        }

        return Constant.Load_Queue;
    }



    /**
     * The payload is gzipped and then AES-encrypted, in that order. Returns null if either step
     * throws, and callers then skip the send.
     */
    public MobData makeMobData(Package packageProtobuf) {
        // Only the data field is compressed and encrypted; the header stays plain. Math.random()
        // is in [0,1), so serialno falls between 1 and 1000000.
        MobData.Builder mobDataBuilder = new MobData.Builder();
        MobData.Header.Builder headerBuilder = new MobData.Header.Builder();
        headerBuilder.type(2);
        headerBuilder.serialno(1 + (long)(Math.random() * 1000000));
        headerBuilder.vid(UBTMobileAgent.getInstance().vid);
        headerBuilder.sendts(System.currentTimeMillis());
        mobDataBuilder.header(headerBuilder.build());

        byte[] data;
        try {
            long ts = System.currentTimeMillis();
            byte[] compressData = GzipUtil.gZipCompress(packageProtobuf.toByteArray());
            data = AESCipherUtil.encrypt(compressData);
            LogCatUtil.d(LOG_TAG, "makeMobData compress and encipher cost:" + (System.currentTimeMillis() - ts));
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, "makeMobData compress or encrypt error!" + SystemUtil.getStackTrace(t));
            return null;
        }
        mobDataBuilder.data(ByteString.of(data));
        return mobDataBuilder.build();
    }


    /**
     * Any non-empty response counts as success (200) and its content is not inspected; null or
     * zero-length gives 0.
     */
    public int convertResponseCode(byte[] responseData) {
        int convertResultCode;
        if (responseData != null && responseData.length >= 1) {
            convertResultCode = 200;
        } else {
            convertResultCode = 0;
        }
        return convertResultCode;
    }

    /**
     * Always returns true. An oversized Package is requeued through realTimeSendQueueAdd only when
     * it holds more than one SubPack, so a lone oversized SubPack is dropped. A send with an empty
     * response requeues every SubPack. When makeMobData returns null, nothing is sent or requeued.
     */
    public boolean realTimeSendProtobufCachedata(Package packageProtobuf, List<SubPack> sendSubPackData) {
        boolean ret = true;
        byte[] byteArray = packageProtobuf.toByteArray();
        if (byteArray.length > Constant.PROTOBUF_PACK_MAX_SIZE) {
            if (sendSubPackData.size() > 1) {
                Producer.getInstance().realTimeSendQueueAdd(sendSubPackData);
            }
            LogCatUtil.d(LOG_TAG, "packageProtobuf is too long:" + packageProtobuf.toString());
        } else {
            MobData packMobData = makeMobData(packageProtobuf);
            byte[] data = packMobData == null ? null : packMobData.toByteArray();
            if (data != null) {
                byte[] sendData = makeTcpSendData(data);
                byte[] responseData = sendTCPData(sendData, true);
                if (convertResponseCode(responseData) != 200) {
                    Producer.getInstance().realTimeSendQueueAdd(sendSubPackData);
                }
            }
        }

        return ret;
    }

    /**
     * Saves the SubPacks under one m_monitor message, version "1", priority-like value 99 and no
     * SubPack of its own. Its expiry is now plus the TTL configured for m_monitor.
     */
    public void realTimeSendFailSaveToDB(Header header, List<Integer> ids, List<SubPack> saveSubPackData) {
        long ts = System.currentTimeMillis();
        long ttlTime = DispatcherContext.getInstance().getTTLByType("m_monitor");
        Message msg = new Message("m_monitor", "1", (short)99, ts, null);
        msg.setExpireTime(ts + ttlTime);
        Producer.getInstance().addToDB(msg,saveSubPackData);
    }

    /**
     * The type comes from the first non-empty list, checked in the order trace, metric, monitor,
     * pv, action, malfunction. A SubPack holding only hybrid data, or none, leaves type and
     * version null, and they are passed on as null. The expiry is now plus that type's TTL.
     */
    public void realTimeSubPackSaveToDB(SubPack subpack) {
        String type = null;
        String version = null;
        if (subpack.trace.size() > 0) {
            type = "m_trace";
            version = "3";
        } else if (subpack.metric.size() > 0) {
            type = "m_metric";
            version = "3";
        } else if (subpack.monitor.size() > 0) {
            type = "m_monitor";
            version = "1";
        } else if (subpack.pv.size() > 0) {
            type = "m_pv";
            version = "2";
        } else if (subpack.action.size() > 0) {
            type = "m_action";
            version = "3";
        } else if (subpack.malfunction.size() > 0) {
            type = "m_malfunction";
            version = "1";
        }

        long ts = System.currentTimeMillis();
        long ttlTime = DispatcherContext.getInstance().getTTLByType(type);
        List<SubPack> subPackList = new ArrayList<SubPack>();
        subPackList.add(subpack);
        Message msg = new Message(type, version, (short)99, ts, subpack);
        msg.setExpireTime(ts + ttlTime);
        Producer.getInstance().addToDB(msg, subPackList);
    }


    /**
     * SubPacks with equal Common values become one entry. Only the first non-empty list of each
     * input is appended, checked in the order action, trace, monitor, pv, metric, hybrid,
     * malfunction. Example: two SubPacks with the same common and one action each become one
     * SubPack with two actions. Null entries are skipped.
     */
    public void mergeCommonForSubPackList(List<SubPack> subpackList) {
        packSubPackMap.clear();
        for (int i = 0; i < subpackList.size(); i++) {
            SubPack subPackData = subpackList.get(i);
            if (subPackData != null) {
                SubPack subpackMultiField = packSubPackMap.get(subPackData.common);
                if (subpackMultiField == null) {
                    // A new entry keeps only common, with empty lists, so the append below starts
                    // from nothing.
                    subpackMultiField = new SubPack.Builder().common(subPackData.common).build();
                }

                if (subPackData.action.size() > 0) {
                    List<UserAction> list = new ArrayList<UserAction>();
                    list.addAll(subpackMultiField.action);
                    list.addAll(subPackData.action);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).action(list).build();
                } else if (subPackData.trace.size() > 0) {
                    List<UserTrace> list = new ArrayList<UserTrace>();
                    list.addAll(subpackMultiField.trace);
                    list.addAll(subPackData.trace);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).trace(list).build();
                } else if (subPackData.monitor.size() > 0) {
                    List<Monitor> list = new ArrayList<Monitor>();
                    list.addAll(subpackMultiField.monitor);
                    list.addAll(subPackData.monitor);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).monitor(list).build();
                } else if (subPackData.pv.size() > 0) {
                    List<PageView> list = new ArrayList<PageView>();
                    list.addAll(subpackMultiField.pv);
                    list.addAll(subPackData.pv);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).pv(list).build();
                } else if (subPackData.metric.size() > 0) {
                    List<UserMetric> list = new ArrayList<UserMetric>();
                    list.addAll(subpackMultiField.metric);
                    list.addAll(subPackData.metric);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).metric(list).build();
                } else if (subPackData.hybrid.size() > 0) {
                    List<Hybrid> list = new ArrayList<Hybrid>();
                    list.addAll(subpackMultiField.hybrid);
                    list.addAll(subPackData.hybrid);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).hybrid(list).build();
                } else if (subPackData.malfunction.size() > 0) {
                    List<Malfunction> list = new ArrayList<Malfunction>();
                    list.addAll(subpackMultiField.malfunction);
                    list.addAll(subPackData.malfunction);
                    subpackMultiField = new SubPack.Builder(subpackMultiField).malfunction(list).build();
                }

                // The put runs even when no list matched, so a SubPack with no data still adds an
                // entry holding only its common.
                packSubPackMap.put(subPackData.common, subpackMultiField);
            }
        }
    }

    /**
     * Builds a Package from the SubPacks merged by common.
     */
    private Package packageSubPackToPackage(Map<Common, SubPack> subPackMap) {
        // Part order follows the map's iteration order, not the order of the input messages.
        Package.Builder packageBuilder = new Package.Builder();

        List<SubPack> subpackList = new ArrayList<SubPack>();
        for (Common key : subPackMap.keySet()) {
            subpackList.add(subPackMap.get(key));
        }

        packageBuilder.part(subpackList);

        return packageBuilder.build();
    }
}

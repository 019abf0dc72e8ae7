/*
 * Keeps the logged-in member's common passenger list in a static in-memory cache and drives the
 * service calls that fill and change it. sendGetPassengerList downloads pages and appends them to
 * the cache. sendAddPassenger, sendEditPassenger and sendDeletePassenger send save requests and,
 * on success, patch the cache through updatePassengerList; for a non-member login they patch the
 * cache locally and send nothing. A loading state kept behind getLoadingState, plus a one-shot
 * listener pool, lets callers wait for a download, and the synchronous variants block the calling
 * thread on a CountDownLatch until that pool is notified. isFromFlight switches the next download
 * to 200-row pages and is cleared when that download ends.
 */
package ctrip.android.personinfo.passenger;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CommonPassengerGetRequest;
import ctrip.android.personinfo.passenger.model.CommonPassengerGetResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerInfoBackItemModel;
import ctrip.android.personinfo.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetRequest;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetResponse;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.passenger.model.ParameterGetPairModel;
import ctrip.android.personinfo.passenger.model.ParameterSavRetPairModel;
import ctrip.android.personinfo.passenger.model.QueryConditionGetPairModel;
import ctrip.android.personinfo.userinfo.model.MemberUserCertifiedGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoBackItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoSavRetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryBackItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoBackItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoSavRetItemModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.enumclass.BusinessTypeEnum;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 内置缓存
 *
 */
public class CtripPassengerManager extends Sender {

    /**
     * Download state. It is read and written only through the synchronized getLoadingState. It
     * moves to isLoading when a page request starts, then to isLoadingSuccess or isLoadingFail in
     * the request callback, and clean() puts it back to init.
     */
    private DownloaderStateEnum stateEnum = DownloaderStateEnum.init;

    /**
     * Lazily created shared manager. Its creation in getInstance also resets the static paging and
     * option fields below.
     */
    private static CtripPassengerManager instance;
    /**
     * __totalPage and __totalCount are taken from the passengerCount of the first page received
     * after a page-1 reset, and are then kept for every later page of that refresh.
     */
    private static int __totalPage = 0;
    private static int __totalCount = 0;
    /**
     * Rows per page for normal downloads and the unit for all page arithmetic. A flight preload
     * asks for 200 rows, which counts as four of these pages.
     */
    private static final int PASSENGER_NUM_PER_SIZE = 50;
    /**
     * Set after a successful add, edit or delete and cleared when a download succeeds. While it is
     * set, isNeedSendService always requests a download and a newly registered listener is not
     * answered from the cache.
     */
    private static boolean isPassengerListChange = false;//数据远程刷新或者本地增删改
    /**
     * Last passenger added or edited, returned by getModifyPassengerModel; deletes do not touch
     * it.
     */
    private static CtripPassengerModel _changedPassengerModel = null;
    /**
     * needHistory and historyNum decide whether the download request carries a NeedHistory
     * condition and with what value; they are set through setHistoryInfoSize.
     */
    private static boolean needHistory;
    private static int historyNum;
    /**
     * When true, the next download uses 200-row pages and isNeedSendService applies the preload
     * rule instead of the state check. Both download callbacks reset it.
     */
    private static boolean isFromFlight = false;
    /**
     * How many 50-row pages count as loaded. It is null until the first successful download;
     * hasMore and loadMorePassengerList treat null as 0.
     */
    private static Integer passengerListPageIndex;
    /**
     * Whether the last downloaded page reported that the list contains the user themselves ("1" in
     * the response).
     */
    private static boolean hasSelf = false;

    /**
     * 乘客数据缓存
     */
    private static ArrayList<CtripPassengerModel> cachePassengerList = new ArrayList<CtripPassengerModel>();

    /**
     * Listeners waiting for the end of a download. It is only touched inside the synchronized
     * operateInterfacePool, and each listener is called at most once because the pool is cleared
     * after every notification.
     */
    private ArrayList<GetPassengerListInterface> getpersonList = new ArrayList<GetPassengerListInterface>();

    public CtripPassengerManager() {

        super();
        stateEnum = DownloaderStateEnum.init;

    }

    /**
     * Only the first call creates the manager and resets the statics; every later call returns
     * that same object without touching any state.
     */
    public static CtripPassengerManager getInstance() {
        if (instance == null) {
            instance = new CtripPassengerManager();
            __totalPage = 0;
            __totalCount = 0;
            needHistory = true;
            historyNum = 1;
            isFromFlight = false;
            _changedPassengerModel = null;
            hasSelf = false;
        }

        return instance;
    }

    /**
     * For example, size 3 makes downloads send NeedHistory=3, while 0 or a negative size drops the
     * condition. The first getInstance() call and clean() both put the values back to true and 1,
     * so a size set before either of them is lost.
     */
    public static void setHistoryInfoSize(int size) {
        if (size > 0) {
            needHistory = true;
            historyNum = size;
        } else {
            needHistory = false;
            historyNum = 0;
        }
    }

    public int getTotalPage() {
        return __totalPage;
    }

    /**
     * Returns every flag to its initial value and marks the download state as init. The cached
     * list, the page index and any registered listeners are left as they are.
     */
    public void clean() {
        stateEnum = DownloaderStateEnum.init;
        __totalPage = 0;
        __totalCount = 0;
        isPassengerListChange = false;
        isFromFlight = false;
        needHistory = true;
        historyNum = 1;
        _changedPassengerModel = null;
        hasSelf = false;
    }

    /**
     * 列表回调注册相关
     */
    public void registGetPassengerData(GetPassengerListInterface getpersonListInterface) {
        // Adds the listener. If the cache is already loaded and unchanged, or the user is a
        // non-member, the pool is notified at once, so the listener may be called before this
        // method returns.
        operateInterfacePool(1, false, null, getpersonListInterface);
    }

    public void unRegistGetPersonData() {
        // With a null listener, case 2 empties the whole pool.
        operateInterfacePool(2, false, null, null);
    }

    public void unRegistGetPersonData(GetPassengerListInterface getpersonListInterface) {
        operateInterfacePool(2, false, null, getpersonListInterface);
    }

    public void sendMessageFinishGetPassenger(boolean isSuccess,
                                              BusinessResponseEntity responseEntity) {
        // Calls every pooled listener with the outcome and then empties the pool.
        operateInterfacePool(3, isSuccess, responseEntity, null);
    }

    /**
     * 用户获取Person List 接口池
     *
     * @param opreateType            1 增加 2 删除 3 执行
     * @param getpersonListInterface
     */
    private synchronized void operateInterfacePool(int opreateType, boolean isSuccess,
                                                   BusinessResponseEntity responseEntity, GetPassengerListInterface getpersonListInterface) {
        // Rebuilds the pool if it has been set to null, so the switch below never works on a
        // missing list.
        if (getpersonList == null) {
            getpersonList = new ArrayList<GetPassengerListInterface>();
        }
        // The operation code is 1 to add a listener, 2 to remove one or all, and 3 to notify and
        // clear; any other code does nothing.
        switch (opreateType) {
            case 1:
                getpersonList.add(getpersonListInterface);
                // A pending local change means the cached list is stale, so the new listener has
                // to wait for the next download instead of being answered now.
                if (isNeedForceUpdate() == false) {
                    if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess
                            || CtripLoginManager.isNonMemberLogin()) {
                        // This nested call runs on the same thread and re-enters this synchronized
                        // method, which Java monitors allow. It reaches case 3, so every listener
                        // in the pool, not only the new one, gets success with a null response and
                        // the pool is cleared.
                        sendMessageFinishGetPassenger(true, null);
                    }
                }
                break;
            case 2:
                if (getpersonListInterface != null) {
                    getpersonList.remove(getpersonListInterface);
                } else {
                    getpersonList.clear();
                }
                break;
            case 3:
                // The listeners run while the lock is held, so each one finishes before the next
                // is called and before another thread can register.
                for (GetPassengerListInterface temp : getpersonList) {
                    temp.GetPassengerFinished(isSuccess, responseEntity);
                }
                // Clearing makes the listeners one-shot: to hear about a later download, a caller
                // must register again.
                getpersonList.clear();

                break;

            default:
                break;
        }

    }

    /**
     * One synchronized accessor for reading and writing the state. With Read, stateTemp is
     * ignored; with any other operation, stateTemp becomes the new state and is returned.
     */
    public synchronized DownloaderStateEnum getLoadingState(OperateStateEnum opeateEnum, DownloaderStateEnum stateTemp) {
        if (opeateEnum == OperateStateEnum.Read) {
            return this.stateEnum;
        } else {
            this.stateEnum = stateTemp;
            return this.stateEnum;
        }

    }

    /**
     * 从服务器刷新Person
     *
     * @param isSync<br>
     *                   true 同步加载<br>
     *                   false 异步加载
     */
    public void downloadPassenger(boolean isSync) {
        // Only a member login downloads; for any other login this method does nothing and returns
        // at once.
        if (CtripLoginManager.isMemberLogin()) {
            // isNeedSendService can itself notify the pool with success, for example when a
            // loaded, unchanged cache already exists, and then no request is sent.
            if (isNeedSendService()) {
                sendGetPassengerList(1);
            }
            // The latch listener is registered after sending. If the load has already finished,
            // the latch is released right after registration, so await does not hang.
            if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading && isSync) {
                // Only reached while a request is in flight and the caller asked for a synchronous
                // load. The latch is released by the one-shot listener registered next.
                final CountDownLatch countDown = new CountDownLatch(1);
                registGetPassengerData(new GetPassengerListInterface() {

                    @Override
                    public void GetPassengerFinished(boolean isSuccess,
                                                     BusinessResponseEntity responseEntity) {
                        countDown.countDown();
                    }
                });
                if (getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoading) {
                    countDown.countDown();
                }
                try {
                    countDown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送获得Person list请求
     */

    public SenderResultModel sendGetPassengerList(final int pageIndex) {
        // Marking isLoading before the request is built lets a concurrent downloadPassenger see
        // that a load is in flight, so it waits for this load instead of sending another.
        getLoadingState(OperateStateEnum.Update, DownloaderStateEnum.isLoading);

        final SenderResultModel resultModel = createSenderResult("sendGetPassengerList");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        CommonPassengerGetRequest request = new CommonPassengerGetRequest();

        // Downloads always use the BASE business type, whichever business asked for the list.
        ParameterGetPairModel paraModel = new ParameterGetPairModel();
        paraModel.key = "BizType";
        paraModel.value = "BASE";
        request.parameterPairList.add(paraModel);

        QueryConditionGetPairModel queryModel = new QueryConditionGetPairModel();
        queryModel.key = "PageIndex";
        queryModel.value = Integer.toString(pageIndex);
        request.queryConditionPairList.add(queryModel);

        QueryConditionGetPairModel queryModel1 = new QueryConditionGetPairModel();
        queryModel1.key = "PageSize";
        // A flight preload asks for 200 rows in one call; otherwise the normal 50-row page size is
        // used.
        queryModel1.value = Integer.toString(isFromFlight ? 200 : PASSENGER_NUM_PER_SIZE);
        request.queryConditionPairList.add(queryModel1);

        QueryConditionGetPairModel queryModel3 = new QueryConditionGetPairModel();
        queryModel3.key = "NeedCertifiedPassenger";
        queryModel3.value = "1";
        request.queryConditionPairList.add(queryModel3);

        // NeedHistory is sent only while history is enabled, with historyNum as its value.
        if (needHistory) {
            QueryConditionGetPairModel queryModel2 = new QueryConditionGetPairModel();
            queryModel2.key = "NeedHistory";
            queryModel2.value = Integer.toString(historyNum);
            request.queryConditionPairList.add(queryModel2);
        }

        requestEntity.setRequestBean(request);
        // Captures the user id at send time so the callback can detect a login switch while the
        // request was in flight.
        final String requestUID = User.getUserID();

        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // When the logged-in user changed during the request, the result counts as a
                // failure and the cache is left as it is.
                if (!StringUtil.equalsIgnoreCase(requestUID, User.getUserID())) {
                    return senderFail(task, index);
                }
                // Page 1 starts a fresh list. The totals are cleared so they are recomputed below,
                // and the cache is replaced by a new empty list. Code that still holds the old
                // list object keeps the old rows.
                if (pageIndex == 1) {
                    __totalPage = 0;
                    __totalCount = 0;
                    ArrayList<CtripPassengerModel> passengerList = new ArrayList<CtripPassengerModel>();
                    CtripPassengerManager.setPassengerList(passengerList);
                }
                BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                CommonPassengerGetResponse response = (CommonPassengerGetResponse) responseEntity.getResponseBean();
                // A response hasSelf other than "1" sets the flag to false.
                hasSelf = response.hasSelf.equals("1");

                ArrayList<CtripPassengerModel> passengerList = new ArrayList<CtripPassengerModel>();
                for (CommonPassengerInfoGetItemModel passengerItemModel : response.commonPassengerInfoGetItemList) {
                    passengerList.add(CtripPassengerModel.createPassengerModelFromServiceModel(passengerItemModel));
                }

                // Example: passengerCount 120 gives 120 % 50 = 20, so __totalPage = 120 / 50 + 1 =
                // 3. A count of 100 gives exactly 2.
                if (__totalPage == 0) {
                    __totalCount = response.passengerCount;
                    __totalPage = response.passengerCount % PASSENGER_NUM_PER_SIZE == 0 ? response.passengerCount
                            / PASSENGER_NUM_PER_SIZE
                            : response.passengerCount / PASSENGER_NUM_PER_SIZE + 1;
                }
                // The new page is appended after the rows already cached, so pages must arrive in
                // order to keep the list ordered.
                ArrayList<CtripPassengerModel> oldPassengerList = getPassengerList();
                oldPassengerList.addAll(passengerList);
                CtripPassengerManager.setPassengerList(oldPassengerList);

                // A flight preload of fewer than 200 passengers has loaded everything, so the
                // index jumps to the last page; for example, 120 passengers gives 3. A bigger
                // preload counts as 4 pages (200 / 50); a normal download records the page just
                // fetched.
                if (response.passengerCount < 200 && isFromFlight) {
                    setPassengerListPageIndex(__totalPage);
                } else {
                    setPassengerListPageIndex(isFromFlight ? 4 : pageIndex);
                }

                // The state becomes success and the change flag is cleared, so the cache now
                // counts as fresh for isNeedSendService and new listeners.
                CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                        DownloaderStateEnum.isLoadingSuccess);
                CtripPassengerManager.resetPassengerListChange();

                // The flag is cleared before listeners run, so a download started from inside a
                // listener uses normal paging.
                isFromFlight = false;
                sendMessageFinishGetPassenger(true, responseEntity);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // On failure the cache and totals are left as they were; only the flag and the
                // state change, and then the waiters get the failed response.
                isFromFlight = false;

                CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                        DownloaderStateEnum.isLoadingFail);
                BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                sendMessageFinishGetPassenger(false, responseEntity);
                return false;
            }
        };

        // Sends the request. The callback above runs once the response arrives, and it finishes
        // the load state and the listener pool.
        senderService(resultModel, callBack, requestEntity);

        return resultModel;
    }

    /**
     * 检查有没有刷新person的必要性
     *
     * @return
     */
    private boolean isNeedSendService() {
        // Decides whether a download request is needed. On the paths that need none for a
        // non-flight load, it answers the pool with success itself, because no callback will do
        // it.
        boolean isNeedSender = true;
        if (CtripLoginManager.isMemberLogin()) {
            // 判断乘客列表是否有本地修改
            if (isNeedForceUpdate()) {
                isNeedSender = true;
                return isNeedSender;
            }

            // Flight preload rule. For example, with 50 rows cached and __totalCount 120, it
            // fetches again. With 120 of 120 cached, or 200 or more rows cached, it skips the
            // fetch and clears the flag; an empty cache always fetches.
            if (isFromFlight) {
                ArrayList<CtripPassengerModel> passengerList = getPassengerList();
                if (passengerList != null && passengerList.size() != 0) {
                    if (passengerList.size() < 200 && passengerList.size() < __totalCount) {
                        isNeedSender = true;
                        return isNeedSender;
                    } else {
                        isFromFlight = false;
                        isNeedSender = false;
                        return isNeedSender;
                    }
                } else {
                    isNeedSender = true;
                    return isNeedSender;
                }
            } else {
                // For a normal load, the next step follows the current download state.
                switch (getLoadingState(OperateStateEnum.Read, null)) {
                    case isLoadingSuccess: {
                        // After a successful load, a new download happens only when the cache is
                        // empty; otherwise waiters are served from the cache.
                        if (isNeedGetPersonList()) {
                            isNeedSender = true;
                        } else {
                            isNeedSender = false;
                            sendMessageFinishGetPassenger(true, null);
                        }
                        break;
                    }
                    case isLoadingFail: {
                        isNeedSender = true;
                        break;
                    }
                    case isLoading: {
                        // A request is already in flight, so none is sent. A synchronous caller
                        // then waits on the latch for that request to finish.
                        isNeedSender = false;
                        break;
                    }
                    case init: {
                        isNeedSender = true;
                        break;
                    }
                }
            }
        } else {
            // A non-member has no server list, so waiters are released with success at once.
            isNeedSender = false;
            sendMessageFinishGetPassenger(true, null);
        }

        return isNeedSender;
    }

    /**
     * 判断现在Person List是否存在
     *
     * @return
     */
    private boolean isNeedGetPersonList() {
        // getPassengerList never returns null, so in practice this is true exactly when a member's
        // cache is empty.
        boolean isNeedGetPersonList = false;
        if (CtripLoginManager.isMemberLogin()) {
            ArrayList<CtripPassengerModel> personList = getPassengerList();

            if (personList == null) {
                isNeedGetPersonList = true;
            }

            if (null != personList) {
                if (personList.size() == 0) {
                    isNeedGetPersonList = true;
                }
            }

        }
        return isNeedGetPersonList;
    }

    /**
     * Always requests page 1, whatever the cache or state, so a success replaces the whole cached
     * list. With isSync it blocks until the pool is notified.
     */
    public void refreshPassengerList(boolean isSync) {
        if (CtripLoginManager.isMemberLogin()) {
            sendGetPassengerList(1);
            if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading && isSync) {
                final CountDownLatch countDown = new CountDownLatch(1);
                registGetPassengerData(new GetPassengerListInterface() {

                    @Override
                    public void GetPassengerFinished(boolean isSuccess,
                                                     BusinessResponseEntity responseEntity) {
                        countDown.countDown();
                    }
                });
                try {
                    countDown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载下一页passenger
     */
    public void loadMorePassengerList(boolean isSync) {
        if (CtripLoginManager.isMemberLogin()) {
            // The next page is the recorded index plus one. For example, an index of 2 requests
            // page 3, and a null index requests page 1.
            Integer curIndex = getPassengerListPageIndex();

            sendGetPassengerList((curIndex == null ? 0 : curIndex) + 1);

            if (getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoading && isSync) {
                final CountDownLatch countDown = new CountDownLatch(1);
                registGetPassengerData(new GetPassengerListInterface() {

                    @Override
                    public void GetPassengerFinished(boolean isSuccess, BusinessResponseEntity responseEntity) {
                        countDown.countDown();
                    }
                });
                try {
                    countDown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: __totalPage 3 with index 3 gives false, and with index 2 gives true. Before any
     * download both are 0, so it is false.
     */
    public boolean hasMore() {
        Integer curIndex = getPassengerListPageIndex();
        curIndex = curIndex == null ? 0 : curIndex;

        int totalPage = CtripPassengerManager.getInstance().getTotalPage();
        return totalPage > curIndex;
    }

    /**
     * 删除传入的乘客模块
     *
     * @param passengerModel 乘客模块
     */
    public SenderResultModel sendDeletePassenger(final CtripPassengerModel passengerModel, BusinessTypeEnum busienssType) {
        // Sends a delete for the passenger's inforID. On success the passenger is removed from the
        // cache and the list is marked as changed.
        SenderResultModel resultModel = createSenderResult("sendDeletePassenger");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        CommonPassengerSavRetRequest request = new CommonPassengerSavRetRequest();

        ParameterSavRetPairModel paraModel = new ParameterSavRetPairModel();
        paraModel.key = "BizType";
        // Hotel types map to HTL, inland flight to FLT, outland flight to INT, and NULL to BASE;
        // any other type leaves the value unset.
        switch (busienssType) {
            case InlandHotel:
            case OutlandHotel:
                paraModel.value = "HTL";
                break;
            case InlandFlight:
                paraModel.value = "FLT";
                break;
            case OutlandFlight:
                paraModel.value = "INT";
                break;
            case NULL:
                paraModel.value = "BASE";
                break;
            default:
                break;
        }
        request.parameterPairList.add(paraModel);

        ParameterSavRetPairModel paraModel1 = new ParameterSavRetPairModel();
        paraModel1.key = "EditType";
        paraModel1.value = "1";
        request.parameterPairList.add(paraModel1);

        // isDelete = 1 together with the passenger id turns this save request into a delete.
        request.isDelete = 1;
        request.id = passengerModel.inforID;

        requestEntity.setRequestBean(request);

        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // The cache is changed only after the server accepts the delete; a failure leaves
                // it as it was.
                updatePassengerList(BasicOperateTypeEnum.Delete, passengerModel);
                isPassengerListChange = true;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        };

        // A non-member's list exists only locally, so the passenger is removed from the cache at
        // once, no request is sent, and the result is flagged with setUnSync(false).
        if (CtripLoginManager.isNonMemberLogin()) {
            updatePassengerList(BasicOperateTypeEnum.Delete, passengerModel);
            resultModel.setUnSync(false);
        } else {
            senderService(resultModel, callBack, requestEntity);
        }
        return resultModel;
    }

    /**
     * 按照传入的Passenger编辑Passenger
     *
     * @param passengerModel 乘客模块
     */
    public SenderResultModel sendEditPassenger(final CtripPassengerModel passengerModel, BusinessTypeEnum busienssType) {

        // Builds an edit request that merges the passenger with its cached version. It fails early
        // if the passenger is not in the cache; on success the cached entry is replaced by the
        // server's version and moved to the front.
        SenderResultModel resultModel = createSenderResult("sendEditPassenger");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        CommonPassengerSavRetRequest request = new CommonPassengerSavRetRequest();

        ParameterSavRetPairModel paraModel = new ParameterSavRetPairModel();
        paraModel.key = "BizType";
        switch (busienssType) {
            case InlandHotel:
            case OutlandHotel:
                paraModel.value = "HTL";
                break;
            case InlandFlight:
                paraModel.value = "FLT";
                break;
            case OutlandFlight:
                paraModel.value = "INT";
                break;
            case NULL:
                paraModel.value = "BASE";
                break;
            default:
                break;
        }
        request.parameterPairList.add(paraModel);

        ParameterSavRetPairModel paraModel1 = new ParameterSavRetPairModel();
        paraModel1.key = "EditType";
        paraModel1.value = "1";
        request.parameterPairList.add(paraModel1);

        // Every ID card entry is sent; those with operateType 2 carry isDelete = 1 so the server
        // drops them.
        for (IDCardChildModel cardChildModel : passengerModel.iDCardOperateItemList) {
            MemberUserIDCardInfoSavRetItemModel cardModel = new MemberUserIDCardInfoSavRetItemModel();
            cardModel.iDCardNo = cardChildModel.iDCardNo;
            cardModel.iDCardType = String.valueOf(cardChildModel.iDCardType);
            cardModel.iDCardTimelimit = cardChildModel.iDCardTimelimit;

            if (cardChildModel.operateType == 2) {
                cardModel.isDelete = 1;
            }
            cardModel.passportType = cardChildModel.passportType;
            request.memberUserIDCardInfoSavRetList.add(cardModel);
        }

        // For any business type other than hotel, FFPEdit=0 is sent even when there are no
        // frequent-flyer cards, unlike the add path, which sends it only when cards exist.
        if (!paraModel.value.equals("HTL")) {
            ParameterSavRetPairModel paraModel2 = new ParameterSavRetPairModel();
            paraModel2.key = "FFPEdit";
            paraModel2.value = "0";
            request.parameterPairList.add(paraModel2);
        }

        for (CtripFFPModel model : passengerModel.airlinePassengerCardList) {
            MemberUserFFPInfoSavRetItemModel ffpCard = new MemberUserFFPInfoSavRetItemModel();
            ffpCard.airline = model.cardType;
            ffpCard.fFPNO = model.cardNumber;
            request.memberUserFFPInfoSavRetList.add(ffpCard);
        }

        ParameterSavRetPairModel paraModel3 = new ParameterSavRetPairModel();
        paraModel3.key = "NeedCertifiedPassenger";
        paraModel3.value = "1";
        request.parameterPairList.add(paraModel3);

        ParameterSavRetPairModel paraModel4 = new ParameterSavRetPairModel();
        paraModel4.key = "IsSelf";
        paraModel4.value = passengerModel.isSelf ? "1" : "0";
        request.parameterPairList.add(paraModel4);

        // The edit needs the old cached copy of the passenger, matched by inforID, to compute
        // which fields were cleared.
        ArrayList<CtripPassengerModel> passengerList = getPassengerList();
        int index = -1;
        for (int i = 0; i < passengerList.size(); i++) {
            if (passengerList.get(i).inforID == passengerModel.inforID) {
                index = i;
                break;
            }
        }
        // If the passenger is not cached, the error info is set and the result is returned without
        // sending anything.
        if (index == -1) {
            resultModel.setErrorInfo("参数处理错误！");
            return resultModel;
        } else {
            CtripPassengerModel oldModel = passengerList.get(index);
            request.id = passengerModel.inforID;
            request.passengerType = passengerModel.passengerType;
            // Names, mobile phone and foreign mobile go through replaceBlankString. A value
            // cleared by the user is sent as Delete_Flag, so the server erases it instead of
            // keeping the old value.
            request.nameCN = replaceBlankString(oldModel.nameCN, passengerModel.nameCN);
            request.eNFirstName = replaceBlankString(CtripPassengerModel.getFirstNameFromPassengerModel(oldModel), CtripPassengerModel
                    .getFirstNameFromPassengerModel(passengerModel));
            request.eNMiddleName = replaceBlankString(CtripPassengerModel.getMiddleNameFromPassengerModel(oldModel),
                    CtripPassengerModel.getMiddleNameFromPassengerModel(passengerModel));
            request.eNLastName = replaceBlankString(oldModel.lastName, passengerModel.lastName);
            // These fields are copied from the edited model as they are, with no old/new merge.
            request.birthday = passengerModel.birthday;
            request.gender = passengerModel.gender;
            request.nationality = passengerModel.nationality;
            request.mobilePhone = replaceBlankString(oldModel.mobilephone, passengerModel.mobilephone);
            request.contactTel = passengerModel.contactTel;
            request.contactEmail = passengerModel.contactEmail;
            request.mobilePhoneHK = passengerModel.mobilePhoneHK;
            request.mobilePhoneForeign = replaceBlankString(oldModel.mobilePhoneForeign, passengerModel.mobilePhoneForeign);
            request.countryCode = passengerModel.countryCode;
            request.overseasCountryCode = passengerModel.overseasCountryCode;

            if ("Delete_Flag".equalsIgnoreCase(request.mobilePhoneForeign)) {        //境外手机号被删除时，国际代码也标记为删除
                request.overseasCountryCode = "Delete_Flag";
            }

            request.birthPlace = passengerModel.birthPlace;

            requestEntity.setRequestBean(request);

            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                    CommonPassengerSavRetResponse response = (CommonPassengerSavRetResponse) responseEntity.getResponseBean();

                    // The server's reply, not the caller's model, becomes the new cached entry, so
                    // any values the server adds or normalizes end up in the cache.
                    CtripPassengerModel retModel = getPassengerModelByResponse(response.commonPassengerInfoBackItemModel);
                    _changedPassengerModel = retModel;

                    updatePassengerList(BasicOperateTypeEnum.Update, retModel);
                    isPassengerListChange = true;
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    return false;
                }
            };

            // A non-member edit updates only the local cache, with the caller's own model.
            if (CtripLoginManager.isNonMemberLogin()) {
                _changedPassengerModel = passengerModel;
                updatePassengerList(BasicOperateTypeEnum.Update, passengerModel);
                resultModel.setUnSync(false);
            } else {
                senderService(resultModel, callBack, requestEntity);
            }
        }

        return resultModel;
    }

    /**
     * 按照传入的Passenger添加Passenger
     *
     * @param passengerModel 乘客模块
     */
    public SenderResultModel sendAddPassenger(final CtripPassengerModel passengerModel, BusinessTypeEnum busienssType) {
        // Builds an add request from the new passenger. On success the server's version is put at
        // the front of the cache and its id is copied back into the caller's model.
        SenderResultModel resultModel = createSenderResult("sendAddPassenger");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        CommonPassengerSavRetRequest request = new CommonPassengerSavRetRequest();

        ParameterSavRetPairModel paraModel = new ParameterSavRetPairModel();
        paraModel.key = "BizType";
        switch (busienssType) {
            case InlandHotel:
            case OutlandHotel:
                paraModel.value = "HTL";
                break;
            case InlandFlight:
                paraModel.value = "FLT";
                break;
            case OutlandFlight:
                paraModel.value = "INT";
                break;
            case NULL:
                paraModel.value = "BASE";
                break;
            default:
                break;
        }
        request.parameterPairList.add(paraModel);

        ParameterSavRetPairModel paraModel1 = new ParameterSavRetPairModel();
        paraModel1.key = "EditType";
        // EditType 0 marks a new passenger, where edit and delete send 1.
        paraModel1.value = "0";
        request.parameterPairList.add(paraModel1);

        for (IDCardChildModel cardChildModel : passengerModel.iDCardOperateItemList) {
            MemberUserIDCardInfoSavRetItemModel cardModel = new MemberUserIDCardInfoSavRetItemModel();
            cardModel.iDCardNo = cardChildModel.iDCardNo;
            cardModel.iDCardType = String.valueOf(cardChildModel.iDCardType);
            cardModel.iDCardTimelimit = cardChildModel.iDCardTimelimit;

            if (cardChildModel.operateType == 2) {
                cardModel.isDelete = 1;
            }
            cardModel.passportType = cardChildModel.passportType;
            request.memberUserIDCardInfoSavRetList.add(cardModel);
        }

        // The frequent-flyer part, including FFPEdit for non-hotel types, is sent only when the
        // passenger has at least one card.
        if (passengerModel.airlinePassengerCardList.size() > 0) {
            if (!paraModel.value.equals("HTL")) {
                ParameterSavRetPairModel paraModel2 = new ParameterSavRetPairModel();
                paraModel2.key = "FFPEdit";
                paraModel2.value = "0";
                request.parameterPairList.add(paraModel2);
            }

            for (CtripFFPModel model : passengerModel.airlinePassengerCardList) {
                MemberUserFFPInfoSavRetItemModel ffpCard = new MemberUserFFPInfoSavRetItemModel();
                ffpCard.airline = model.cardType;
                ffpCard.fFPNO = model.cardNumber;

                request.memberUserFFPInfoSavRetList.add(ffpCard);
            }
        }

        ParameterSavRetPairModel paraModel3 = new ParameterSavRetPairModel();
        paraModel3.key = "NeedCertifiedPassenger";
        paraModel3.value = "1";
        request.parameterPairList.add(paraModel3);

        ParameterSavRetPairModel paraModel4 = new ParameterSavRetPairModel();
        paraModel4.key = "IsSelf";
        paraModel4.value = passengerModel.isSelf ? "1" : "0";
        request.parameterPairList.add(paraModel4);

        request.id = passengerModel.inforID;
        request.passengerType = passengerModel.passengerType;
        request.nameCN = passengerModel.nameCN;
        request.eNFirstName = passengerModel.firstName;
        // A new passenger never carries a middle name; the field is always sent as Delete_Flag.
        request.eNMiddleName = "Delete_Flag";
        request.eNLastName = passengerModel.lastName;
        request.birthday = passengerModel.birthday;
        request.gender = passengerModel.gender;
        request.nationality = passengerModel.nationality;
        request.mobilePhone = passengerModel.mobilephone;
        request.contactTel = passengerModel.contactTel;
        request.contactEmail = passengerModel.contactEmail;
        request.mobilePhoneHK = passengerModel.mobilePhoneHK;
        request.mobilePhoneForeign = passengerModel.mobilePhoneForeign;
        request.countryCode = passengerModel.countryCode;
        request.overseasCountryCode = passengerModel.overseasCountryCode;
        request.birthPlace = passengerModel.birthPlace;

        requestEntity.setRequestBean(request);

        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                CommonPassengerSavRetResponse response = (CommonPassengerSavRetResponse) responseEntity
                        .getResponseBean();

                CtripPassengerModel retModel = getPassengerModelByResponse(response.commonPassengerInfoBackItemModel);
                // The caller's model gets the id the server assigned, so it can be matched in the
                // cache later.
                passengerModel.inforID = retModel.inforID;
                _changedPassengerModel = retModel;

                updatePassengerList(BasicOperateTypeEnum.Add, retModel);
                isPassengerListChange = true;

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        };

        if (CtripLoginManager.isNonMemberLogin()) {
            // Example: a millisecond time "1234567890123" has 13 digits, and substring(4, 12)
            // keeps "56789012", the 8 digits before the last one, as a local id.
            String time = String.valueOf(System.currentTimeMillis());
            if (time.length() > 9) {
                time = time.substring(time.length() - 9, time.length() - 1);
            }
            // A local id is generated only when the model has none yet (inforID of 0 or less).
            if (passengerModel.inforID <= 0) {
                passengerModel.inforID = StringUtil.toInt(time);
            }
            _changedPassengerModel = passengerModel;
            updatePassengerList(BasicOperateTypeEnum.Add, passengerModel);
            resultModel.setUnSync(false);
        } else {
            senderService(resultModel, callBack, requestEntity);
        }

        return resultModel;
    }

    /**
     * 获取当前passengerlist
     */
    public ArrayList<CtripPassengerModel> getPassengerList() {
        // Returns the cache list object itself, not a copy, so changes a caller makes to it change
        // the cache directly.
        Object personListObject = getPessengerListGlobal();
        ArrayList<CtripPassengerModel> passengerList = new ArrayList<CtripPassengerModel>();
        if (personListObject != null && personListObject instanceof java.util.ArrayList<?>) {
            passengerList = (ArrayList<CtripPassengerModel>) personListObject;
        } else {
            // If the cache is null or not a list, a new empty list is installed as the cache, so
            // the result is never null.
            setPassengerList(passengerList);
        }
        return passengerList;
    }

    /**
     * 本地更新passengerlist
     */
    public void updatePassengerList(BasicOperateTypeEnum operateType, CtripPassengerModel passengerModel) {
        // Applies one change to the cache, matching passengers by inforID. Only the first match is
        // handled; with no match, Update and Delete change nothing.
        ArrayList<CtripPassengerModel> passengerList = getPassengerList();
        int index = -1;
        switch (operateType) {
            case Add:
                // Add replaces an entry with the same id in place; otherwise the new passenger
                // goes to the front.
                for (int i = 0; i < passengerList.size(); i++) {
                    if (passengerList.get(i).inforID == passengerModel.inforID) {
                        passengerList.set(i, passengerModel);
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    passengerList.add(0, passengerModel);
                }
                // passengerList is the same object as cachePassengerList here, so the cache
                // already holds the change; this assignment only sets the same reference again.
                CtripPassengerManager.setPassengerList(cachePassengerList);
                break;
            case Update:
                // Update moves the edited passenger to the front, so the most recently changed
                // entry is listed first.
                for (int i = 0; i < passengerList.size(); i++) {
                    if (passengerList.get(i).inforID == passengerModel.inforID) {
                        passengerList.remove(i);
                        passengerList.add(0, passengerModel);
                        CtripPassengerManager.setPassengerList(getPessengerListGlobal());
                        break;
                    }
                }
                break;
            case Delete:
                // Delete removes the first entry with the same id and stores the list back as the
                // cache.
                for (int i = 0; i < passengerList.size(); i++) {
                    if (passengerList.get(i).inforID == passengerModel.inforID) {
                        passengerList.remove(i);
                        getInstance();
                        CtripPassengerManager.setPassengerList(passengerList);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while a local add, edit or delete has not yet been followed by a successful download.
     */
    public static boolean isNeedForceUpdate() {
        return isPassengerListChange;
    }

    public static void resetPassengerListChange() {
        isPassengerListChange = false;
    }

    /**
     * 作为其他接口的前续请求,如果数据出错, 作为最后一个请求回调提示, 否则忽略错误信息
     *
     * @param task
     * @param index
     */
    public void sendGetPassengerAsMainServer(final SenderTask task, final int index) {

        // Runs only for a member and only when this call is the last request in the task, so only
        // the final response can be overwritten.
        if (CtripLoginManager.isMemberLogin() && index == task.getRequestEntityArr().length - 1) {
            getInstance().registGetPassengerData(new GetPassengerListInterface() {

                @Override
                public void GetPassengerFinished(boolean isSuccess, BusinessResponseEntity responseEntity) {
                    // A failed download replaces the task's last response with the failure; on
                    // success the task's response is left untouched.
                    if (!isSuccess) {
                        task.modifyLastResponseEntity(responseEntity, isSuccess);
                    }
                }
            });
            // Set before the download so isNeedSendService and sendGetPassengerList both apply the
            // flight preload rules.
            isFromFlight = true;
            // Synchronous: the calling thread blocks until the passenger download has finished or
            // failed.
            getInstance().downloadPassenger(true);

        }

    }

    public Integer getPassengerListPageIndex() {
        return passengerListPageIndex;
    }

    public void setPassengerListPageIndex(Integer pageIndexd) {
        passengerListPageIndex = pageIndexd;
    }

    /**
     * isSync chooses between the blocking flight preload, bound to the task, and a plain
     * background download.
     */
    public void sendGetPassengerDataByOrderPage(SenderTask task, int index, boolean isSync, long timeout) {
        if (isSync) {
            sendGetPassengerAsMainServer(task, index);
        } else {
            getInstance().downloadPassenger(false);
        }
    }

    //本地信息和远程比较，以空替空，有新替换，无旧删除
    private static String replaceBlankString(String then, String now) {
        // Merge rule: if both old and new are empty, the old value is kept as it was. If the old
        // value was set but the new one is empty, Delete_Flag is sent. Otherwise the new value
        // wins; for example, old "a" with new "" gives Delete_Flag, and old "" with new "b" gives
        // "b".
        if (StringUtil.emptyOrNull(then)) {
            if (StringUtil.emptyOrNull(now)) {
                now = then;
            }
        } else {
            if (StringUtil.emptyOrNull(now)) {
                now = "Delete_Flag";
            }
        }
        return now;
    }

    private static CtripPassengerModel getPassengerModelByResponse(CommonPassengerInfoBackItemModel responseModel) {
        // Copies the save response field by field into the same item model that downloads use,
        // then builds the passenger with the same factory, so a saved passenger is built exactly
        // like a downloaded one.
        CommonPassengerInfoGetItemModel newModel = new CommonPassengerInfoGetItemModel();
        newModel.id = responseModel.id;
        newModel.passengerType = responseModel.passengerType;
        newModel.nameCN = responseModel.nameCN;
        newModel.eNFirstName = responseModel.eNFirstName;
        // middle name
        newModel.eNMiddleName = responseModel.eNMiddleName;
        newModel.eNLastName = responseModel.eNLastName;

        newModel.gender = responseModel.gender;
        newModel.birthday = responseModel.birthday;
        newModel.pinYin = responseModel.pinYin;
        newModel.firstLetter = responseModel.firstLetter;
        newModel.nationality = responseModel.nationality;
        newModel.mobilePhone = responseModel.mobilePhone;
        newModel.contactTel = responseModel.contactTel;
        newModel.contactEmail = responseModel.contactEmail;
        newModel.mobilePhoneHK = responseModel.mobilePhoneHK;
        newModel.mobilePhoneForeign = responseModel.mobilePhoneForeign;
        newModel.countryCode = responseModel.countryCode;
        newModel.overseasCountryCode = responseModel.overseasCountryCode;
        newModel.birthPlace = responseModel.birthPlace;
        newModel.thirdPartyType = responseModel.thirdPartyType;
        newModel.bankName = responseModel.bankName;
        newModel.hasOrder = responseModel.hasOrder;

        for (MemberUserIDCardInfoBackItemModel tempModel : responseModel.memberUserIDCardInfoBackList) {
            MemberUserIDCardInfoGetItemModel iDCardModel = new MemberUserIDCardInfoGetItemModel();
            iDCardModel.iDCardType = tempModel.iDCardType;
            iDCardModel.iDCardNo = tempModel.iDCardNo;
            iDCardModel.iDCardTimelimit = tempModel.iDCardTimelimit;
            iDCardModel.passportType = tempModel.passportType;
            newModel.memberUserIDCardInfoGetList.add(iDCardModel);
        }

        for (MemberUserFFPInfoBackItemModel ffpTempModel : responseModel.memberUserFFPInfoBackList) {
            MemberUserFFPInfoGetItemModel ffpModel = new MemberUserFFPInfoGetItemModel();
            ffpModel.airline = ffpTempModel.airline;
            ffpModel.fFPNO = ffpTempModel.fFPNO;
            newModel.memberUserFFPInfoGetList.add(ffpModel);
        }

        for (MemberUserHistoryBackItemModel historyTempModel : responseModel.memberUserHistoryBackList) {
            MemberUserHistoryGetItemModel historyModel = new MemberUserHistoryGetItemModel();
            historyModel.bizType = historyTempModel.bizType;
            historyModel.bookingType = historyTempModel.bookingType;
            historyModel.inputType = historyTempModel.inputType;
            historyModel.editType = historyTempModel.editType;
            historyModel.dataChangeLastTime = historyTempModel.dataChangeLastTime;
            newModel.memberUserHistoryGetList.add(historyModel);
        }

        newModel.wrongType = responseModel.wrongType;

        // Certified items are added as the same objects the response holds; only the list that
        // holds them is new.
        for (MemberUserCertifiedGetItemModel certModel : responseModel.memberUserCertifiedGetList) {
            newModel.memberUserCertifiedGetList.add(certModel);
        }

        newModel.isClean = responseModel.isClean;

        // The factory call turns the rebuilt item model into the passenger model stored in the
        // cache.
        CtripPassengerModel retModel = CtripPassengerModel.createPassengerModelFromServiceModel(newModel);

        return retModel;
    }

    /**
     * Returns null until an add or edit has happened since the last reset by getInstance or clean.
     */
    public static CtripPassengerModel getModifyPassengerModel() {
        return _changedPassengerModel;
    }

    public ArrayList<MemberUserCertifiedGetItemModel> getCertifiedCardsForPassengerWithLevel(int passengerID,
                                                                                             String level) {
        // Collects, from every cached passenger with this id, the certified items whose level
        // equals the given one. It returns an empty list when nothing matches.
        ArrayList<MemberUserCertifiedGetItemModel> retArray = new ArrayList<MemberUserCertifiedGetItemModel>();

        ArrayList<CtripPassengerModel> passengerArray = getPassengerList();
        for (CtripPassengerModel pModel : passengerArray) {
            if (pModel.inforID == passengerID) {
                ArrayList<MemberUserCertifiedGetItemModel> certArray = pModel.memberUserCertifiedGetList;
                for (MemberUserCertifiedGetItemModel cModel : certArray) {
                    if (cModel.certifiedLevel.equals(level)) {
                        retArray.add(cModel);
                    }
                }
            }
        }
        return retArray;
    }

    /**
     * Reflects the last downloaded page only; local edits do not change it.
     */
    public static boolean hasSelf() {
        return hasSelf;
    }

    /**
     * 缓存乘客列表
     */
    public static void setPassengerList(ArrayList<CtripPassengerModel> psgList) {
        // Replaces the cache reference. Lists handed out earlier by getPassengerList are no longer
        // the cache after this call.
        cachePassengerList = psgList;
    }


    public static ArrayList<CtripPassengerModel> getPessengerListGlobal() {
        // Hands out the cache reference itself, as getPassengerList does, not a copy.
        return cachePassengerList;
    }
}

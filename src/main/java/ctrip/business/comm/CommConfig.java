/*
 * Holds communication settings: fixed timeout values and rules that decide the request charset and
 * whether a business code needs extra encryption. It also keeps a lazily created singleton that
 * carries an ICommConfigSource set through setCommConfigSource. Charset checks compare the request
 * bean's real service code against prefixes and three static code lists. Anything that reaches the
 * config source, such as isNeedCtripEnc for unlisted codes, requires setCommConfigSource to have
 * been called on the singleton first.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.Arrays;

public class CommConfig {

    /**
     * Set through setCommConfigSource. Within this document CommConfig calls only isPaymentService
     * on it, and AbstractConnection calls startNetDiagnose.
     */
    public interface ICommConfigSource {
        public void antiBot();

        public String loadCookie();

        public void saveCookie(String aCookie);

        public String getClientID();

        public void saveClientID(String aClientID);

        public void startNetDiagnose(String aIPPort);

        public void forceUpdate(String aURL);

        public String getClientIDCreateByClient();

        public boolean isCurrentNewClientID();

        public String getDeviceID();

        public String getUserID();

        public ArrayList<Integer> getShortPorts();

        public int getHotShortPort();

        public int getLongPort();

        public boolean isTcpHeadV6Enable();

        public ArrayList<String> getServerIPList(String aBussinessCode);

        public String getDefaultServerIP();

        public ArrayList<String> getAllServerIPList();

        public String getLanguage();

        public EnvTypeEnum getCurrentEnvType();

        public String getSpecialIP(String aBussinessCode);

        public int getSpecialPort(String aBussinessCode);

        public String getTestIP(String aBussinessCode);

        public int getTestPort(String aBussinessCode);

        public String getSourceID();

        public String getVersion();

        public String getValidExtSourceStr();

        public String getSystemCode();

        public String getLoginTikcet();

        public String getMarketTrackData();

        public String getSubEnv();

        public String getAppId();

        public CtripBusinessBean excuteSpecialPBSerialize(byte[] aBytes);

        public boolean isPaymentService(String aBusinessCode);
    }
    private static final int unusedKeepAliveTime = 45000;//该参数用来设置 配置文件无法获取该参数时的默认值，不作其他用途

    private static final int readTimeout = 15000;

    private static final int connectTimeout = 10000;


    public static int getUnusedKeepAliveTime(){
        return unusedKeepAliveTime;
    }

    public static int getReadTimeoutInterval() {
        return readTimeout;
    }

    public static int getConnectTimeOut() {
        return connectTimeout;
    }

    /**
     * Needs a request entity whose bean has a non-null real service code. A code of "95002001"
     * matches no prefix, is not "95000000" and appears in neither list, so it gets "GBK".
     */
    public static String getCharsetByRequestEntity(BusinessRequestEntity aRequestEntity) {
        String businessCode = aRequestEntity.getRequestBean().getRealServiceCode();
        return isNeedUtf8Encode(businessCode) ? "UTF-8" : "GBK";
    }

    /**
     * Checks run in order and stop at the first match. "21" or "22" followed by anything matches
     * by prefix, and "30300101" matches the "3030" prefix. "17000701" matches through
     * utf8EncodeBusinessCodeArr and "10001501" through utf8_flightServices. A null code throws
     * NullPointerException at the first startsWith.
     */
    public static boolean isNeedUtf8Encode(String aBusinessCode) {
        return aBusinessCode.startsWith("21") || aBusinessCode.startsWith("22") || aBusinessCode.startsWith("3030") || aBusinessCode.equals("95000000") || utf8EncodeBusinessCodeArr.contains(aBusinessCode)
                || utf8_flightServices.contains(aBusinessCode);
    }

    /**
     * Codes in ctripEncArr return true without asking the source. Any other code goes to the
     * config source, which throws NullPointerException if none has been set.
     */
    public static boolean isNeedCtripEnc(String aBusinessCode) {
        return ctripEncArr.contains(aBusinessCode) || getInstance().getCommConfigSource().isPaymentService(aBusinessCode);
    }

    /**
     * Public and mutable, so entries added at runtime change the result of isNeedCtripEnc. Some
     * codes appear more than once, which does not affect contains.
     */
    public static ArrayList<String> ctripEncArr = new ArrayList<String>(Arrays.asList("11000102",
            "11000801",
            "10400103",
            "10400202",
            "15100102",
            "15100202",
            "15002902",
            "17000101",

            "24000101",
            "24000301",
            "24000501",
            "31000301",
            "90101102",
            "31000701",
            "31000702",
            "95007701",

            "17100101",
            "17102601",
            "15102601",
            "17101201",
            "15101201",
            "17101001",
            "15101001",
            "17100201",
            "15002101",


            "95007801",
            "95007901",
            "95009201",
            "95008101",
            "95008201",
            "95008301",
            "95008401",
            "95008501",
            "95008601",
            "95008901",
            "95009101",
            "95009501",
            "95009601",

            "17000301",
            "15000301",

            "15020104",
            "17020104", //火车查询机票
            "15030101",
            "17030101",
            "15101401", //酒店入离信息通知
            "17300301",
            "15101701",

            "15002103",
            "17100202",
            "15003201",
            "17003201",
            "15002201",
            "17002201",
            "17300301"));
    /**
     * Matched by exact equality. Codes such as "30300101" or "22004701" already get UTF-8 through
     * the prefix checks, listed or not.
     */
    public static ArrayList<String> utf8EncodeBusinessCodeArr = new ArrayList<String>(Arrays.asList(
            "17000701",
            "15100201",
			/*酒店*/
            "17000101",
            "15102001",
            "15100001",
            "15101301",
            "15101801",

            "15002701",
            "90300101", //是timezoneService接口

            "15101401", //酒店入离信息通知
            "17300301", //离店时间加长
            "15101301", //加心形
            "15100102",
            "15100202",
            "30300101",
            "30300201",
            "30300302",
            "30300401",
            "30300402",
            "30300403",
            "22004701",
            "30301501", //个人中心评价接口
            "30300601", //个人中心查询用户评价

			/*机票*/
            "17100101",
            "17101201",
            "15101201",
            "17101001",
            "15101001",
            "17100201",
            "15002101",
            "15002103", //P2P心愿单
            "17100202", //拷贝行程
            "15003201", //帮改签单保存
            "17003201", //帮改签单保存  --内网
            "15002201", //机票下单
            "17002201", //机票下单 --内网

            "17300301",      //离店时间加长
            "15000301",
            "17000301",

            "95007401",

            "90000801",
            "90000601"));

    /**
     * Searched after utf8EncodeBusinessCodeArr; a code in either list gets UTF-8.
     */
    public static ArrayList<String> utf8_flightServices = new ArrayList<String>(Arrays.asList("10001501",
            "10001601",
            "10001701",
            "10001801",
            "10001901",
            "10200101",
            "10200301",
            "10200602",
            "10200701",
            "10400101",
            "10400202",
            "10400702",

            "10400801",
            "10400902",
            "10401002",

            "11000102",
            "11000302",
            "11000502",
            "11000102",
            "11000601",
            "11000802",
            "11000901",
            "11000902",
            "11001101",

            "12200101",

            "13001201",
            "13001301",
            "13001401",
            "13001502",
            "13001701",
            "10002102",
            "10400103",
            "13006701",//值机服务
            "13009301"));

    public enum EnvTypeEnum {
        ENV_TYPE_TEST, ENV_TYPE_SPESCIAL, ENV_TYPE_PRODUCT,
    }

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating separate instances.
     */
    private static CommConfig commConfig = null;
    private ICommConfigSource commConfigSource;

    public static synchronized CommConfig getInstance() {
        if (commConfig == null) {
            commConfig = new CommConfig();
        }
        return commConfig;
    }

    /**
     * Replaces any source set earlier.
     */
    public void setCommConfigSource(ICommConfigSource aCommConfigSource) {
        this.commConfigSource = aCommConfigSource;
    }

    public ICommConfigSource getCommConfigSource() {
        return commConfigSource;
    }

}

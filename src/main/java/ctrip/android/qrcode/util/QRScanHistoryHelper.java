/*
 * Keeps a history of scanned QR codes as one serialized ScanHistory file on external storage, with
 * a separate file for each logged-in user. Every public operation reads the whole file through
 * readHistory, changes the list in memory and writes it back with Utils.serialize, so each call is
 * a full read-modify-write. The file path is chosen from the login state at the moment of the
 * call. As the H5 title listener, the single instance copies a loaded page's title into matching
 * history entries and then unregisters itself, so it handles one page per registration.
 */
package ctrip.android.qrcode.util;

import android.os.Environment;
import android.text.TextUtils;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRScanHistoryHelper implements H5Fragment.H5ContainerTitleInterface {

    private static QRScanHistoryHelper instance;
    private static final String TAG = QRScanHistoryHelper.class.getCanonicalName();

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls do
     * not build two.
     */
    public static synchronized QRScanHistoryHelper getInstance(){
        if(instance == null) instance = new QRScanHistoryHelper();
        return instance;
    }

    @Override
    public void finishedReadPageTitle(String pageUrl, String webpageTitle) {
        LogUtil.d(TAG, "finishedReadPageTitle--->pageUrl:"+pageUrl+"--->webpageTitle:"+webpageTitle);
        // An empty URL or title leaves the history untouched, but the listener is still cleared
        // below.
        if(!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(webpageTitle)){
            setUrlTitle(pageUrl, webpageTitle);
        }
        H5Fragment.setH5ContainerTitleInterface(null);
    }

    public void setUrlTitle(String url, String webpageTitle){
        try {
            ScanHistory scanHistory = getQRScanHistory();
            if(scanHistory != null){
                boolean has = false;
                for (ScanInfo scanInfo : scanHistory.list) {
                    if(url.startsWith(scanInfo.qrCode) && !webpageTitle.equals(scanInfo.tile)){
                        scanInfo.tile = webpageTitle;
                        has = true;
                    }
                }
                if(has){
                    Utils.serialize(scanHistory, getCachePath());
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns null when the file is empty, unreadable or holds a disallowed class, and callers
     * treat null as no history.
     */
    public ScanHistory getQRScanHistory() throws IOException {
        String cachepath = getCachePath();
        Serializable serl = readHistory(cachepath);
        return (ScanHistory)serl;
    }

    private static Serializable readHistory(String path) {
        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(path);
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!ScanHistory.class.getName().equals(name)
                            && !ScanInfo.class.getName().equals(name)
                            && !ArrayList.class.getName().equals(name)
                            && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name);
                    }
                    return super.resolveClass(desc);
                }
            };
            return (Serializable) input.readObject();
        } catch (Exception e) {
            // A disallowed or incompatible class deletes the file, so the next save starts fresh.
            // Other errors, such as the EOFException from the empty file that getCachePath
            // creates, keep the file and just return null.
            if (e instanceof InvalidClassException) {
                File f = new File(path);
                f.delete();
            }
            e.printStackTrace();
            return null;
        } finally {
            // Closing the object stream also closes the file stream, so the file stream is closed
            // directly only when the object stream was never built.
            if (input == null && fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveQRScanInfo(ScanInfo scanInfo) throws IOException {

        // A missing or empty file yields null here, so the first save starts a new history.
        ScanHistory scanHistory =  getQRScanHistory();
        if(scanHistory == null) scanHistory = new ScanHistory();
        List<ScanInfo> list = scanHistory.list;
        // Newest entries go first: insert at the head, then drop entries from index
        // SCAN_HISTORY_LIMIT on. A 25-entry list becomes 26 after the insert and loses its oldest
        // entry.
        list.add(0, scanInfo);
        for(int i = SCAN_HISTORY_LIMIT; i < list.size(); i++) list.remove(i);
        Utils.serialize(scanHistory, getCachePath());
    }

    public void removeQRScanInfo(ScanInfo scanInfo) throws IOException {
        ScanHistory scanHistory =  getQRScanHistory();
        // Removal uses ScanInfo.equals, which compares only id, so the first entry with the same
        // id is removed; nothing is written if no entry matches.
        if(scanHistory != null && scanHistory.list.remove(scanInfo)){
            Utils.serialize(scanHistory, getCachePath());
        }
    }

    public void removeQRScanInfo(List<ScanInfo> scanInfo) throws IOException {
        ScanHistory scanHistory =  getQRScanHistory();
        // removeAll drops every entry that is equal by id to any given item and reports whether
        // the list changed, which decides whether the file is rewritten.
        if(scanHistory != null && scanHistory.list.removeAll(scanInfo)){
            Utils.serialize(scanHistory, getCachePath());
        }
    }

    public void clearQRScanInfo() throws IOException {
        ScanHistory scanHistory =  getQRScanHistory();
        if(scanHistory != null){
            scanHistory.list.clear();
            Utils.serialize(scanHistory, getCachePath());
        }
    }

    private String getCachePath() throws IOException {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, every history operation fails with IOException.
        if(!Environment.MEDIA_MOUNTED.equals(state)) throw new IOException();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Ctrip/QRHis";
        File rootFile = new File(root);
        if(!rootFile.exists()) rootFile.mkdirs();
        String cachePath = root + "/QRHis.serl";
        //检查用户是否已登录
        if(CtripLoginManager.isMemberLogin()){
            UserInfoViewModel user = CtripLoginManager.getUserModel();
            if(user != null && !TextUtils.isEmpty(user.userID)){
                cachePath = root + "/"+user.userID+".serl";
            }
        }
        File f = new File(cachePath);
        // Creating an empty file keeps the path valid for reading, and the empty content then
        // reads as no history.
        if(!f.exists()) f.createNewFile();
        return f.getAbsolutePath();
    }

    private QRScanHistoryHelper(){}

    private static final int SCAN_HISTORY_LIMIT = 25;//扫码历史记录条数

    /**
     * One scan record. Equality is by id alone, and a record with a null id equals nothing, not
     * even itself.
     */
    public static class ScanInfo implements Serializable {
        public String id;
        public String qrCode;
        public String tile;
        public int type;
        public long datetime;

        private static final long serialVersionUID = 1973710693900817773L;

        private String des;

        @Override
        public boolean equals(Object o) {
            if(o == null || !(o instanceof ScanInfo)) return false;
            if(id == null) return false;
            return id.equals(((ScanInfo)o).id);
        }

        @Override
        public String toString() {
            return "id:"+id+"--->qrCode:"+qrCode;
        }
    }

    public static class ScanHistory implements Serializable{
        /**
         * This is an initial capacity only; the size cap is enforced in saveQRScanInfo.
         */
        public List<ScanInfo> list = new ArrayList<ScanInfo>(40);
        private static final long serialVersionUID = 4322907389532855141L;
    }

}

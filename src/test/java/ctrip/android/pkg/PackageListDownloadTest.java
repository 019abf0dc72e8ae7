package ctrip.android.pkg;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5/CRN package list at start. The stand-in server lists one React Native package that it
 * cannot sign; the app downloads it, its signature check fails, and the file is deleted.
 * Own sandbox (instrumentedPackages), as a new process: no state that an earlier test left in the
 * app's statics is seen, whatever order the suite runs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.android.pkg.PackageManager")
public class PackageListDownloadTest {

    private static final String PRODUCT = "rn_dcs_jike";

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        // the package list names one package for every list request; its file is any bytes the
        // stand-in has, with a signature that no key made
        StandInServer.addService("gepackages", (path, request) -> {
            JSONObject item = new JSONObject();
            item.put("productCode", PRODUCT);
            item.put("hybridPackageInfoID", "1001");
            item.put("packageType", "ReactNative");
            item.put("priorityLeve", 1);
            item.put("pkgURL", StandInServer.baseUrl() + "/webapp/" + PRODUCT + "_1001.zip");
            item.put("signCode", "c2lnbmVkIGJ5IG5vIGtleQ==");
            JSONObject answer = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("Ack", "Success");
            answer.put("ResponseStatus", status);
            JSONArray list = new JSONArray();
            list.add(item);
            answer.put("hybridPackageList", list);
            return answer;
        });
        StandInServer.addService(PRODUCT + "_1001.zip", (path, request) -> new JSONObject());
    }

    private static boolean received(String pathEnd) {
        for (String path : StandInServer.received()) {
            if (path.endsWith(pathEnd)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listedPackageIsDownloadedAndUnsignedOneIsNotInstalled() throws Exception {
        PackageManager.requestAndDownloadH5PackageListForAppStart();
        String zip = "/webapp/" + PRODUCT + "_1001.zip";
        for (int i = 0; i < 200 && !(received("gepackages") && received(zip)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(StandInServer.received().toString(), received("/12378/json/gepackages"));
        assertTrue(received(zip));
        // the download is saved, its signature checked and the file deleted; its status is reported
        Thread.sleep(1000);
        PackageModel model = PackageManager.packageModelFromServerResponse(PRODUCT);
        assertEquals("1001", model.getPkgId());
        assertFalse(new File(PackageUtil.toBeSavedDownloadPathForPackageV2(model)).exists());
        assertFalse(PackageUtil.isExistWorkDirForProduct(PRODUCT));
    }

    @Test
    public void packageWithoutValidSignatureEndsInCheckSignatureAndIsDeleted() throws Exception {
        PackageModel model = new PackageModel();
        model.productName = PRODUCT;
        model.productCode = PRODUCT;
        model.packageType = "ReactNative";
        model.setPkgId("1002");
        StandInServer.addService(PRODUCT + "_1002.zip", (path, request) -> new JSONObject());
        model.pkgURL = StandInServer.baseUrl() + "/webapp/" + PRODUCT + "_1002.zip";
        model.signCode = "c2lnbmVkIGJ5IG5vIGtleQ==";
        Response response = new OkHttpClient().newCall(new Request.Builder().url(model.pkgURL).build()).execute();

        assertEquals(PackageError.Check_Signature, PackageInstallManager.saveDownloadedPackageV2(model, response));
        assertFalse(new File(PackageUtil.toBeSavedDownloadPathForPackageV2(model)).exists());
        assertFalse(PackageUtil.isExistWorkDirForProduct(PRODUCT));
    }

    @Test
    public void cacheOfTheOnlyLeftoverWebappFolderIsKeptOnUpgrade() throws Exception {
        File old = new File(FoundationContextHolder.context.getCacheDir().getParent(), "ctripwebapp_old");
        File cached = new File(old, "wb_cache" + File.separator + "page" + File.separator + "data.json");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "{}".getBytes());
        FoundationContextHolder.context.getSharedPreferences("h5_version_key", 0).edit().clear().commit();

        PackageInfoManager.removeOldPackageDataIfNeed();

        assertTrue(new File(PackageUtil.webappWorkDir, "wb_cache/page/data.json").exists());
        assertFalse(old.exists());
    }

    @Test
    public void zipEntryNamingTheParentFolderIsNotWrittenOutsideTheTargetFolder() throws Exception {
        File work = Files.createTempDirectory("unzip").toFile();
        File dest = new File(work, "out");
        dest.mkdirs();
        File zip = new File(work, "pkg.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("../x.txt"));
        out.write("x".getBytes());
        out.closeEntry();
        out.close();

        assertFalse(PackageDiffUtil.unzipFile(zip.getAbsolutePath(), dest.getAbsolutePath()));
        assertFalse(new File(work, "x.txt").exists());
    }

    @Test
    public void productWithoutAnyPackageIsReportedAsMissing() {
        assertFalse(new H5PackageInfo(PRODUCT).isPackageExist());
    }
}

/*
 * Keeps the last located city in a file in the app's files directory, using Java serialization.
 * saveCurrentCity flattens a CTCtripCity into a four-field model and writes it only when every
 * field is non-empty. getLastCity reads that same file back and rebuilds a CTCtripCity with a
 * single city entity, returning null when the file is missing, unreadable or incomplete.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.text.TextUtils;

import ctrip.android.location.CTCtripCity;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe: 首页定位城市信息的本地缓存
 */
public class HomeLocationCityCacheUtil {

    /**
     * Resolved when the class loads, so the application must already be available from
     * FoundationContextHolder.
     */
    public static String HOME_LOCATION = FoundationContextHolder.getApplication().getFilesDir()
            + "/homelocation.serl";

    /**
     * 保存当前定位城市的信息
     *
     * @param ctripCity
     */
    public static void saveCurrentCity(CTCtripCity ctripCity) {
        HomeLocationSaveModel saveModel = new HomeLocationSaveModel();
        // Any exception while copying fields is swallowed; the model then keeps whatever fields
        // were already filled, and the completeness check below stops a partial record from being
        // written.
        try {
            if (ctripCity != null) {
                saveModel.countryName = ctripCity.CountryName;
                saveModel.provinceName = ctripCity.ProvinceName;

                ArrayList<CTCtripCity.CityEntity> cityList = ctripCity.CityEntities;
                // Only the first city entity is kept; later entries are dropped.
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    saveModel.cityName = cityList.get(0).CityName;
                    saveModel.cityId = cityList.get(0).CityID;
                }

            }
        } catch (Exception e) {

        }
        // If any field is empty, nothing is written and the previously saved file, if any, is left
        // as it is.
        if (!TextUtils.isEmpty(saveModel.cityId) && !TextUtils.isEmpty(saveModel.cityName)
                && !TextUtils.isEmpty(saveModel.countryName) && !TextUtils
                .isEmpty(saveModel.provinceName)) {
            serialize(saveModel, HOME_LOCATION);
        }
    }

    /**
     * 读取上次缓存的城市，缓存不完整时返回null
     */
    public static CTCtripCity getLastCity() {

        HomeLocationSaveModel saveModel = (HomeLocationSaveModel) deSerialize
                (HOME_LOCATION);
        CTCtripCity lastCity = null;
        if (saveModel != null && !TextUtils.isEmpty(saveModel.cityId) && !TextUtils.isEmpty
                (saveModel.cityName)
                && !TextUtils.isEmpty(saveModel.countryName) && !TextUtils
                .isEmpty(saveModel.provinceName)) {
            lastCity = new CTCtripCity();
            lastCity.CountryName = saveModel.countryName;
            lastCity.ProvinceName = saveModel.provinceName;
            lastCity.CityEntities = new ArrayList<>();
            CTCtripCity.CityEntity entity = new CTCtripCity.CityEntity();
            entity.CityID = saveModel.cityId;
            entity.CityName = saveModel.cityName;
            lastCity.CityEntities.add(entity);
        }
        return lastCity;
    }

    /**
     * Overwrites the file on each call and returns true only after the write and flush succeed;
     * saveCurrentCity ignores this result.
     */
    private static boolean serialize(Serializable object, String fileName) {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileName));
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static Serializable deSerialize(String fileName) {
        ObjectInput in = null;
        FileInputStream fis = null;
        Serializable ret = null;
        try {
            fis = new FileInputStream(fileName);
            in = new ObjectInputStream(fis);
            ret = (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // An InvalidClassException means the stored class no longer matches the current
            // HomeLocationSaveModel. Deleting the file makes later reads fail to open it and
            // return null until a new city is saved.
            if (e instanceof InvalidClassException) {
                // 类版本不兼容时删除缓存文件
                File file = new File(fileName);
                file.delete();
            }
        } finally {
            // If the ObjectInputStream constructor threw, only the raw file stream is open and
            // must be closed here; otherwise closing the object stream also closes the file
            // stream.
            if (in == null && fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * Fields start as empty strings, so any value that is never set fails the isEmpty checks on
     * both save and load. Changing its fields can change Java's computed serial version, which
     * leads to the delete path in deSerialize.
     */
    public static class HomeLocationSaveModel implements Serializable {
        public String cityId = "";
        public String cityName = "";
        public String countryName = "";
        public String provinceName = "";
    }
}

/*
 * Holds one location returned by the city-mapping service: its global ID, geo category, type,
 * several name variants, parent list and two int region indicators, each with a getter and setter.
 * It is Serializable because CTCityMappingUtils stores lists of it with Java serialization in
 * SharedPreferences.
 */
package ctrip.business.citymapping;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the runtime derives one from the class shape, so changing
 * fields can make a previously stored list fail to deserialize; CTCityMappingUtils then falls back
 * to an empty list.
 */
public class CityMappingLocation implements Serializable {

    /**
     * globalid, geocategoryid and type match the three arguments of the mapping request and are
     * the only fields written to the metric logs.
     */
    private int globalid;

    private int geocategoryid;

    private String type;

    private String name;

    private String ename;

    private String nativename;

    private String fullname;

    private String nativefullname;

    private String efullname;


    private String aliases;

    /**
     * Kept as one string; this class does not split it.
     */
    private String parentlist;

    /**
     * Both indicator fields are ints; this class attaches no meaning to their values.
     */
    private int isHKMoTW;

    private int isMainLand;

    private String unionname;

    private String eunionname;

    public int getGlobalid() {
        return globalid;
    }

    public void setGlobalid(int globalid) {
        this.globalid = globalid;
    }

    public int getGeocategoryid() {
        return geocategoryid;
    }

    public void setGeocategoryid(int geocategoryid) {
        this.geocategoryid = geocategoryid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getNativename() {
        return nativename;
    }

    public void setNativename(String nativename) {
        this.nativename = nativename;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getNativefullname() {
        return nativefullname;
    }

    public void setNativefullname(String nativefullname) {
        this.nativefullname = nativefullname;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public String getParentlist() {
        return parentlist;
    }

    public void setParentlist(String parentlist) {
        this.parentlist = parentlist;
    }

    public int getIsHKMoTW() {
        return isHKMoTW;
    }

    public void setIsHKMoTW(int isHKMoTW) {
        this.isHKMoTW = isHKMoTW;
    }

    public int getIsMainLand() {
        return isMainLand;
    }

    public void setIsMainLand(int isMainLand) {
        this.isMainLand = isMainLand;
    }

    public String getEfullname() {
        return efullname;
    }

    public void setEfullname(String efullname) {
        this.efullname = efullname;
    }

    public String getUnionname() {
        return unionname;
    }

    public void setUnionname(String unionname) {
        this.unionname = unionname;
    }

    public String getEunionname() {
        return eunionname;
    }

    public void setEunionname(String eunionname) {
        this.eunionname = eunionname;
    }

}

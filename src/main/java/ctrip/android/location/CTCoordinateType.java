/*
 * Lists the coordinate systems a position can use, each with a name, a Chinese display label and
 * an integer code from 0 to 2.
 */
package ctrip.android.location;

public enum CTCoordinateType {
    /**
     * 未知坐标
     */
    UNKNOWN("Unknown", "未知", 0),
    /**
     * WGS84 坐标系
     */
    WGS84("WGS84", "标准坐标系", 1),
    /**
     * GCJ02 坐标系
     */
    GCJ02("GCJ02", "火星坐标系", 2);

    private String name;
    private String dis;
    private int value;

    CTCoordinateType(String name, String dis, int value) {
        this.name = name;
        this.dis = dis;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * These setters change the enum constant itself, so a change is seen everywhere that constant
     * is used in the process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

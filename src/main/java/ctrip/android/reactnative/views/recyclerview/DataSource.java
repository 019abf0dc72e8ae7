/*
 * Flattens a React list's sectioned data into adapter positions. parse reads rowIdentities (one
 * array per section) and sectionIdentities, counts rows, and records where each section header
 * falls when headers are interleaved; setItemHeights then builds flat height lists for both
 * layouts. The lookup methods translate between flat positions, sections and rows, and read
 * heights and row data from input that may hold either arrays indexed by number or maps keyed by
 * identity. parse must run before setItemHeights and the position lookups, which read the
 * identities and header table it fills.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.support.v4.util.ArrayMap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSource {
    /**
     * Row count without header slots; dataCountWithHeader adds one slot per section.
     */
    private int dataCount;
    private int dataCountWithHeader;
    public ReadableMap itemHeights;
    public ReadableArray rowIdentities;
    public ReadableMap sectionHeights;
    public ReadableArray sectionIdentities;
    /**
     * Section index to the flat position of its header; sections of 2 and 3 rows give {0:0, 1:3}.
     * Keys always run from 0 to n-1, which getSectionHeaderHeight relies on.
     */
    private ArrayMap<Integer, Integer> headerPositions = new ArrayMap<>();
    /**
     * Flat per-row heights without header slots; the WithHeader list also holds -1 in each header
     * slot, so each list lines up with the adapter positions of its layout.
     */
    private List<Double> itemHeightsList = new ArrayList<>();
    private List<Double> itemHeightsListWhthHeader = new ArrayList<>();
    /**
     * Raw input, kept for getRowData.
     */
    ReadableMap readableMap;

    public static DataSource parse(ReadableMap readableMap) {
        return parse(new DataSource(), readableMap);
    }

    /**
     * Recounts both totals and rebuilds headerPositions, so an instance may be reused with new
     * data.
     */
    public static DataSource parse(DataSource dataSource, ReadableMap readableMap) {
        dataSource.rowIdentities = readableMap.getArray("rowIdentities");
        dataSource.sectionIdentities = readableMap.getArray("sectionIdentities");
        dataSource.readableMap = readableMap;
        dataSource.dataCount = 0;
        dataSource.dataCountWithHeader = 0;
        dataSource.headerPositions.clear();
        for (int headerIndex = 0; headerIndex < dataSource.sectionIdentities.size(); headerIndex++) {
            dataSource.dataCountWithHeader++;
            // The header takes the slot just counted, so its position is the running total minus
            // one.
            dataSource.headerPositions.put(Integer.valueOf(headerIndex), Integer.valueOf(dataSource.dataCountWithHeader - 1));
            for (int row = 0; row < dataSource.rowIdentities.getArray(headerIndex).size(); row++) {
                dataSource.dataCountWithHeader++;
                dataSource.dataCount++;
            }
        }
        return dataSource;
    }

    public void setSectionHeights(ReadableMap sectionHeights) {
        // An absent or null sectionHeaders key keeps the previous value, which starts as null; the
        // adapter treats null as no per-section heights.
        if (sectionHeights.hasKey("sectionHeaders") && !sectionHeights.isNull("sectionHeaders")) {
            this.sectionHeights = sectionHeights;
        }
    }

    public void setItemHeights(ReadableMap itemHeights) {
        this.itemHeights = itemHeights;
        // With null, only the field is cleared; the lists keep their previous contents, so
        // getItemHeight still returns them.
        if (itemHeights != null) {
            this.itemHeightsListWhthHeader.clear();
            this.itemHeightsList.clear();
            for (int headerIndex = 0; headerIndex < this.sectionIdentities.size(); headerIndex++) {
                // Header rows carry no item height
                this.itemHeightsListWhthHeader.add(Double.valueOf(-1.0d));
                for (int row = 0; row < this.rowIdentities.getArray(headerIndex).size(); row++) {
                    double itemHeight = getItemHeight(headerIndex, row);
                    this.itemHeightsListWhthHeader.add(Double.valueOf(itemHeight));
                    this.itemHeightsList.add(Double.valueOf(itemHeight));
                }
            }
        }
    }

    /**
     * rowHeights may be an array by section index or a map by section identity, and each section
     * entry an array by row index or a map by row identity. Any missing key or type mismatch
     * yields -1.
     */
    private double getItemHeight(int sectionIndex, int position) {
        try {
            if (this.itemHeights.getType("rowHeights") == ReadableType.Array) {
                if (this.itemHeights.getArray("rowHeights").getType(sectionIndex) == ReadableType.Array) {
                    return this.itemHeights.getArray("rowHeights").getArray(sectionIndex).getDouble(position);
                }
                return this.itemHeights.getArray("rowHeights").getMap(sectionIndex).getDouble(this.rowIdentities.getArray(sectionIndex).getString(position));
            } else if (this.itemHeights.getMap("rowHeights").getType(this.sectionIdentities.getString(sectionIndex)) == ReadableType.Array) {
                return this.itemHeights.getMap("rowHeights").getArray(this.sectionIdentities.getString(sectionIndex)).getDouble(position);
            } else {
                return this.itemHeights.getMap("rowHeights").getMap(this.sectionIdentities.getString(sectionIndex)).getDouble(this.rowIdentities.getArray(sectionIndex).getString(position));
            }
        } catch (Exception unused) {
            return -1.0d;
        }
    }

    /**
     * Reads the list for the chosen layout; an index outside the built list, including when
     * setItemHeights never ran, returns 0, which the adapter replaces with its default height.
     */
    public double getItemHeight(int position, boolean needHeader) {
        try {
            if (needHeader) {
                return this.itemHeightsListWhthHeader.get(position).doubleValue();
            }
            return this.itemHeightsList.get(position).doubleValue();
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    public int getCount(boolean needHeader) {
        return needHeader ? this.dataCountWithHeader : this.dataCount;
    }

    public boolean isHeaderView(int position) {
        boolean isHeader;
        // Linear scan over every header position.
        Iterator<Integer> it = this.headerPositions.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                isHeader = false;
                break;
            } else if (it.next().intValue() == position) {
                isHeader = true;
                break;
            }
        }
        return isHeader;
    }

    /**
     * Finds which section's header sits at position, then reads that section's height truncated to
     * int. Returns -1 when position is not a header or the lookup fails, including when
     * sectionHeights was never set.
     */
    public int getSectionHeaderHeight(int position) {
        if (this.headerPositions.containsValue(Integer.valueOf(position))) {
            int sectionPosition = 0;
            int keyIndex = 0;
            while (true) {
                if (keyIndex >= this.headerPositions.size()) {
                    break;
                } else if (this.headerPositions.get(Integer.valueOf(keyIndex)).intValue() == position) {
                    sectionPosition = keyIndex;
                    break;
                } else {
                    keyIndex++;
                }
            }
            try {
                if (this.sectionHeights.getType("sectionHeaders") == ReadableType.Array) {
                    return (int) this.sectionHeights.getArray("sectionHeaders").getDouble(sectionPosition);
                }
                return (int) this.sectionHeights.getMap("sectionHeaders").getDouble(this.sectionIdentities.getString(sectionPosition));
            } catch (Exception unused) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int getSectionPosition(int position) {
        // ArrayMap orders entries by hash code, which for Integer is the value, so this walks
        // sections from last to first and returns the first whose header is at or before position:
        // with {0:0, 1:3}, position 4 gives 1 and position 2 gives 0. Only a negative position
        // returns -1.
        for (int index = this.headerPositions.size() - 1; index >= 0; index--) {
            int intValue = this.headerPositions.keyAt(index).intValue();
            if (position >= this.headerPositions.get(Integer.valueOf(intValue)).intValue()) {
                return intValue;
            }
        }
        return -1;
    }

    public int getRowPosition(int position, boolean needHeader) {
        // Without headers the flat position is returned unchanged.
        return needHeader ? (position - this.headerPositions.get(Integer.valueOf(getSectionPosition(position))).intValue()) - 1 : position;
    }

    public int getHeaderPosition(int headerIndex) {
        return this.headerPositions.keySet().contains(Integer.valueOf(headerIndex)) ? this.headerPositions.get(Integer.valueOf(headerIndex)).intValue() : -1;
    }

    /**
     * Returns one row of _dataBlob as JSON text. The blob and each section may be an array indexed
     * by number or a map keyed by identity, mirroring the rowHeights shapes; array rows use
     * ReadableArray's toString, and map rows go through ReactNativeJson.
     */
    public String getRowData(int sectionIndex, int rowIndex) {
        if (this.readableMap.getType("_dataBlob") == ReadableType.Array) {
            ReadableArray array = this.readableMap.getArray("_dataBlob");
            if (array.getType(sectionIndex) == ReadableType.Array) {
                if (array.getArray(sectionIndex).getType(rowIndex) == ReadableType.Array) {
                    return array.getArray(sectionIndex).getArray(rowIndex).toString();
                }
                return ReactNativeJson.convertMapToJson(array.getArray(sectionIndex).getMap(rowIndex)).toString();
            } else if (array.getMap(sectionIndex).getType(this.rowIdentities.getArray(sectionIndex).getString(rowIndex)) == ReadableType.Array) {
                return array.getMap(sectionIndex).getArray(this.rowIdentities.getArray(sectionIndex).getString(rowIndex)).toString();
            } else {
                return ReactNativeJson.convertMapToJson(array.getMap(sectionIndex).getMap(this.rowIdentities.getArray(sectionIndex).getString(rowIndex))).toString();
            }
        }
        // Anything that is not an array is read as a map keyed by section identity.
        ReadableMap map = this.readableMap.getMap("_dataBlob");
        if (map.getType(this.sectionIdentities.getString(sectionIndex)) == ReadableType.Array) {
            if (map.getArray(this.sectionIdentities.getString(sectionIndex)).getType(rowIndex) == ReadableType.Array) {
                return map.getArray(this.sectionIdentities.getString(sectionIndex)).getArray(rowIndex).toString();
            }
            return ReactNativeJson.convertMapToJson(map.getArray(this.sectionIdentities.getString(sectionIndex)).getMap(rowIndex)).toString();
        } else if (map.getMap(this.sectionIdentities.getString(sectionIndex)).getType(this.rowIdentities.getArray(sectionIndex).getString(rowIndex)) == ReadableType.Array) {
            return map.getMap(this.sectionIdentities.getString(sectionIndex)).getArray(this.rowIdentities.getArray(sectionIndex).getString(rowIndex)).toString();
        } else {
            return ReactNativeJson.convertMapToJson(map.getMap(this.sectionIdentities.getString(sectionIndex)).getMap(this.rowIdentities.getArray(sectionIndex).getString(rowIndex))).toString();
        }
    }
}

/*
 * Holds the ids read for one CDMA cell and renders them as text through a fixed format string,
 * which toJsonArray parses back into a JSON object.
 */
package cn.jpush.android.location;

import cn.jpush.android.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {

    private static final String format;

    static {
        // the format is stored XOR-masked with a five-value key
        final char[] chars = "".toCharArray();
        final int[] key = {10, 40, 102, 99, 117};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        format = new String(chars).intern();
    }

    /**
     * 基站号（Base Station Identification Code）
     */
    private int baseStationId;
    /**
     * 移动国家代码（Mobile Country Code）
     */
    private int mcc;
    /**
     * 系统识别码（System ID）
     */
    private int systemId;
    /**
     * 网络识别码（Network ID）
     */
    private int networkId;
    /**
     * 网络类型
     */
    private String radioType;

    private double latitude;

    private double longitude;

    public final int getBaseStationId() {
        return baseStationId;
    }

    public final void setBaseStationId(int baseStationId) {
        this.baseStationId = baseStationId;
    }

    public final void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    /**
     * An empty toString result, or any text that is not a JSON object, ends in the catch and
     * returns null instead of an array.
     */
    public final JSONArray toJsonArray() {
        final JSONArray jArray = new JSONArray();
        try {
            final JSONObject cellJson = new JSONObject(toString());
            jArray.put(cellJson);
            return jArray;
        } catch (final JSONException authEx) {
            AppLogger.e();
            return null;
        }
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setSystemId(int systemId){
        this.systemId = systemId;
    }

    public final void setNetworkId(int networkId){
        this.networkId = networkId;
    }

    @Override
    public String toString(){
        try {
            // Arguments go in a fixed order (base station, MCC, network, system, radio type,
            // latitude, longitude), so the format's specifiers must match that order and those
            // types.
            return String.format(format,
                    baseStationId, mcc, networkId, systemId, radioType, latitude, longitude);
        } catch (Exception e) {
            // A formatting failure, such as a mismatched specifier, gives an empty string instead
            // of an exception.
            return "";
        }
    }
}

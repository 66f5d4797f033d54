/*
 * Reads the device's current cell from the telephony service and turns it into JSON for location
 * reporting. For GSM it keeps the cell id and area code, plus neighbouring cells with their signal
 * readings. For CDMA it keeps the base station, system and network ids and the base station
 * coordinates, and records each read as a CellRecord. The instance fields hold the shared state:
 * refreshCellInfo rewrites them, and the getters call it only while the cdma flag is false, so
 * after a CDMA read they return the stored values. getCellsJson is the main entry point.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AppLogger;
import cn.jpush.android.util.IntentFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellCollector {

    /**
     * Filled once by the static block and used by index below: as a permission name, a service
     * name, JSON keys, a radio type and reflected method names.
     */
    private static final String[] strings;

    static {
        // strings are stored XOR-masked with a five-value key
        final String[] masked = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        final int[] key = {70, 108, 77, 2, 12};
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key index wraps modulo 5, so the sixth character reuses the first key value,
                // the seventh the second, and so on.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private TelephonyManager telephonyManager;
    private boolean gsm;
    private int cellId;
    private int baseStationId;
    private int mcc;
    private int mnc;
    private int systemId;
    private int networkId;
    private int lac;
    /**
     * Set by collectCdmaCell and getCdmaCellJson as soon as the phone type is CDMA. While it is
     * true, none of the getters below calls refreshCellInfo again.
     */
    boolean cdma;
    /**
     * Becomes true only after a CDMA cell is read in refreshCellInfo; a GSM read always leaves it
     * false.
     */
    private boolean located;
    /**
     * getNeighboringCells reports this as the signal value of the current cell.
     */
    int signalStrength;

    private String cellString;
    private double latitude;
    private double longitude;

    /**
     * Each successful CDMA read appends one record, and nothing in this class removes entries.
     */
    private ArrayList<CellRecord> cells = new ArrayList<>();
    private PhoneStateListener stateListener;

    /**
     * Without the permission in strings[7] the constructor returns early, leaving telephonyManager
     * and the listener null; refreshCellInfo and getCdmaCellJson check for that null.
     */
    public CellCollector(Context context) {
        if (!IntentFactory.hasPermission(context, strings[7])) {
            return;
        }
        stateListener = new CellStateListener(this);
        telephonyManager = (TelephonyManager) context.getSystemService(strings[8]);
        telephonyManager.listen(stateListener, 18);
    }

    /**
     * Resets the GSM fields, then reads the current cell. The CDMA ids and coordinates are not
     * reset, so they keep the values from the last successful CDMA read.
     */
    private void refreshCellInfo() {
        gsm = false;
        located = false;
        cellId = 0;
        lac = 0;
        mcc = 0;
        mnc = 0;

        final CellLocation mCellLocation = telephonyManager == null ? null : telephonyManager.getCellLocation();
        if (mCellLocation == null){
            return;
        }
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && mCellLocation instanceof GsmCellLocation) {
            gsm = true;
            final GsmCellLocation gsm = (GsmCellLocation) mCellLocation;
            final int cid16 = gsm.getCid();
            // Only ids above 0 and other than 65535 are kept. Otherwise cellId and lac stay 0, and
            // getNeighboringCells treats that as having no cell.
            if (cid16 > 0 && cid16 != 65535) {
                cellId = cid16;
                lac = gsm.getLac();
            }
        }

        try {
            final String networkOperator = telephonyManager.getNetworkOperator();
            final int length = networkOperator.length();
            // A five-character operator code splits into a three-digit MCC and a two-digit MNC;
            // for example "12345" gives mcc 123 and mnc 45. Any other length leaves both at 0.
            if (length == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            final int phoneType = telephonyManager.getPhoneType();
            if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                return;
            }
            if (mCellLocation instanceof CdmaCellLocation) {
                if (mCellLocation == null) return;
                final CdmaCellLocation cdmaLocation = (CdmaCellLocation) mCellLocation;
                // The base station coordinates come in quarter seconds of arc, so dividing by 4
                // and then by 3600 gives degrees: 1152000 / 4 = 288000 s, and 288000 / 3600 =
                // 80.0.
                latitude = (double) cdmaLocation.getBaseStationLatitude() / 4.0D / 3600.0D;
                longitude = (double) cdmaLocation.getBaseStationLongitude() / 4.0D / 3600.0D;
                systemId = cdmaLocation.getSystemId();
                baseStationId = cdmaLocation.getBaseStationId();
                networkId = cdmaLocation.getNetworkId();
                AppLogger.verbose();
                AppLogger.verbose();
                AppLogger.verbose();
                CellRecord cr = new CellRecord();
                cr.setBaseStationId(baseStationId);
                cr.setNetworkId(networkId);
                cr.setSystemId(systemId);
                // Unlike the five-character check above, this accepts any code of three or more
                // characters for the record's MCC.
                if (networkOperator != null && networkOperator.length() >= 3) {
                    cr.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                }
                cr.setRadioType(strings[0]);
                cells.add(cr);
                AppLogger.debug();
                // cellString keeps the text of the latest record, and located tells hasCellInfo
                // that a CDMA cell was read.
                cellString = cr.toString();
                located = true;
                return;
            }

            // other CDMA cell location classes are read through reflection
            final Class<? extends CellLocation> clazz = mCellLocation.getClass();
            final Method cdmaBSID = clazz.getMethod(strings[12]);
            final Method cdmaSID = clazz.getMethod(strings[11]);
            final Method cdmaNID = clazz.getMethod(strings[13]);

            // Each result is cast to Integer. A missing method or a non-Integer result throws into
            // the catch below, and located stays false.
            baseStationId = (Integer) cdmaBSID.invoke(mCellLocation);
            systemId = (Integer) cdmaSID.invoke(mCellLocation);
            networkId = (Integer) cdmaNID.invoke(mCellLocation);

            final Method getLatitude = clazz.getMethod(strings[10]);
            final Method getLongitude = clazz.getMethod(strings[9]);

            // Unlike the CdmaCellLocation path, these coordinates are stored unscaled and no
            // CellRecord is added.
            latitude = (Integer) getLatitude.invoke(mCellLocation);
            longitude = (Integer) getLongitude.invoke(mCellLocation);
            located = true;
        } catch (Exception e) {
            // Any failure, including a number-format error in the operator code, is only logged;
            // fields set before the failure keep their new values.
            AppLogger.i();
        }
    }

    private int getGsmCellId() {
        if (!cdma) {
            refreshCellInfo();
        }
        return cellId;
    }

    public final int getBaseStationId() {
        if (!cdma) {
            refreshCellInfo();
        }
        return baseStationId;
    }

    /**
     * Reads a fresh CDMA cell, appends its record and returns the record text. It returns null for
     * a non-CDMA phone, for other CellLocation types and on any exception. cdma is set before the
     * location type is checked, so even an unreadable CDMA location stops later refreshes.
     */
    private String collectCdmaCell(){
        final CellLocation mCellLocation = telephonyManager.getCellLocation();
        try {
            final String networkOperator = telephonyManager.getNetworkOperator();
            final int length = networkOperator.length();
            if (length == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            final int phoneType = telephonyManager.getPhoneType();
            if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                return null;
            }
            cdma = true;
            if (mCellLocation instanceof CdmaCellLocation) {
                if (mCellLocation == null) return null;
                final CdmaCellLocation cdmaLocation = (CdmaCellLocation) mCellLocation;
                latitude = (double) cdmaLocation.getBaseStationLatitude() / 4.0D / 3600.0D;
                longitude = (double) cdmaLocation.getBaseStationLongitude() / 4.0D / 3600.0D;
                systemId = cdmaLocation.getSystemId();
                baseStationId = cdmaLocation.getBaseStationId();
                networkId = cdmaLocation.getNetworkId();
                AppLogger.verbose();
                AppLogger.verbose();
                AppLogger.verbose();
                final CellRecord cr = new CellRecord();
                cr.setBaseStationId(baseStationId);
                cr.setNetworkId(networkId);
                cr.setSystemId(systemId);
                // This MCC parse has no length guard: an operator code shorter than three
                // characters throws, and the method returns null.
                cr.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                cr.setRadioType(strings[0]);
                cells.add(cr);
                AppLogger.debug();
                cellString = cr.toString();
                return cellString;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Performs the same read as collectCdmaCell but returns the record as a one-element JSON array
     * and leaves cellString unchanged. It returns null when the telephony service is missing, when
     * the phone is not CDMA, or when the read fails.
     */
    public final JSONArray getCdmaCellJson(){
        if (telephonyManager == null) return null;
        final CellLocation mCellLocation = telephonyManager.getCellLocation();
        try {
            final String networkOperator = telephonyManager.getNetworkOperator();
            final int length = networkOperator.length();
            if (length == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, length));
            }
            final int phoneType = telephonyManager.getPhoneType();
            if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                return null;
            }
            cdma = true;
            if (mCellLocation instanceof CdmaCellLocation) {
                if (mCellLocation == null) return null;
                final CdmaCellLocation cdmaLocation = (CdmaCellLocation) mCellLocation;
                latitude = (double) cdmaLocation.getBaseStationLatitude() / 4.0D / 3600.0D;
                longitude = (double) cdmaLocation.getBaseStationLongitude() / 4.0D / 3600.0D;
                systemId = cdmaLocation.getSystemId();
                baseStationId = cdmaLocation.getBaseStationId();
                networkId = cdmaLocation.getNetworkId();
                AppLogger.verbose();
                AppLogger.verbose();
                AppLogger.verbose();
                final CellRecord cr = new CellRecord();
                cr.setBaseStationId(baseStationId);
                cr.setNetworkId(networkId);
                cr.setSystemId(systemId);
                cr.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                cr.setRadioType(strings[0]);
                cells.add(cr);
                return cr.toJsonArray();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * A true result means refreshCellInfo read a CDMA cell.
     */
    public final boolean hasCellInfo() {
        if (!cdma) {
            refreshCellInfo();
        }
        return located;
    }

    public final boolean isGsm(){
        if (!cdma) {
            refreshCellInfo();
        }
        return gsm;
    }

    /**
     * Returns an empty array when there is no valid current cell, a lone id when there are no
     * neighbours, and id/signal pairs otherwise. Example: current cell 4021 with signal 12 and
     * neighbours (65535, 7) and (300, 9) fill a six-slot array. The 65535 entry is skipped, and
     * the copy trims the result to [4021, 12, 300, 9].
     */
    public final int[] getNeighboringCells(){
        final int cellid = getGsmCellId();
        if (cellid == 0) {
            return new int[0];
        }
        final List<NeighboringCellInfo> neighbors = telephonyManager.getNeighboringCellInfo();
        if (neighbors == null || neighbors.size() == 0)
            return new int[]{getGsmCellId()};

        // pairs of cell id and signal strength, the current cell first
        final int returned[] = new int[2 + neighbors.size() * 2];
        returned[0] = getGsmCellId();
        returned[1] = signalStrength;
        int minOne = 2;
        for (final NeighboringCellInfo inCell : neighbors) {
            final int c = inCell.getCid();
            if (c > 0 && c != 65535) {
                returned[minOne++] = c;
                returned[minOne++] = inCell.getRssi();
            }
        }
        final int n[] = new int[minOne];
        System.arraycopy(returned, 0, n, 0, minOne);
        return n;
    }

    /**
     * Both paths return the same constant. The branch only decides whether a refresh is followed
     * by a neighbour read, which happens for a GSM phone without CDMA info.
     */
    public final float getCellSignal(){
        if(hasCellInfo()){
            return 1.0653532E09F;
        } else {
            if(isGsm()){
                getNeighboringCells();
            }
        }
        return 1.0653532E09F;
    }

    /**
     * Each refreshCellInfo call resets and rereads the fields, so lac, mcc and mnc are copied into
     * locals right after each call; lac goes into the JSON as a double.
     */
    public final JSONArray getCellsJson() {
        JSONArray cellArray = new JSONArray();

        final int[] neighbors = getNeighboringCells();
        if (!cdma) {
            refreshCellInfo();
        }
        final double lac = this.lac;
        if (!cdma) {
            refreshCellInfo();
        }
        final int mcc = this.mcc;
        if (!cdma) {
            refreshCellInfo();
        }
        final int mnc = this.mnc;

        int[] cellId_rssis;

        // Fewer than two entries means there is no id/signal pair, so the current cellId is used
        // with a placeholder signal of -60.
        if (neighbors.length < 2) {
            cellId_rssis = new int[2];
            cellId_rssis[0] = cellId;
            cellId_rssis[1] = -60;
        } else {
            cellId_rssis = neighbors;
        }

        // The bound i <= 4 limits the output to three cells: the current one and at most two
        // neighbours.
        for (int i = 0; i < cellId_rssis.length && i <= 4; i += 2) {
            final int rssi = cellId_rssis[i + 1];
            final int dbm;
            // Readings from 0 to 31 map to dBm as 2 * rssi - 113, so 10 gives -93. Anything else,
            // such as the -60 placeholder or 99, is written as 0.
            if (rssi < 0 || rssi > 31) {
                dbm = 0;
            } else {
                dbm = rssi * 2 - 113;
            }

            try {
                JSONObject cellObj = new JSONObject();
                cellObj.put(strings[4], cellId_rssis[i]);
                cellObj.put(strings[3], lac);
                cellObj.put(strings[5], mcc);
                cellObj.put(strings[1], mnc);
                cellObj.put(strings[6], dbm);
                cellObj.put(strings[2], 0);
                cellArray.put(cellObj);
            } catch (Exception e) {
                AppLogger.e();
            }
        }
        //cdma
        if (hasCellInfo()) {
            // When a CDMA cell was read, the GSM objects are dropped and the array holds only the
            // parsed CDMA record. If that text is null or is not valid JSON, the caught exception
            // returns the array built above.
            try {
                JSONObject cellObj = new JSONObject(collectCdmaCell());
                cellArray = new JSONArray().put(cellObj);
            } catch (JSONException | NullPointerException e) {
                return cellArray;
            }
        }

        return cellArray;
    }
}

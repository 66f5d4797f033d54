/*
 * A process-wide singleton that holds an Otto event bus and one concurrent map of device, room,
 * floor and building values. Each setter and getter pair builds the same map key by adding a type
 * prefix to an id. The map is kept only in memory. Serial numbers are stored through CommSpMgr
 * instead.
 */
package com.brinera.massagechaircomm.global;

import android.content.Context;

import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.utils.StringUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {
	/**
	 * The bus is created with ThreadEnforcer.ANY, so events may be posted and registered from any
	 * thread.
	 */
	private Bus bus;
	private static final String HEX = "0123456789ABCDEF";
	/**
	 * The map is shared by all the setters and getters below. Keys use the prefixes "device-",
	 * "device-room-", "room-", "room_floorId-", "floor-" and "build-". For example, device id 7
	 * gives "device-7" for its name and "device-room-7" for its room.
	 */
	private Map<String, String> mCacheModifiedName;
	private DataManager() {
		bus = new Bus(ThreadEnforcer.ANY);
		mCacheModifiedName = new ConcurrentHashMap<>();
	}

	/**
	 * This is the holder idiom. Java builds INSTANE only when getInstance first touches this
	 * class, and class loading makes that happen once.
	 */
	private static class SingletonHolder {
		private static DataManager INSTANE = new DataManager();
	}

	public static DataManager getInstance() {
		return SingletonHolder.INSTANE;
	}

	public Bus getBus() {
		return bus;
	}

	/**
	 * ConcurrentHashMap refuses null values, so a null name removes the entry instead of storing
	 * it. A null did becomes the text "null" in the key.
	 */
	public void setDiviceName (String did, String name) {
		String itemKey = "device-"+did;
		if (name == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, name);
		}
	}
	public void setDeviceRommId (String did, String roomid) {
		String itemKey = "device-room-"+did;
		if (roomid == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, roomid);
		}
	}
	public void setRoomName (String roomid, String name) {
		String itemKey = "room-" + roomid;
		if (name == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, name);
		}
	}
	public void setRoomFloorId (String roomid, String floorId) {
		String itemKey = "room_floorId-"+roomid;
		if (floorId == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, floorId);
		}
	}
	public void setFloorName(String floorid, String name) {
		String itemKey =  "floor-"+floorid;
		if (name == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, name);
		}
	}
	public void setBuildingName(String buildingid, String name) {
		String itemKey =  "build-"+buildingid;
		if (name == null) {
			mCacheModifiedName.remove(itemKey);
		} else {
			mCacheModifiedName.put(itemKey, name);
		}
	}
	public String getDeviceName(String did) {
		String itemKey =  "device-"+did;
		return mCacheModifiedName.get(itemKey);
	}
	public  String getRoomName(String roomid) {
		String itemKey =  "room-"+roomid;
		return mCacheModifiedName.get(itemKey);
	}
	public  String getRoomFloorId(String roomid) {
		String itemKey =  "room_floorId-"+roomid;
		return mCacheModifiedName.get(itemKey);
	}
	public  String getFloorName(String floorid) {
		String itemKey =  "floor-"+floorid;
		return mCacheModifiedName.get(itemKey);
	}
	public  String getBuildingName(String bid) {
		String itemKey =  "build-"+bid;
		return mCacheModifiedName.get(itemKey);
	}
	public String getDeviceRoomId(String did) {
		String itemKey =  "device-room-"+did;
		return mCacheModifiedName.get(itemKey);
	}

	/**
	 * A stored value is reused only if StringUtils.isEmpty says it is not empty and it is exactly
	 * 12 characters long. In any other case a new one is made and saved, so the caller always gets
	 * 12 characters.
	 */
	public static String getSerialNo(Context context) {
		String sno = CommSpMgr.getSerialNo(context);
		if (StringUtils.isEmpty(sno) || sno.length() != 12) {
			sno = generateSerialNo();
			CommSpMgr.saveSerialNo(context, sno);
		}
		return sno;
	}

	/**
	 * Builds 12 characters taken one at a time from HEX.
	 */
	private static String generateSerialNo() {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<12;i++) {
			// Math.random() is in [0,1), so the index is 0 to 15. For example, 0.7 × 16 = 11.2
			// gives 11, which is 'B'.
			int index = (int)(Math.random()*HEX.length());
			sb.append(HEX.charAt(index));
		}
		return sb.toString();
	}

}

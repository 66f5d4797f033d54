/*
 * Reads and writes AccoutInfo rows keyed by their shanghuid column, built on the generic BaseDao
 * operations. isExists finds the stored row, and saveCarmera and updatePwd use it to choose
 * between updating that row and inserting a new one. Database errors are printed and turned into a
 * return value instead of being thrown.
 */
package com.brinera.massagechaircomm.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccoutInfoDao extends BaseDao<AccoutInfo, Integer> {

    public AccoutInfoDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AccoutInfo, Integer> getDao() throws SQLException {
       return getHelper().getDao(AccoutInfo.class);
    }

    /**
     * Returns the first row whose shanghuid column equals the argument, or null when none matches
     * or the query throws; with duplicate keys only the first returned row is seen.
     */
    public AccoutInfo isExists(String shanghuId){
        Map<String, Object> values = new HashMap<>();
        values.put("shanghuid", shanghuId);
        List<AccoutInfo> query = null;
        try {
            query = query(values);
            if(query != null && query.size() > 0){
                return query.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //保存摄像头
    public int saveCarmera(AccoutInfo info){
        // An existing row keeps its _id and gets every field copied from info before the update;
        // otherwise info itself is inserted. Returns the update or save result, or 0 after an
        // SQLException.
        AccoutInfo cameraInfo = isExists(info.getShanghuid());
        if(cameraInfo != null){
            cameraInfo.setName(info.getName());
            cameraInfo.setPsw(info.getPsw());
            cameraInfo.setmLevel(info.getmLevel());
            cameraInfo.setAuto(info.isAuto());
            cameraInfo.setSavePwd(info.isSavePwd());
            try {
                return update(cameraInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else{
            try {
                return save(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int deleteCamera(String shanghuid){
        try {
            // Deletes by the shanghuid column rather than by _id; returns 0 when the delete
            // throws.
            return deleteById("shanghuid", shanghuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updatePwd(String shanghuId, String newPwd){
        // Changes only psw of the stored row; returns 0 when no row has this shanghuid or the
        // update throws.
        AccoutInfo info = isExists(shanghuId);
        if(info != null){
            info.setPsw(newPwd);
            try {
                return update(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}

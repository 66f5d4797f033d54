/*
 * Gives ORMLite access to MessageData rows and checks whether any row is stored for a given date
 * value.
 */
package com.brinera.massagechaircomm.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDataDao extends BaseDao<MessageData, Integer> {

    public MessageDataDao(Context context) {
        super(context);
    }

    @Override
    public Dao<MessageData, Integer> getDao() throws SQLException {
       return getHelper().getDao(MessageData.class);
    }

    /**
     * Queries by equality on the date column; true when at least one row matches, false when none
     * does or the query throws, so an error looks the same as no row.
     */
    public boolean isExists(String date){
        Map<String, Object> values = new HashMap<>();
        values.put("date", date);
        List<MessageData> query = null;
        try {
            query = query(values);
            if(query != null && query.size() > 0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Stores pushed messages in msg_table as raw JSON keyed by message_id, with an expiry timestamp
 * held in the receive_time column. insertMsg computes that timestamp through getExpiration.
 * queryMsg first purges every row whose timestamp has passed, then parses each remaining JSON back
 * into a MsgBean through MsgJsonUtil. onMsgShown marks a message for removal by zeroing its
 * timestamp, so the next queryMsg deletes it. Each method catches and prints database failures
 * instead of passing them to the caller.
 */
package a.zero.antivirus.security.database.dao;

import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.message.bean.MsgBean;
import a.zero.antivirus.security.message.bean.PublicityMsgBean;
import a.zero.antivirus.security.message.bean.ResChangeMsgBean;
import a.zero.antivirus.security.message.bean.UnreadMsgBean;
import a.zero.antivirus.security.message.util.MsgJsonUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgDao {

    private BaseDatabaseHelper mDBHelper;

    /**
     * Used only to format the expiry for the log line in insertMsg.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");

    public MsgDao(BaseDatabaseHelper databaseHelper) {
        mDBHelper = databaseHelper;
    }

    /**
     * receive_time holds an expiry rather than a receive time, so this removes rows whose expiry
     * is earlier than now. For example, with now = 1000, rows stored with 999 or with 0 from
     * onMsgShown are deleted, and a row stored with 1000 is kept.
     */
    private void deleteOutDateMsg() {
        try {
            mDBHelper.delete("msg_table", "receive_time<?",
                    new String[] { "" + System.currentTimeMillis() });
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 3, 4 and 5 take the expiration from their show bean; any other type expires 24 hours
     * after now.
     */
    private long getExpiration(MsgBean bean) {
        // Each cast relies on the type number matching the bean's class; a bean whose type is 3, 4
        // or 5 but whose class differs throws ClassCastException.
        switch (bean.getType()) {
        case 4:
            ResChangeMsgBean resChangeMsgBean = (ResChangeMsgBean) bean;
            return resChangeMsgBean.getShowBean().getExpiration();
        case 5:
            PublicityMsgBean publicityMsgBean = (PublicityMsgBean) bean;
            return publicityMsgBean.getShowBean().getExpiration();
        case 3:
        	UnreadMsgBean unreadMsgBean = (UnreadMsgBean) bean;
        	return unreadMsgBean.getShowBean().getExpiration();
        }
        return System.currentTimeMillis() + TimeConstant.DAY;
    }

    /**
     * Deletes by message_id; an id with no row changes nothing.
     */
    public void deleteMsg(long messageId) {
        try {
            mDBHelper.delete("msg_table", "message_id=?",
                    new String[] { "" + messageId });
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The json string is stored as given and is what queryMsg later parses, so it must be readable
     * by MsgJsonUtil.parseJson.
     */
    public void insertMsg(MsgBean bean, String json) {
        ContentValues values = new ContentValues();
        values.put("message_id", bean.getId());
        values.put("json", json);
        long expiration = getExpiration(bean);
        Loger.w("Msg", "过期时间 : " + mSdf.format(new Date(expiration)) + " , ID" + bean.getId());
        // For a type 1 bean inserted at time T, this stores T + TimeConstant.DAY, so the message
        // survives queryMsg purges for one day.
        values.put("receive_time", expiration);
        try {
            mDBHelper.insert("msg_table", values);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero is below any current time, so the row stays in the table until the next queryMsg purges
     * it.
     */
    public void onMsgShown(long messageId) {
        ContentValues values = new ContentValues();
        values.put("receive_time", 0);
        try {
            mDBHelper.update("msg_table", values, "message_id=?",
                    new String[] { "" + messageId });
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public List<MsgBean> queryMsg() {
        // Purging first keeps expired and already-shown messages out of the returned list.
        deleteOutDateMsg();
        List<MsgBean> list = new ArrayList<MsgBean>();
        Cursor cursor = null;
        try {
            cursor = mDBHelper.query("msg_table",
                    null, null,
                    null, null);
            // An empty table makes moveToFirst false and yields an empty list.
            if (cursor.moveToFirst()) {
                do {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    list.add(MsgJsonUtil.parseJson(json));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null if query threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

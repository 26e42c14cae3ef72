/*
 * Keeps event-report strings in a local SQLite database and hands them back in batches, through
 * one shared manager. getInstance builds the manager and its ReportDBHelper once, and every data
 * method wraps its work in openDatabase and closeDatabase; these share a counter, so the
 * connection opens on first use and closes when the last user releases it. Rows of report_msg go
 * in through addData and come out per event through queryData or all together through getAllData,
 * with progress kept in SharedPreferences. Rows of new_form_report_msg go in through addDataNew
 * and come out through getDBReportMsg. Most write paths also delete the table's sqlite_sequence
 * entry, so the next AUTOINCREMENT _id restarts at the largest existing _id plus one.
 */
package com.melrevo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
    /**
     * Set once by getInstance and cleared by onDestory; openDatabase fetches every writable handle
     * from it.
     */
    private static ReportDBHelper mDatabaseHelper;
    /**
     * The context passed to the first getInstance call, as given rather than its application
     * context; queryData and getAllData read SharedPreferences through it.
     */
    private static Context mContext;
    private static DBManager instance;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. mDatabase is opened when the
     * count goes from 0 to 1 and closed when it drops back to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    /**
     * Name of the SharedPreferences file holding report_first, report_end and report_mount; it
     * happens to equal the report_msg table name.
     */
    public static final String SP_NAME = "report_msg";

    /**
     * Releases one open reference and drops both statics, so the next getInstance call builds a
     * new manager and helper.
     */
    public void onDestory() {
        closeDatabase();
        mDatabaseHelper = null;
        instance = null;
    }

    /**
     * Synchronized so that concurrent first calls create only one manager; the context argument of
     * any later call is ignored.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
            mDatabaseHelper = new ReportDBHelper(context.getApplicationContext());
            mContext = context;
        }

        return instance;
    }

    /**
     * Adds one report_msg row. Bills longer than 102400 chars are cut repeatedly at the middle "|"
     * separator until they fit. For example, with 5 separators the key is (5+1)/2 = 3, so the text
     * is cut just before the third "|". If an over-long string has no "|", map.get(0) returns null
     * and unboxing it throws, so the catch logs the error and no row is written.
     */
    public void addData(int eventId, int subEventId, String bills) {
        try {
            String temStr = bills;
            while (temStr.length() > 1024 * 100) {
                Map<Integer, Integer> map = getDataMap(temStr, '|');
                temStr = temStr.substring(0, map.get((map.size() + 1) / 2));
            }
            SQLiteDatabase db = openDatabase();
            // Removing the sequence entry before the insert makes the new _id equal to the current
            // largest _id plus one, or 1 when the table is empty.
            String del_sql = "DELETE FROM sqlite_sequence WHERE name='" + ReportDBHelper.TABLE_REPORT_MSG + "'";
            db.execSQL(del_sql);
            ContentValues contentValues = new ContentValues();
            contentValues.put("eventId", eventId);
            contentValues.put("subEventId", subEventId);
            contentValues.put("bills", temStr);
            db.insert(ReportDBHelper.TABLE_REPORT_MSG, null, contentValues);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row matching the event pair, then resets the table's sequence entry, so later
     * ids continue from the largest _id that remains.
     */
    public void deleteData(int eventId, int subEventId) {
        try {
            String sql="DELETE FROM sqlite_sequence WHERE name='"+ReportDBHelper.TABLE_REPORT_MSG+"'";
            SQLiteDatabase db=openDatabase();
            db.delete(ReportDBHelper.TABLE_REPORT_MSG,"eventId=? AND subEventId=?",new String[]{String.valueOf(eventId),String.valueOf(subEventId)});
            db.execSQL(sql);
            closeDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only resets the report_msg sequence entry; stored rows are left as they are.
     */
    public void PrimaryKeyTo0() {
        try {
            SQLiteDatabase db = openDatabase();
            String sql = "DELETE FROM sqlite_sequence WHERE name='" + ReportDBHelper.TABLE_REPORT_MSG + "'";
            db.execSQL(sql);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "report_end" is the last _id that getAllData appended. Matching rows at or below it yield
     * "hasrecord" and stay in the table. Newer rows are returned, their bills joined by "|", and
     * deleted one at a time. Returns "" when nothing matches or on error.
     */
    public String queryData(int eventId, int subEventId) {
        StringBuilder appendStr = new StringBuilder();
        try {
            SQLiteDatabase db=openDatabase();
            Cursor cursor=db.query(ReportDBHelper.TABLE_REPORT_MSG,new String[]{"_id","eventId","subEventId","bills"},"eventId=? AND subEventId=?",
                    new String[]{String.valueOf(eventId),String.valueOf(subEventId)},null,null,null);
            boolean flag=true;
            while (cursor.moveToNext()){
                // Until the first newer row is taken, each row starts the result afresh.
                if (flag){
                    appendStr = new StringBuilder();
                }
                String bills=cursor.getString(cursor.getColumnIndex("bills"));
                int _id=cursor.getInt(cursor.getColumnIndex("_id"));
                // report_end is written by getAllData and read again for each row; when it is
                // missing, 0 is used, so every matching row counts as new.
                int oldreported=mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).getInt("report_end",0);
                if (_id<=oldreported){
                    // Example: with report_end 3 and matching rows 2, 5 and 6 whose bills are "a"
                    // and "b", row 2 yields "hasrecord", row 5 restarts the result as "a", and row
                    // 6 makes it "a|b". When only old rows match, the result is a single
                    // "hasrecord".
                    appendStr.append("hasrecord");
                }else {
                    if (flag){
                        if (TextUtils.isEmpty(bills)){
                            appendStr.append(" ");
                        }else {
                            appendStr.append(bills);
                        }
                        flag=false;
                    }else {
                        appendStr.append("|");
                        appendStr.append(bills);
                    }
                    // The nested openDatabase in deleteDataById raises the counter above 1, so its
                    // closeDatabase does not close the connection the open cursor still reads
                    // from.
                    deleteDataById(_id,_id);
                }
            }
            cursor.close();
            closeDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return appendStr.toString();
    }

    /**
     * Each bound is widened by one to make the range inclusive: (5, 7) deletes _id 5, 6 and 7. A
     * toId of Integer.MAX_VALUE wraps to MIN_VALUE, and then nothing is deleted.
     */
    public void deleteDataById(int fromId, int toId) {
        try {
            SQLiteDatabase db=openDatabase();
            db.delete(ReportDBHelper.TABLE_REPORT_MSG,"_id>? AND _id<?",new String[]{String.valueOf(fromId-1),String.valueOf(toId+1)});
            String sql = "DELETE FROM sqlite_sequence WHERE name='" + ReportDBHelper.TABLE_REPORT_MSG + "'";
            db.execSQL(sql);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every report_msg row as "eventId=..&subEventId=..&bills=..", with rows joined by
     * "@@@", without deleting any of them. report_first receives the first _id read and report_end
     * the last _id appended, which queryData later uses to mark older rows as "hasrecord". Each
     * row's bills is trimmed the same way as in addData. On an empty table no preference is
     * written and "" is returned.
     */
    public String getAllData() {
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        StringBuilder appendStr = new StringBuilder();
        try {
            SQLiteDatabase db=openDatabase();
            Cursor cursor=db.query(ReportDBHelper.TABLE_REPORT_MSG,new String[]{"_id","eventId","subEventId","bills"},null,null,null,null,null);
            boolean flag=true;
            while (cursor.moveToNext()){
                int _id=cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId=cursor.getInt(cursor.getColumnIndex("eventId"));
                int subEventId=cursor.getInt(cursor.getColumnIndex("subEventId"));
                String bills=cursor.getString(cursor.getColumnIndex("bills"));
                if (!TextUtils.isEmpty(bills)){
                    String temStr=bills;
                    while (temStr.length()>1024*100){
                        Map<Integer,Integer> map=getDataMap(temStr,'|');
                        temStr=temStr.substring(0,map.get((map.size()+1)/2));
                    }
                    bills=temStr;
                }
                if (flag){
                    // commit writes synchronously, once per row for report_end; the editor is
                    // shared, so each commit also flushes earlier puts.
                    edit.putInt("report_first",_id).commit();
                    flag=false;
                }
                if (appendStr.length()!=0){
                    appendStr.append("@@@");
                }
                edit.putInt("report_end",_id).commit();
                appendStr.append("eventId=");
                appendStr.append(eventId);
                appendStr.append("&");
                appendStr.append("subEventId=");
                appendStr.append(subEventId);
                appendStr.append("&");
                appendStr.append("bills=");
                appendStr.append(bills);

                // The limit is checked after the row is appended, so the result can exceed 102400
                // chars by up to one row.
                if (appendStr.length()>1024*100){
                    break;
                }
            }
            // moveToLast reaches the table's final row even after an early break, so report_mount
            // can be larger than report_end.
            if (cursor.moveToLast()){
                edit.putInt("report_mount",cursor.getInt(cursor.getColumnIndex("_id"))).commit();
            }
            cursor.close();
            closeDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return appendStr.toString();
    }

    /**
     * Parses items of the form "eventId|subEventId|gameId|time|bills" joined by "@@@" and inserts
     * one new_form_report_msg row per valid item. Items that do not split into exactly five fields
     * are skipped, which includes items whose bills contain "|", and so are items whose bills
     * exceed 2560 chars. A non-numeric field throws, and the empty catch ends the loop; rows
     * inserted before that point stay.
     */
    public void addDataNew(String msg) {
        if (TextUtils.isEmpty(msg)){
            return;
        }
        try {
            SQLiteDatabase db=openDatabase();
            String del="DELETE FROM sqlite_sequence WHERE name='"+ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG+"'";
            db.execSQL(del);
            String[] split=msg.split("@@@");
            for (String item:split){
                // A limit of -1 keeps trailing empty fields, so "1|2|3|4|" still gives five parts,
                // with empty bills.
                String[] dataSplit=item.split("\\|",-1);
                if (dataSplit.length==5){
                    int eventId=Integer.parseInt(dataSplit[0]);
                    int subEventId=Integer.parseInt(dataSplit[1]);
                    int gameId=Integer.parseInt(dataSplit[2]);
                    int time=Integer.parseInt(dataSplit[3]);
                    String bills=dataSplit[4];
                    if (bills.length()>2560){
                        continue;
                    }
                    ContentValues cv=new ContentValues();
                    cv.put("eventId",eventId);
                    cv.put("subEventId",subEventId);
                    cv.put("gameId",gameId);
                    cv.put("time",time);
                    cv.put("bills",bills);
                    db.insert(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG,null,cv);
                }
            }
        }catch (Exception e){
        }finally {
            closeDatabase();
        }
    }

    /**
     * Drains new_form_report_msg in the same pipe and "@@@" format that addDataNew accepts,
     * deleting each row right after it is appended. The length check runs after the append, so the
     * row that crosses lenth is included. For example, with lenth 10 and two rows of 10 chars, the
     * first leaves the length at 10 and the loop continues; the second brings it to 23 and the
     * loop stops. A lenth below 1 returns at most one row. A null bills is appended as "null" by
     * StringBuilder.
     */
    public String getDBReportMsg(int lenth) {
        StringBuilder appendStr = new StringBuilder();
        try {
            SQLiteDatabase db=openDatabase();
            Cursor cursor=db.query(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG,new String[]{"_id","eventId","subEventId","gameId","time","bills"}
                    ,null,null,null,null,null);
            while (true){
                if (!cursor.moveToNext()){
                    break;
                }
                int _id=cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId=cursor.getInt(cursor.getColumnIndex("eventId"));
                int subEventId=cursor.getInt(cursor.getColumnIndex("subEventId"));
                int gameId=cursor.getInt(cursor.getColumnIndex("gameId"));
                int time=cursor.getInt(cursor.getColumnIndex("time"));
                String bills=cursor.getString(cursor.getColumnIndex("bills"));
                if (appendStr.length()!=0){
                    appendStr.append("@@@");
                }
                appendStr.append(eventId);
                appendStr.append("|");
                appendStr.append(subEventId);
                appendStr.append("|");
                appendStr.append(gameId);
                appendStr.append("|");
                appendStr.append(time);
                appendStr.append("|");
                appendStr.append(bills);
                // As in queryData, the nested open and close keeps the cursor's connection alive.
                deleteDataByIdNew(_id,_id);
                if (appendStr.length()>lenth){
                    break;
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return appendStr.toString();
    }

    /**
     * Same inclusive range delete as deleteDataById, applied to new_form_report_msg together with
     * its sequence entry.
     */
    public void deleteDataByIdNew(int fromId, int toId) {
           try {
               SQLiteDatabase db=openDatabase();
               db.delete(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG,"_id>? AND _id<?",new String[]{String.valueOf(fromId-1),String.valueOf(toId+1)});
               String sql="DELETE FROM sqlite_sequence WHERE name='"+ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG+"'";
               db.execSQL(sql);
               closeDatabase();
           }catch (Exception e){
               e.printStackTrace();
           }
    }

    /**
     * Maps the 1-based occurrence number of separator to its index; for example, "a|b|c" gives
     * {1=1, 2=3}. The map is empty when separator is absent.
     */
    private Map<Integer, Integer> getDataMap(String temStr, char separator) {
        Map<Integer, Integer> map = new HashMap<>();
        int index = 1;
        int length = temStr.length();
        int start = 0;
        while (true) {
            if (start == length) {
                break;
            }
            if (separator == temStr.charAt(start)) {
                map.put(index, start);
                index++;
            }
            start++;
        }
        return map;
    }

    /**
     * Synchronized together with closeDatabase, so a count change and the open or close that
     * follows it happen as one step.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        // If the handle was closed while the count was still above zero, the count restarts at 1
        // and a new handle is fetched, so earlier unmatched opens no longer count.
        if (!mDatabase.isOpen()) {
            mOpenCounter.set(0);
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
        }
        return mDatabase;
    }

    /**
     * Returns true only when this call brought the count to 0, whether or not a handle actually
     * had to be closed.
     */
    public synchronized boolean closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }

            return true;
        }
        return false;
    }
}

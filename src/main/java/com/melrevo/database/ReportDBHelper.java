/*
 * Defines report.db at schema version 1 with two AUTOINCREMENT tables, report_msg and
 * new_form_report_msg, which DBManager reads and writes. SQLiteOpenHelper calls onCreate on first
 * open; onUpgrade drops both tables and recreates them, discarding all stored rows.
 */
package com.melrevo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDBHelper extends SQLiteOpenHelper {


    /**
     * createTable spells these names out in its SQL, so renaming a constant also means changing
     * that SQL.
     */
    public static final String TABLE_REPORT_MSG = "report_msg";
    public static final String TABLE_NEW_FORM_REPORT_MSG = "new_form_report_msg";

    public ReportDBHelper(Context context) {
        // Raising the version from 1 makes the next open run onUpgrade, which wipes both tables.
        super(context, "report.db", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        String sql = "create table if not exists report_msg (_id integer primary key autoincrement, eventId integer, subEventId integer, bills text);";
        db.execSQL(sql);
        String sql2 = "create table if not exists new_form_report_msg (_id integer primary key autoincrement, eventId integer, subEventId integer, gameId integer," +
                "time integer,bills text);";
        db.execSQL(sql2);
    }

    /**
     * A failed drop is logged and swallowed, so onUpgrade still goes on to createTable.
     */
    public void dropTable(SQLiteDatabase db) {
        try {
            String sql = "drop table if exists  " + TABLE_REPORT_MSG;
            db.execSQL(sql);
            String sql2 = "drop table if exists  " + TABLE_NEW_FORM_REPORT_MSG;
            db.execSQL(sql2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        createTable(db);
    }
}

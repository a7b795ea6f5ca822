/*
 * Keeps saved accounts in a SQLite file that prepareDatabase copies from the app's assets when no
 * database file exists yet. Each CRUD method opens the file at a fixed path in read-write mode,
 * runs one query, insert or delete on the "user" table, then closes it. The shared database field
 * therefore holds an open handle only between those two calls. Callers must run prepareDatabase
 * before any CRUD method so that the file and its table exist. Rows map to Session objects through
 * nine columns read in a fixed order.
 */
package com.rensatro.bestfacebookapp.core.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rensatro.bestfacebookapp.model.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AccountDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private final Context context;

    public AccountDatabase(Context cx) {
        super(cx, "fbuser.db", null, 1);
        context = cx;
    }

    public void prepareDatabase() throws IOException {

        if(databaseExists()) Log.v("DB Exists", "db exists");

        boolean dbExist = databaseExists();

        if (!dbExist) {
            // Opening through the helper creates the databases directory and a file; closing right
            // after releases that handle before the asset copy overwrites the file.
            this.getReadableDatabase();

            try {
                this.close();
                copyDatabaseFromAssets();

            } catch (IOException e) {
                // The IOException is rethrown as an Error, so a caller's catch of IOException does
                // not stop it.
                throw new Error("Error copying database");

            }

        }
    }

    private boolean databaseExists() {
        boolean dbExist = false;

        try {
            // getDatabasePath only builds the path, so this is false until the first copy or open
            // creates the file.
            dbExist = context.getDatabasePath("fbuser.db").exists();
        } catch (SQLiteException e) {

        }
        return dbExist;
    }

    private void copyDatabaseFromAssets() throws IOException {
        try {

            OutputStream myOutput = new FileOutputStream("/data/data/com.pegroup.bestfacebooklite/databases/fbuser.db");

            InputStream myInput = context.getAssets().open("fbuser.db");

            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myInput.close();
            myOutput.flush();
            myOutput.close();

        } catch (Exception e) {

            // A failed copy drops the partial file, so the next start copies again, and reaches
            // prepareDatabase as an IOException.
            Log.w("lỗi", e.toString());
            deleteDatabaseFile();
            throw new IOException(e);

        }

    }

    //delete db file
    public void deleteDatabaseFile() {
        final File dbFile = new File("/data/data/com.pegroup.bestfacebooklite/databases/fbuser.db");
        // With no file there is nothing to remove; the result of delete is not checked.
        if (!dbFile.exists()) {
            return;
        }

        dbFile.delete();
        System.out.println("delete database file.");
    }

    //open db
    public void openDatabase() throws SQLException {
        String myPath = "/data/data/com.pegroup.bestfacebooklite/databases/fbuser.db";
        // Opening directly bypasses the helper, so onCreate and onUpgrade never run here, and
        // without a create flag this throws if the file is missing.
        database = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public synchronized void closeDatabase() throws SQLException {
        if (database != null)
            database.close();

        // Also closes any handle the helper itself opened, such as the one from
        // getReadableDatabase.
        super.close();
    }

    /**
     * Nothing is created here because the user table comes with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade deletes the file instead of migrating it; the next prepareDatabase then finds
        // no file and copies the asset again.
        if (newVersion > oldVersion) {
            deleteDatabaseFile();
        }
    }

    //CRUD
    public Session getAccount(String Id) {
        Session user = null;
        // "current_user" is the placeholder AccountDialog stores when no account is active, so
        // such ids skip the query and return null.
        if (!Id.contains("current_user")) {
            openDatabase();
            Cursor c = null;
            c = database.query("user", new String[]{"Id", "name", "cookie", "username", "cover", "a", "r", "t", "f"}, "Id=?", new String[]{Id}, null, null, null);

            if (c.moveToFirst()) {
                // Every matching row is read, so with duplicate Ids the last row wins; a row whose
                // Session fails to build is logged and leaves the earlier value.
                do {
                    try {
                        user = new Session(c.getString(0), c.getString(1), c.getString(2), c.getString(3),c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (c.moveToNext());
            }
            closeDatabase();
        }

        return user;
    }

    public List getAllAccounts() {
        openDatabase();
        List acc = new ArrayList();
        Cursor c = null;
        // On any query error the accounts gathered so far are returned, and the database is still
        // closed below.
        try {

            c = database.query("user", new String[]{"Id", "name", "cookie", "username", "cover", "a", "r", "t", "f"}, null, null, null, null, null);

            if (c.moveToFirst()) {
                do {
                    acc.add(new Session(c.getString(0), c.getString(1), c.getString(2), c.getString(3),c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8)));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return acc;
    }

    public void deleteAccount(String Id) {
        openDatabase();
        // Removes every row with this Id and does nothing if there is none.
        database.delete("user", "Id=?", new String[]{Id});
        closeDatabase();
    }

    public void saveAccount(Session user) {
        openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("Id", user.getId());
        cv.put("name", user.getName());
        cv.put("username", user.getUsername());
        cv.put("cover", user.getCover());
        cv.put("cookie", user.getCookie());
        cv.put("a", user.getAjaxParam());
        cv.put("r", user.getRevision());
        cv.put("t", user.getTtstamp());
        cv.put("f", user.getFbDtsg());

        // insert never replaces a row; AccountDialog.saveAccount deletes the Id first, so each Id
        // keeps one row.
        database.insert("user", null, cv);
        closeDatabase();
    }
}

/*
 * Developer diagnostics: lists SQLite tables and logs their schemas and rows, dumps objects to
 * logcat by reflection, and copies the database file to external storage. The four table helpers
 * run only while isDebugEnabled returns true. When it does not, they do nothing and
 * getDbTableDetails returns null. printAllTableSchemas feeds each entry of getDbTableDetails into
 * printTableSchema. dump and dumpDatabaseToFile run without that check.
 */
package com.prinonor.flow.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.prinonor.flow.AndroidFlowApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class DebugUtils {

    public static final String TAG = "DEBUG";

    /**
     * Single switch for the four table helpers.
     */
    private static boolean isDebugEnabled(){
        return false;
    }

    /**
     * The first entry is the column header "[name]" and each later entry is one table name in
     * brackets, sorted by name.
     */
    public static ArrayList<String> getDbTableDetails(SQLiteDatabase db){
        ArrayList<String> result = null;
        if(isDebugEnabled()){
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);

            result =  new ArrayList<String>();
            result.add(Arrays.toString(c.getColumnNames()));
            String[] temp;
            // On an empty cursor isAfterLast is true right away, so the loop adds nothing beyond
            // the header.
            c.moveToFirst();
            while (!c.isAfterLast()){
                temp = new String [ c.getColumnCount() ];
                for(int i=0; i<temp.length;i++){
                    temp[i] = c.getString(i);
                }
                result.add(Arrays.toString(temp));
                c.moveToNext();
            }
        }
        return result;
    }
    public static void printAllTableSchemas(SQLiteDatabase db){

        if(isDebugEnabled()){
            for(String table:getDbTableDetails(db)){
                try {
                    // Strips the brackets added by Arrays.toString: "[users]" becomes "users".
                    table = table.replace('[',' ').replace(']',' ').trim();
                    printTableSchema(db, table);
                }
                catch (Exception e){
                    // A failure on one table is logged and the loop moves on to the next.
                    Log.d(TAG,"Could not dump DB table "+table);
                }
            }

        }
    }

    public static void printTableSchema(SQLiteDatabase db,String table){
        if(isDebugEnabled()){
            Cursor ti = db.rawQuery("PRAGMA table_info("+table+")", null);
            if (ti.moveToFirst()) {

                Log.d(TAG,"TABLE " + table);
                do {
                    Log.d(TAG,"    " + ti.getString(1) + " - " + ti.getString(2));
                } while (ti.moveToNext());
            }
        }
    }
    public static void printTableContents(SQLiteDatabase db,String table){
        if(isDebugEnabled()){
            Cursor c = db.rawQuery("SELECT * FROM "+table, null);
            if (c.moveToFirst()) {
                while(!c.isAfterLast()){
                    String row = "\n    ";
                    for(int i=0;i<c.getColumnCount();i++){
                        // Column pairs are appended with no separator, and each row is logged
                        // under a tag that includes the table name.
                        row+="'"+c.getColumnName(i)+"' => "+c.getString(i) ;
                    }

                    Log.d("DEBUG TABLE "+ table, row);
                    c.moveToNext();
                }
            }
        }
    }

    public static void dump(final Object input){
        dump(input, 1);
    }
    /**
     * Each call builds and logs its own "DUMP:" block. Nested values are logged by their recursive
     * calls before the parent's block, which is logged last. A null input logs nothing of its own.
     */
    private static void dump(final Object input, int depth){
        String out = "DUMP:\n";
        if(input == null){
            out += "null\n" + indent(depth);
        }
        else{
            Class<?> clazz = input.getClass();
            out += clazz.getSimpleName() + " ";
            try {
                if(input instanceof Iterable) {
                    for(Object o : (Iterable<?>) input){
                        out += "\n" + indent(depth+1);
                        dump(o, depth+1);
                    }
                }
                else if(clazz.getMethod("toString").getDeclaringClass().equals(Object.class)) {
                    Field[] fields = clazz.getFields();
                    if(fields.length == 0){
                        // With no public fields, the default Object.toString text of class name
                        // and hash is printed.
                        out +=  input + "\n" + indent(depth);
                    }
                    out += "\n" + indent(depth+1);
                    for(Field field : fields) {
                        Object o = field.get(input);
                        out += "|- " + field.getName() + ": ";
                        dump(o, depth + 1);
                    }
                }
                else{
                    out +=  input + "\n" + indent(depth);
                }
            }catch (Exception e){
                // Reflection errors are logged, and the part of the block built so far is still
                // logged below.
                Log.d(TAG,"Error dumping object");
            }
            Log.d(TAG,out);
        }

    }
    /**
     * Four spaces per level: depth 2 gives eight spaces.
     */
    private static String indent(int depth){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i<depth; i++){
            sb.append("    ");
        }
        return sb.toString();
    }

    /**
     * Copies the database file byte for byte to fileName in the external storage root, and does
     * nothing when that root is not writable. The two channels are closed separately, so a failure
     * closing one still closes the other.
     */
    public static void dumpDatabaseToFile(String fileName) {
        File sd = Environment.getExternalStorageDirectory();

        if (sd.canWrite()) {
            String currentDBPath = AndroidFlowApplication.getDb().getPath();
            File currentDB = new File(currentDBPath);
            File backupDB = new File(sd, fileName);

            FileChannel sourceStream = null;
            FileChannel destinationStream = null;
            try {
                sourceStream = new FileInputStream(currentDB).getChannel();
                destinationStream = new FileOutputStream(backupDB).getChannel();
                // FileOutputStream truncates an existing file, so an earlier dump with the same
                // name is replaced.
                destinationStream.transferFrom(sourceStream, 0, sourceStream.size());
            } catch (Exception e){
                Log.e(TAG, "Unable to dump database to File. " + e.getMessage());
            } finally {
                try {
                    if (sourceStream != null) sourceStream.close();
                } catch (Exception e){
                    Log.e(TAG, "Unable to close source file. " + e.getMessage());
                }
                try {
                    if (destinationStream != null) destinationStream.close();
                } catch (Exception e){
                    Log.e(TAG, "Unable to close destination file. " + e.getMessage());
                }
            }
        }
    }
}

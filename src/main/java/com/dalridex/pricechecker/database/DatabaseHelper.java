/*
 * Keeps the app's locally stored device, media, company and settings data in a SQLite database
 * opened through SQLiteOpenHelper. The four tables are created together in onCreate and dropped
 * and recreated together in onUpgrade and in checkIfRecordExist, so either of those wipes every
 * table, not just one. Each add method opens the writable database and inserts one new row; no
 * method updates a single row, so a second call adds a second row. fetch reads back the device ID
 * column of the settings table, and checkForTableExists asks sqlite_master whether a named table
 * is present.
 */
package com.dalridex.pricechecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;
    private final String dbPath = "data/data/com.dalridex.pricechecker/databases/";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    /**
     * File name passed to SQLiteOpenHelper, which creates or opens the database under this name in
     * the app's database directory.
     */
    private static final String DATABASE_NAME = "ProjectManager";
    /**
     * The settings, company and device table names match ApiController's page subpaths without the
     * leading slash and the .aspx suffix.
     */
    private static final String TABLE_Device = "GetDevicedetails";
    private static final String TABLE_DeviceMedia = "devicemedia";

    private static final String TABLE_Company = "GetCompanyData";
    private static final String TABLE_Setting = "GetSettings";

    /**
     * Integer primary key shared by all four tables; no insert here sets it, so SQLite assigns the
     * next row id.
     */
    private static final String KEY_ID = "id";

    private static final String KEY_FileType = "FileType";
    private static final String KEY_ScrollText = "ScrollText";
    private static final String KEY_FilePath = "FilePath";


    //data into company info table

    private static final String KEY_CompanyName = "CompanyName";
    private static final String KEY_CompanyLogo = "CompanyLogo";
    private static final String KEY_Companyphone = "CompanyPhone";
    private static final String KEY_CompanyEmail = "CompanyEmail";
    private static final String KEY_CompanyAddress = "CompanyAddress";
    private static final String KEY_CompanyWebsite = "CompanyWebSite";
    /**
     * SQL uses the string value, not the constant's name, so any raw query must spell this column
     * exactly as given here.
     */
    private static final String KEY_Companydecimalplace = "ComapnyDecimalPlace";
    private static final String KEY_CompanyCurrency = "CompanyCurrency";
    private static final String KEY_Customerprefix = "Customer_Prefix";
    private static final String KEY_ImageParam = "ImageParam";



    private static final String KEY_appasword = "AppPassword";

    private static final String KEY_clientconnection = "ClientConnectionString";
    private static final String KEY_Tablenme = "TableName";
    private static final String KEY_itembarcoe = "ItemBarCode";
    private static final String KEY_itemcode = "ItemCode";
    private static final String KEY_itemname = "ItemName";
    private static final String KEY_itemprice = "ItemPrice";
    private static final String KEY_IP = "IP";
    private static final String KEY_deviceid = "DeviceID";
    private static final String KEY_itembarcodevalue = "ItemBarcodeValue";
    private static final String KEY_itemdescription = "ItemDescription";
    private static final String KEY_CustomerID = "CustomerID";
    private static final String KEY_CustomerName = "CustomerName";
    private static final String KEY_CustomerBonuspoints = "BonusPoints";
    private static final String KEY_CustomerTableName = "CustomerTableName";
    private static final String KEY_CustomerClientcnnection = "CustomerConnectionString";
    private static final String KEY_CustomerPurchase = "CustomerPurchase";
    private static final String KEY_Itemimage = "ItemImage";
    private static final String KEY_Itembase64 = "ItemBase64";
    private static final String KEY_Itemurl = "ItemURL";

    /**
     * Spare TEXT columns of the settings table; addsettinginfo writes the barcode length to Field1
     * and the location ID to Field2, while Field3 to Field5 are created but never written here.
     */
    private static final String Field1="Field1";
    private static final String Field2="Field2";
    private static final String Field3="Field3";
    private static final String Field4="Field4";
    private static final String Field5="Field5";

    /**
     * Exposes the settings column that fetch reads, so callers can find its index in the returned
     * cursor.
     */
    public static String getKEY_deviceid() {
        return KEY_deviceid;
    }



    private static final String KEY_CREATED_AT = "created_at";


    /**
     * The database is not opened here; SQLiteOpenHelper opens it on the first getWritableDatabase
     * or getReadableDatabase call and runs onCreate if the file is new.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // Runs only on a fresh database file; every column apart from the id key is TEXT.
        db.execSQL(CREATE_TABLE_DEVICE);
        db.execSQL(CREATE_TABLE_Company);
        db.execSQL(CREATE_TABLE_Setting);
        db.execSQL(CREATE_TABLE_DeviceMedia);


    }

    /**
     * Runs when DATABASE_VERSION is raised above the stored version; it keeps no data, dropping
     * every table and rebuilding the schema, and IF EXISTS lets it proceed even if a table is
     * missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Device);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Company);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Setting);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DeviceMedia);


        // create new tables
        onCreate(db);
    }


    /**
     * These statements are built from the key constants, so a changed key alters only newly
     * created databases; existing files keep their old columns until onUpgrade runs.
     */
    private static final String CREATE_TABLE_DEVICE = "CREATE TABLE " + TABLE_Device + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY," +
                KEY_FileType + " TEXT," + KEY_ScrollText + " TEXT)";

    private static final String CREATE_TABLE_Company = "CREATE TABLE " + TABLE_Company + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," +
            KEY_CompanyName + " TEXT," + KEY_CompanyLogo + " TEXT,"+KEY_Companyphone+" TEXT,"+KEY_CompanyEmail+" TEXT,"+KEY_CompanyAddress+" TEXT,"
            +KEY_CompanyWebsite+" TEXT,"+KEY_Companydecimalplace+" TEXT,"+KEY_CompanyCurrency+" TEXT,"+KEY_Customerprefix+" TEXT,"
            +KEY_ImageParam+" TEXT)";

    /**
     * Settings table: the id key plus 25 TEXT columns, in the same order as the constants above.
     */
    private static final String CREATE_TABLE_Setting = "CREATE TABLE " + TABLE_Setting + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," +
            KEY_appasword + " TEXT," + KEY_clientconnection + " TEXT," + KEY_Tablenme + " TEXT,"+KEY_itembarcoe+" TEXT,"+KEY_itemcode+" TEXT,"
            +KEY_itemname+" TEXT,"+KEY_itemprice+" TEXT,"+KEY_IP+" TEXT,"+KEY_deviceid+" TEXT,"
            +KEY_itembarcodevalue+" TEXT,"+KEY_itemdescription+" TEXT,"+KEY_CustomerID+" TEXT,"+KEY_CustomerName+" TEXT,"+KEY_CustomerBonuspoints+" TEXT,"+KEY_CustomerTableName+" TEXT,"
            +KEY_CustomerClientcnnection+" TEXT,"+KEY_CustomerPurchase+" TEXT,"+KEY_Itemimage+" TEXT,"+KEY_Itembase64+" TEXT,"+KEY_Itemurl+" TEXT,"+Field1+" TEXT,"+Field2+" TEXT,"+Field3+" TEXT,"+Field4+" TEXT,"+Field5+" TEXT)";


    private static final String CREATE_TABLE_DeviceMedia = "CREATE TABLE " + TABLE_DeviceMedia + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," +
            KEY_FilePath + " TEXT)";
    /**
     * Inserts one row per call; the row id returned by insert is not kept, so callers cannot tell
     * which row they added.
     */
    public void adddeviceinfo(String filetype, String scrolltext) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FileType, filetype);
        values.put(KEY_ScrollText, scrolltext);

        // insert row
        db.insert(TABLE_Device, null, values);
    }
    public void adddevice_filepath(String filepath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FilePath,filepath);
        // insert row
        db.insert(TABLE_DeviceMedia, null, values);
    }

    /**
     * Website, email and address columns exist but are not set here, so they stay NULL in the
     * inserted row.
     */
    public void addcompanyinfo(String companyname, String CompanyLogo, String companycurrency,String companydecimalplace, String Customerprefix, String imageparam,String companyphone) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CompanyName, companyname);
        values.put(KEY_CompanyLogo, CompanyLogo);
        values.put(KEY_CompanyCurrency, companycurrency);
        values.put(KEY_Companydecimalplace, companydecimalplace);
        values.put(KEY_Customerprefix, Customerprefix);
        values.put(KEY_ImageParam, imageparam);
        values.put(KEY_Companyphone, companyphone);


        db.insert(TABLE_Company, null, values);
    }
    /**
     * Values are matched to columns by name, not position: itemdescription comes before
     * itembarcodevalue in the parameter list, and barcodeLength and locationid land in Field1 and
     * Field2.
     */
    public void addsettinginfo(String password,String clientconnection,String tablename,String itembarcode,String itemcode,String itemname,String itemprice,String ip,
                               String deviceid,String itemdescription,String itembarcodevalue,String customerid,String customername,String customerbonuspoint,String
                               Customertablename,String customerclientconnection,String customerpurchase,String itemimage,String itembase64,String imageurl,String barcodeLength,String locationid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_appasword, password);
        values.put(KEY_clientconnection, clientconnection);
        values.put(KEY_Tablenme, tablename);
        values.put(KEY_itembarcoe, itembarcode);
        values.put(KEY_itemcode, itemcode);
        values.put(KEY_itemname, itemname);
        values.put(KEY_itemprice, itemprice);
        values.put(KEY_IP, ip);
        values.put(KEY_deviceid, deviceid);
        values.put(KEY_itemdescription, itemdescription);
        values.put(KEY_itembarcodevalue, itembarcodevalue);
        values.put(KEY_CustomerID, customerid);
        values.put(KEY_CustomerName, customername);
        values.put(KEY_CustomerBonuspoints, customerbonuspoint);
        values.put(KEY_CustomerTableName, Customertablename);
        values.put(KEY_CustomerClientcnnection, customerclientconnection);
        values.put(KEY_CustomerPurchase, customerpurchase);
        values.put(KEY_Itemimage, itemimage);
        values.put(KEY_Itembase64, itembase64);
        values.put(KEY_Itemurl, imageurl);
        values.put(Field1, barcodeLength);
        values.put(Field2, locationid);

        db.insert(TABLE_Setting, null, values);



    }
    /**
     * Forces the database to open, creating or upgrading it first if needed, and returns this for
     * chaining; the database object it opens is not kept.
     */
    public  DatabaseHelper open() throws SQLException {

        getWritableDatabase();
        return this;
    }
    /**
     * Returns a cursor over the DeviceID column of every settings row, already moved to the first
     * row; on an empty table moveToFirst fails and the cursor has no current row, so callers must
     * check getCount before reading. The caller owns the cursor and must close it.
     */
    public Cursor fetch()
    {
        Cursor returnvalues=null;

        SQLiteDatabase db = this.getReadableDatabase();
        String [] strColumnName = {KEY_deviceid};


        returnvalues=  db.query(TABLE_Setting, strColumnName, null, null, null, null, null);
        if(returnvalues !=null) {
            returnvalues.moveToFirst();
        }

        return returnvalues;
    }

    public void reset_table()
    {
    }


    // Recreates all tables when the given table already holds rows
    public boolean checkIfRecordExist(String TABLE_NAME) {
        // Reading one row is enough to decide: moveToFirst is true only when the table holds at
        // least one row.
        try{SQLiteDatabase db = this.getReadableDatabase();
            String Query = "SELECT * FROM " + TABLE_NAME ;
            Cursor cursor = db.rawQuery(Query, null);
            if(cursor.moveToFirst()) {
                cursor.close();
                // Every table is dropped, not only TABLE_NAME, so a true result means all stored
                // device, media, settings and company rows are gone and the caller starts from
                // empty tables.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_Device);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_DeviceMedia);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_Setting);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_Company);

                // create new tables
                onCreate(db);
                Log.d("Record  Already Exists", "Table is:" + TABLE_NAME);

                return true;
            } else {
                cursor.close();
                Log.d("New Record  ", "Table is:" + TABLE_NAME);

                return false;
            }
        }

        catch (Exception errorException)
        {
            // Any failure, for example a TABLE_NAME that does not exist, is logged and reported as
            // false, the same result as an empty table.
            Log.d("Exception occured","Exception occured "+errorException);
        }
        return false;
    }
    /**
     * The name is bound as a query parameter against sqlite_master, so only a table whose name
     * matches exactly is found.
     */
    public boolean checkForTableExists(String table)
    {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql="SELECT * FROM sqlite_master WHERE type='table' AND name=?";
        Cursor mCursor = db.rawQuery(sql,new String[]{table});


        // Any matching row means the table exists; the cursor is closed on both paths before
        // returning.
        if (mCursor.getCount()>0)
        {
            mCursor.close();
            return true;
        }
        mCursor.close();
        return false;
    }
}

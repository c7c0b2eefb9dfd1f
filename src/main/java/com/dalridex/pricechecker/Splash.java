/*
 * Launch activity that obtains the app's permissions, then, after a three-second delay, loads
 * stored settings into the AppController singleton and chooses the next screen. onCreate asks for
 * five permissions through checkPermission and starts the splash at once when all are held;
 * otherwise onRequestPermissionsResult starts it. On Android 11 and later, start_splash first
 * sends the user to the all-files access settings, and the flow resumes in onActivityResult under
 * request code 2296. The delayed task needs a network: it runs the four table loaders in order,
 * then opens SetupScreen when the loaded device ID is null or empty, and PriceChecker_new
 * otherwise.
 */
package com.dalridex.pricechecker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalridex.pricechecker.database.DatabaseHelper;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {
    String country="",device_id,secondText="",thirdText="";
    /**
     * Created in onCreate and read by every loader, so onCreate must run before start_splash's
     * delayed task does.
     */
    private DatabaseHelper databaseHelper;
    private static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    Handler handler;
    /**
     * Holds the media file paths collected by getAppdevicemedia; it is created once per activity
     * instance, so repeated loads append to it rather than replace it.
     */
    ArrayList<String> filep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The helper is built before any permission check, so it is ready however the splash is
        // later started.
        databaseHelper = new DatabaseHelper(Splash.this);
        databaseHelper.open();
        databaseHelper.getReadableDatabase();

        filep=new ArrayList<>();
        // checkPermission returns true only when all five permissions are already held; when it
        // returns false it has already started a request or shown a rationale dialog.
        if(checkPermission())
        {
            start_splash();
        }
        else {
            // Below API 23, permissions are granted at install, so the splash can start without
            // waiting for a callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // checkPermission has asked; onRequestPermissionsResult starts the splash
            }
            else {
                start_splash();
            }
        }
    }
    /**
     * Copies each column of GetSettings into AppController; every row overwrites the previous
     * values, so with several rows the last one wins, and an empty table leaves AppController
     * unchanged.
     */
    public String getAppSettingDetail(){
        String selectQuery = "SELECT * FROM GetSettings";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Each column named below must exist in the table, or getColumnIndex gives -1 and the
        // getString call fails.
        Cursor c = db.rawQuery(selectQuery, null );
        if (c.moveToFirst()) {
            do {
                String Apppassword = c.getString(c.getColumnIndex("AppPassword"));
                String clientconnection = c.getString(c.getColumnIndex("ClientConnectionString"));
                String tablenme = c.getString(c.getColumnIndex("TableName"));
                String itembarcode = c.getString(c.getColumnIndex("ItemBarCode"));
                String itemcode = c.getString(c.getColumnIndex("ItemCode"));
                String itemname = c.getString(c.getColumnIndex("ItemName"));
                String itemprice = c.getString(c.getColumnIndex("ItemPrice"));
                String ip = c.getString(c.getColumnIndex("IP"));
                String device = c.getString(c.getColumnIndex("DeviceID"));
                String description = c.getString(c.getColumnIndex("ItemDescription"));
                String customerid = c.getString(c.getColumnIndex("CustomerID"));
                String customername = c.getString(c.getColumnIndex("CustomerName"));
                String bonuspoints = c.getString(c.getColumnIndex("BonusPoints"));
                String customertablename = c.getString(c.getColumnIndex("CustomerTableName"));
                String ccustomerconnection = c.getString(c.getColumnIndex("CustomerConnectionString"));
                String customerpurchase = c.getString(c.getColumnIndex("CustomerPurchase"));
                String itemImage = c.getString(c.getColumnIndex("ItemImage"));
                String itembase64 = c.getString(c.getColumnIndex("ItemBase64"));
                String itemurl = c.getString(c.getColumnIndex("ItemURL"));
                // The columns Field1 and Field2 feed the barcode length and the location ID.
                String barcodelenght = c.getString(c.getColumnIndex("Field1"));
                String locationid = c.getString(c.getColumnIndex("Field2"));


               AppController.getInstance().setPassword(Apppassword);
               AppController.getInstance().setClientConnectionString(clientconnection);
               AppController.getInstance().setTableName(tablenme);
                AppController.getInstance().setItemBarcode(itembarcode);
                AppController.getInstance().setItemCode(itemcode);
                AppController.getInstance().setItenName(itemname);
                AppController.getInstance().setItemPrice(itemprice);
                AppController.getInstance().setIPAddress(ip);
                AppController.getInstance().setDeviceID(device);
                AppController.getInstance().setItemDescription(description);
                AppController.getInstance().setCustomerID(customerid);
                AppController.getInstance().setCustomerName(customername);
                AppController.getInstance().setBonusPoints(bonuspoints);
                AppController.getInstance().setCustomerTableName(customertablename);
                AppController.getInstance().setCustomerConnectionString(ccustomerconnection);
                AppController.getInstance().setCustomerPurchase(customerpurchase);
                AppController.getInstance().setItemImage(itemImage);
                AppController.getInstance().setItemBase64(itembase64);
                AppController.getInstance().setItemURL(itemurl);
                AppController.getInstance().setBarcodeLength(barcodelenght);
                AppController.getInstance().setLocationId(locationid);


            } while (c.moveToNext());
        }
        // Closing the cursor here releases it once all rows are copied; the database itself stays
        // open for the other loaders.
        c.close();
        return null;
    }
    /**
     * Same pattern as getAppSettingDetail for GetCompanyData: each row overwrites the company
     * fields in AppController, and the last row wins.
     */
    public String getAppDetail_company(){
        String selectQuery = "SELECT * FROM GetCompanyData";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null );

        if (c.moveToFirst()) {
            do {
                String compnyname = c.getString(c.getColumnIndex("CompanyName"));
                String companylogo = c.getString(c.getColumnIndex("CompanyLogo"));
                String companycurrency = c.getString(c.getColumnIndex("CompanyCurrency"));
                String companydecimale = c.getString(c.getColumnIndex("ComapnyDecimalPlace"));
                String customerprefix = c.getString(c.getColumnIndex("Customer_Prefix"));
                String iamgeparam = c.getString(c.getColumnIndex("ImageParam"));
                String companyPhone=c.getString(c.getColumnIndex("CompanyPhone"));


                AppController.getInstance().setCompanyName(compnyname);
                AppController.getInstance().setCompanyLogo(companylogo);
                AppController.getInstance().setCompanyCurrency(companycurrency);
                AppController.getInstance().setCompanyDecimalPlace(companydecimale);
                AppController.getInstance().setCustomer_Prefix(customerprefix);
                AppController.getInstance().setImageParam(iamgeparam);
                AppController.getInstance().setCompanyPhone(companyPhone);

            } while (c.moveToNext());
        }
        c.close();
        return null;
    }

    /**
     * Loads the file type and scroll text from GetDevicedetails; with several rows only the last
     * row's values remain.
     */
    public String getAppDetail_device(){
        String selectQuery = "SELECT * FROM GetDevicedetails";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null );

        if (c.moveToFirst()) {
            do {
                String filetype = c.getString(c.getColumnIndex("FileType"));
                String scrolltext = c.getString(c.getColumnIndex("ScrollText"));


                AppController.getInstance().setFileType(filetype);
                AppController.getInstance().setScrollText(scrolltext);

            } while (c.moveToNext());
        }
        c.close();
        return null;
    }
    /**
     * Appends every FilePath row to the shared list and hands that same list to AppController
     * after each row, so AppController ends up holding every path in cursor order.
     */
    public String getAppdevicemedia(){
        String selectQuery = "SELECT * FROM devicemedia";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null );

        if (c.moveToFirst()) {
            do {
                String filepath = c.getString(c.getColumnIndex("FilePath"));
                filep.add(filepath);
                AppController.getInstance().setFilepath(filep);

            } while (c.moveToNext());
        }
        c.close();
        return null;
    }
    /**
     * Returns true only when there is an active network and it reports being connected; no active
     * network gives false.
     */
    public  boolean isNetworkAvailable(Context con){
        ConnectivityManager ConnectionManager=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ConnectionManager.getActiveNetworkInfo() != null && ConnectionManager.getActiveNetworkInfo().isConnected();

    }

    boolean isMyLauncherDefault() {
        final PackageManager pm = getPackageManager();
        Intent filter = new Intent(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
         String currentHomePackage;
        ResolveInfo info = pm.resolveActivity(filter, PackageManager.MATCH_DEFAULT_ONLY);
        currentHomePackage = info.activityInfo.packageName;
        if (currentHomePackage.equals(this.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests all five permissions when any is missing, and returns true when all are granted,
     * for the caller to start the splash once.
     */
    protected boolean checkPermission(){
        int permissionStorage= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorage1=ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionTask=ContextCompat.checkSelfPermission(this, android.Manifest.permission.REORDER_TASKS);
        int boot_permission=ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int permission_phone=ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

        // a non-zero sum means at least one permission is not granted
        if (permissionStorage + permissionStorage1 + permissionTask
                + boot_permission + permission_phone != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog appears only when the rationale check is true for all five
            // permissions; in any other case the request goes straight to the system.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.REORDER_TASKS) && ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECEIVE_BOOT_COMPLETED) && ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Camera, Read Contacts and Write External" +
                        " Storage permissions are required to do the task.");
                builder.setTitle("Please grant those permissions");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Splash.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REORDER_TASKS,Manifest.permission.RECEIVE_BOOT_COMPLETED,Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_REQUEST_CODE);
                    }
                });
                // Cancel has no listener, so the dialog just closes; no request is made, neither
                // callback runs, and the splash does not start.
                builder.setNeutralButton("Cancel", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.REORDER_TASKS,Manifest.permission.RECEIVE_BOOT_COMPLETED,Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_CODE);
            }
        }
        else {
            return true;
        }
        // Reached after a request or dialog was started, so false tells onCreate to wait for
        // onRequestPermissionsResult.
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2296 is the request code start_splash uses for both all-files settings intents, so this
        // branch handles the return from either one.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later, returning from settings without all-files access closes
                // the whole task; with it, the splash goes on.
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                } else {
                    start_splash();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this activity's own request code is handled; any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // An empty result array, which happens when the request is interrupted, falls to
                // the else branch and asks again. An answer starts the splash even with a denial:
                // Android denies at once what the user denied for good, and storage from Android
                // 13 on, so asking again would never end.
                if (grantResults.length > 0) {
                    start_splash();
                }
                else {
                    checkPermission();
                }
            }
        }
    }

    /**
     * On API 30 and later without all-files access, this opens the settings screen and leaves the
     * delayed navigation below to onActivityResult, once the access is given.
     */
    public void start_splash() {
        // Check Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Check permission
            if (!Environment.isExternalStorageManager()) {
                // The first attempt opens the access screen for this package only; if starting it
                // throws, the catch opens the general all-files access list instead.
                try {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);


                } catch (Exception e) {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);

                }
                return;   // onActivityResult goes on once the access is given
            }
        }
        // A Handler made without arguments posts to the main thread's looper, so the loaders and
        // the screen change run on the UI thread after 3000 ms.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isNetwrork = isNetworkAvailable(getApplicationContext());
                if (isNetwrork) {
                    // The loaders must run before reading the device ID, because it is filled from
                    // GetSettings by getAppSettingDetail.
                    getAppSettingDetail();
                    getAppDetail_company();
                    getAppDetail_device();
                    getAppdevicemedia();


                    device_id = AppController.getInstance().getDeviceID();
                    // A null ID and an empty ID both lead to SetupScreen; only a non-empty ID goes
                    // to PriceChecker_new.
                    if (device_id == null) {
                        Intent i = new Intent(Splash.this, SetupScreen.class);
                        startActivity(i);
                        // finish removes the splash from the back stack, so pressing back does not
                        // return to it.
                        finish();
                    } else if (device_id.isEmpty()) {
                        Intent i = new Intent(Splash.this, SetupScreen.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(Splash.this, PriceChecker_new.class);
                        startActivity(i);
                        finish();

                    }
                } else {
                    // Without a network, the splash only shows this toast and stays open; nothing
                    // retries or moves on.
                    Toast.makeText(getApplicationContext(), "Internet not available Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        }, 3000);




        }
}

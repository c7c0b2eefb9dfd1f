/*
 * Lets a user enter a server IP address and device id, then pulls this device's setup from that
 * server through four chained Volley POST requests before opening PriceChecker_new. Pressing Save
 * waits two seconds and then calls deviceapi. A Success result there starts customerinfo, which
 * starts settinginfo, which starts compnyinfo. Parsed values go to the AppController singleton
 * and, for device, settings and company data, also to DatabaseHelper. Fields carry data between
 * steps: customer values from customerinfo are written into the settings row, and media paths
 * gathered by deviceapi decide whether compnyinfo offers a download, which runs one file at a time
 * on a background thread.
 */
package com.dalridex.pricechecker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalridex.pricechecker.database.DatabaseHelper;
import com.dalridex.pricechecker.utils.ApiController;
import com.dalridex.pricechecker.utils.CheckForSDCard;
import com.dalridex.pricechecker.utils.ProgressDialogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the answer to the storage permission request
 * made in compnyinfo is routed back to this activity through onRequestPermissionsResult.
 */
public class SetupScreen extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Form fields for server address, device id, barcode length and location id. Their text is
     * read each time a request URL is built and when the settings row is saved, so edits made
     * while requests are running affect later steps.
     */
    EditText ipaddress, deviceid, barcodelength,locationId;
    /**
     * Non-cancelable dialog shown only during the two-second wait after Save. It is separate from
     * progressDialog, which shows download percentages.
     */
    private ProgressDialog pDialog;
    /**
     * Message of the last Result entry in the device details response. It is compared with
     * "Success" to decide whether the chain goes on to customerinfo.
     */
    String Successmessage;
    private String jsonResponse;
    private Toolbar mTopToolbar;
    Button save, exit;
    String scroll_text;
    private DatabaseHelper db1, db2;
    private DatabaseHelper databaseHelper;
    /**
     * Customer values set by customerinfo and read by settinginfo when it stores the settings row,
     * so customerinfo must finish first. They stay null until a customer response has been parsed.
     */
    String customerID, customerName, bonusPoints, customerTableName, customerConnectionString, customerPurchase;
    /**
     * tmDevice is the id proposed for the device id field. file_type keeps the last non-empty
     * FileType seen in deviceapi.
     */
    String tmDevice, file_type;
    /**
     * filep collects media paths in deviceapi. filepath is the list read back from AppController
     * in compnyinfo and walked by the download threads.
     */
    List<String> filepath, filep;
    String filetype;
    /**
     * Set to true by DownloadFile and DownloadImageFile after every attempt, whether it succeeds
     * or fails. After the first file, the download loops only fetch the next one while it is true.
     */
    boolean flag;

    /**
     * Horizontal dialog for downloads. Its value is a percentage of the current file, so it
     * restarts from zero for each file.
     */
    ProgressDialog progressDialog;

    private static final String TAG = SetupScreen.class.getName();
    TextView version;
    /**
     * Request code handed to EasyPermissions when asking for write access to external storage.
     */
    private static final int WRITE_REQUEST_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_screen);
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        ipaddress = findViewById(R.id.ipedittext);
        // Plain text input with a Go action key. Neither here nor on Save is the IP format checked
        // beyond being non-empty.
        ipaddress.setInputType(InputType.TYPE_CLASS_TEXT);
        ipaddress.setImeOptions(EditorInfo.IME_ACTION_GO);


        deviceid = findViewById(R.id.deviceedittext);
        deviceid.setInputType(InputType.TYPE_CLASS_TEXT);
        deviceid.setImeOptions(EditorInfo.IME_ACTION_GO);

        barcodelength = findViewById(R.id.barcodelength);
        locationId = findViewById(R.id.location);
        save = findViewById(R.id.btnsave);
        exit = findViewById(R.id.btnexit);
        version = findViewById(R.id.versioncode);

        databaseHelper = new DatabaseHelper(SetupScreen.this);

        progressDialog = new ProgressDialog(SetupScreen.this);
        // Prepares the shared dialog that ProgressDialogUtils.showProgress and hideProgress toggle
        // around each server request.
        ProgressDialogUtils.createProgressDialoge(SetupScreen.this, "Please wait...");
        // The version label shows this fixed text, giving "V 2.3", not a value read from the
        // installed package.
        String versionName = "2.3";
        version.setText("V " + versionName);
// Get android System Information
        TelephonyManager mTelephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        flag = false;
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the phone state permission the hardware id cannot be read: the Android id is proposed
            tmDevice = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // from Android 10 only system apps may read the hardware id
            tmDevice = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {

            // getDeviceId can return null, for example when no telephony id is available, and the
            // Android id is used in that case.
            if (mTelephony.getDeviceId() != null) {

                tmDevice = mTelephony.getDeviceId();
            } else {

                tmDevice = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            }
        }

        // Concatenating with an empty literal turns a null Android id into the text "null" instead
        // of a null reference, so hashCode below can still be called.
        String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The UUID's high 64 bits are the sign-extended hash of the Android id. Its low 64 bits
        // hold the hash of tmDevice shifted into the upper 32 bits, which leaves the lowest 32
        // bits zero.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32));
        String deviceId = deviceUuid.toString();

        System.out.println("DeviceId " + tmDevice);
        System.out.println("Telephony Device" + tmDevice);

        // Reads back the values settinginfo stores through setIPAddress and setDeviceID, so the
        // form can be prefilled.
        String ip = AppController.getInstance().getIPAddress();
        String device = AppController.getInstance().getDeviceID();

        /*  Retrieve Barcode Length and Location Id */
        String barcodelen = "";
        String locationID = "";

        /* If the value is Not available  Avoid null pointer exception*/
        try {
            barcodelen = AppController.getInstance().getBarcodeLength();
            locationID = AppController.getInstance().getLocationId();

        }catch (Exception ex){

        }

        // With neither value stored, the device field gets tmDevice and the IP field gets the null
        // ip, which shows as empty, unless tmDevice is empty. With only one value stored, just the
        // device field is set, to tmDevice. With both stored, all four fields show the stored
        // values. Example: on a first launch ip and device are null, so a tmDevice of "a1b2" gives
        // an empty IP field and "a1b2" as the device id.
        if (ip == null && device == null) {
            if (tmDevice.length() == 0) {
                ipaddress.setText("");
                deviceid.setText("");

            } else {

                ipaddress.setText(ip);
                deviceid.setText(tmDevice);
            }
        } else {
            if (ip == null || device == null) {

                deviceid.setText(tmDevice);
            } else {
                ipaddress.setText(ip);
                deviceid.setText(device);
                barcodelength.setText(barcodelen);
                locationId.setText(locationID);

            }
        }

        // Created once per activity instance and only appended to in deviceapi, so paths from an
        // earlier successful Save on this screen stay in the list.
        filep = new ArrayList<String>();
        // Save checks the IP field first and then the device id, marking only the first empty one.
        // A filled form starts the request chain only when a network is connected.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ipaddress.getText().toString().length() == 0) {
                        ipaddress.setError("Please Enter your IP Address");
                    } else if (deviceid.getText().toString().length() == 0) {
                        // Clears any IP error left by an earlier click, now that the IP is filled.
                        ipaddress.setError(null);
                        deviceid.setError("Please Enter Device Id");
                    } else {

                        // Without a connected network nothing is sent and only a toast is shown.
                        if (isNetworkAvailable(getApplicationContext())) {
                            pDialog = new ProgressDialog(SetupScreen.this);
                            pDialog.setCancelable(false);

                            pDialog.setTitle("Loading..");
                            pDialog.show();
                            // Waits two seconds on a background thread, so the UI thread stays
                            // responsive, before handing off to deviceapi.
                            Thread timerThread = new Thread() {
                                public void run() {
                                    try {
                                        sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Because this is in finally, the dialog is dismissed and
                                        // the request still starts even when the sleep is
                                        // interrupted.
                                        pDialog.dismiss();
                                        // deviceapi reads view text and shows a dialog, so it is
                                        // posted back to the UI thread instead of running on the
                                        // timer thread.
                                        SetupScreen.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                String device_id = deviceid.getText().toString();
                                                // Either outcome of the record check sends the same
                                                // request with the typed device id.
                                                if (databaseHelper.checkIfRecordExist("GetDevicedetails")) {

                                                    deviceapi(device_id);
                                                } else {
                                                    deviceapi(device_id);
                                                }


                                            }
                                        });
                                        SetupScreen.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            };
                            timerThread.start();


                        } else {
                            Toast.makeText(getApplicationContext(), "Internet not available Please check your internet connection", Toast.LENGTH_LONG).show();

                        }

                    }
                } catch (Exception ex) {

                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the task to the background, then kills this process and exits the VM,
                // which ends the whole app rather than only this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The close item only leaves setup when both the IP and device id fields hold text;
        // otherwise the screen stays. True is returned for every item, so each selection counts as
        // handled here.
        if (item.getItemId() == R.id.closebtn) {
            if (ipaddress.getText().toString().length() > 0 && deviceid.getText().toString().length() > 0) {
                Intent i = new Intent(getApplicationContext(), PriceChecker_new.class);
                startActivity(i);
                finish();

            }
        }
        return true;
    }

    /**
     * Step one of the chain. Posts the device id to the device details endpoint at the typed IP,
     * stores the file type, scroll text and media paths, and starts customerinfo on a Success
     * message.
     */
    public void deviceapi(String deviceid) {
        ProgressDialogUtils.showProgress();

        String ip_address = ipaddress.getText().toString();
        String server_url = ApiController.http_url +
                ip_address + ApiController.path +
                ApiController.subpath_devicedetail;


        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject responseObject = new JSONObject(response);
                            // optJSONArray yields null when DeviceMaster or DeviceMedia is
                            // missing. getJSONArray for Result throws instead, which reaches the
                            // JSONException handler below and shows its message.
                            JSONArray devicemaster_arr = responseObject.optJSONArray("DeviceMaster");
                            JSONArray devicemedia_arr = responseObject.optJSONArray("DeviceMedia");
                            JSONArray result = responseObject.getJSONArray("Result");

                            // Every Result message is toasted, but Successmessage keeps only the
                            // last one. With messages "Failed" then "Success", the chain still
                            // continues.
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.getJSONObject(i);
                                Successmessage = obj.getString("Message");
                                Toast.makeText(SetupScreen.this, Successmessage, Toast.LENGTH_SHORT).show();
                            }

                            // Comparing from the literal means a null Successmessage, as with no
                            // Result entries on a first run, yields false instead of throwing. On
                            // a later Save, an empty Result leaves the previous message in place.
                            if ("Success".equalsIgnoreCase(Successmessage)) {

                                for (int i = 0; i < devicemaster_arr.length(); i++) {

                                    JSONObject obj = devicemaster_arr.getJSONObject(i);

                                    try {
                                        // getString throws for a missing key, and the catch below
                                        // reports it, which skips the ScrollText read and
                                        // adddeviceinfo for this entry. An empty value simply
                                        // leaves the earlier file_type in place.
                                        if (obj.getString("FileType").length() != 0 && obj.getString("FileType") != null && !obj.getString("FileType").isEmpty()) {
                                            String filetype = obj.getString("FileType");
                                            file_type = filetype;
                                            AppController.getInstance().setFileType(filetype);
                                        }
                                        if (obj.getString("ScrollText").length() != 0 && obj.getString("ScrollText") != null && !obj.getString("ScrollText").isEmpty()) {
                                            String scrolltext = obj.getString("ScrollText");
                                            scroll_text = scrolltext;
                                            AppController.getInstance().setScrollText(scrolltext);
                                        }
                                        // Stores the current field values. When this entry left
                                        // one empty, that value comes from an earlier entry or an
                                        // earlier Save.
                                        databaseHelper.adddeviceinfo(file_type, scroll_text);

                                    } catch (Exception ex) {
                                        System.out.println("Message : " + ex.getMessage());
                                    }

                                    // Runs once for each DeviceMaster entry, so every media path
                                    // is added once per master entry. For example, two master
                                    // entries and three media entries add six paths to filep.
                                    for (int j = 0; j < devicemedia_arr.length(); j++) {
                                        JSONObject devicemedia = devicemedia_arr.optJSONObject(j);
                                        if (!devicemedia.getString("FilePath").isEmpty()) {
                                            try {
                                                String filepath = devicemedia.getString("FilePath");
                                                filep.add(filepath);
                                                // Called after each add, so AppController is given
                                                // the list built so far, including paths kept from
                                                // earlier Saves on this screen.
                                                AppController.getInstance().setFilepath(filep);
                                                databaseHelper.adddevice_filepath(filepath);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }

                                // Only a Success result reaches the next step, and the chain
                                // continues in customerinfo.
                                customerinfo();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Reached after both a parsed response and a JSON error, so the progress
                        // call is made either way.
                        ProgressDialogUtils.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtils.hideProgress();
                // NoConnectionError is a Volley NetworkError subclass, so it is matched here
                // before the general NetworkError branch. A ParseError only hides the progress
                // dialog, with no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Authentication issue", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server not available", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these params as a form-encoded POST body, and DeviceID is its only
                // field.
                Map<String, String> params = new HashMap<>();
                params.put("DeviceID", deviceid);
                return params;
            }
        };
        // Queued on Volley. Its listeners are delivered on the main thread, which lets them touch
        // views and start activities.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Last step of the chain. Stores company data, then uses the media list and the company phone
     * value to choose between offering a download, opening PriceChecker_new directly, or staying
     * on this screen.
     */
    public void compnyinfo() {
        ProgressDialogUtils.showProgress();

        String ip_address = ipaddress.getText().toString();
        String server_url = ApiController.http_url +
                ip_address + ApiController.path +
                ApiController.subpath_companydata;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The response is a JSON array, and the store and the routing below
                            // run once for each entry.
                            JSONArray jsonarray = new JSONArray(response);

                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject obj = jsonarray.getJSONObject(i);

                                String company_Name = obj.getString("CompanyName");
                                String company_logo = obj.getString("CompanyLogo");
                                String company_phone = obj.getString("CompanyPhone");
                                String company_email = obj.getString("CompanyEmail");
                                String company_curreny = obj.getString("CompanyCurrency");
                                String company_decimalplace = obj.getString("ComapnyDecimalPlace");

                                String customerprefix = obj.getString("Customer_Prefix");
                                String imageparam = obj.getString("ImageParam");

                                AppController.getInstance().setCompanyName(company_Name);
                                AppController.getInstance().setCompanyLogo(company_logo);
                                AppController.getInstance().setCompanyCurrency(company_curreny);
                                AppController.getInstance().setCompanyDecimalPlace(company_decimalplace);
                                AppController.getInstance().setCustomer_Prefix(customerprefix);
                                AppController.getInstance().setImageParam(imageparam);
                                AppController.getInstance().setCompanyPhone(company_phone);
                                databaseHelper.addcompanyinfo(company_Name, company_logo, company_curreny, company_decimalplace, customerprefix, imageparam, company_phone);


                                try {
                                    // Reads back what deviceapi passed to setFilepath and
                                    // setFileType.
                                    filepath = AppController.getInstance().getFilepath();
                                    filetype = AppController.getInstance().getFileType();
                                    // With no path list there is nothing to download:
                                    // PriceChecker_new opens, and continue moves on to the next
                                    // entry without the phone check.
                                    if (filepath == null) {

                                        Intent p = new Intent(SetupScreen.this, PriceChecker_new.class);
                                        startActivity(p);
                                        finish();
                                        continue;
                                    }
                                    if (filetype.length() > 0 || filepath.size() > 0) {
                                        System.out.println("get FilePath:" + filepath);
                                    }
                                    try {
                                        // The company phone value selects the route. Containing
                                        // "0" offers downloads; otherwise containing "1" opens
                                        // PriceChecker_new; any other value leaves this screen
                                        // open. "0" is tested first, so "10" takes the download
                                        // route.
                                        if ((company_phone).contains("0")) {
                                            // Files are written to external storage, so a mounted
                                            // card and write permission are both checked before
                                            // the prompt.
                                            if (CheckForSDCard.isSDCardPresent()) {
                                                // When write permission is missing it is requested
                                                // with WRITE_REQUEST_CODE, and the answer arrives
                                                // through onRequestPermissionsResult.
                                                if (EasyPermissions.hasPermissions(SetupScreen.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SetupScreen.this);
                                                    builder.setTitle("Do you want to download file?");
                                                    builder.setMessage("Are you sure?");
                                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            try
                                                            {
                                                                // Only "Video" and "Image" start a download. Any
                                                                // other type closes the dialog with this screen
                                                                // still open.
                                                                if (filetype.equals("Video"))
                                                                {
                                                                    // Max is 100 because the download methods set the
                                                                    // progress as a percentage of the current file.
                                                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                                    progressDialog.setMessage("Downloading file. Please wait...");
                                                                    progressDialog.setCancelable(false);
                                                                    progressDialog.show();
                                                                    progressDialog.setMax(100);
                                                                    // Runs off the UI thread because the downloads use
                                                                    // blocking network and file streams.
                                                                    Thread timerThread = new Thread() {
                                                                        public void run() {
                                                                            int counter = 0;
                                                                            // Walks the list in order. The first file is fetched
                                                                            // unconditionally, and each later one only while
                                                                            // flag is true. Every download call sets flag to
                                                                            // true even on failure, so each pass fetches one
                                                                            // file: with three paths, indexes 0, 1 and 2 are
                                                                            // fetched and counter then reaches 3.
                                                                            while ((counter < filepath.size())) {
                                                                                if (counter == 0) {
                                                                                    DownloadFile(filepath.get(counter));
                                                                                    if (flag == true) {

                                                                                        ++counter;
                                                                                        System.out.println("countervalue" + counter);
                                                                                    }
                                                                                } else {
                                                                                    if (flag == true) {

                                                                                        DownloadFile(filepath.get(counter));
                                                                                        ++counter;
                                                                                        System.out.println("countervalue 1" + counter);
                                                                                    }
                                                                                }

                                                                                // After the last file the dialog closes,
                                                                                // PriceChecker_new starts and this activity
                                                                                // finishes. The loop then ends because counter
                                                                                // equals the list size.
                                                                                if (counter == filepath.size()) {
                                                                                    // here start next activity
                                                                                    System.out.println("countervalue 2" + counter);
                                                                                    progressDialog.dismiss();
                                                                                    Intent i = new Intent(SetupScreen.this, PriceChecker_new.class);
                                                                                    startActivity(i);
                                                                                    finish();

                                                                                }

                                                                            }
                                                                            // Code to download and save Video to storage device
                                                                            // and after saved transfer to next screen

                                                                        }
                                                                    };
                                                                    timerThread.start();

                                                                }
                                                            } catch (Exception ex) {
                                                            }

                                                            // Same loop as the video branch, but it goes through
                                                            // DownloadImageFile, which saves into the image
                                                            // folder.
                                                            if (filetype.equals("Image")) {
                                                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                                progressDialog.setMessage("Downloading file. Please wait...");
                                                                progressDialog.setCancelable(false);
                                                                progressDialog.show();
                                                                progressDialog.setMax(100);
                                                                Thread timerThread = new Thread() {
                                                                    public void run() {
                                                                        int counter = 0;
                                                                        while ((counter < filepath.size())) {
                                                                            if (counter == 0) {
                                                                                DownloadImageFile(filepath.get(counter));
                                                                                if (flag == true) {

                                                                                    ++counter;
                                                                                    System.out.println("countervalue" + counter);
                                                                                }
                                                                            } else {
                                                                                if (flag == true) {

                                                                                    DownloadImageFile(filepath.get(counter));
                                                                                    ++counter;
                                                                                    System.out.println("countervalue 1" + counter);
                                                                                }
                                                                            }

                                                                            if (counter == filepath.size()) {
                                                                                // here start next activity
                                                                                System.out.println("countervalue 2" + counter);
                                                                                progressDialog.dismiss();
                                                                                Intent i = new Intent(SetupScreen.this, PriceChecker_new.class);
                                                                                startActivity(i);
                                                                                finish();

                                                                            }

                                                                        }
                                                                        // Code to download and save Image to storage device
                                                                        // and after saved transfer to next screen
                                                                    }
                                                                };
                                                                timerThread.start();
                                                            }
                                                        }
                                                    });
                                                    // Declining skips the download and opens
                                                    // PriceChecker_new.
                                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            Intent set = new Intent(getApplicationContext(), PriceChecker_new.class);
                                                            startActivity(set);
                                                            finish();
                                                        }
                                                    });
                                                    // Create the AlertDialog object and show it
                                                    AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                } else {
                                                    // Ask for one permission
                                                    EasyPermissions.requestPermissions(
                                                            SetupScreen.this,
                                                            "This app needs access to your file storage so that it can write files.",
                                                            WRITE_REQUEST_CODE,
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    );
                                                }
                                            } else {

                                                // Without an SD card only a toast is shown, and this
                                                // screen stays open.
                                                Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
                                            }

                                        } else if ((company_phone).contains("1")) {
                                            Intent it = new Intent(SetupScreen.this, PriceChecker_new.class);
                                            startActivity(it);
                                            finish();
                                        }
                                    } catch (Exception ignored) {

                                    }
                                } catch (Exception ex) {
                                }

                            }

                        } catch (JSONException e) {
                            // A missing key in any entry throws here, so the entries after it are
                            // not stored or routed.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        ProgressDialogUtils.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's own error text rather than a message chosen by error type.
                ProgressDialogUtils.hideProgress();
                Toast.makeText(SetupScreen.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Downloads one URL into the PriceCheckerVideos folder on external storage, publishing
     * percentage progress. It leaves flag true on both success and failure so the caller's loop
     * moves on.
     */
    private void DownloadFile(String f_url) {
        try {
            int count;
            int lenghtOfFile = 0;

            // The first connection is opened only to read the content length, which is -1 when the
            // server sends none. The data itself is read through a second stream from
            // url.openStream.
            URL url = new URL(f_url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            lenghtOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            String filenme = f_url.substring(f_url.lastIndexOf('/') + 1, f_url.length());

            String externalStorageDirectory = Environment.getExternalStorageDirectory() + File.separator + "PriceCheckerVideos/";

            File file = new File(externalStorageDirectory);

            // mkdirs also creates any missing parent folders.
            if (!file.exists()) {
                file.mkdirs();
            }

            // FileOutputStream replaces a file of the same name, so downloading the same URL again
            // overwrites it.
            OutputStream output = new FileOutputStream(externalStorageDirectory + filenme);

            byte data[] = new byte[1024];

            long total = 0;

            // Reads up to 1024 bytes at a time until the end of the stream, writing each chunk as
            // soon as it is read.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress, when the server sent the length....
                if (lenghtOfFile > 0) {
                    // total is a long, so total*100 does not overflow on large files; for example,
                    // 512000 of 1024000 bytes gives 50. The update is skipped when the length is
                    // unknown, so the bar then stays where it was.
                    progressDialog.setProgress((int) (total * 100 / lenghtOfFile));
                    Log.d(TAG, "Progress: " + (int) ((total * 100) / lenghtOfFile));
                }
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            flag = true;

        } catch (Exception e) {
            flag = true;   // a file that fails is skipped, so the others still download
        }

    }


    /**
     * Same steps as DownloadFile, but it saves into PricecheckerImages, a folder name that differs
     * from the video folder, also in letter case.
     */
    private void DownloadImageFile(String f_url) {
        try {
            int count;
            int lenghtOfFile = 0;

            URL url = new URL(f_url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            lenghtOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            String filenme = f_url.substring(f_url.lastIndexOf('/') + 1, f_url.length());

            String externalStorageDirectory = Environment.getExternalStorageDirectory() + File.separator + "PricecheckerImages/";

            File file = new File(externalStorageDirectory);

            if (!file.exists()) {
                file.mkdirs();
            }

            OutputStream output = new FileOutputStream(externalStorageDirectory + filenme);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress, when the server sent the length....
                if (lenghtOfFile > 0) {
                    // Uses the same percentage rule as DownloadFile, resetting with each new file.
                    progressDialog.setProgress((int) (total * 100 / lenghtOfFile));
                    Log.d(TAG, "Progress: " + (int) ((total * 100) / lenghtOfFile));
                }
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            flag = true;

        } catch (Exception e) {
            flag = true;   // a file that fails is skipped, so the others still download
        }

    }


    /**
     * Third step. Saves each settings entry together with the form values and the customer fields
     * from customerinfo, mirrors them into AppController, then starts compnyinfo.
     */
    public void settinginfo() {
        ProgressDialogUtils.showProgress();

        String ip_address = ipaddress.getText().toString();
        String server_url = ApiController.http_url +
                ip_address + ApiController.path +
                ApiController.subpath_settings;


        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The response holds passwords and connection strings, so only its size is logged
                        System.out.println("setting json" + response.length());
                        try {


                            // A response that is not a JSON array, or an entry missing any key,
                            // throws and stops the chain before compnyinfo.
                            JSONArray jsonarray = new JSONArray(response);
                            System.out.println("setting json1 " + jsonarray.length());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject obj = jsonarray.getJSONObject(i);

                                String password = obj.getString("AppPassword");
                                String clientconnection = obj.getString("ClientConnectionString");
                                String tablename = obj.getString("TableName");

                                String itembarcode = obj.getString("ItemBarCode");
                                String itemcode = obj.getString("ItemCode");
                                String itemnme = obj.getString("ItemName");
                                String itemprice = obj.getString("ItemPrice");
                                String itemdescription = obj.getString("ItemDescription");
                                String itemImage = obj.getString("ItemImage");
                                String itemBase64 = obj.getString("ItemBase64");
                                String itemURL = obj.getString("ItemURL");

                                // Read from the form when the response arrives, not when the chain
                                // started.
                                String BarcodeLength = barcodelength.getText().toString();
                                String Locationid = locationId.getText().toString();
                                String device = deviceid.getText().toString();

                                // A row is saved only when a device id is present. The
                                // AppController values below are set either way.
                                if (device.length() > 0) {
                                    databaseHelper.addsettinginfo(password, clientconnection, tablename,
                                            itembarcode, itemcode, itemnme, itemprice, ipaddress.getText().toString()
                                            , deviceid.getText().toString(), itemdescription, "", customerID,
                                            customerName, bonusPoints, customerTableName, customerConnectionString,
                                            customerPurchase, itemImage, itemBase64, itemURL,BarcodeLength,Locationid);
                                }

                                AppController.getInstance().setClientConnectionString(clientconnection);
                                AppController.getInstance().setTableName(tablename);
                                AppController.getInstance().setItemBarcode(itembarcode);
                                AppController.getInstance().setItemCode(itemcode);
                                AppController.getInstance().setItenName(itemnme);
                                AppController.getInstance().setItemPrice(itemprice);
                                AppController.getInstance().setItemDescription(itemdescription);
                                AppController.getInstance().setPassword(password);
                                // The IP, device id, barcode length and location id set here are
                                // what onCreate reads back through the matching getters to prefill
                                // the form.
                                AppController.getInstance().setIPAddress(ipaddress.getText().toString());
                                AppController.getInstance().setDeviceID(deviceid.getText().toString());
                                AppController.getInstance().setItemImage(itemImage);
                                AppController.getInstance().setItemBase64(itemBase64);
                                AppController.getInstance().setItemURL(itemURL);
                                AppController.getInstance().setBarcodeLength(BarcodeLength);
                                AppController.getInstance().setLocationId(Locationid);


                            }


                            // Runs after the loop, even for an empty array, so company data is
                            // fetched whenever the settings array parses.
                            compnyinfo();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed settings request ends the chain here, and only Volley's error text is
                // shown.
                Toast.makeText(SetupScreen.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

        };


        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Second step. Fetches the customer settings, keeps them in fields and in AppController, then
     * starts settinginfo, which needs those fields.
     */
    public void customerinfo() {
        ProgressDialogUtils.showProgress();

        String ip_address = ipaddress.getText().toString();
        String server_url = ApiController.http_url +
                ip_address + ApiController.path +
                ApiController.subpath_customersetting;


        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONArray jsonarray = new JSONArray(response);
                            // Each entry overwrites the same fields, so only the last entry
                            // reaches settinginfo. With an empty array the fields keep whatever
                            // they held before.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject obj = jsonarray.getJSONObject(i);

                                customerID = obj.getString("CustomerID");
                                customerName = obj.getString("CustomerName");
                                bonusPoints = obj.getString("BonusPoints");
                                customerTableName = obj.getString("CustomerTableName");
                                customerConnectionString = obj.getString("CustomerConnectionString");
                                customerPurchase = obj.getString("CustomerPurchase");

                                AppController.getInstance().setCustomerID(customerID);
                                AppController.getInstance().setCustomerName(customerName);
                                AppController.getInstance().setBonusPoints(bonusPoints);
                                AppController.getInstance().setCustomerTableName(customerTableName);
                                AppController.getInstance().setCustomerConnectionString(customerConnectionString);
                                AppController.getInstance().setCustomerPurchase(customerPurchase);
                            }
                            // Called only after the array has parsed fully. A JSON error stops the
                            // chain here, before settinginfo.
                            settinginfo();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        ProgressDialogUtils.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed customer request ends the chain here, and only Volley's error text is
                // shown.
                Toast.makeText(SetupScreen.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null when there is no default network, and the null check runs first.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Hands the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does nothing, so after write permission is granted the user must press Save again to reach
     * the download prompt.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged. No download starts and this screen stays open.
        Log.d(TAG, "Permission has been denied");
    }
}

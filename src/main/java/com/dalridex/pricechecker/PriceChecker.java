/*
 * Runs a landscape price-check screen: a scanner types a code into barcodetext, and the Enter key
 * starts a lookup whose result fills the name, price and currency views. onCreate reads every
 * setting once from the AppController singleton, and those values later become the POST parameters
 * of the two lookup requests. A scanned value equal to the setup password opens SetupScreen, a
 * value starting with the customer prefix goes to customer_info, and any other value goes to
 * price_checkerinfo. Behind the result, a slider of images or a looping video plays, chosen by the
 * file type and by companyphone. A Handler restores the scan prompt 60 seconds after the last user
 * interaction.
 */
package com.dalridex.pricechecker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.dalridex.pricechecker.utils.ApiController;
import com.dalridex.pricechecker.utils.GlobalClass;
import com.dalridex.pricechecker.utils.MyCustomProgressDialog;
import com.dalridex.pricechecker.utils.SliderAdapterExample;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity that holds the result views and the settings copied from AppController; every lookup
 * and media callback runs on the main thread and writes into these views.
 */
public class PriceChecker extends AppCompatActivity {
    EditText barcodetext;
    TextView item_name;
    TextView item_price;
    TextView copyright;
    TextView scanitem;
    TextView itemcurrency;
    ImageView productimage;
    VideoView  video_player_view;
    MediaController  media_Controller;
    SliderView sliderLayout;
    GifImageView barcodeimage;
    TextView scroltext;
    LinearLayout text_lay;
    DisplayMetrics dm;
    /**
     * Static and shared by all instances; onCreate reads the type into a local of the same name,
     * so only the catch block in onCreate writes this field.
     */
    public static String filetype;
    /**
     * Absolute paths of the files in the PricecheckerImages folder, filled through the list view
     * given to the image slider.
     */
    private String[] FilePathStrings;
    /**
     * Raw listing of the PricecheckerImages folder; its length sizes FilePathStrings.
     */
    private File[] listFile;
    SurfaceView sur_View;
    ImageButton ivBasic;
    /**
     * Position of the video now playing; the completion listeners advance it and wrap it to 0 at
     * the end of the list.
     */
    int currentindex = 0;
    /**
     * Main-thread handler that posts idleRunnable; startHandler and stopHandler are its only
     * users.
     */
    Handler handler;
    /**
     * Posted 60 seconds after the last interaction to restore the scan prompt.
     */
    Runnable idleRunnable;

    /**
     * File names listed from the PriceCheckerVideos folder; it stays null if that path is not a
     * directory.
     */
    String[] fileList;
    /**
     * Text of the field captured when Enter is pressed, before the lookup is posted to the UI
     * thread.
     */
    String barcodevalue;
    /**
     * Company display settings; cpmpanydeciml is passed to the price formatter as the decimal
     * setting.
     */
    String companyname,companycurrency,cpmpanydeciml;
    String ipaddress,companyphone;
    String deviceid;
    /**
     * Column and table names sent as parameters of the product request, so the server knows where
     * to look.
     */
    String itemname,itemcode,itemprice,tablename,barcode,decription;
    String app_password,clientconnection,scollingtext,custonnection;
    /**
     * Column and table names sent as parameters of the customer request.
     */
    String custpurchase,custbonuspoint,custname,custid,custtablename;
    private ProgressDialog pDialog;
    String customerlength,customerprefix;
    /**
     * itemimage, itembaseurl and itemurl are request parameters; imageparamvalue also picks how
     * the returned ItemURL is decoded.
     */
    String itemimage,itembaseurl,itemurl,imageparamvalue;
    /**
     * One dialog instance, reused by every press of the forward button; each press swaps in a
     * newly inflated view.
     */
    AlertDialog dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to landscape, so a rotation never recreates the activity and the media
        // setup is not run again.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.pricechecker);
        barcodetext=findViewById(R.id.barcodetext);
        item_name=findViewById(R.id.itemname);
        item_price=findViewById(R.id.itemprice);
        text_lay=findViewById(R.id.textlayout1);
        itemcurrency=findViewById(R.id.itemcurrency);
        productimage=findViewById(R.id.imagedisplay);
        video_player_view=findViewById(R.id.videoslider);
        barcodeimage=findViewById(R.id.barcodes_image);
        sliderLayout = findViewById(R.id.imageSlider);
        scroltext=findViewById(R.id.scrolltext);
        scanitem=findViewById(R.id.barcodeheading);
         copyright=findViewById(R.id.copyright);
        String versionName = "2.3";
         copyright.setText("Copyright © Examplesoft | All Rights Reserved.|  V "+versionName);
         // Created on the main thread, so idleRunnable runs there and may touch the views.
         handler = new Handler();
        // Idle state: show the scan prompt and hide the last result
        idleRunnable = new Runnable() {
            public void run() {
                barcodeimage.setVisibility(View.VISIBLE);
                item_name.setVisibility(View.GONE);
                productimage.setVisibility(View.GONE);
                text_lay.setVisibility(View.GONE);
            }
        };
        // Focus starts in the barcode field so that the first scanner keystrokes land there.
        barcodetext.requestFocus();
        if(barcodetext.length()>0)
        {
            // Selecting all text lets the next scan replace the old code instead of being appended
            // to it.
            barcodetext.setSelectAllOnFocus(true);
            barcodetext.selectAll();
        }
         // When offline at start, the field is made unfocusable so scans cannot be typed in, and a
         // toast explains why.
         if(!isNetworkAvailable(getApplicationContext())){
              barcodetext.setFocusable(false);
             Toast.makeText(getApplicationContext(),"Internet not available Please check your internet connection", Toast.LENGTH_LONG).show();
         }
        // Remote media paths; the media block below runs only when this list is non-empty,
        // including for the local-folder modes.
        List<String> filepath = AppController.getInstance().getFilepath();
        deviceid = AppController.getInstance().getDeviceID();
        clientconnection = AppController.getInstance().getClientConnectionString();
        itemname = AppController.getInstance().getItenName();
        itemcode = AppController.getInstance().getItemCode();
        itemprice = AppController.getInstance().getItemPrice();
        tablename = AppController.getInstance().getTableName();
        barcode = AppController.getInstance().getItemBarcode();
        companyname = AppController.getInstance().getCompanyName();
        decription = AppController.getInstance().getItemDescription();
        companycurrency = AppController.getInstance().getCompanyCurrency();
        cpmpanydeciml = AppController.getInstance().getCompanyDecimalPlace();
        ipaddress = AppController.getInstance().getIPAddress();
        app_password = AppController.getInstance().getPassword();

        custid = AppController.getInstance().getCustomerID();
        custname = AppController.getInstance().getCustomerName();
        custbonuspoint = AppController.getInstance().getBonusPoints();
        custonnection = AppController.getInstance().getCustomerConnectionString();
        custpurchase = AppController.getInstance().getCustomerPurchase();
        customerprefix = AppController.getInstance().getCustomer_Prefix();
        itemimage = AppController.getInstance().getItemImage();
        itembaseurl = AppController.getInstance().getItemBase64();
        itemurl = AppController.getInstance().getItemURL();
        custtablename = AppController.getInstance().getCustomerTableName();
        imageparamvalue =AppController.getInstance().getImageParam();
        companyphone = AppController.getInstance().getCompanyPhone();
        scollingtext = AppController.getInstance().getScrollText();
        // A TextView marquee scrolls only while the view is selected, so setSelected(true) starts
        // the scrolling text.
        if(scollingtext!=null)
        {
            scroltext.setText(scollingtext);
            scroltext.setSelected(true);
        }
        // Builds the custom action bar with the company name and logo; any failure here is
        // swallowed and the default bar remains.
        try {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.custom_action_bar);
            View view=getSupportActionBar().getCustomView();
            TextView company=view.findViewById(R.id.companyname);
            company.setText(companyname);
            String imageUri = AppController.getInstance().getCompanyLogo();
            ImageButton ivBasicImage = view.findViewById(R.id.action_bar_back);
             // The forward button is kept in a field because the password prompt is attached to it
             // after this block.
             ivBasic = view.findViewById(R.id.action_bar_forward);
            // Picasso loads the company logo asynchronously into the back button, scaled to fit
            // inside it.
            Picasso.get().load(imageUri).centerInside().into(ivBasicImage);
        }
        catch (Exception e)
        {
            }

        // Created once and dismissed straight away, so later clicks only need to call setView and
        // show.
        dialogBuilder = new AlertDialog.Builder(this).create();
        dialogBuilder.dismiss();
        hideKeyboard(this);
        // The forward button opens a password prompt; only the correct password leaves for
        // SetupScreen.
        ivBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(PriceChecker.this);
                View promptsView = inflater.inflate(R.layout.prompts, null);
                final EditText userpass = promptsView.findViewById(R.id.editTextDialogUserInput);
                final Button ok=promptsView.findViewById(R.id.okbtn);
                final Button cancel=promptsView.findViewById(R.id.cancelbtn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String passwordvalue=userpass.getText().toString();
                        // Compared with the setup password read from AppController; an empty entry
                        // matches only if that password is empty.
                        if(passwordvalue.equals(app_password)){
                            // The idle timer is cancelled before leaving, so no delayed
                            // idleRunnable fires against a finishing activity.
                            stopHandler();
                            Intent i = new Intent(PriceChecker.this, SetupScreen.class);
                            startActivity(i);
                            // The activity is finished, so SetupScreen does not return to this
                            // stale instance.
                            finish();
                        }
                        else{

                            // On a wrong password the dialog closes, and a new attempt needs
                            // another button press.
                            Toast.makeText(getApplicationContext(),"Please enter correct Password", Toast.LENGTH_LONG).show();
                            dialogBuilder.dismiss();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
                // A freshly inflated view replaces the one from the previous press, so the
                // password field starts empty each time.
                dialogBuilder.setView(promptsView);
                dialogBuilder.show();

            }
        });
        // Picks the background media: filetype "Image" or "Video"; companyphone containing "0"
        // reads from a local folder, and containing "1" uses the remote paths. "0" is tested
        // first, so a value holding both digits takes the local branch.
        try {
            if(filepath.size()>0) {
                String filetype = AppController.getInstance().getFileType();
                if (filetype.equals("Image")) {
                    if (companyphone.contains("0")) {
                        video_player_view.setVisibility(View.GONE);
                        // Local images are read from the PricecheckerImages folder at the root of
                        // external storage.
                        File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/PricecheckerImages");
                        if (mediaStorage.isDirectory()) {
                             listFile = mediaStorage.listFiles();
                            // Arrays.asList returns a fixed-size view backed by the array, so the
                            // paths written into FilePathStrings below also appear in myList,
                            // which the adapter holds.
                            FilePathStrings = new String[listFile.length];
                            List<String> myList = Arrays.asList(FilePathStrings);
                            // The adapter and slider settings are applied again on each pass;
                            // after the last pass every path is filled and the final adapter shows
                            // all of them.
                            for (int i = 0; i < myList.size(); i++) {
                                FilePathStrings[i] = listFile[i].getAbsolutePath();
                                SliderAdapterExample adapter = new SliderAdapterExample(this, myList);
                                sliderLayout.setSliderAdapter(adapter);
                                sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
                                sliderLayout.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                sliderLayout.setAutoCycleDirection(0);
                                sliderLayout.setIndicatorSelectedColor(Color.WHITE);
                                sliderLayout.setIndicatorUnselectedColor(Color.GRAY);
                                // Each slide stays for 30 seconds before auto-cycling moves to the
                                // next.
                                sliderLayout.setScrollTimeInSec(30); //set scroll delay in seconds
                                sliderLayout.startAutoCycle();
                                // Tapping an indicator dot jumps the slider to that page.
                                sliderLayout.setOnIndicatorClickListener(new DrawController.ClickListener() {
                                    @Override
                                    public void onIndicatorClicked(int position) {
                                        sliderLayout.setCurrentPagePosition(position);
                                    }
                                });
                            }
                        }

                    } else if (companyphone.contains("1")) {
                        video_player_view.setVisibility(View.GONE);
                        // Remote mode hands the AppController path list to the adapter directly,
                        // with no directory listing.
                        SliderAdapterExample adapter = new SliderAdapterExample(this, filepath);
                        sliderLayout.setSliderAdapter(adapter);
                        sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
                        sliderLayout.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderLayout.setAutoCycleDirection(0);
                        sliderLayout.setIndicatorSelectedColor(Color.WHITE);
                        sliderLayout.setIndicatorUnselectedColor(Color.GRAY);
                        sliderLayout.setScrollTimeInSec(30); //set scroll delay in seconds
                        sliderLayout.startAutoCycle();
                        sliderLayout.setOnIndicatorClickListener(new DrawController.ClickListener() {
                            @Override
                            public void onIndicatorClicked(int position) {
                                sliderLayout.setCurrentPagePosition(position);
                            }
                        });
                    }
                }
                if (filetype.equals("Video")) {
                    if (companyphone.contains("0")) {
                        // Video mode hides the slider so the VideoView alone fills the background.
                        sliderLayout.setVisibility(View.GONE);
                        File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/PriceCheckerVideos");
                        if (mediaStorage.isDirectory()) {
                            fileList = mediaStorage.list();
                        }
                        // Copies the names into a list whose size later sets the wrap point of
                        // currentindex; getPlayFromSDCard lists the folder itself, so only the
                        // count of this list is used.
                        List<String> myList = new ArrayList<String>(fileList.length);
                        for (String s : fileList) {
                            myList.add(s);
                        }
                        // Each pass starts the same video at currentindex and installs the
                        // listeners again; from then on the completion listener drives the
                        // playlist.
                        for (int i = 0; i < myList.size(); i++) {
                            Log.e("Video:" + i + " File name", myList.get(i));
                            try {
                                getPlayFromSDCard(myList);
                            }catch (Exception ex){}
                        }
                    } else if (companyphone.contains("1")) {
                        // Remote video works the same way: every pass starts the entry at
                        // currentindex, and the completion listener loops through the list.
                        for (int i = 0; i < filepath.size(); i++) {
                            try {
                                getPlayFromOnline(filepath);
                            }catch (Exception ex){}
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in the media setup clears the static filetype; the local filetype
            // declared above is out of scope here.
            filetype = "";
                    }

        // Scanners end each code with Enter; only an Enter key-down with a network triggers a
        // lookup, and returning true consumes it so no newline reaches the field.
        barcodetext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(isNetworkAvailable(getApplicationContext())) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // The text is captured here, and the lookup itself is posted to the UI
                            // thread by the thread below.
                            barcodevalue = barcodetext.getText().toString();
                            GlobalClass.AppLogWrite("Barcode value" + barcodevalue);
                            hideKeyboard(PriceChecker.this);
                            // The thread only hands work back to the UI thread; every view change
                            // and the Volley enqueue happen on the main thread.
                            Thread timerThread = new Thread() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideKeyboard(PriceChecker.this);
                                            // Forces the soft keyboard to stay hidden, since input
                                            // comes from the scanner.
                                            getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            try {
                                                // The customer test compares the first prefix-length
                                                // characters of the scan with customerprefix.
                                                // Example: prefix "99" and scan "99123" give "99",
                                                // so customer_info runs; a scan shorter than the
                                                // prefix throws in substring, the throw is caught,
                                                // and the value stays "" so the product lookup runs.
                                                String barcodeprefix = "";
                                                if (customerprefix.length() > 0) {
                                                    try {
                                                        String Barcodeval = barcodetext.getText().toString();
                                                        int cust_length = customerprefix.length();
                                                        System.out.println("customer length" + cust_length);
                                                         barcodeprefix = Barcodeval.substring(0, cust_length);
                                                        System.out.println("Customerlength" + barcodeprefix);
                                                    } catch (Exception ex) {}
                                                }
                                                // The password check comes first, so scanning the
                                                // password opens setup even when it also starts with
                                                // the customer prefix.
                                                if (barcodevalue.equals(app_password)) {
                                                    barcodetext.requestFocus();
                                                    barcodetext.selectAll();
                                                    text_lay.setVisibility(View.GONE);
                                                    item_name.setVisibility(View.GONE);
                                                    stopHandler();
                                                    Intent i = new Intent(getApplicationContext(), SetupScreen.class);
                                                    startActivity(i);
                                                    finish();
                                                } else if (customerprefix.length() > 0 && barcodeprefix.equals(customerprefix)) {
                                                    barcodeimage.setVisibility(View.GONE);
                                                    customer_info(custonnection, custtablename, custid, custname, custbonuspoint, custpurchase, barcodevalue,deviceid);

                                                } else {
                                                    // Every other value is looked up as a product
                                                    // barcode, with all configured column names sent
                                                    // along.
                                                    barcodeimage.setVisibility(View.GONE);
                                                    price_checkerinfo(clientconnection, tablename, barcode, itemcode, itemname, itemprice, decription, barcodevalue, itembaseurl, itemimage, itemurl, imageparamvalue,deviceid);
                                                }
                                            } catch (Exception e) {
                                                System.out.println(e.getMessage());
                                            }

                                        }
                                    });
                                    PriceChecker.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                }

                            };
                            timerThread.start();
                            return true;
                        }
                    }
                    else{
                        barcodeimage.setVisibility(View.GONE);
                        item_name.setVisibility(View.GONE);
                        item_price.setVisibility(View.VISIBLE);
                        itemcurrency.setVisibility(View.VISIBLE);
                        item_price.setText("Network");
                        itemcurrency.setText("Not Available");
                    }
                return false;
            }
        });
        // Whether focus is gained or lost, the field asks for focus again and selects its text, so
        // it keeps focus and each scan overwrites the last one.
        barcodetext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    hideKeyboard(PriceChecker.this);
                }
                barcodetext.requestFocus();
                EditText edittext = (EditText) v;
                edittext.selectAll();
            }
        });
        // Also select all when focus comes from a tap, matching the scanner behaviour.
        barcodetext.setSelectAllOnFocus(true);
        barcodetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(PriceChecker.this);
                // A tap runs the keyboard-hiding focus cycle in onClickMyEditText.
                onClickMyEditText();
            }
        });
        // Returning false lets the default touch handling go on after the keyboard is hidden.
        barcodetext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard(PriceChecker.this);
                return false;
            }});
   }
 /**
  * Hides the soft keyboard for any activity: if an EditText with a window token has focus, its
  * token is used to hide the input method; otherwise the window is set so the keyboard stays
  * hidden.
  */
 public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if(view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    /**
     * Without a call to super, the Back key does nothing and the screen cannot be closed with it.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Called when the user leaves with Home or a similar action; the activity's own task is moved
     * back to the front so the price screen stays visible.
     */
    @Override
    protected void onUserLeaveHint()
    {
        ActivityManager activityManager = (ActivityManager)getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.moveTaskToFront(getTaskId(), 0);

        super.onUserLeaveHint();
    }
    /**
     * Starts an ACTION_MAIN intent from the application context; FLAG_ACTIVITY_NEW_TASK is needed
     * to start an activity from a non-activity context. Returns true whatever the outcome.
     */
    boolean isMyLauncherDefault() {
        Intent homeintent = new Intent(Intent.ACTION_MAIN);
        homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(homeintent);

        return true;
    }
    /**
     * Leaving the foreground starts the idle timer, so the last result is cleared 60 seconds
     * later, and the task is brought back to the front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        startHandler();
        ActivityManager activityManager = (ActivityManager)getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.moveTaskToFront(getTaskId(), 0);

    }
    /**
     * For the Home keycode the task is moved to the front and false is returned; every other key
     * gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            activityManager.moveTaskToFront(getTaskId(), 0);

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays the entry at currentindex as a URI, sized to the full display. On completion the index
     * moves forward and wraps, and the method calls itself; with 3 URLs and index 2, completion
     * gives 3, which resets to 0.
     */
    public void getPlayFromOnline(final List<String> VideoUrl)
    {
        try {
            String path = VideoUrl.get(currentindex);
            Uri VideoURI = Uri.parse(path);
            // A new controller is anchored to the video view on each call, so each clip gets its
            // own playback controls.
            media_Controller = new MediaController(this);
            media_Controller.setAnchorView(video_player_view);
            // The display size in pixels becomes the view's minimum size, so the video covers the
            // screen.
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            video_player_view.setMinimumWidth(width);
            video_player_view.setMinimumHeight(height);
            video_player_view.setMediaController(media_Controller);
            video_player_view.setVideoURI(VideoURI);
            // Puts the video surface above the window, so the player is not hidden behind other
            // views.
            video_player_view.setZOrderOnTop(true);
            video_player_view.start();
            video_player_view.requestFocus();
            // Focus goes back to the barcode field after the player takes it, so scans keep
            // reaching the field during playback.
            barcodetext.requestFocus();
        }catch (Exception ex){}
        video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                currentindex++;
                if (VideoUrl.size()<=(currentindex))
                    currentindex = 0;
                getPlayFromOnline(VideoUrl);
            }
        });
        // Returning true marks the error as handled; the completion listener is not called, so
        // playback does not move on to the next entry.
        video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });
    }
    /**
     * Lists PriceCheckerVideos again on each call and plays the file at currentindex by its
     * absolute path; VideoUrl supplies only the list size used to wrap the index.
     */
    public void getPlayFromSDCard(final List<String> VideoUrl)
    {
        try {
            File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/PriceCheckerVideos");
            File[] videolist = mediaStorage.listFiles();
             // An index past the listing throws here; the catch swallows it, and the listeners
             // below are still installed.
             String path = videolist[currentindex].getAbsolutePath();
            Uri VideoURI = Uri.parse(path);
            media_Controller = new MediaController(this);
            media_Controller.setAnchorView(video_player_view);
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            video_player_view.setMinimumWidth(width);
            video_player_view.setMinimumHeight(height);
            video_player_view.setMediaController(media_Controller);
            video_player_view.setVideoURI(VideoURI);
            video_player_view.setZOrderOnTop(true);
            video_player_view.start();
            video_player_view.requestFocus();
            barcodetext.requestFocus();
        }catch (Exception ex){}

        // On completion the index moves forward, resets to 0 when it reaches the list size, and
        // the next file is played, so the folder loops.
        video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                try {
                    currentindex++;
                    if (VideoUrl.size()<=(currentindex))
                        currentindex = 0;
                    getPlayFromSDCard(VideoUrl);
                }
                catch (Exception ex){}
            }
        });
        video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        // Handled errors stop the completion callback, so a failing file halts the loop instead of
        // skipping ahead.
        video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });
    }

    /**
     * POSTs the scanned barcode and the configured column names to the price endpoint on the
     * configured host. A progress dialog that cannot be cancelled blocks the screen until the
     * response or error arrives. The reply is a JSON array, and each object is drawn in turn, so
     * later objects overwrite earlier ones.
     */
    public void price_checkerinfo(final String clientConnectionString, final String Tablename, final String itembarcode, final String itemcode,
                                 final String itemname, final String itemprice, final String itemdescripton, final String Itembarcodevalue, final String itemBase64, final String itemImage, final String itemURL, final String imageParam, final String deviceid){
        // The URL is the ApiController scheme, then ipaddress, then the path and the price-checker
        // sub-path.
        String server_url =ApiController.http_url+ipaddress+ApiController.path+ApiController.subpath_pricechecker;
        final MyCustomProgressDialog pDialog = new MyCustomProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("setting json"+response);
                        try {
                            // The network is checked again when the reply arrives; if offline, the
                            // reply is ignored and only the dialog is dismissed.
                            if(isNetworkAvailable(getApplicationContext()))
                            {
                                JSONArray jsonarray = new JSONArray(response);
                                System.out.println("setting json1 "+jsonarray.toString());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject obj = jsonarray.getJSONObject(i);
                                    // optString returns "" for a missing Message key, so normal
                                    // item rows fall through to the else branch.
                                    if (obj.optString("Message").equals("Product Not Found")) {
                                        item_price.setGravity(Gravity.CENTER);
                                        itemcurrency.setGravity(Gravity.CENTER);
                                        text_lay.setGravity(Gravity.CENTER);
                                        item_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        itemcurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        item_price.setText("Product");
                                        itemcurrency.setText("Not Found");
                                        item_name.setVisibility(View.INVISIBLE);
                                        productimage.setVisibility(View.GONE);
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();
                                    } else if (obj.optString("Message").equals("Device License Expired")) {
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_price.setGravity(Gravity.CENTER);
                                        itemcurrency.setGravity(Gravity.CENTER);
                                        text_lay.setGravity(Gravity.CENTER);
                                        item_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        itemcurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        item_price.setText("Device");
                                        itemcurrency.setText(" License Expired");
                                        item_name.setVisibility(View.INVISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        productimage.setVisibility(View.GONE);
                                    }
                                    else{
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        // getString throws JSONException when a key is missing, so
                                        // every item row must hold these keys even though some
                                        // values are discarded; that exception goes to the catch
                                        // below.
                                        obj.getString("ItemBarcode");
                                        obj.getString("ItemCode");
                                        String itemNme = obj.getString("ItemName");
                                        String itemPrice = obj.getString("ItemPrice");
                                        obj.getString("ItemDescription");
                                        String ItemURL_image = obj.getString("ItemURL");
                                        barcodetext.setText(barcodetext.getText().toString());
                                        item_name.setVisibility(View.VISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        item_price.setGravity(Gravity.CENTER);
                                        itemcurrency.setGravity(Gravity.CENTER);
                                        text_lay.setGravity(Gravity.CENTER);
                                        item_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        itemcurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.result_font));
                                        item_name.setText(itemNme);
                                        // Double.valueOf throws NumberFormatException for a
                                        // non-numeric price; the name is already shown when that
                                        // happens.
                                        double Currencyvalue = Double.valueOf(itemPrice);
                                        GlobalClass globalClass = new GlobalClass();
                                        // The price is formatted with the company's decimal
                                        // setting before it is shown next to the currency text.
                                        String finalprice = globalClass.myNumberFormat2Price(Currencyvalue, cpmpanydeciml);
                                        item_price.setText(finalprice);
                                        itemcurrency.setText(companycurrency);
                                        System.out.println("companycurrency"+companycurrency);
                                        item_name.setVisibility(View.VISIBLE);
                                        item_price.setVisibility(View.VISIBLE);
                                        // getString returns the text "null" for a JSON null, so
                                        // both "null" and an empty string mean the item has no
                                        // image.
                                        if (ItemURL_image.equals("null") || ItemURL_image.isEmpty()) {
                                            item_name.setVisibility(View.VISIBLE);
                                            item_price.setVisibility(View.VISIBLE);
                                            itemcurrency.setVisibility(View.VISIBLE);
                                            productimage.setVisibility(View.GONE);
                                            barcodetext.requestFocus();
                                            barcodetext.selectAll();
                                        }
                                        else if (ItemURL_image.length() > 0) {
                                            // imageparamvalue decides how ItemURL is read: "URL"
                                            // loads it over the network, while "Base64" and
                                            // "Image" decode it as Base64 picture bytes.
                                            if (imageparamvalue.equals("URL")) {
                                                productimage.setVisibility(View.VISIBLE);
                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                // The image loader is initialised with default
                                                // settings before each display, so it is ready even
                                                // on the first lookup.
                                                imageLoader.init(ImageLoaderConfiguration.createDefault(PriceChecker.this));
                                                imageLoader.displayImage(ItemURL_image, productimage);
                                                imageLoader.displayImage(ItemURL_image, productimage, null, new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {

                                                    }
                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                    }
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                    }
                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {

                                                    }
                                                }, new ImageLoadingProgressListener() {
                                                    @Override
                                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                                    }
                                                });
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            } else if (imageparamvalue.equals("Base64")) {
                                                try {
                                                    productimage.setVisibility(View.VISIBLE);
                                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                    // Decodes the Base64 text into a bitmap, re-encodes
                                                    // it as lossless PNG, Base64-encodes and decodes
                                                    // that again, and shows the result; a bad string or
                                                    // bytes that are not an image throw and end up in
                                                    // the catch.
                                                    byte[] decodedString = Base64.decode(ItemURL_image, Base64.DEFAULT);
                                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                    decodedByte.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                                    String imageString = Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.DEFAULT);
                                                    byte[] imageBytes = Base64.decode(imageString, Base64.DEFAULT);
                                                    Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                                    productimage.setImageBitmap(decodedImage);
                                                } catch (Exception e) {
                                                    System.out.println("Bitmap xception" + e.getMessage());
                                                }
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            } else if (imageparamvalue.equals("Image")) {
                                                try {
                                                    productimage.setVisibility(View.VISIBLE);
                                                    // Decodes the Base64 bytes and shows the bitmap
                                                    // directly; a decode failure is swallowed and the
                                                    // previous picture stays.
                                                    byte[] decodedString = Base64.decode(ItemURL_image, Base64.DEFAULT);
                                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    decodedByte.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                                    productimage.setImageBitmap(decodedByte);
                                                } catch (Exception e) {

                                                }

                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            } else if (imageParam.isEmpty()) {
                                                productimage.setVisibility(View.GONE);
                                                barcodetext.requestFocus();
                                                barcodetext.selectAll();
                                            }
                                        }
                                        // Whatever branch ran, the field is selected again so the
                                        // next scan replaces the code.
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();
                                    }
                                }
                                // Closes the spinner after every row has been drawn.
                                pDialog.dismiss();
                            }
                        }catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        }catch (NumberFormatException e) {   // an item without a price shows none
                            item_price.setVisibility(View.GONE);
                            itemcurrency.setVisibility(View.GONE);
                        }
                       // Runs after either catch as well, so the spinner never stays on screen
                       // after a reply.
                       pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // On a network or server error, only the spinner closes and the field is
                      // selected again; the previous result stays on screen.
                      pDialog.dismiss();
                        barcodetext.requestFocus();
                        barcodetext.selectAll();
                    }
                }){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Sent as form fields of the POST body; the server reads the column names and the
                // scanned value from them.
                Map<String, String> params = new HashMap<String,String>();
                params.put("ClientConnectionString", clientConnectionString);
                params.put("TableName", Tablename);
                params.put("ItemBarcode",itembarcode);
                params.put("ItemCode", itemcode);
                params.put("ItemName", itemname);
                params.put("ItemPrice", itemprice);
                params.put("ItemDescription",itemdescripton);
                params.put("ItemBarcodeValue",Itembarcodevalue);
                params.put("ItemBase64",itemBase64);
                params.put("ItemImage",itemImage);
                params.put("ItemURL",itemURL);
                params.put("ImageParam",imageParam);
                params.put("DeviceId",deviceid);
                System.out.println("Paramsvalue"+params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * POSTs the scanned customer code and the configured customer columns to the customer
     * endpoint. Each reply row shows either "Customer" / "Not Found" or the customer's name with
     * the purchase value, which is shown as raw text without price formatting.
     */
    public void customer_info(final String clientConnectionString, final String Tablename, final String customerid, final String customername,
                                 final String bonuspoints, final String customerpurchase, final String customervalue, final String deviceid){
        String server_url =ApiController.http_url+ipaddress+ApiController.path+ApiController.subpath_customerinfo;
        final MyCustomProgressDialog pDialog = new MyCustomProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("setting json"+response);
                        try {
                            if(isNetworkAvailable(getApplicationContext()))
                            {
                                JSONArray jsonarray = new JSONArray(response);
                                System.out.println("setting json1 "+jsonarray.toString());
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject obj = jsonarray.getJSONObject(i);
                                    // The not-found case reuses the price and currency views for
                                    // its two words.
                                    if (obj.optString("Message").equals("Customer Not Found")) {
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_price.setText("Customer");
                                        itemcurrency.setText("Not Found");
                                        itemcurrency.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.INVISIBLE);
                                        productimage.setVisibility(View.GONE);
                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();
                                        pDialog.dismiss();
                                    }
                                    else{
                                        text_lay.setVisibility(View.VISIBLE);
                                        item_name.setVisibility(View.VISIBLE);
                                        // CustomerId and BonusPoints must be present even though
                                        // only the name and purchase are shown; a missing key
                                        // throws JSONException, which goes to the catch.
                                        obj.getString("CustomerId");
                                        String customer_name = obj.getString("CustomerName");
                                        obj.getString("BonusPoints");
                                        String cutomer_purchase = obj.getString("CustomerPurchase");
                                        System.out.println("Customer Purchase"+cutomer_purchase);

                                        barcodetext.requestFocus();
                                        barcodetext.selectAll();

                                        text_lay.setVisibility(View.VISIBLE);
                                        item_price.setText(cutomer_purchase);
                                        item_name.setVisibility(View.VISIBLE);
                                        // The currency view is hidden because the purchase figure
                                        // is shown without a currency.
                                        itemcurrency.setVisibility(View.GONE);
                                        item_name.setText(customer_name);
                                        productimage.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    }
                                }
                            }
                            // Dismissing more than once is harmless, so the spinner closes on
                            // every path, including the offline one.
                            pDialog.dismiss();
                        }catch (JSONException e) {
                           pDialog.dismiss();
                            e.printStackTrace();}
                       pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       // On a request error, the spinner closes and the field is reselected for
                       // the next scan.
                       pDialog.dismiss();
                        barcodetext.requestFocus();
                        barcodetext.selectAll();
                    }
                }){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Form fields for the customer request; CustomerIdValue carries the full scanned
                // code, prefix included.
                Map<String, String> params = new HashMap<String,String>();
                params.put("ClientConnectionString", clientConnectionString);
                params.put("TableName", Tablename);
                params.put("CustomerId",customerid);
                params.put("CustomerName", customername);
                params.put("BonusPoints", bonuspoints);
                params.put("CustomerPurchase", customerpurchase);
                params.put("CustomerIdValue",customervalue);
                params.put("DeviceId",deviceid);
                System.out.println("Paramsvalue"+params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Cycles focus to get rid of the keyboard after a tap. When the field has focus, clearing and
     * requesting focus triggers the focus listener, which selects all. Otherwise, the clearFocus
     * that follows the request also runs the focus listener, which asks for focus again, so the
     * field ends up focused.
     */
    private void onClickMyEditText(){
        if ( barcodetext.isFocused() )
        {
            barcodetext.clearFocus();
            barcodetext.requestFocus();
            hideKeyboard(PriceChecker.this);
        } else {
            hideKeyboard(PriceChecker.this);
            barcodetext.requestFocus();
            barcodetext.clearFocus();
        }
    }
    /**
     * True only when an active network exists and reports itself connected; the active network is
     * queried twice, once for the null check and once for the state.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Every touch or key restarts the idle countdown: any pending reset is removed and a new one
     * is posted, so the screen clears 60 seconds after the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }
    /**
     * Removes any pending idleRunnable; it is called before leaving for setup so the reset does
     * not run afterwards.
     */
    public void stopHandler() {
        handler.removeCallbacks(idleRunnable);
    }
    /**
     * Posts idleRunnable once; callers call stopHandler first so only one reset is pending at a
     * time.
     */
    public void startHandler() {
        // 60000 ms is 60 seconds of inactivity before the result is hidden.
        int interval = 60000;
        handler.postDelayed(idleRunnable, interval);
    }
    /**
     * Does not cancel the timer started in onPause, so a reset posted there can still fire after
     * the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}

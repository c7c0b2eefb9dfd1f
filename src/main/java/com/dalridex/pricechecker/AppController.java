/*
 * Gives the whole app one shared object: Android creates it and calls onCreate, which records it
 * so any code can reach it through the static getInstance. Requests go in through
 * addToRequestQueue, which builds the Volley queue on first use and then reuses it. All other
 * members are plain field accessors with no parsing, checks or saving. Their values therefore last
 * only as long as the process, and they change only when some caller sets them.
 */
package com.dalridex.pricechecker;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * The Application. It holds the one Volley queue that every web service request goes through, and
 * the settings, company, device and media values that SetupScreen fetches and Splash loads from
 * SQLite, for the price screens to read. A value that was never set is null.
 */
public class AppController extends Application {

    /**
     * Set by onCreate and static, so it lasts for the life of the process.
     */
    private static AppController mInstance;
    /**
     * Stays null until getRequestQueue first runs; addToRequestQueue calls it, so the first
     * request creates the queue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Held exactly as set, because nothing here parses or checks them. Numbers such as itemPrice,
     * barcodeLength and locationId stay text in whatever form the setter got.
     */
    private String password, clientConnectionString, tableName, itemBarcode, itemCode, itenName,
            itemPrice, itemDescription, itemImage, itemBase64, itemURL, IPAddress, deviceID,
            barcodeLength, locationId;
    /**
     * Customer values are separate fields from the item ones, so storing a customer leaves the
     * last item's values in place, and the other way round.
     */
    private String customerID, customerName, bonusPoints, customerTableName,
            customerConnectionString, customerPurchase;
    private String companyName, companyLogo, companyCurrency, companyDecimalPlace, customer_Prefix,
            imageParam, companyPhone;
    private String fileType, scrollText;
    /**
     * This is the one field that isn't a String; the list object itself is stored, not a copy of
     * it.
     */
    private List<String> filepath;

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this object.
        mInstance = this;
    }

    /**
     * Returns whatever onCreate stored. Code that runs before Application.onCreate, such as a
     * content provider's onCreate, gets null.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The null check runs on every call, so the queue is built once and then reused for every
        // request.
        if (mRequestQueue == null) {
            // The application context ties the queue to the process rather than to any screen.
            // Volley.newRequestQueue also starts the queue, so added requests begin to run with no
            // further call.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Goes through getRequestQueue, so the first request added still finds a queue. The type
        // parameter is only the request's response type.
        getRequestQueue().add(req);
    }

    /**
     * Each accessor below reads or overwrites one field with no checks, so a setter given null
     * clears the value.
     */
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getClientConnectionString() { return clientConnectionString; }
    public void setClientConnectionString(String value) { clientConnectionString = value; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getItemBarcode() { return itemBarcode; }
    public void setItemBarcode(String itemBarcode) { this.itemBarcode = itemBarcode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    /**
     * These accessors are named after the field itenName, so callers use getItenName and
     * setItenName.
     */
    public String getItenName() { return itenName; }
    public void setItenName(String itenName) { this.itenName = itenName; }
    public String getItemPrice() { return itemPrice; }
    public void setItemPrice(String itemPrice) { this.itemPrice = itemPrice; }
    public String getItemDescription() { return itemDescription; }
    public void setItemDescription(String value) { itemDescription = value; }
    public String getItemImage() { return itemImage; }
    public void setItemImage(String itemImage) { this.itemImage = itemImage; }
    public String getItemBase64() { return itemBase64; }
    public void setItemBase64(String itemBase64) { this.itemBase64 = itemBase64; }
    public String getItemURL() { return itemURL; }
    public void setItemURL(String itemURL) { this.itemURL = itemURL; }
    public String getIPAddress() { return IPAddress; }
    public void setIPAddress(String IPAddress) { this.IPAddress = IPAddress; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getBarcodeLength() { return barcodeLength; }
    public void setBarcodeLength(String barcodeLength) { this.barcodeLength = barcodeLength; }
    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }

    public String getCustomerID() { return customerID; }
    public void setCustomerID(String customerID) { this.customerID = customerID; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getBonusPoints() { return bonusPoints; }
    public void setBonusPoints(String bonusPoints) { this.bonusPoints = bonusPoints; }
    public String getCustomerTableName() { return customerTableName; }
    public void setCustomerTableName(String value) { customerTableName = value; }
    public String getCustomerConnectionString() { return customerConnectionString; }
    public void setCustomerConnectionString(String value) { customerConnectionString = value; }
    public String getCustomerPurchase() { return customerPurchase; }
    public void setCustomerPurchase(String value) { customerPurchase = value; }

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyLogo() { return companyLogo; }
    public void setCompanyLogo(String companyLogo) { this.companyLogo = companyLogo; }
    public String getCompanyCurrency() { return companyCurrency; }
    public void setCompanyCurrency(String value) { companyCurrency = value; }
    public String getCompanyDecimalPlace() { return companyDecimalPlace; }
    public void setCompanyDecimalPlace(String value) { companyDecimalPlace = value; }
    public String getCustomer_Prefix() { return customer_Prefix; }
    public void setCustomer_Prefix(String value) { customer_Prefix = value; }
    public String getImageParam() { return imageParam; }
    public void setImageParam(String imageParam) { this.imageParam = imageParam; }
    public String getCompanyPhone() { return companyPhone; }
    public void setCompanyPhone(String companyPhone) { this.companyPhone = companyPhone; }

    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getScrollText() { return scrollText; }
    public void setScrollText(String scrollText) { this.scrollText = scrollText; }
    public List<String> getFilepath() { return filepath; }
    /**
     * Keeps the caller's list itself, so later changes to that list show up through getFilepath.
     */
    public void setFilepath(List<String> filepath) { this.filepath = filepath; }
}

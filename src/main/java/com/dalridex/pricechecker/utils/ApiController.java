/*
 * Holds shared constants for reaching the server: a scheme prefix, an application path and one
 * page subpath per request, plus a shared-preferences file name. Every field except MY_PREFS_NAME
 * is public, static and not final, so any code can reassign it.
 */
package com.dalridex.pricechecker.utils;

public class ApiController {

    public static String http_url = "http://";
    public static String subpath_devicedetail = "/GetDevicedetails.aspx";
    public static String subpath_companydata = "/GetCompanyData.aspx";
    public static String subpath_settings = "/GetSettings.aspx";
    public static String subpath_pricechecker = "/GetPriceChecker.aspx";
    public static String subpath_customersetting = "/GetCustomerSetting.aspx";
    public static String subpath_customerinfo = "/GetCustomerInfo.aspx";
    public static String path = "/AndroidPriceChecker";
    public static final String MY_PREFS_NAME = "MyPrefsFile";


}

/*
 * Groups independent static helpers for Android screens. They cover a storage check that warns
 * with a toast, opening the dialer, money formatting, number parsing that falls back to 0,
 * full-width to half-width conversion, a GPS check with a jump to location settings, countdown
 * text built from seconds, and reading manifest meta-data. They share no state, so each can be
 * called on its own and in any order.
 */
package cn.weldetro.courier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.weldetro.common.util.Toasts;

import java.text.DecimalFormat;

/**
 * @describe 工具类
 */
public class AppUtils {

    /**
     * 判断是否存在存储卡。
     */
    public static boolean isStorageMounted(Context context) {
        boolean value = true;
        // Any state other than MEDIA_MOUNTED, including a read-only mount, shows the warning and
        // returns false.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "储存卡已拔出，头像、图片、语音等将不可用！",
                    Toast.LENGTH_LONG).show();
            value = false;
        }
        return value;
    }

    // 拨打电话
    public static void dialPhone(Context context, String number) {
        // A null or empty number shows a toast and returns before any Intent is built.
        if(TextUtils.isEmpty(number)) {
            Toasts.showLong(context,"电话号码为空");
            return;
        }
        Uri uri = Uri.parse("tel:" + number);
        if(uri != null) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } else {
            Toasts.showLong(context,"错误的电话号码");
        }
    }

    /*格式化金钱*/
    public static String formatMoney(double money){
        // Built with the default locale, whose symbols supply the grouping and decimal characters.
        DecimalFormat df = new DecimalFormat();
        // Thousands are grouped, so 1234567.5 formats as "1,234,567.50". There are always two
        // decimals.
        df.applyPattern("#,##0.00");
        // Rounding follows the default half-even mode of DecimalFormat, so 0.125 gives "0.12".
        return df.format(money);
    }

    /*解析小数，失败时返回0*/
    public static double parseDouble(String s){
        double value = 0.0;
        // Null or empty text returns 0.0 at once. Text is trimmed first, so " 3.5 " gives 3.5.
        // Unparseable text prints its stack trace and also returns 0.0, which the caller cannot
        // tell apart from a real zero.
        if(TextUtils.isEmpty(s)){
            return value;
        }
        try {
            value = Double.valueOf(s.trim());
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /*解析整数，失败时返回0*/
    public static int parseInt(String s){
        int value = 0;
        if(TextUtils.isEmpty(s)){
            return value;
        }
        try {
            // Decimal text such as "3.5" and values outside the int range fail here and return 0.
            value=Integer.parseInt(s.trim());
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;

    }

    /*全角转成半角*/
    public static String toHalfWidth(String src) {
        // A null src throws NullPointerException here.
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);

    }

    /**
     * 判断gps是否开启
     * @param activity
     * @return
     */
    public static boolean isGpsEnabled(Activity activity){
        boolean isOpen = true;
        // A null activity reports true, the same result as when no LocationManager is returned.
        if(activity==null){
            return isOpen;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the GPS provider is checked; other location providers do not count.
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        Log.d("isGpsOn", isOpen+"");
        return isOpen;
    }

    /**
     * 打开系统设置
     */
    public static void openLocationSettings(Activity activity, int requestCode){
        // Opens the location settings screen. The outcome comes back in onActivityResult under
        // requestCode.
        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    //倒计时时间有多个判断
    public static  String formatRemainingTime(String residualtime){
        int hour=0;
        int minute=0;
        String orderTime="";
        if(!TextUtils.isEmpty(residualtime)){
            try{
                // residualtime is in seconds: "3725" gives 3725/3600 = 1 hour and (3725 % 3600)/60
                // = 2 minutes, so the text shows 1 hour 2 minutes.
                hour=Integer.parseInt(residualtime)/3600;//小时
                minute=(Integer.parseInt(residualtime)%3600)/60;//分钟
                if(hour>0){
                    orderTime="剩余"+hour+"小时"+minute+"分";
                }else {
                    // Input under a minute, zero or negative input all reach the overtime text;
                    // "-120" gives hour 0 and minute -2.
                    if(minute>0){
                        orderTime="剩余"+minute+"分";
                    }else{
                        orderTime="超时啦!";
                    }
                }
            }catch(NumberFormatException e){
                // Non-numeric text leaves orderTime empty, the same result as empty input.
                e.printStackTrace();
            }
        }
        return  orderTime;

    }

    /**
     * 读取application里metadata的配置
     * @param context
     * @param dataName
     * @return
     */
    public static String readMetaData(Context context,String dataName){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getString returns null when the key is absent or its value is not a string.
        return appInfo.metaData.getString(dataName);
    }

}

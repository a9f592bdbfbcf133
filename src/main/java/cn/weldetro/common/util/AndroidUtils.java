/*
 * Static Android helpers: checking whether a package is installed, whether any activity can handle
 * an intent, reading an asset as text, and checking that input fields are non-blank.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class AndroidUtils {

    /**
     * 判断是否安装了指定的应用.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an absent package, so
            // isInstalled is set only when it returns.
            packageManager.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    /**
     * Returns true if there is at least one app that can resolve a specified intent
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return matches.size() > 0;// 判断没有大于0的话就是不可用
    }

    public static String readAssetText(Context context, String fileName) {
        StringBuffer text = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8");
            br = new BufferedReader(isr);
            String lineTxt = null;
            // readLine strips line breaks and lines are joined without a separator, so "a\nb"
            // becomes "ab". Any failure returns null rather than partial text, and the result is
            // trimmed.
            while ((lineTxt = br.readLine()) != null) {
                text.append(lineTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString().trim();
    }

    /**
     * Checks fields in order; the first one that is blank after trimming gets focus and false is
     * returned. With no fields, true is returned.
     */
    public static boolean areAllFilled(EditText... editTexts) {
        for (EditText editText : editTexts) {
            String value = editText.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }
}

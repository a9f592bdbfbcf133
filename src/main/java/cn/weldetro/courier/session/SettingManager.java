/*
 * Holds the app's setting configuration and turns it into lookup data for the rest of the app. The
 * config is read from shared preferences, or from the bundled "setting" asset when nothing is
 * stored. From it the code builds a two-way transport-type map and parses the banner JSON into a
 * single banner and a banner list. updateConfig replaces the config, rebuilds that state and
 * persists it, so the next instance loads the new config. The banner checks combine the parsed
 * banner's image URL with whether its image file exists locally.
 */
package cn.weldetro.courier.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.common.util.AndroidUtils;
import cn.weldetro.common.util.FeatureFlags;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {
    private Context context;
    private SharedPreferences prefs;
    private SettingConfig config;

    private Map<String, String> transportTypeNames;
    private Map<String, String> goodsTypeNames;

    private SettingConfig.Banner banner;
    private ArrayList<SettingConfig.Banner> banners;

    public SettingManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A JSON error while parsing banners is only printed, so the instance still exists with
        // whatever maps and banners were built before the failure.
        this.config = this.loadConfig();
        try {
            if (this.config != null) {
                this.buildTypeMaps(this.config.getTransporttype(),
                        this.config.getGoodstype());
                this.parseBanners(this.config.getBanner());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument is ignored and the current config stays. The config is saved even when
     * banner parsing throws, because the catch finishes before saveConfig runs.
     */
    public void updateConfig(SettingConfig config) {
        if (config != null) {
            this.config = config;
            try {
                this.buildTypeMaps(this.config.getTransporttype(),
                        this.config.getGoodstype());
                this.parseBanners(this.config.getBanner());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.saveConfig(config);
        }
    }

    /**
     * A null config is reloaded from storage on each call, but the type maps and banners are not
     * rebuilt here.
     */
    public SettingConfig getConfig() {
        if (this.config == null) {
            this.config = this.loadConfig();
        }
        return this.config;
    }

    private void saveConfig(SettingConfig config) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("SettingDataConfig", JsonUtils.toJsonString(config));
        // commit writes synchronously, so the stored JSON is in place before updateConfig returns.
        edit.commit();
    }

    /**
     * A stored value under "SettingDataConfig" takes precedence; the asset is only the fallback
     * when the preference is missing or empty.
     */
    private SettingConfig loadConfig() {
        String jsonstr = this.prefs.getString("SettingDataConfig", "");
        if (TextUtils.isEmpty(jsonstr)) {
            jsonstr = AndroidUtils.readAssetText(this.context, "setting");
        }
        SettingConfig config = JsonUtils.parseObject(jsonstr,
                SettingConfig.class);
        return config;
    }

    /**
     * Each list is skipped when null or empty, which leaves the earlier map in place. Ids and
     * names share one map in both directions: an entry with id "3" and name "van" stores "3"→"van"
     * and "van"→"3", so getTypeName("3") gives "van" and getTypeName("van") gives "3". The goods
     * map is filled the same way.
     */
    private void buildTypeMaps(List<SettingConfig.TransportType> transportTypes,
                               List<SettingConfig.GoodsType> goodsTypes) {
        if (transportTypes != null && transportTypes.size() > 0) {
            this.transportTypeNames = new HashMap<String, String>();
            int size = transportTypes.size();
            for (int i = 0; i < size; i++) {
                SettingConfig.TransportType transportType = transportTypes.get(i);
                this.transportTypeNames.put(transportType.getTransporttypeid(),
                        transportType.getTransport());
                this.transportTypeNames.put(transportType.getTransport(),
                        transportType.getTransporttypeid());
            }
        }
        if (goodsTypes != null && goodsTypes.size() > 0) {
            this.goodsTypeNames = new HashMap<String, String>();
            int size = goodsTypes.size();
            for (int i = 0; i < size; i++) {
                SettingConfig.GoodsType goodsType = goodsTypes.get(i);
                this.goodsTypeNames.put(goodsType.getGoodstypeid(),
                        goodsType.getGoodstype());
                this.goodsTypeNames.put(goodsType.getGoodstype(),
                        goodsType.getGoodstypeid());
            }
        }
    }

    /**
     * Each array entry is dispatched on its "type": 1 sets the single banner, 2 sets the banner
     * list, and any other type is ignored. An entry with a missing or empty "data" array clears
     * the field for its type. A later entry of the same type overwrites an earlier one. Banners
     * are created through this.config, so the config must be set before this runs.
     */
    private void parseBanners(String data) throws JSONException {
        if (!TextUtils.isEmpty(data)) {
            JSONArray bannerArray = new JSONArray(data);
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject obj = bannerArray.getJSONObject(i);
                int type = obj.optInt("type", 0);
                JSONArray dataArray = obj.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    switch (type) {
                        case 1:
                            this.banner = null;
                            break;
                        case 2:
                            this.banners = null;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (type) {
                        case 1:
                            // Only the first element of "data" is used for the single banner; the
                            // rest are ignored.
                            this.banner = this.config.buildBanner();
                            JSONObject obj1 = dataArray.getJSONObject(0);
                            this.banner.setImgurl(obj1.optString("imgurl"));
                            this.banner.setSkip(obj1.optString("skip"));
                            this.banner.setAdid(obj1.optString("adid"));
                            // The banner's type is taken from the "appskip" key, unlike list
                            // banners, which are given the fixed type "2".
                            this.banner.setType(obj1.optString("appskip"));
                            this.banner.setButtonname(obj1
                                    .optString("buttonname"));
                            this.banner.setShow_time(obj1.optInt("show_time"));
                            this.banner.setShow_type(obj1.optInt("show_type"));
                            break;
                        case 2:
                            this.banners = new ArrayList<SettingConfig.Banner>();
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
                                SettingConfig.Banner banner = this.config
                                        .buildBanner();
                                banner.setType("2");
                                banner.setImgurl(dataObj.optString("imgurl"));
                                banner.setSkip(dataObj.optString("skip"));
                                banner.setAdid(dataObj.optString("adid"));
                                this.banners.add(banner);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public SettingConfig getSettingConfig() {
        return getConfig();
    }

    public String getTransportName(String key) {
        return getTypeName(key);
    }

    /**
     * 隐藏敏感数据, the same switch as RrkdAccountManager.isPrivacyMode().
     */
    public boolean isPriceHidden() {
        return FeatureFlags.isEnabled();
    }

    public SettingConfig.Banner getBanner() {
        return this.banner;
    }

    /**
     * Returns "0" when the map was never built or the key is null or empty. A key that is not in
     * the map gives null.
     */
    public String getTypeName(String key) {
        return (this.transportTypeNames != null) && (key != null)
                && !"".equals(key) ? this.transportTypeNames.get(key) : "0";
    }

    public boolean hasBannerImage() {
        return (this.banner != null)
                && !TextUtils.isEmpty(this.banner.getImgurl());
    }

    /**
     * 本地是否缺少banner资源文件
     */
    public boolean isBannerImageMissing() {
        // Without a banner image URL there is nothing to look for, so the image is not reported as
        // missing.
        if (!hasBannerImage()) {
            return false;
        } else {
            ModuleFileManager fileManager = new ModuleFileManager();
            // The local file name comes from the image URL, and the file is looked up in the
            // Activity module's storage.
            File file = fileManager.getFile(
                    context,
                    ModuleFileManager.ModuleType.Activity,
                    fileManager.getFileNameFromUrl(this.banner
                            .getImgurl()));
            return !file.exists();
        }
    }

    /**
     * True only when a banner image URL is set and its file already exists on the device.
     */
    public boolean shouldShowBanner() {
        return this.hasBannerImage() && !this.isBannerImageMissing();
    }
}

package cn.weldetro.courier.session;

import cn.weldetro.courier.model.SettingConfig;

/**
 * 快递员配置: the courier part of the setting config (location interval), read from
 * SettingManager.
 */
public class CourierManager {

    private final SettingManager settingManager;

    public CourierManager(SettingManager settingManager) {
        this.settingManager = settingManager;
    }

    public SettingConfig getCourier() {
        return settingManager.getConfig();
    }
}

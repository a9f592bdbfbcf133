package cn.weldetro.common;

import cn.weldetro.common.app.AppConfig;
import cn.weldetro.common.app.RrkdBaseApplication;

/** The common library's application as a host app makes it: debug logging and log saving on. */
public class TestApp extends RrkdBaseApplication {
    @Override
    public AppConfig createConfig() {
        return new AppConfig.AppConfigBuilder(this).enableDebugMode(true).enableLogSaving(true).build();
    }
}

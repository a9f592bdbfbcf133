package cn.weldetro.common.modules.log;

/**
 * The app's logger (modules.logging.Logger) under the name that the services and dialogs use;
 * log() writes at info level.
 */
public class Logger extends cn.weldetro.common.modules.logging.Logger {

    public static void log(String TAG, Object... msg) {
        info(TAG, msg);
    }
}

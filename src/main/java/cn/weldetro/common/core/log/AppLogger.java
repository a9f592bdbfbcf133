package cn.weldetro.common.core.log;

/**
 * The app's logger (modules.logging.Logger) under the name that the older receivers use.
 */
public class AppLogger extends cn.weldetro.common.modules.logging.Logger {
}

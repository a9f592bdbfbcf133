package cn.weldetro.common.modules.logger;

/**
 * The app's logger (modules.logging.Logger, with log() at info level) under the name that
 * LocationService uses.
 */
public class Logger extends cn.weldetro.common.modules.log.Logger {
}

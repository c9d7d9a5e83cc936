package app.config;

/**
 * Defines the level of logging usage
 */
public enum LogLevel {
    /**
     * Declaration order fixes the ordinals, with Debug lowest and None highest.
     */
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone;
}

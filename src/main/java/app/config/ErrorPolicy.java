package app.config;

/**
 * Describes how the error responses are handled
 */
public enum ErrorPolicy
{
    /**
     * Ordinal 0 is OnErrorDiscard and 1 is OnErrorRecover; reordering changes them.
     */
    OnErrorDiscard,
    OnErrorRecover;
}

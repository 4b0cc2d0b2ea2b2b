/*
 * Holds one shared array of sixteen integer IDs in ascending order. The reference is final, but
 * any caller can still change the elements.
 */
package app.theme;

public final class ThemeAttributes {
    public static final int[] attributeIds = {
            2130968624,
            2130968625,
            2130968952,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969383,
            2130969508,
            2130969509,
            2130969510
    };
}

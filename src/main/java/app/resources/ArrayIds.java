/*
 * Defines one compile-time int constant, which the compiler copies into every class that reads it.
 */
package app.resources;

public final class ArrayIds {
    public static final int week_sun_sat = 0x7f030001;
}

/*
 * Holds a single integer resource id constant for use elsewhere.
 */
package app.extras;

public abstract class ExtraResourceIds {

    public static final int valsarexUrl = 2131034144;
}

package app.ids;

/**
 * Compile-time constant, so callers inline the value; recompile them after changing it.
 */
public abstract class ResourceIds {

    public static final int resourceId = 2131034167;
}

/*
 * Holds the integer resource id of the no-network-connection message string.
 */
package app.ids;

public abstract class PurchaseResourceIds {

    public static final int noNetworkConnection = 2131034167;
}

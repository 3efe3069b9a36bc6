/*
 * Wraps the shared BillingHolder singleton, fetching it once when constructed.
 */
package app.power;

public final class ManagerHolder {
    public final BillingHolder manager;
    public static volatile ManagerHolder instance;

    public ManagerHolder() {
        manager = BillingHolder.getInstance();
    }

}

/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt: every purchase
 * answers unpaid (no Purchase). Only test code may put another Store in its place.
 */
package billing;

public class Billing {
    /** A store: the purchase of this product by this user, or null when nothing was paid. */
    public interface Store {
        Purchase buy(String sku, String user);
    }

    /** What the store reports of a paid purchase. */
    public static class Purchase {
        public String originalJson, packageName, orderId, developerPayload, token, itemType, sku, signature;
        public long purchaseTime;
        public int purchaseState;
    }

    public static Store store = new Store() {
        public Purchase buy(String sku, String user) {
            return null;
        }
    };
}

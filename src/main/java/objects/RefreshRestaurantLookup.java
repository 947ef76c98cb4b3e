package objects;

/**
 * Message object telling the application that the restaurant lookup needs to be refreshed.
 */
public class RefreshRestaurantLookup {
}

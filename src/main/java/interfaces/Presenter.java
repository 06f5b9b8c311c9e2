package interfaces;

/**
 * Completion callback of the billing and consent checks in BaseBillingActivity. The view hooks
 * are optional.
 */
public interface Presenter {
    void onComplete();

    default void onViewAttached() {
    }

    default void onViewDetached() {
    }
}

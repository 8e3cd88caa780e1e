/*
 * Three-outcome callback: onFailure carries no data, while onSuccess and onError each carry a T.
 */
package unnamed;

public interface RequestCallback<T> {
    void onFailure();

    void onSuccess(T result);

    void onError(T result);
}

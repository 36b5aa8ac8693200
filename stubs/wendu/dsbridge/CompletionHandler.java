// Replacement for DSBridge's CompletionHandler (wendu.dsbridge): answers the page's call.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}

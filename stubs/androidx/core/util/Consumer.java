// Stand-in for androidx.core (served only as an AAR): the consumer type that window callbacks take.
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}

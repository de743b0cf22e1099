// Stand-in for androidx.window (served only as an AAR): a window area session's callback.
package androidx.window.area;

public interface WindowAreaSessionCallback {
}

// Stand-in for androidx.window (served only as an AAR): a presentation session's callback.
package androidx.window.area;

public interface WindowAreaPresentationSessionCallback {
}

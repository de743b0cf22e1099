// Stand-in for Firebase Installations (served only as an AAR): the installation service is not
// rebuilt, so this does nothing.
package com.google.firebase.installations;

public class FirebaseInstallations {
    public static void a(FirebaseInstallations installations) {
    }
}

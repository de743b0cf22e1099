// Stand-in for an obfuscated class that a shrunk Kotlin runtime put in kotlin.collections: the
// value a kind-1 flow emits.
package kotlin.collections;

public class B_2 {
}

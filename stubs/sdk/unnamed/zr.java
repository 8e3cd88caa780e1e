// Stand-in for the Twitter SDK's core, under the minified name the app calls: d() is the
// instance, l() its API client (zq).
package unnamed;

public class zr {
    private static final zr INSTANCE = new zr();

    public static zr d() {
        return INSTANCE;
    }

    public zq l() {
        return new zq();
    }
}

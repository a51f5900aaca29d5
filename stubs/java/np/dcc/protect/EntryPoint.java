// Stand-in for the np.dcc.protect runtime, the native-code protector whose loader the protected
// classes call from their static initializers (not available from any registry). There is no
// native library here, so this loads nothing: a protected class still initialises, and its native
// methods stay unlinked (calling one throws UnsatisfiedLinkError). Nothing is decoded.
package np.dcc.protect;

public final class EntryPoint {

    private EntryPoint() {
    }

    public static void stub(int id) {
    }
}

// Stand-in for the VPN SDK's "user did not grant VPN permission" error (d.a.i.n.p;
// Anchorfree vpnsdk VpnPermissionDeniedException).
package d.a.i.n;

public class p extends o {
    public p(String message) {
        super(message);
    }
}

// Stand-in for the VPN SDK's "VPN permission revoked" error (d.a.i.n.r;
// Anchorfree vpnsdk VpnPermissionRevokedException).
package d.a.i.n;

public class r extends o {
    public r(String message) {
        super(message);
    }
}

// Stand-in for the VPN SDK's "VPN permission revoked" error (R8 name d.a.i.n.r;
// Anchorfree vpnsdk VpnPermissionRevokedException).
package d.a.i.n;

public class r extends o {
    public r(String message) {
        super(message);
    }
}

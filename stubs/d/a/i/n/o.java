// Stand-in for the VPN SDK's base error type (d.a.i.n.o; Anchorfree vpnsdk VpnException).
package d.a.i.n;

public class o extends Exception {
    public o(String message) {
        super(message);
    }
}

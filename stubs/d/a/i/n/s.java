// Stand-in for the VPN SDK's transport error with a numeric code (d.a.i.n.s;
// Anchorfree vpnsdk VpnTransportException).
package d.a.i.n;

public class s extends o {
    private final int code;

    public s(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

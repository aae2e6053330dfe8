// Stand-in for the VPN SDK's network error (d.a.i.n.i_2; Anchorfree vpnsdk NetworkRelatedException).
package d.a.i.n;

public class i_2 extends o {
    public i_2(String message) {
        super(message);
    }
}

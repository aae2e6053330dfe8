// Stand-in for the VPN SDK's generic result callback (d.a.i.l.b_2; Anchorfree vpnsdk Callback<T>):
// a(error) on failure, b(result) on success.
package d.a.i.l;

import d.a.i.n.o;

public interface b_2<T> {
    void a(o error);

    void b(T result);
}

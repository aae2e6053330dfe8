// Stand-in for the VPN SDK's completion callback (d.a.i.l.c_2; Anchorfree vpnsdk CompletableCallback):
// a(error) on failure, b() on completion.
package d.a.i.l;

import d.a.i.n.o;

public interface c_2 {
    void a(o error);

    void b();
}

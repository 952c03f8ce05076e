// Stand-in for the realtime database's DatabaseReference: a path in the local tree.
package d.e.c.m;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.e.c.m.x.l;
import d.e.c.m.x.o;
import d.e.c.m.x.z0.n;

public class e {

    public final o repo;
    public final l path;

    public e(o repo, l path) {
        this.repo = repo;
        this.path = path;
    }

    /** addListenerForSingleValueEvent: one answer on the main looper, the value as it is now. */
    public void a(t listener) {
        String error = repo.error;
        Object value = repo.read(path);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.a(new b_2(error));
            } else {
                listener.b(new a(value));
            }
        });
    }

    /** child(String) */
    public e b(String child) {
        if (path.isEmpty()) {
            n.b(child);
        } else {
            n.a(child);
        }
        return new e(repo, path.j(new l(child)));
    }

    /** setValue(Object): a failed Task where writes are refused. */
    public Task<Void> d(Object value) {
        if (repo.write(path, value)) {
            return Tasks.c(null);
        }
        return Tasks.b(new Exception("Permission denied: " + path + " belongs to the licence server"));
    }
}

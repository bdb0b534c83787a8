// Stand-in for the Firebase ChildEventListener (not the real SDK): added, changed, removed, moved, cancelled.
package com.google.firebase.database;

public interface a_2 {
    void a(b_2 snapshot, String previousChildKey);

    void b(b_2 snapshot, String previousChildKey);

    void a(b_2 snapshot);

    void c(b_2 snapshot, String previousChildKey);

    void a(c_2 error);
}

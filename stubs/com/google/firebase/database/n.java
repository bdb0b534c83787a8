// Stand-in for the Firebase ValueEventListener (not the real SDK).
package com.google.firebase.database;

public interface n {
    void a(b_2 snapshot);

    void a(c_2 error);
}

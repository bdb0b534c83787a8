// Stand-in for the Firebase DatabaseError (not the real SDK). The in-memory tree has no rules and no
// network, so none is ever reported; the type exists for the listeners' error callbacks.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}

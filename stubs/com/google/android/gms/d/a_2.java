// Stand-in for the Play services OnCompleteListener (not the real library).
package com.google.android.gms.d;

public interface a_2<T> {
    void a(e<T> task);
}

// Stand-in for the Facebook SDK's FacebookCallback (not the real SDK).
package com.facebook;

public interface j<T> {
    void a(T result);

    void a();

    void a(l error);
}

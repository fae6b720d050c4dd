/*
 * Stand-in for the analytics service's entry class under its other shortened name com.g.a.b_2
 * (see com.g.a.b): gX(account) sets the signed-in user; it hands the call on to com.g.a.b.
 */
package com.g.a;

public class b_2 {

    private b_2() {
    }

    public static void gX(String id) {
        b.gX(id);
    }
}

// Stand-in for Intel INDE Media Pack's com.intel.inde.mp.domain.Pair: two mutable public fields.
package com.intel.inde.mp.domain;

public class Pair<A, B> {
    public A a;
    public B b;

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }
}

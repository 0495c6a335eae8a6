// Stand-in for the ByteDance (Pangle) SDK's minified HTTP client com.bytedance.sdk.component.b.a.i and its
// Builder (a_2: a/b/c = connect/read/write timeout, a() = build): hands on to OkHttp.
package com.bytedance.sdk.component.b.a;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class i_2 {
    public final String name;
    public final OkHttpClient client;

    i_2(String name, OkHttpClient client) {
        this.name = name;
        this.client = client;
    }

    public static class a_2 {
        private final String name;
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2(String name) {
            this.name = name;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public i_2 a() {
            return new i_2(name, builder.build());
        }
    }
}

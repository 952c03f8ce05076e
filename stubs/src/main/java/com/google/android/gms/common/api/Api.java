// Stand-in for Google Play services' Api descriptor and its nested key and builder types: plain
// holders, as AccountTransfer only builds them.
package com.google.android.gms.common.api;

public final class Api<O> {

    public final String name;
    public final AbstractClientBuilder<?, O> builder;
    public final ClientKey<?> key;

    public <C> Api(String name, AbstractClientBuilder<C, O> builder, ClientKey<C> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public abstract static class AbstractClientBuilder<T, O> {
    }

    public static class ClientKey<C> {
    }
}

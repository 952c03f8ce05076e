package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzt;
import com.google.android.gms.internal.auth.zzu;

import d.e.b.b.b.b.a.a;

public final class AccountTransfer {

    /**
     * Key identifying the clients of this API.
     */
    public static final Api.ClientKey<zzu> a = new Api.ClientKey<>();

    /**
     * Builds the clients registered under the key above.
     */
    public static final Api.AbstractClientBuilder<zzu, zzn> b = new a();

    static {
        // the created objects are not kept
        new Api<>("AccountTransfer.ACCOUNT_TRANSFER_API", b, a);
        new zzt();
        new zzt();
    }
}

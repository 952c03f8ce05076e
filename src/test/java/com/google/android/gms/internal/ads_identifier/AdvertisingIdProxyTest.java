/*
 * Tests a Binder proxy for the advertising-id service against an in-process Binder that answers as
 * a remote service would. The tests check that the interface token is sent, replies are parsed, a
 * service exception is thrown again on the caller's side, and every request parcel is recycled. A
 * local implementation is expected back unwrapped, and AccountTransfer's statics are expected to
 * initialize without throwing.
 */
package com.google.android.gms.internal.ads_identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.auth.api.accounttransfer.AccountTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** A service in another process as the proxy sees it: no local interface, codes 1, 6 and 2. */
    private static class RemoteService extends Binder {
        final List<Parcel> requests = new ArrayList<>();
        final List<Integer> flags = new ArrayList<>();
        RuntimeException failure;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flag) {
            // Each request parcel is kept so the test can later check that it was recycled, which
            // shows as size 0.
            requests.add(data);
            data.enforceInterface(DESCRIPTOR);
            if (failure != null) {
                // A written exception makes readException on the proxy side throw it to the
                // caller.
                reply.writeException(failure);
                return true;
            }
            reply.writeNoException();
            switch (code) {
                case 1: reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d"); return true;
                case 6: reply.writeInt(1); return true;
                // Code 2 records the int it received and always answers 0, which reads as false.
                case 2: flags.add(data.readInt()); reply.writeInt(0); return true;
                default: return false;
            }
        }
    }

    @Test
    public void proxyCarriesTheTokenAndAnswersIdLimitTrackingAndFlag() throws Exception {
        RemoteService service = new RemoteService();
        zze proxy = zzf.I(service);
        assertTrue(proxy instanceof zzg);
        assertSame(service, proxy.asBinder());

        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", proxy.U());
        assertTrue(proxy.c());
        assertFalse(proxy.i6(false));
        assertFalse(proxy.i6(true));
        // The two calls send 0 then 1, and both return false because the service always answers 0.
        assertEquals(List.of(0, 1), service.flags);
        assertEquals(4, service.requests.size());
        // Four transactions, one per call, and every request must have been recycled afterwards.
        for (Parcel sent : service.requests) assertEquals("request recycled", 0, sent.dataSize());
    }

    @Test
    public void serviceExceptionIsThrownAgainAndTheRequestStillRecycled() throws Exception {
        RemoteService service = new RemoteService();
        service.failure = new IllegalStateException("no id yet");
        try {
            zzf.I(service).U();
            fail("expected the service's exception");
        } catch (IllegalStateException e) {
            assertEquals("no id yet", e.getMessage());
        }
        // Even when the call throws, its request parcel must still have been recycled.
        assertEquals(0, service.requests.get(0).dataSize());
    }

    @Test
    public void serviceInThisProcessIsReturnedItself() {
        zzf local = new zzf() {
            public String U() { return ""; }
            public boolean c() { return false; }
            public boolean i6(boolean flag) { return flag; }
        };
        // An implementation in this process is expected back as is, with no proxy wrapped around
        // it.
        assertSame(local, zzf.I(local));
    }

    @Test
    public void accountTransferStaticsInitialize() {
        // Reading the static fields runs the class's static initializer, which must finish and
        // leave both fields set.
        assertNotNull(AccountTransfer.a);
        assertTrue(AccountTransfer.b instanceof d.e.b.b.b.b.a.a);
    }
}

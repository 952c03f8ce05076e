/*
 * Remote interface of the advertising ID service: one string query and two boolean calls.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {

    String U() throws RemoteException;

    boolean c() throws RemoteException;

    boolean i6(boolean flag) throws RemoteException;
}

// Stand-in for Play services' AccountTransfer options type: only named as a type argument.
package com.google.android.gms.auth.api.accounttransfer;

public class zzn {
}

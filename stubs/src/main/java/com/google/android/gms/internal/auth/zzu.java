// Stand-in for Play services' AccountTransfer client type: only named as a type argument.
package com.google.android.gms.internal.auth;

public class zzu {
}

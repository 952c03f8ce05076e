// Stand-in for a Play services internal auth class that AccountTransfer creates and drops.
package com.google.android.gms.internal.auth;

public class zzt {
}

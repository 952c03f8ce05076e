// Stand-in for Play services' AccountTransfer client builder.
package d.e.b.b.b.b.a;

import com.google.android.gms.auth.api.accounttransfer.zzn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzu;

public class a extends Api.AbstractClientBuilder<zzu, zzn> {
}

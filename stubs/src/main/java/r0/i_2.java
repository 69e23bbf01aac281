/* Stand-in for Play Services' shrunk immutable list (sign-in services are not rebuilt). */
package r0;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collection;

/** A list of scopes copied from another collection. */
public final class i_2 extends ArrayList<Scope> {
    public static i_2 g(Collection<Scope> elements) {
        i_2 list = new i_2();
        list.addAll(elements);
        return list;
    }
}

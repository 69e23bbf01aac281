/* Stand-in for Play Services' shrunk immutable list (sign-in services are not rebuilt). */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collection;

/** A list of scopes copied from another collection. */
public final class ScopeList extends ArrayList<Scope> {
    public static ScopeList copyOf(Collection<Scope> elements) {
        ScopeList list = new ScopeList();
        list.addAll(elements);
        return list;
    }
}

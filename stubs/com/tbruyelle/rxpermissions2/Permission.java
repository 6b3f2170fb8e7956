// Stand-in for RxPermissions 2's Permission (com.tbruyelle.rxpermissions2.Permission): the answer for one permission
// (or, combined, for several).
package com.tbruyelle.rxpermissions2;

import java.util.List;

public class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied but the system would still show the dialog again (not "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /** Granted when all are; rationale when any denied one has it. */
    static Permission combine(List<Permission> list) {
        StringBuilder names = new StringBuilder();
        boolean granted = true, rationale = false;
        for (Permission p : list) {
            if (names.length() > 0) names.append(", ");
            names.append(p.name);
            granted &= p.granted;
            rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), granted, rationale);
    }
}

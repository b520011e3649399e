/*
 * Holds one list of GuardianDomain entries, which is null until set. The setter keeps the caller's
 * list reference as is, without copying it.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA02050801Out {
    private List<GuardianDomain> guardianList;

    public List<GuardianDomain> getGuardianList() {
        return guardianList;
    }

    public void setGuardianList(List<GuardianDomain> guardianList) {
        this.guardianList = guardianList;
    }
}

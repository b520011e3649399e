/*
 * Wraps a single list of VoA02050201OutExt entries. The getter and setter hand the same reference
 * in and out, and it stays null until set.
 */
package com.valvitro.app.request;

import java.util.List;

public class VoA02050201Out {
    private List<VoA02050201OutExt> nexusList;

    public List<VoA02050201OutExt> getNexusList() {
        return nexusList;
    }

    public void setNexusList(List<VoA02050201OutExt> nexusList) {
        this.nexusList = nexusList;
    }
}

/*
 * Input bean extending BaseInVo that carries one user-guardian id string.
 */
package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

public class VoA02050804In extends BaseInVo {
    private String userGuardianId;

    public String getUserGuardianId() {
        return userGuardianId;
    }

    public void setUserGuardianId(String userGuardianId) {
        this.userGuardianId = userGuardianId;
    }

    /**
     * Returns a new anonymous TypeReference subclass on each call, which keeps the full
     * VoA02050804In type available to fastjson at runtime.
     */
    @Override
    public TypeReference<VoA02050804In> getType() {
        return new TypeReference<VoA02050804In>() {
        };
    }
}

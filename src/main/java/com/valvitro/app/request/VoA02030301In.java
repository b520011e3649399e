package com.valvitro.app.request;

/**
 * Adds a new eye-test record: the fields of the edit request VoA02030202In, with no testRecordId yet.
 */
public class VoA02030301In extends VoA02030202In {
}

/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.valvitro.app.request;

public class VoA04010302Out {
}

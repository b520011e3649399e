/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.valvitro.app.request;

public class VoA01020102Out {

}

package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's description of a newer version. The stand-in never finds
 * one, so it never makes one; the type is here for the listener's signature.
 */
public class UpdateResponse {
}

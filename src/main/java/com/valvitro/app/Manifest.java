/*
 * Holds the custom permission string that the app package declares.
 */
package com.valvitro.app;

public final class Manifest { 
    public static final class permission { 
        public final static String app="getui.permission.GetuiService.com.valvitro.app";
    } 
}

/*
 * Holds a list of VoA02060301OutExt entries under the name imageURL. It is Serializable, which
 * works under Java serialization only if the list entries are too.
 */
package com.valvitro.app.request;

import java.io.Serializable;
import java.util.ArrayList;

public class VoA02060301Out implements Serializable {
    private ArrayList<VoA02060301OutExt> imageURL;

    public ArrayList<VoA02060301OutExt> getImageURL() {
        return imageURL;
    }

    public void setImageURL(ArrayList<VoA02060301OutExt> imageURL) {
        this.imageURL = imageURL;
    }
}

package com.valravan.droiduk.support.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to parse bio score details JSON
 */

public class UserBioScore extends ArrayList<BioScoreResponse> implements Serializable {

    /**
     * A named list subclass, so a top-level JSON array can be parsed into BioScoreResponse items.
     */
    public UserBioScore() {
    }

}

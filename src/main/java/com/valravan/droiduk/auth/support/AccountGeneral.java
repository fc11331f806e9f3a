package com.valravan.droiduk.auth.support;

import com.valravan.droiduk.support.ValraVanApplication;

/**
 * Token type strings act as keys, and each one has a matching readable label constant beside it.
 */
public class AccountGeneral {
    public static final String ACCOUNT_NAME = "ValraVan";
    public static final String ACCOUNT_TYPE = "com.valravan.droid";

    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL =
            "Read only access to an Fitness First account";

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL =
            "Full access to an Fitness First account";

    /**
     * One static instance, created when this class loads from the running application, is shared
     * by every caller.
     */
    public static final ServerAuthenticate sServerAuthenticate = ValraVanServerAuthenticate_.getInstance_(ValraVanApplication.getInstance());
}

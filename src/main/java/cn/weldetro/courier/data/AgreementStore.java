/*
 * Records that the courier accepted the agreement by storing true under agreement_accepted through
 * PreferenceStore; this class only sets the flag.
 */
package cn.weldetro.courier.data;

import android.content.Context;

import cn.weldetro.common.util.PreferenceStore;

/**
 * Remembers that the courier accepted the service agreement.
 */
public class AgreementStore {

    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";

    public static void setAgreementAccepted(Context context) {
        new PreferenceStore(context).putBoolean(KEY_AGREEMENT_ACCEPTED, true);
    }
}

/*
 * Common row contract for MessageAdapter. The IntDef limits itemType to BANNER or MESSAGE, and it
 * is checked only at compile time.
 */
package com.melvitra.edugroup.hallo.messages;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MessageAdapterItem {

    @IntDef({
            AdapterItemTypes.BANNER,
            AdapterItemTypes.MESSAGE,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AdapterItemTypes {
        int BANNER = 0;
        int MESSAGE = 1;
    }

    int itemType();
}

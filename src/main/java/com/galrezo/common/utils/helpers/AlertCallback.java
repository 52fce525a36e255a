package com.galrezo.common.utils.helpers;

import android.app.Dialog;

/**
 * Button press in one of DialogUtils' dialogs. The dialog is handed over so the receiver decides
 * when it closes; data carries what the dialog picked (a disc, a level) or null.
 */
public interface AlertCallback {
    void getButtonClick(boolean isPositiveButtonClick, Dialog dialog, Object data);
}

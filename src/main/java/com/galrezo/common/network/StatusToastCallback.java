/*
 * A Retrofit callback shared by requests whose answer is only a status and a message. Both
 * outcomes first turn off the activity's progress indicator. A network failure ends the same way
 * as a refused response. The activity is held for the life of the callback and is used to look up
 * strings and to show the toast or the dialog.
 */
package com.galrezo.common.network;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.BaseResponseModel;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For a request answered with a BaseResponseModel: hides the activity's progress, then shows the
 * given message as a toast on a "success" status, or the "try later" dialog otherwise.
 */
public class StatusToastCallback implements Callback<BaseResponseModel> {

    private final BaseActivity activity;

    private final int successMessageId;

    public StatusToastCallback(BaseActivity activity, int successMessageId) {
        this.activity = activity;
        this.successMessageId = successMessageId;
    }

    @Override
    public void onResponse(@NonNull Call<BaseResponseModel> call, @NonNull Response<BaseResponseModel> response) {
        activity.showHideProgress(false);
        // An HTTP error, an empty body, or any status other than AppConstants.SUCCESS all lead to
        // the same dialog.
        if (response.isSuccessful() && response.body() != null
                && AppConstants.SUCCESS.equals(response.body().getStatus())) {
            Toast.makeText(activity, activity.getString(successMessageId), Toast.LENGTH_SHORT).show();
        } else {
            CustomDailog.displayDialog(activity.getString(R.string.tryLater), activity);
        }
    }

    @Override
    public void onFailure(@NonNull Call<BaseResponseModel> call, @NonNull Throwable t) {
        // The trace is printed, and the user then gets the same dialog as for a refused request.
        t.printStackTrace();
        activity.showHideProgress(false);
        CustomDailog.displayDialog(activity.getString(R.string.tryLater), activity);
    }
}

/*
 * Static helpers that each build a Dialog with dialogTheme, fill in a layout, use the given bitmap
 * as the backdrop of backgroundView, and show it. The confirming action calls
 * AlertCallback.getButtonClick with a flag, the dialog, and a payload: null for messages, the
 * seek-bar progress for brightness, or the clicked DiscDTO for disc selection. When a callback is
 * given, the dialog is left open for the callback to dismiss. When there is none, the dialog
 * dismisses itself. Lottie setup runs inside try/catch, so a bad animation never stops the dialog
 * from appearing.
 */
package com.galrezo.common.utils.custom_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.ui.register_disc.DiscRVAdapter;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;

public class DialogUtils {

    /**
     * @param context
     * @param bitmap
     * @param alertCallback
     * @purpose here is the method to show message dialog with animation
     */
    public static void showAfterEffectsMessageDialog(Context context, String msgText, Bitmap bitmap,
                                                     String animationFileName, final AlertCallback alertCallback) {
        final Dialog dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView msgTV = (TextView) dialog.findViewById(R.id.msgTV);
        msgTV.setText(msgText);

        // If the animation fails to load or play, the error is only printed, and the dialog still
        // shows its message and button.
        try {
            LottieAnimationView animationView = (LottieAnimationView) dialog.findViewById(R.id.animationView);
            animationView.setAnimation(animationFileName);
            animationView.enableMergePathsForKitKatAndAbove(true);
            animationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the dialog and becomes responsible for dismissing it;
                // nothing else here closes it.
                if (alertCallback != null) {
                    alertCallback.getButtonClick(false, dialog, null);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(context.getResources(), bitmap));
        dialog.show();
    }

    /**
     * @param context
     * @param message
     * @param bitmap
     * @param animationFileName
     * @param alertCallback
     * @param statusMessage
     * @param buttonTitle
     * @param isShowCancelButton
     * @purpose here is the method to show confirmation dialog with animation
     */
    public static void showAfterEffectConfirmationDialog(Context context, String message, Bitmap bitmap,
                                                         String animationFileName, final AlertCallback alertCallback,
                                                         String statusMessage, String buttonTitle, boolean isShowCancelButton) {
        final Dialog dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.after_effects_confirmation_bottomsheet);

        TextView statusText = (TextView) dialog.findViewById(R.id.statusText);
        // When HelperFunctions.isInValidString rejects statusMessage, the view is removed from the layout
        // rather than left blank.
        if (HelperFunctions.isInValidString(statusMessage)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(statusMessage);
        }

        try {
            LottieAnimationView statusImage = (LottieAnimationView) dialog.findViewById(R.id.statusImage);
            statusImage.setAnimation(animationFileName);
            // loop(false) plays the status animation once and stops on its last frame.
            statusImage.loop(false);
            statusImage.enableMergePathsForKitKatAndAbove(true);
            statusImage.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txvDialogMessage = (TextView) dialog.findViewById(R.id.txvTextMessage);
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);

        txvDialogMessage.setText(message);
        okBtn.setText(buttonTitle);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertCallback != null) {
                    alertCallback.getButtonClick(false, dialog, null);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Cancel only dismisses and never calls the callback, so the callback hears only about OK.
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Without a cancel button the dialog is also not cancelable (setCancelable below), so back and
        // outside taps do nothing and OK is the only way out.
        if (!isShowCancelButton) {
            dialog.findViewById(R.id.cancelBtn).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(context.getResources(), bitmap));
        // A dim amount of 0 removes the dark scrim, so the supplied bitmap is the only backdrop
        // behind the dialog.
        dialog.getWindow().setDimAmount(0);
        dialog.setCancelable(isShowCancelButton);
        dialog.show();
    }

    /**
     * @param context
     * @param bitmap
     * @param alertCallback
     * @purpose method to show Dialog
     */
    public static void showLEDBrightnessDialog(Context context, Bitmap bitmap, final AlertCallback alertCallback) {
        final Dialog dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.custom_led_dialog);

        final BubbleSeekBar ledBrightnessSeekBar = dialog.findViewById(R.id.ledBrightnessSeekBar);
        // The value chosen here reaches the caller only through the callback payload; this method
        // never updates AppConstants.LED_BRIGHTNESS_LEVEL.
        ledBrightnessSeekBar.setProgress(AppConstants.LED_BRIGHTNESS_LEVEL);

        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(view -> {
            if (alertCallback != null)
                alertCallback.getButtonClick(false, dialog, ledBrightnessSeekBar.getProgress());
            else dialog.dismiss();
        });

        ((Button) dialog.findViewById(R.id.cancelBtn)).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(context.getResources(), bitmap));
        dialog.show();
    }

    /**
     * @param context
     * @param bitmap
     * @param alertCallback
     */
    public static void showDiscSelectionDialog(Context context, Bitmap bitmap, ArrayList<DiscDTO> dataSet, final AlertCallback alertCallback) {
        final Dialog dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.custom_disc_list_dialog);
        // Back presses and outside taps are ignored, so the user must either pick a disc or use
        // the cancel button.
        dialog.setCancelable(false);
        TextView noDataTV = (TextView) dialog.findViewById(R.id.noDataTV);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
        RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row carries its DiscDTO under the tag R.id.discDto. Unlike the other dialogs, this
        // one passes true as the first callback argument.
        DiscRVAdapter discRVAdapter = new DiscRVAdapter(context, dataSet, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscDTO clickedDisc = (DiscDTO) view.getTag(R.id.discDto);
                if (alertCallback != null)
                    alertCallback.getButtonClick(true, dialog, clickedDisc);
                else dialog.dismiss();
            }
        });
        discRVAdapter.isShowButtons(false);
        // With an empty list, the message is shown, the list is hidden and the button reads OK;
        // otherwise the button reads Cancel. In both cases the button behaves the same way.
        if (dataSet.isEmpty()) {
            noDataTV.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            cancelButton.setText(context.getString(R.string.str_ok));
            mRecyclerView.setAdapter(null);
        } else {
            noDataTV.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            cancelButton.setText(context.getString(R.string.str_cancel));
            mRecyclerView.setAdapter(discRVAdapter);
        }

        // This button dismisses the dialog and also finishes the host, so context must be an
        // Activity or the cast throws.
        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
            ((Activity) context).finish();
        });

        dialog.findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(context.getResources(), bitmap));
        dialog.show();

    }
}

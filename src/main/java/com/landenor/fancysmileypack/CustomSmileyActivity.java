/*
 * Main editor screen: hosts a CustomSmileyFragment and passes activity-level events to it. Because
 * it extends BillingActivity, purchase setup runs in super.onCreate, and activity results pass the
 * billing handler before reaching the fragment. Category picks from the drawer are logged and
 * saved into AppSettings. The lifecycle drives ads, the rating prompt and a backup on each pause.
 * Back presses go to the fragment first, then may raise an exit dialog whose yes answer saves a
 * favourite.
 */
package com.landenor.fancysmileypack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanvanex.AdController;
import com.landenor.fancysmileypack.dialog.SecuritySettingsDialog;
import com.landenor.fancysmileypack.editor.CategoryListener;
import com.landenor.fancysmileypack.editor.CustomSmileyFragment;
import com.landenor.fancysmileypack.imageloader.DoneListener;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FlurryTracker;

public class CustomSmileyActivity extends BillingActivity implements DialogInterface.OnClickListener,
        CategoryListener, DoneListener {

    /**
     * Created in onCreate. The lifecycle, dialog and back handlers all use it, so they rely on
     * onCreate having run.
     */
    CustomSmileyFragment editorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_custom);
        getSupportActionBar().hide();
        editorFragment = new CustomSmileyFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rootLayout, editorFragment, "CUSTOM_SMILEY_FRAGMENT").commit();
    }

    @Override
    public void onCategorySelected(int sortOrder, String packName) {

        final AppSettings appSettings = AppSettings.getInstance(this);
        // Find the corresponding pack name and log the event.
        String[] packNames = getResources().getStringArray(R.array.package_names_array);
        // Matching is by substring, so a pack name contained in two array entries logs two events.
        for (String name : packNames) {
            if (name.contains(packName)) {
                FlurryTracker.logEvent(name);
            }
        }
        // Check if currently selected is same.
        if (appSettings.getSortOrder() == sortOrder) {
            // With the same sort order nothing changes except that the drawer closes.
            editorFragment.closeDrawerIfOpen();
        } else {
                // The fragment is updated first, then the name and order are stored so the next
                // selection compares against this one.
                editorFragment.selectCategory(packName);
                appSettings.setDefaultPackName(packName);
                appSettings.setSortOrder(sortOrder);
        }
    }

    public void showSecuritySettingsDialog() {
        editorFragment.closeDrawerIfOpen();
        new SecuritySettingsDialog(this).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdController.beginShow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the fragment has flagged a pending refresh, ads resume, the flag is cleared and the
        // rating prompt is switched off. Otherwise the rating prompt may show.
        if (editorFragment.refreshPending) {
            AdController.resume(this);
            editorFragment.refreshPending = false;
            AppUtil.ratingPromptEnabled = false;
        } else {
            AppUtil.maybePromptRating(this);
        }
    }

    @Override
    protected void onPause() {
        // AppUtil.writeDriveBackup runs with the current AppSettings before super.onPause, on
        // every pause.
        AppUtil.writeDriveBackup(AppSettings.getInstance(this), this);
        super.onPause();
        AdController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdController.endShow();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 100 builds the image source dialog and id 101 the confirm dialog. Both report to this
        // activity.
        switch (id) {
            case 100:
                dialog = new ImageSourceDialog(this, this);
                break;
            case 101:
                dialog = AppUtil.buildConfirmDialog(this, this);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_POSITIVE has no break: it deletes the selection and falls through, so both
        // answers remove dialog 101 and onCreateDialog builds a fresh one next time.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                editorFragment.deleteSelected();
            case DialogInterface.BUTTON_NEGATIVE:
                removeDialog(101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Exit dialog answers: yes saves the text as a favourite and closes the screen once it
            // is saved (onDone); no closes the screen without saving.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Yes button clicked
                    editorFragment.saveFavorite(CustomSmileyActivity.this);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // No button clicked
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent results) {
        // super lets PurchaseManager see the result first. The fragment then gets every result,
        // including ones the billing handler consumed.
        super.onActivityResult(requestCode, resultCode, results);
        editorFragment.onActivityResult(requestCode, resultCode, results);
    }

    @Override
    public void onBackPressed() {
        FlurryTracker.logEvent("Action_Edit_Screen_Back_Press");
        // If the fragment does not consume the press, the screen closes at once when nothing would
        // be lost: the text is empty, already saved, or no save button is shown. Otherwise the
        // exit dialog asks first.
        if (!editorFragment.handleBackPress()) {
            if (editorFragment.isTextEmpty() || editorFragment.isSaved()
                    || !editorFragment.isSaveButtonVisible()) {
                super.onBackPressed();
            } else {
                buildExitDialog().show();
            }
        }
    }

    private AlertDialog buildExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.exit_dialog_message));
        builder.setTitle(getResources().getString(R.string.fancy_smily_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.yes_dialog_button),
                dialogClickListener);
        builder.setNegativeButton(getResources().getString(R.string.no_dialog_button),
                dialogClickListener);
        return builder.create();
    }

    @Override
    public void onDone() {
        finish();
    }
}

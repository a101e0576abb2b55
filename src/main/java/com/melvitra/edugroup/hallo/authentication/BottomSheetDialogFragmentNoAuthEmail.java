/*
 * Shows a bottom sheet for a user whose email is not yet validated, offering either a new
 * validation email or deleting the registration. Each button forwards to the shared
 * AuthenticationPresenter and closes the sheet.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentNoAuthEmail extends BottomSheetDialogFragment {
    private AuthenticationContract.Presenter presenter;

    public BottomSheetDialogFragmentNoAuthEmail() {
        // Takes the singleton at construction, so this sheet uses whichever presenter existed when
        // it was created.
        presenter = AuthenticationPresenter.getInstance();
    }

    public static BottomSheetDialogFragmentNoAuthEmail newInstance(){
        return new BottomSheetDialogFragmentNoAuthEmail();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent; binding happens after setContentView so the click handlers
        // below attach to the views being shown.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_resend_email, null);
        dialog.setContentView(contentView);

        ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.resend_email)
    void onClickedResendEmail() {
        // The sheet closes right away, and the presenter reports the result to its attached view,
        // not to this sheet.
        presenter.resendValidationEmail();
        dismiss();
    }

    @OnClick(R.id.delete_registartion)
    void onClickedDeleteRegistration() {
        presenter.deleteRegistration();
        dismiss();
    }
}

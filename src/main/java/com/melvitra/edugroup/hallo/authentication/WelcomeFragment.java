/*
 * Greeting screen with one button that opens the pinboard activity and closes the current
 * activity.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

/**
 * A fragment to greet the user after a successful email verification.
 */

public class WelcomeFragment extends EdugroupFragment {

    @BindView(R.id.lets_go_btn) protected Button letsGoBtn;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_welcome, container, false);
        ButterKnife.bind(this, layout);

        return layout;
    }

    @OnClick(R.id.lets_go_btn)
    void onClickedLetsGoBtn() {
        // After starting the pinboard, the hosting activity is finished so that back from the
        // pinboards does not return to this screen. The fragment must still be attached, because
        // both getContext() and getActivity() are dereferenced.
        getContext().startActivity(new Intent(getContext(), PinboardActivity.class));
        getActivity().finish();
    }
}

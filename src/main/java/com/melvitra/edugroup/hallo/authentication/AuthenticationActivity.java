package com.melvitra.edugroup.hallo.authentication;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;

public final class AuthenticationActivity extends ParentActivity {

	public static final String KEY_VALIDATED = "validated";

	private final AuthenticationContract.Presenter presenter = AuthenticationPresenter.getInstance();

	private boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		hideAppBar();

		// A re-created screen gets its fragments and back stack back from the saved state.
		if (savedInstanceState != null) {
			return;
		}
		// Only the presence of the extra is checked, not its value. Both branches pass allowGoBack true,
		// so the first fragment is on the back stack and the entry count is 1.
		if (getIntent().hasExtra(KEY_VALIDATED)) {
			ParentHallo.get().uiNavigator().showFragment(R.id.root_view, RegistrationStateFragment.newInstance(), true);
		} else {
			ParentHallo.get().uiNavigator().showFragment(R.id.root_view, AuthenticationFragment.newInstance(), true);
		}
	}

	@Override
	public void onBackPressed() {
		int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		// A count of 1 means only the start fragment is left. Back then has to be pressed twice
		// within 2000 ms to finish instead of emptying the container.
		if (backStackEntryCount == 1) {
			if (!doubleBackToExitPressedOnce) {
				this.doubleBackToExitPressedOnce = true;
				Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);
			} else {
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is a shared singleton that the fragments also use.
		presenter.destroyMe();
	}

	/**
	 * Toolbar titles are ignored on this screen.
	 */
	@Override
	public void updateToolbar(String title, String subtitle, Integer navigationIcon) {

	}

	@Override
	public void hideToolbar() {
		hideAppBar();
	}

	@Override
	public void showToolbar() {
		showAppBar();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}

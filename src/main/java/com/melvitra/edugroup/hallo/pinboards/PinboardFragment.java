/*
 * Shows the user's pinboards in a swipe-to-refresh list and serves as the view for the pinboard
 * presenter. The shared presenter is handed this fragment in onResume, which also starts a reload
 * with changed set to true, and drops it in onPause. Load results arrive through the View
 * callbacks, which switch between the list, an empty or offline message and toasts. The adapter is
 * built with the presenter, and onOpenPinboard and onOpenPinboardLink open a board's messages or
 * its web page. The menu's add-child dialog sends a registration code to the presenter, and
 * onChildAdded reloads the list.
 */
package com.melvitra.edugroup.hallo.pinboards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.pinboards.ui.PinboardAdapter;
import com.melvitra.edugroup.hallo.utils.IntentUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list with Pinboard links.
 */
public class PinboardFragment extends EdugroupFragment implements PinboardContract.View {
    public static PinboardFragment newInstance() {
        return new PinboardFragment();
    }

    private static final String TAG = "PinboardFragment";
    /**
     * Used together by isChromeCustomTabsSupported to ask whether the Chrome package exposes a
     * Custom Tabs service.
     */
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private static final String SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";
    @BindView(R.id.srl_pinboards)
    protected SwipeRefreshLayout pinboardsSrl;
    @BindView(R.id.rv_pinboards)
    protected RecyclerView pinBoardRv;
    @BindView(R.id.empty_view)
    protected View emptyView;
    @BindView(R.id.empty_view_txt)
    protected TextView emptyViewText;
    /**
     * Obtained from PinboardPresenter.get() when the fragment is constructed; the adapter on the
     * next line is built with this same presenter.
     */
    private final PinboardContract.Presenter presenter = PinboardPresenter.get();
    private final PinboardAdapter pinboardAdapter = new PinboardAdapter(presenter);
    /**
     * The same list object is refilled on each delivered load and handed to the adapter;
     * showConnectionProblem reads it to tell whether anything is on screen.
     */
    private final List<PinboardData> pinboardList = new ArrayList<>();
    /**
     * Non-null exactly while pagination is attached to the RecyclerView; setupPagination checks it
     * to avoid adding a second listener.
     */
    private EndlessRecyclerViewOnScrollListener endlessRecyclerViewOnScrollListener;
    /**
     * True from view creation until the first onResume or onChildAdded, and passed as the
     * firstLoad flag to every loadPinboardList call made here.
     */
    private boolean isFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pinboard, container, false);
        ButterKnife.bind(this, rootView);
        // Reset on each view creation, so a rebuilt view hierarchy makes its next resume count as
        // a first load again.
        isFirstLoad = true;
        setUpPinboardList();
        // Needed for onOptionsItemSelected to be called here with add_child, which the activity
        // leaves unconsumed.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Initializes the main list of pinboards in the context of a recyclerview.
     */
    private void setUpPinboardList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pinBoardRv.setLayoutManager(layoutManager);
        pinBoardRv.setAdapter(pinboardAdapter);
        pinboardsSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ParentHallo.get().pinboardDataSource().setCacheDirty();
                presenter.loadPinboardList(true, isFirstLoad);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_child is consumed; any other id returns false so it stays available to other
        // handlers.
        switch (item.getItemId()) {
            case R.id.add_child:
                openAddChildDialog();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Lets the user enter a registration code to add a child.
     */
    private void openAddChildDialog() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the dialog supplies its own container.
        final View view = layoutInflater.inflate(R.layout.dialog_add_child, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        final TextInputLayout inputLayout = view.findViewById(R.id.code_container);
        final TextInputEditText input = view.findViewById(R.id.input_code);
        dialogBuilder.setPositiveButton("Hinzuf\u00fcgen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertD = dialogBuilder.create();
        // show() must come first: AlertDialog creates its buttons only when shown, so getButton
        // would return null before this call.
        alertD.show();
        // Replaces the default listener so the dialog stays open when no code was entered
        Button positiveButton = alertD.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero-length text counts as missing, and then focus and an error message
                // stay in the open dialog. Any other text goes to addChild untrimmed and the
                // dialog closes.
                if (TextUtils.isEmpty(input.getText())) {
                    input.requestFocus();
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError("Geben Sie einen Code ein.");
                } else {
                    presenter.addChild(input.getText().toString());
                    alertD.dismiss();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error once some text is present; the isErrorEnabled check skips
                // redundant resets on later keystrokes.
                if (!TextUtils.isEmpty(input.getText()) && inputLayout.isErrorEnabled()) {
                    inputLayout.setErrorEnabled(false);
                    inputLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching first gives the presenter a view before the load begins. Every resume reloads
        // with changed set to true, and only the first resume after view creation passes firstLoad
        // as true.
        presenter.takeView(this);
        presenter.loadPinboardList(true, isFirstLoad);
        isFirstLoad = false;
    }

    @Override
    public void onPause() {
        // dropView runs before super.onPause(); with takeView in onResume, the presenter holds
        // this fragment only while it is resumed.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void onPinboardListLoaded(final List<PinboardData> pinboards) {
        // The held list is replaced rather than appended to, so the adapter shows exactly the last
        // delivered list.
        pinboardList.clear();
        pinboardList.addAll(pinboards);
        pinboardAdapter.updateData(pinboardList);
        // The empty or offline view an earlier load put in the list's place gives way again.
        pinBoardRv.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onOpenPinboard(final String pinboardId, final String code, final String subtitle, final String title) {
        final Intent intent = new Intent(getContext(), MessageActivity.class);
        // The receiving activity must read these keys. Each key carries the argument paired here;
        // for example, key_pinboard_id holds pinboardId.
        intent.putExtra(MessageActivity.KEY_PINBOARD_ID, pinboardId);
        intent.putExtra(MessageActivity.KEY_PINBOARD_CODE, code);
        intent.putExtra(MessageActivity.KEY_PINBOARD_SUBTITLE, subtitle);
        intent.putExtra(MessageActivity.KEY_PINBOARD_TITLE, title);
        ParentHallo.get().messageDataSource().setCacheDirty();
        getContext().startActivity(intent);
    }

    @Override
    public void showPinboardLoadError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showConnectionProblem() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
        // With pinboards already on screen only the toast appears; the offline message replaces
        // the list only when nothing has been loaded.
        if (pinboardList == null || pinboardList.isEmpty()) {
            pinBoardRv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyViewText.setText(R.string.pinboard_empty_view_txt_noconnection);
        }
    }

    @Override
    public void showNoPinboardsError() {
        // Unlike showConnectionProblem, this hides the list even when pinboards were shown before.
        pinBoardRv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyViewText.setText(R.string.pinboard_empty_view_txt);
    }

    @Override
    public void showLoadingView(boolean loading) {
        // The refresh spinner is the loading indicator for every load, page loads included.
        pinboardsSrl.setRefreshing(loading);
    }

    @Override
    public void setupPagination() {
        // Repeated calls are no-ops while a listener is attached.
        if (endlessRecyclerViewOnScrollListener != null) {
            return;
        }
        Log.i(TAG, "[setupPagination]");
        endlessRecyclerViewOnScrollListener = new EndlessRecyclerViewOnScrollListener(2) {
            @Override
            public void onLoadMore(int currentPage, int totalCount) {
                // Page loads pass changed as false, and the page number and total count are not
                // forwarded.
                presenter.loadPinboardList(false, isFirstLoad);
            }

            @Override
            public void onScroll(final RecyclerView view, final int deltaX, final int deltaY) {
            }
        };
        pinBoardRv.addOnScrollListener(endlessRecyclerViewOnScrollListener);
    }

    @Override
    public void releasePagination() {
        Log.i(TAG, "[releasePagination]");
        pinBoardRv.removeOnScrollListener(endlessRecyclerViewOnScrollListener);
        // Nulling the field lets a later setupPagination attach a fresh listener.
        endlessRecyclerViewOnScrollListener = null;
    }

    @Override
    public void showCodeInvalidError() {
        Toast.makeText(getContext(), getString(R.string.register_code_invalid_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void emptyListLoadError() {
        ToastUtil.showOne(getContext(), getString(R.string.pinboard_list_empty_error));
    }

    @Override
    public void onOpenPinboardLink(final String url) {
        String linkUrl = url;
        if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
            linkUrl = "http://" + linkUrl;
        }
        // First checks whether Chrome is usable. Otherwise a Web Intent is launched.
        if (!isChromeCustomTabsSupported()) {
            // Without Chrome's Custom Tabs service the link opens through IntentUtil's web intent,
            // titled with the web_pinnwand string.
            getContext().startActivity(IntentUtil.getWebIntent(linkUrl, getString(R.string.web_pinnwand)));
            return;
        }

        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The tab's toolbar takes the app's primary color and the secondary toolbar the window
        // background color.
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.windowBackground));
        final CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), Uri.parse(linkUrl));
    }

    /**
     * Checks whether Chrome is installed on the phone and whether it is usable by looking up
     * known implementations of a certain service handled by Chrome.
     *
     * @return True if Chrome is supported.
     */
    private boolean isChromeCustomTabsSupported() {
        final Intent serviceIntent = new Intent(SERVICE_ACTION);
        serviceIntent.setPackage(CHROME_PACKAGE);
        final PackageManager packageManager = EdugroupHallo.base().getPackageManager();
        // Lists services in the Chrome package that handle the Custom Tabs action; any match means
        // Chrome is installed and offers Custom Tabs.
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(serviceIntent, 0);
        return resolveInfos != null && resolveInfos.isEmpty() == false;
    }

    @Override
    public void showCredentialsError() {
        // After a long toast, an intent with ParentActivity.LOGOUT_ACTION and no extras is
        // broadcast for any receiver registered for that action.
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onChildAdded() {
        // Marks the pinboard cache dirty and reloads with changed set to true; isFirstLoad is
        // cleared just as in onResume.
        ParentHallo.get().pinboardDataSource().setCacheDirty();
        presenter.loadPinboardList(true, isFirstLoad);
        isFirstLoad = false;
    }

    @Override
    public void showAddChildError() {
        // Add failures reuse the general overall_error text.
        Toast.makeText(getContext(), getString(R.string.overall_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCodeOverusedError() {
        Toast.makeText(getContext(), getString(R.string.register_code_overused_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCodeAlreadyUsedError() {
        Toast.makeText(getContext(), getString(R.string.register_code_already_used_error), Toast.LENGTH_SHORT).show();
    }
}

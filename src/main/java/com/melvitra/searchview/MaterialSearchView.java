/*
 * A search bar built on CardView: it inflates its own layout, binds the child views, and opens or
 * closes the search card with a circular reveal on Lollipop and later, or by plain visibility
 * changes before that. Typed text, the keyboard search action and the back and clear buttons are
 * passed on to an optional SearchListener. A SuggestionAdapter-backed RecyclerView and a message
 * panel share a tinted backdrop behind the card. The flags isMessageVisible and noBackground are
 * shared by showSuggestions, showMessage and hideMessage to decide whether that backdrop stays
 * visible. isExpanded reads the card's visibility, so show and hide must keep visibility in step
 * with the open state.
 */
package com.melvitra.searchview;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MaterialSearchView<T> extends CardView implements SearchView {

    /**
     * Filled from the addStatusbarPadding attribute in init; when true, addStatusbarPadding gives
     * root a top padding equal to the status bar height.
     */
    private boolean shouldAddStatusbarPadding = false;
    /**
     * The false here is overwritten in init, where the attribute's default is true, so the
     * keyboard closes on search unless XML or shouldCloseKeyboardOnSearch turns it off.
     */
    private boolean shouldHideKeyboardOnSearch = false;
    /**
     * Set by showMessage and cleared by hideMessage. While true, showSuggestions keeps the list
     * visible even for an empty collection, and onBackPressed clears content instead of closing.
     */
    private boolean isMessageVisible = false;

    private View root;
    private View containerSearchCard;
    private CardView cardView;
    private ImageView backIv;
    private ImageView clearInputIv;
    private EditText textInputEt;
    private View progressView;
    private RecyclerView suggestionRv;
    /**
     * Null means there is no suggestion list; showSuggestions, hideMessage and onBackPressed each
     * check for null before using it.
     */
    private SuggestionAdapter suggestionAdapter;
    private View suggestionBackground;
    /**
     * Assigned only when initSuggestionList runs with a null adapter; once true, showSuggestions
     * and showMessage no longer touch the backdrop colour or visibility.
     */
    private boolean noBackground;

    private View messageContainer;
    private ImageView messageIv;
    private TextView messageTitleTv;
    private TextView messageSubTitleTv;

    /**
     * May be null; every place that calls it checks for null first.
     */
    private SearchListener searchListener;

    public MaterialSearchView(Context context) {
        super(context);
        init(null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Order matters here: the attributes are read before addStatusbarPadding uses its flag, and
     * bindViews must run before any step that touches the child views.
     */
    private void init(AttributeSet attrs) {

        TypedArray a =
                getContext().obtainStyledAttributes(attrs, R.styleable.MaterialSearchView);
        shouldAddStatusbarPadding = a.getBoolean(R.styleable.MaterialSearchView_addStatusbarPadding,
                false);
        shouldHideKeyboardOnSearch = a.getBoolean(R.styleable.MaterialSearchView_hideKeyboardOnSearch, true);
        // The TypedArray is returned to the pool once both flags are copied into fields.
        a.recycle();

        // With this view passed as parent, the layout is attached as a child and this view is
        // returned, so bindViews searches the new children.
        final View root = inflate(getContext(), R.layout.search_view, this);
        bindViews(root);
        setBackgroundColor(Color.TRANSPARENT);

        // Hiding is posted so it runs after layout. hideSdk21 returns early while the card is
        // detached, and the reveal radius needs a measured width and height.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
        initTextWatcher();
        addStatusbarPadding();
        calculateCardHeight();
    }

    private void bindViews(View root) {

        this.root = root.findViewById(R.id.search_root);
        containerSearchCard = root.findViewById(R.id.container_search_card);
        cardView = root.findViewById(R.id.search_card);
        backIv = root.findViewById(R.id.search_iv_back);
        clearInputIv = root.findViewById(R.id.search_iv_clear_input);
        textInputEt = root.findViewById(R.id.search_et_input);
        progressView = root.findViewById(R.id.search_progress);
        suggestionRv = root.findViewById(R.id.search_rv_suggestions);
        suggestionBackground = root.findViewById(R.id.search_bg_suggestions);

        messageContainer = root.findViewById(R.id.container_message);
        messageIv = root.findViewById(R.id.iv_message_icon);
        messageTitleTv = root.findViewById(R.id.tv_message_title);
        messageSubTitleTv = root.findViewById(R.id.tv_message_subtitle);

        bindClicks();
    }

    /**
     * The back button tells the listener and then hides. The clear button also empties the input,
     * and that setText fires afterTextChanged, which reports "" through onSearchInputChanged.
     */
    private void bindClicks() {
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSearchClosed();
                }
                hide();
            }
        });
        clearInputIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMessage();
                hide();
                if (searchListener != null) {
                    searchListener.onSearchClosed();
                }
                textInputEt.setText("");
                showKeyboard(false);
            }
        });
    }

    private void initTextWatcher() {
        textInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // leave empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is forwarded, including the setText("") done by the clear button.
                if (searchListener == null) {
                    return;
                }
                searchListener.onSearchInputChanged(s.toString());
            }
        });
        textInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled, and only when a listener is set.
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        boolean closeSearchView = searchListener.onSearchTriggered(
                                textInputEt.getText()
                                           .toString());
                        if (closeSearchView) {
                            hide();
                        }
                        if (shouldHideKeyboardOnSearch) {
                            showKeyboard(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * A null adapter hides the list and backdrop and sets noBackground. Otherwise the list is
     * shown right away, even before any data arrives, using a vertical LinearLayoutManager.
     */
    private void initSuggestionList() {
        if (suggestionAdapter == null) {
            suggestionBackground.setVisibility(GONE);
            suggestionRv.setVisibility(GONE);
            root.setBackgroundColor(Color.TRANSPARENT);
            noBackground = true;

            return;
        }
        root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_suggestions));
        suggestionBackground.setVisibility(VISIBLE);
        suggestionRv.setVisibility(VISIBLE);
        suggestionRv.setAdapter(suggestionAdapter);
        suggestionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void addStatusbarPadding() {
        if (shouldAddStatusbarPadding) {
            root.setPadding(0, DimensionUtil.getStatusBarHeight(getResources()), 0, 0);
        }
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showSdk21();
        } else {
            cardView.setVisibility(VISIBLE);
            cardView.setEnabled(true);
            showKeyboard(true);
            textInputEt.requestFocus();
        }
    }

    @Override
    public void hide() {
        // Suggestions and message are cleared first, so the backdrop turns transparent together
        // with the card.
        showSuggestions(null);
        hideMessage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideSdk21();
        } else {
            showKeyboard(false);
            cardView.setVisibility(GONE);
        }
        // The card is disabled at once, but on Lollipop and later it becomes GONE only when the
        // 300 ms animation ends, so isExpanded stays true until then.
        cardView.setEnabled(false);
    }

    @Override
    public boolean onBackPressed() {
        // && binds tighter than ||, so the card stays open if the adapter has items or a message
        // is showing; that back press only clears them. The card hides only when there is nothing
        // to clear.
        if (!isExpanded()) {
            return false;
        }
        if (suggestionAdapter != null && suggestionAdapter.getItemCount() > 0 || isMessageVisible == true) {
            hideMessage();
            showSuggestions(null);
        } else {
            hide();
        }
        return true;
    }

    @Override
    public boolean isExpanded() {
        return cardView.getVisibility() == VISIBLE;
    }

    @Override
    public void toggle() {
        if (isExpanded()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showSdk21() {
        // The reveal is centred 56dp from the right edge and 23dp from the top, and grows from
        // radius 0 to the card's diagonal. At 420 dpi and a width of 1080 px, the centre x is 1080
        // - 147 = 933 px.
        Animator animator =
                ViewAnimationUtils.createCircularReveal(cardView,
                        cardView.getWidth() - (int) convertDpToPixel(56, getContext()),
                        (int) convertDpToPixel(23, getContext()),
                        0,
                        (float) Math.hypot(cardView.getWidth(), cardView.getHeight()));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // leave empty
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Keyboard and focus wait until the reveal has finished.
                showKeyboard(true);
                textInputEt.requestFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // leave empty
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // leave empty
            }
        });

        cardView.setVisibility(VISIBLE);
        if (cardView.getVisibility() == VISIBLE) {
            animator.setDuration(300);
            animator.start();
            cardView.setEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideSdk21() {

        // A circular reveal cannot run on a detached view. In that case the card's visibility is
        // left as it is.
        if (!cardView.isAttachedToWindow()) {
            return;
        }

        // The same centre as showSdk21, with the radius shrinking from the diagonal to 0.
        Animator animator =
                ViewAnimationUtils.createCircularReveal(cardView,
                        cardView.getWidth() - (int) convertDpToPixel(56, getContext()),
                        (int) convertDpToPixel(23, getContext()),
                        (float) Math.hypot(cardView.getWidth(), cardView.getHeight()),
                        0);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // leave empty
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The card becomes GONE only here, after the animation, which is when isExpanded
                // turns false.
                cardView.setVisibility(GONE);
                showKeyboard(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // leave empty
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // leave empty
            }
        });

        // The keyboard is hidden as the animation starts and again when it ends.
        showKeyboard(false);

        animator.setDuration(300);
        animator.start();
    }

    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 gives the scale factor; at 480 dpi that is 3, so 23dp becomes 69 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    private void showKeyboard(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            // Hiding uses the card's window token.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            imm.hideSoftInputFromWindow(cardView.getWindowToken(), 0);
        }
    }

    @Override
    public void showProgress(boolean visible) {
        // The progress view takes the back icon's place. INVISIBLE keeps the icon's space in the
        // layout, so the input field does not move.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        backIv.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setSuggestionAdapter(SuggestionAdapter suggestionAdapter) {
        this.suggestionAdapter = suggestionAdapter;
        initSuggestionList();
    }

    @Override
    public void showSuggestions(List collection) {
        // For example, an empty list with a message showing gives VISIBLE, while a null list with
        // no message gives GONE.
        int visibility = (collection == null || collection.isEmpty()) && !isMessageVisible ? GONE : VISIBLE;
        suggestionRv.setVisibility(visibility);

        if (!this.noBackground) {
            suggestionBackground.setVisibility(visibility);
            root.setBackgroundColor(visibility == VISIBLE ?
                    ContextCompat.getColor(getContext(), R.color.bg_suggestions) : Color.TRANSPARENT);
        }

        if (suggestionAdapter == null) {
            return;
        }

        // The adapter receives the collection even when it is null. The layout animation is
        // replayed only when updateData reports a change.
        boolean wasUpdated = suggestionAdapter.updateData(collection);
        if (wasUpdated) {
            suggestionRv.scheduleLayoutAnimation();
        }
    }

    @Override
    public void clearSuggestions() {
        showSuggestions(null);
    }

    @Override
    public void shouldCloseKeyboardOnSearch(boolean hideKeyboard) {
        shouldHideKeyboardOnSearch = hideKeyboard;
    }

    @Override
    public void showMessage(String title, String subtitle, Drawable icon) {
        isMessageVisible = true;

        // The message reuses the suggestion backdrop unless noBackground is set.
        if (!this.noBackground) {
            suggestionBackground.setVisibility(VISIBLE);
            root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_suggestions));
        }

        messageContainer.setVisibility(View.VISIBLE);
        messageTitleTv.setText(title);
        messageSubTitleTv.setText(subtitle);
        messageIv.setImageDrawable(icon);
    }

    @Override
    public void hideMessage() {
        isMessageVisible = false;

        // The backdrop is hidden only when an adapter exists and is empty. With a null adapter it
        // is left as it is.
        if (suggestionAdapter != null && suggestionAdapter.getItemCount() <= 0) {
            suggestionBackground.setVisibility(GONE);
            root.setBackgroundColor(Color.TRANSPARENT);
        }

        messageContainer.setVisibility(View.GONE);
    }

    private void calculateCardHeight() {
        // The container's height from the layout is reduced by search_padding. This runs once,
        // from init; each further call would shrink the height again.
        ViewGroup.LayoutParams lp = containerSearchCard.getLayoutParams();
        lp.height -= getResources().getDimensionPixelSize(R.dimen.search_padding); // spacing vertical
        containerSearchCard.setLayoutParams(lp);
    }
}

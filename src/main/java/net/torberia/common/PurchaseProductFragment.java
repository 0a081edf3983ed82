/*
 * Builds the purchase screen for `currentProduct`. The screen fills two text views from the
 * product, loads the terms-of-use page with the progress indicator shown until it finishes, and
 * keeps a flag that the agreement checkbox toggles. `googlePayEnabled` is read while the view is
 * built and chooses whether the Google Pay button, its spacer and the matching purchase-button
 * background appear. On a purchase click, `cardPaymentEnabled` chooses between asking the callback
 * to purchase and fading in a card-entry overlay. That overlay is inflated on first use and then
 * reused; its cancel button fades it out and removes it, and `cardPaymentFadeOutAnimator`
 * coordinates that removal with a later reopen. Both flags must be set before the view is created
 * or clicked.
 */
package net.torberia.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.stripe.android.view.CardInputWidget;

import net.torberia.R;

public class PurchaseProductFragment extends AbstractProductFragment {

    /**
     * Starts false on every view creation; only a true value lets the purchase and Google Pay
     * buttons proceed, otherwise a toast asks the user to accept the terms.
     */
    public boolean agreedUseTerm;
    public boolean googlePayEnabled;
    public boolean cardPaymentEnabled;

    public TextView productNameTextView;
    public TextView priceTextView;
    public WebView useTermWebView;
    public CheckBox agreeUseTermCheckBox;
    public ViewGroup cardPaymentView;
    public ViewGroup googlePayButtonView;
    public CardInputWidget cardInputWidget;
    /**
     * Non-null only while a fade-out of the card overlay is running. The fade-out's listener
     * removes the overlay only while this is still set, so clearing it first cancels that removal.
     */
    private ObjectAnimator cardPaymentFadeOutAnimator;

    public interface Callback {
        void onCancelPurchaseProduct();
        void onClickPurchaseButton(BaseProductItem product);
        void onClickPayByGooglePayPurchaseProduct();
        void onClickSaveCardPurchaseProduct();
        void onClickScanCardPurchaseProduct();
    }

    public Callback callback;

    public PurchaseProductFragment() { }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout from `getLayoutResId`, and later lookups in this
        // method use its `rootView`.
        View rv = super.onCreateView(layoutInflater, container, savedInstanceState);

        Button cancelButton = rv.findViewById(R.id.cancelPurchaseProductButton);
        cancelButton.setOnClickListener(this);

        Button purchaseButton = rv.findViewById(R.id.purchaseButton);
        purchaseButton.setOnClickListener(this);

        Space googlePayButtonSpace = rv.findViewById(R.id.googlePayButtonSpace);
        googlePayButtonView = rv.findViewById(R.id.googlePayButton);
        googlePayButtonView.setOnClickListener(this);
        googlePayButtonView.setVisibility(View.GONE);

        // Overrides the `GONE` set just above in both branches, so the spacer always matches the
        // button.
        if (googlePayEnabled) {
            // GooglePay
            googlePayButtonView.setVisibility(View.VISIBLE);
            googlePayButtonSpace.setVisibility(View.VISIBLE);
            purchaseButton.setBackgroundResource(R.drawable.rounded_corner_purchase_button_with_googlepay);
        } else {
            googlePayButtonView.setVisibility(View.GONE);
            googlePayButtonSpace.setVisibility(View.GONE);
            purchaseButton.setBackgroundResource(R.drawable.rounded_corner_button_40);
        }

        // The agreement is reset along with the checkbox on each creation, so a recreated view
        // always starts unchecked.
        agreedUseTerm = false;
        productNameTextView = rootView.findViewById(R.id.productNameTextView);
        priceTextView = rootView.findViewById(R.id.priceTextView);
        useTermWebView = rootView.findViewById(R.id.useTermWebView);
        agreeUseTermCheckBox = rootView.findViewById(R.id.checkAgreeUseTermButton);
        agreeUseTermCheckBox.setOnClickListener(this);
        agreeUseTermCheckBox.setChecked(false);

        // update view
        productNameTextView.setText(currentProduct.iconUrl);
        priceTextView.setText(currentProduct.detailText);

        // show indicator until page loaded
        showProgress();

        // Hides the progress indicator shown just above once the terms page finishes loading.
        useTermWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {}

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }
        });
        useTermWebView.loadUrl("https://www.app.example/premium_use_term/");
        useTermWebView.getSettings().setJavaScriptEnabled(true);

        return rv;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchase_product;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkAgreeUseTermTextView:
            case R.id.checkAgreeUseTermButton:
                // The flag is toggled rather than read from the checkbox, and the checkbox is then
                // set to match it. Clicks on the label id and on the checkbox id both land here.
                agreedUseTerm = !agreedUseTerm;
                agreeUseTermCheckBox.setChecked(agreedUseTerm);
                break;

            case R.id.purchaseButton:
                if (agreedUseTerm) {
                    if (cardPaymentEnabled) {
                        // Card payment does not call the purchase callback here; it only shows the
                        // card-entry overlay, and its save and scan buttons report to the callback
                        // later.
                        showProgress();

                        // The overlay is inflated and wired only once, and later purchase clicks
                        // reuse the same view.
                        if (cardPaymentView == null) {
                            LayoutInflater layout = LayoutInflater.from(googlePayButtonView.getContext());
                            // Inflated without a parent because it is added to `rootView` by hand
                            // below.
                            ViewGroup rootInput = (ViewGroup) layout.inflate(R.layout.card_payment_view, null);
                            cardPaymentView = rootInput;

                            Button saveButton = cardPaymentView.findViewById(R.id.saveButton);
                            saveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (callback != null) {
                                        callback.onClickSaveCardPurchaseProduct();
                                    }
                                }
                            });

                            Button cancelButton = cardPaymentView.findViewById(R.id.cancelButton);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Fades the overlay from alpha 1 to 0 over 200 ms and records
                                    // the animator, so `removeCardPaymentView` can tell whether
                                    // this fade-out is still current.
                                    if (cardPaymentView == null) {
                                        return;
                                    }

                                    ObjectAnimator animator = ObjectAnimator.ofFloat(cardPaymentView, "alpha", 1.0f, 0.0f);
                                    animator.setDuration(200);
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            removeCardPaymentView();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                            removeCardPaymentView();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }

                                        private void removeCardPaymentView() {
                                            // Returns when the fade-out has been superseded, which
                                            // happens when a reopen cleared the field before
                                            // cancelling. Because the field is cleared on the
                                            // first pass, a cancel followed by an end only hides
                                            // and removes the view once.
                                            if (cardPaymentView == null || cardPaymentFadeOutAnimator == null) {
                                                return;
                                            }
                                            cardPaymentFadeOutAnimator = null;
                                            cardPaymentView.setVisibility(View.INVISIBLE);
                                            if (rootView != null) {
                                                ((ViewGroup)rootView).removeView(cardPaymentView);
                                            }
                                        }
                                    });
                                    cardPaymentFadeOutAnimator = animator;
                                    animator.start();
                                }
                            });

                            ImageButton scanCardButton = cardPaymentView.findViewById(R.id.scanCardButton);
                            scanCardButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (callback != null) {
                                        callback.onClickScanCardPurchaseProduct();
                                    }
                                }
                            });
                        }

                        // Looked up again on every show; the view is the same because the overlay
                        // is reused.
                        cardInputWidget = cardPaymentView.findViewById(R.id.cardInputWidget);
                        cardPaymentView.setVisibility(View.INVISIBLE);
                        // A fade-out still running from a previous cancel is stopped. The field is
                        // cleared before `cancel()` so its listener skips the removal and does not
                        // detach the overlay being shown again.
                        if (cardPaymentFadeOutAnimator != null) {
                            ObjectAnimator fadeOut = cardPaymentFadeOutAnimator;
                            cardPaymentFadeOutAnimator = null;
                            fadeOut.cancel();
                        }
                        // `addView` rejects a view that already has a parent, so the overlay is
                        // detached first. It is then inserted at the progress bar's index, which
                        // places it just below the progress bar in drawing order.
                        if (cardPaymentView.getParent() != null) {
                            ((ViewGroup) cardPaymentView.getParent()).removeView(cardPaymentView);
                        }
                        ((ViewGroup)rootView).addView(cardPaymentView, ((ViewGroup) rootView).indexOfChild(rootView.findViewById(R.id.productFragmentProgressBar)));
                        // Starts transparent and fades to alpha 1 over 200 ms; the progress
                        // indicator is hidden as soon as the animation starts.
                        cardPaymentView.setAlpha(0);
                        cardPaymentView.setVisibility(View.VISIBLE);

                        ObjectAnimator animator = ObjectAnimator.ofFloat(cardPaymentView, "alpha", 0.0f, 1.0f);
                        animator.setDuration(200);
                        animator.start();

                        hideProgress();
                    } else {
                        // On this path the progress indicator stays visible, and the callback is
                        // expected to finish the purchase.
                        showProgress();
                        callback.onClickPurchaseButton(currentProduct);
                    }
                } else {
                    Toast.makeText(hostActivity, "有料サービス利用規約に同意してください。", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.googlePayButton:
                if (agreedUseTerm) {
                    showProgress();
                    // The progress indicator is shown even when no callback is set.
                    if (callback != null) {
                        callback.onClickPayByGooglePayPurchaseProduct();
                    }
                } else {
                    Toast.makeText(hostActivity, "有料サービス利用規約に同意してください。", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.cancelPurchaseProductButton:
                callback.onCancelPurchaseProduct();
                break;
        }
    }

    /**
     * Does the same as the checkbox case in `onClick`: it flips the flag and syncs the checkbox to
     * it.
     */
    public void clickCheckAgreeUseTermButton(View view) {
        agreedUseTerm = !agreedUseTerm;
        agreeUseTermCheckBox.setChecked(agreedUseTerm);
    }
}

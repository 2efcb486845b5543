/*
 * Shows one content category passed in the launching Intent, in one of two modes chosen in
 * onCreate. A premium, unpaid category whose purchase is not manual gets a purchase screen with an
 * image, an optional trailer, an expandable description and a buy button. Any other category gets
 * a RecyclerView list of its items. Item taps go to the MediaContentPresent presenter, whose
 * callbacks open a MediaContentActivity for content or another ContentListActivity for a category.
 * A purchase runs through OblemexApp.appPurchases and then polls the category, with isPurchase
 * deciding whether successGetCategory treats each answer as navigation or as a paid check.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ContentListActivity extends AppCompatActivity implements ContentListAdapter.OnItemClickListener, ContentListActivityInterface {
    @BindView(R.id.list_container) protected CoordinatorLayout listContainer;
    @BindView(R.id.recyclerShopProducts) protected RecyclerView recyclerView;
    @BindView(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.progress_shop) protected ProgressBar progressBar;
    @BindView(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.rlProgress) public RelativeLayout rlProgressBar;
    @BindView(R.id.no_content) protected TextView noContent;
    @BindView(R.id.llCompraCategoria) protected RelativeLayout llCompraCategoria;
    @BindView(R.id.img_content_category) protected ImageView imgContentCategory;
    @BindView(R.id.titleTextView) protected TextView titleTextView;
    @BindView(R.id.descriptionTextView) protected TextView descriptionTextView;
    @BindView(R.id.moreTextView) protected TextView showMoreView;
    @BindView(R.id.btn_buy) protected AppCompatButton btnBuy;
    @BindView(R.id.videoViewTrailer) protected VideoView mVideoTrailer;
    @BindView(R.id.progressBarTrailer) protected ProgressBar mLoadingTrailer;

    /**
     * Presenter built in onCreate with this activity as its view; its answers come back through
     * showMedia, successGetCategory, showErrorMessage, onSuccessGetProduct and onErrorGetProduct.
     */
    private MediaContentPresentInterface mediaContentPresentInterface;
    /**
     * Item last tapped, set in onItemClick; loadContentData reads its id.
     */
    private ContentCategory content;
    private Platform platform;
    /**
     * Read from the "category" extra and dereferenced in onCreate without a null check, so every
     * launch must supply it.
     */
    private ContentCategory parentCategory;
    private ProgressDialog progressDialog;
    /**
     * While true, the next onResume skips reloading the parent category, and onResume then clears
     * it. It is set at creation, before each item load and after a failed purchase.
     */
    private boolean firstResume = true;
    /**
     * Play Billing product for the category's code. The buy button starts a purchase only while
     * this is non-null; onSuccessGetProduct sets it and onErrorGetProduct clears it.
     */
    private SkuDetails skuDetails;
    private boolean click = false;
    /**
     * True from a buy tap until the paid check ends, so category answers are taken as purchase
     * checks rather than navigation.
     */
    private boolean isPurchase = false;
    /**
     * Number of polls made by checkCategoriaComprada; it goes back to 0 only when the limit is
     * reached.
     */
    private int reintentosCompra = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);

        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.toolbar);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        mediaContentPresentInterface = new MediaContentPresent(this);
        // Binding fills every @BindView field, so it must run before any of them is read below.
        ButterKnife.bind(this);
        // These two extra keys are the same ones this class puts on the Intents it starts, so list
        // screens can chain.
        parentCategory = (ContentCategory) getIntent().getSerializableExtra("category");
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        setSupportActionBar(toolbar);
        // requireNonNull throws here if the theme provides no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(parentCategory.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Utils.isIberdrolaFlavor())
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));

        // Platform builds tint the spinner with the colour stored under "color1"; other builds
        // tint it with the accent colour only below Lollipop.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(progressBar.getIndeterminateDrawable(), Utils.getPreferencesString("color1"));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.colorAccent));
            }
        }

        // Purchase mode. Because of short-circuiting, the in-app purchase object is read only for
        // a premium, unpaid category.
        if (parentCategory.is_premium() && !parentCategory.is_paid() && !parentCategory.getInapppurchase().isIs_manual()) {

            progressDialog = new ProgressDialog(this);

            // Image order: image_mobile, then image, then the nologo drawable; Picasso also falls
            // back to nologo when a load fails.
            if (!TextUtils.isEmpty(parentCategory.getImage_mobile())) {
                CustomPicasso.get()
                        .load(parentCategory.getImage_mobile())
                        .error(R.drawable.nologo)
                        .into(imgContentCategory);
            } else if (!TextUtils.isEmpty(parentCategory.getImage())) {
                CustomPicasso.get()
                        .load(parentCategory.getImage())
                        .error(R.drawable.nologo)
                        .into(imgContentCategory);
            } else {
                imgContentCategory.setImageResource(R.drawable.nologo);
            }


            // The trailer plays only when its URL is non-empty; the loading spinner stays up until
            // the video is prepared or fails.
            if (!TextUtils.isEmpty(parentCategory.getTrailer())) {
                mLoadingTrailer.setVisibility(View.VISIBLE);
                mVideoTrailer.setVideoURI(Uri.parse(parentCategory.getTrailer()));
                mVideoTrailer.start();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener; the still image stays in view.
                mVideoTrailer.setOnErrorListener((mp, what, extra) -> {
                    mLoadingTrailer.setVisibility(View.GONE);
                    imgContentCategory.setVisibility(View.VISIBLE);
                    return true;
                });

                // Once prepared: crop-scale to fill, hide the image, play at full volume and
                // record a trailer view in the stats.
                mVideoTrailer.setOnPreparedListener(mp -> {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mLoadingTrailer.setVisibility(View.GONE);
                    imgContentCategory.setVisibility(View.INVISIBLE);
                    mp.setVolume(1, 1);
                    mp.start();
                    StatsModule.sendView(Globals.STATS_CategoryTrailer + " " + parentCategory.getId() + ": " + parentCategory.getName());
                });
                // After the trailer finishes, the video is hidden and the still image returns.
                mVideoTrailer.setOnCompletionListener(mp -> {
                    mVideoTrailer.setVisibility(View.INVISIBLE);
                    imgContentCategory.setVisibility(View.VISIBLE);

                });

            }

            titleTextView.setText(parentCategory.getName());
            showMoreView.setOnClickListener(showMore);
            descriptionTextView.setText(parentCategory.getDescription());
            descriptionTextView.setOnClickListener(showMore);

            // Collapse long descriptions to five lines once they have been laid out
            descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the check runs once; getLineCount is
                            // only meaningful after the first layout.
                            descriptionTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (descriptionTextView.getLineCount() > 5) {
                                descriptionTextView.setMaxLines(5);
                                showMoreView.setVisibility(View.VISIBLE);
                                isTextViewClicked = false;
                            }
                        }
                    });

            // The currency comes from the "currency" preference, defaulting to "USD", and the
            // format follows the device locale. For example, a price of 4.99 in USD under a US
            // locale gives the buy label followed by "$4.99". onSuccessGetProduct later replaces
            // this with the store's own price string.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(Utils.getPreferencesString("currency","USD")));
            btnBuy.setText(getString(R.string.buy) + " " + format.format(parentCategory.getInapppurchase().getPrice()));
            btnBuy.setOnClickListener(view -> {
                // There are three outcomes. A user who is not logged in gets a dialog whose OK
                // opens LoginActivity. A logged-in user with no product or no purchases instance
                // gets an error dialog. Otherwise the purchase starts.
                if (Utils.isLogin()) {
                    if (skuDetails != null && OblemexApp.appPurchases != null) {
                        Utils.log( "compra de categoria " + parentCategory.getId());
                        // This is set before the billing flow starts so that the polling answers
                        // reach the paid check in successGetCategory.
                        isPurchase = true;
                        progressDialog.show(getString(R.string.purchase_checking));
                        OblemexApp.appPurchases.purchaseProduct(this, skuDetails, new MakePurchaseListener() {
                            @Override
                            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                                Utils.log( "comprada");
                                checkCategoriaComprada();
                            }

                            @Override
                            public void onError(PurchasesError purchasesError, boolean b) {
                                // The error codes are matched by enum constant name. A pending
                                // payment or an already-owned product still goes to polling,
                                // because the category may already show as paid.
                                if (purchasesError.getCode().name().equals("PaymentPendingError") ||
                                        purchasesError.getCode().name().equals("ProductAlreadyPurchasedError")) {
                                    checkCategoriaComprada();
                                } else {
                                    // For other errors, firstResume is reset so the resume after
                                    // the billing UI closes does not reload the category.
                                    firstResume = true;
                                    isPurchase = false;
                                    progressDialog.hide();
                                    Toast.makeText(getApplicationContext(), R.string.message_purchase_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        MaterialAlertDialogBuilder dialogo = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                        dialogo.setTitle(getString(R.string.error));
                        dialogo.setPositiveButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss());
                        dialogo.setMessage(getString(R.string.message_purchase_error));
                        dialogo.show();
                    }
                } else {
                    MaterialAlertDialogBuilder dialogo = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                    dialogo.setTitle(getString(R.string.error));
                    dialogo.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("oblemex", platform);
                        startActivity(intent);
                    });
                    dialogo.setMessage(getString(R.string.puchase_content_user_not_logged));
                    dialogo.show();
                }
            });

            // Tags the coming purchase with the type "CAT", the device id and the category id,
            // which onDestroy clears, then asks for the product whose answer arrives in
            // onSuccessGetProduct.
            if (Utils.isLogin() && OblemexApp.appPurchases != null) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("type", "CAT");
                attributes.put("device", Utils.getUIDDevice(getContentResolver()));
                attributes.put("category", "" + parentCategory.getId());
                OblemexApp.appPurchases.setAttributes(attributes);


                mediaContentPresentInterface.getProductRevenueCat(parentCategory.getInapppurchase().getCode());
            }
            llCompraCategoria.setVisibility(View.VISIBLE);
            StatsModule.sendView(Globals.STATS_CategoryDetail + " " + parentCategory.getId() + ": " + parentCategory.getName());

        } else {
            // List mode: the adapter gets the whole parent category and reports taps to
            // onItemClick.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            ContentListAdapter contentListAdapter = new ContentListAdapter(parentCategory, this, this, platform);
            recyclerView.setAdapter(contentListAdapter);

            // The empty message appears only when both the content list and the child-category
            // list are null or empty.
            if ((parentCategory.getCategory_content() == null || parentCategory.getCategory_content().size() == 0) &&
                    (parentCategory.getChild_categories() == null || parentCategory.getChild_categories().size() == 0)) {
                noContent.setVisibility(View.VISIBLE);
            }
        }

        StatsModule.sendView(Globals.STATS_ContentCategory + " " + parentCategory.getId() + ": " + parentCategory.getName());

        // Hides the loading overlay in both modes.
        rlProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Any resume after the first reloads the category, for example on returning from the
        // LoginActivity opened by the buy dialog. successGetCategory then sees the same id with
        // firstResume already false and rebuilds this screen from fresh data.
        if (!firstResume) {
            mediaContentPresentInterface.getCategory(parentCategory.getId());
        }
        firstResume = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        StatsModule.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatsModule.onStop();
    }

    /**
     * True while the description is fully expanded.
     */
    boolean isTextViewClicked = false;

    /**
     * Toggles the description between five lines, with the "more" view shown, and unlimited lines,
     * with it hidden.
     */
    View.OnClickListener showMore = view -> {
        if (isTextViewClicked) {
            descriptionTextView.setMaxLines(5);
            if(descriptionTextView.getLineCount()> 5)
                showMoreView.setVisibility(View.VISIBLE);
            isTextViewClicked = false;
        } else {
            descriptionTextView.setMaxLines(Integer.MAX_VALUE);
            showMoreView.setVisibility(View.GONE);
            isTextViewClicked = true;
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the attributes set in onCreate and invalidates RevenueCat's cached purchaser
        // info.
        if (OblemexApp.appPurchases != null) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("type", null);
            attributes.put("device", null);
            attributes.put("category", null);
            OblemexApp.appPurchases.setAttributes(attributes);
            OblemexApp.appPurchases.invalidatePurchaserInfoCache();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(ContentCategory content, View view, boolean hasChild) {
        // Guards against double taps starting two loads. It is cleared in showErrorMessage, in
        // showMedia on a null content, in onActivityResult and when the child is blocked.
        if (click)
            return;
        click = true;
        rlProgressBar.setVisibility(View.VISIBLE);

        this.content = content;

        // Items under a final parent load without the manual-payment check; otherwise a premium,
        // unpaid item with a manual purchase is blocked with a toast.
        if(parentCategory.is_final())
            loadContentData(hasChild);
        else if (isManualPaymentNotPaidContent(content)) {
            Toast.makeText(this, getString(R.string.blocked_content),Toast.LENGTH_SHORT).show();
            click = false;
            rlProgressBar.setVisibility(View.GONE);
        } else
            loadContentData(hasChild);
    }

    // Polls the category up to five times, four seconds apart, until the purchase is reflected
    private void checkCategoriaComprada() {
        Utils.log("CheckCategoriaComprada " + reintentosCompra);
        if (reintentosCompra < 5) {
            reintentosCompra++;
            // Each poll calls getCategory after 4000 ms, and successGetCategory calls back here
            // while the category is still unpaid. Counting through: calls one to five raise the
            // counter from 0 to 5 and poll, about 20 s in all. The sixth call takes the else
            // branch.
            new Handler().postDelayed(() -> mediaContentPresentInterface.getCategory(parentCategory.getId()), 4000);
        } else {
            // After the limit, the state is reset and a warning dialog appears whose OK closes
            // this screen.
            isPurchase = false;
            reintentosCompra = 0;
            progressDialog.hide();
            MaterialAlertDialogBuilder dialogo = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
            dialogo.setTitle(getString(R.string.warning));
            dialogo.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                dialog.dismiss();
                finish();

            });
            dialogo.setMessage(getString(R.string.message_purchase_error_check_content));
            dialogo.show();
        }
    }

    /**
     * True only for an item that has an in-app purchase marked manual and that is premium and not
     * paid.
     */
    private boolean isManualPaymentNotPaidContent(ContentCategory content){
        return content.getInapppurchase() != null && content.getInapppurchase().isIs_manual()
                && !content.is_paid() && content.is_premium();
    }

    private void loadContentData(boolean hasChild){
        // Stops the parent from reloading on the resume that follows the opened screen. hasChild
        // chooses between a category load, answered in successGetCategory, and a single-content
        // load.
        firstResume = true;
        if (hasChild) {
            mediaContentPresentInterface.getCategory(content.getId());
        } else {
            mediaContentPresentInterface.getContent(content.getId());
        }
    }

    @Override
    public void showContentMedia(ContentResult contentResult) {

    }

    @Override
    public void showErrorMessage(int errorId) {
        // Only clears the tap guard and the overlay; the error code is just logged.
        click = false;
        if(rlProgressBar != null)
            rlProgressBar.setVisibility(View.GONE);
        Utils.log("showErrorMessage, error code " + errorId);
    }

    @Override
    public void showMedia(Content content) {
        if (content == null) {
            click = false;
            rlProgressBar.setVisibility(View.GONE);
            Snackbar.make(listContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent(this, MediaContentActivity.class);
            intent.putExtra("oblemex", platform);
            intent.putExtra("category", content);
            // Request code 9500 lets onActivityResult forward the child's RESULT_OK back to this
            // screen's caller.
            startActivityForResult(intent, 9500);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void successGetCategory(ContentCategory contentCategory) {
        // Without a purchase in progress, the loaded category is opened as a new list screen.
        if (!isPurchase) {
            Intent intent = new Intent(this, ContentListActivity.class);
            intent.putExtra("category", contentCategory);
            intent.putExtra("oblemex", platform);
            // When a resume reload returns this same category, this instance is replaced by one
            // built from fresh data, which answers this one's caller. Otherwise the loaded category
            // opens on top.
            if (contentCategory.getId() == parentCategory.getId() && !firstResume) {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
            } else
                startActivityForResult(intent, 9500);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Utils.log( "comprobando si categoria está comprada is_premium: " + contentCategory.is_premium() + " is_paid: " + contentCategory.is_paid());
            // Once the category is both premium and paid, this screen is replaced by one built
            // from the fresh category, which then takes list mode since it is paid.
            if (contentCategory.is_premium() && contentCategory.is_paid()) {
                Utils.log( "categoria comprada");

                isPurchase = false;
                progressDialog.hide();
                Intent intent = new Intent(this, ContentListActivity.class);
                intent.putExtra("category", contentCategory);
                intent.putExtra("oblemex", platform);
                finish();
                startActivity(intent);
            } else {
                // Still unpaid, so another poll is scheduled, or the warning dialog appears once
                // the limit is reached.
                checkCategoriaComprada();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child re-enables taps and hides the overlay, whatever the request code.
        click = false;
        rlProgressBar.setVisibility(View.GONE);
        super.onActivityResult(requestCode, resultCode, data);
        // Passing a child's RESULT_OK data on as this screen's result carries it up through a
        // chain of list screens.
        if (requestCode == 9500 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void onSuccessGetProduct(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        // The store's localized price string replaces the one formatted in onCreate.
        if (skuDetails != null)
            btnBuy.setText(getString(R.string.buy) + " " + skuDetails.getPrice());
    }

    @Override
    public void onErrorGetProduct() {
        // With no product, the buy button shows the error dialog instead of purchasing.
        this.skuDetails = null;
    }

}

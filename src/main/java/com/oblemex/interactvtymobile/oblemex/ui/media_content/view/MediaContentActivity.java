/*
 * Shows the detail screen for one content item and drives its playback on this device or on a Cast
 * receiver. onCreate reads the content from the intent and picks one resource, either the one an
 * interactivity points to or the one flagged initial. updateVideo turns that resource into Cast
 * media, plays the trailer, fills the metadata and schedules interactivity pollers. mPlaybackState
 * and mLocation are shared by the play button, the Cast session listener and the remote status
 * listener, and each of them changes playback through togglePlayback. Presenter calls answer
 * through the MediaContentActivityInterface callbacks. A purchase is confirmed by fetching the
 * content again, up to five times.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityContent;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.VideoProvider;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

/**
 * Besides its own view callbacks, the activity is the listener for the test dialog's result and
 * for taps in the related-content and related-product lists, so all of these come back into the
 * same playback state.
 */
public class MediaContentActivity extends AppCompatActivity implements MediaContentActivityInterface, TestDialogFragment.SelectQuestionListener, RelatedContentAdapter.OnItemClickListener, RelatedProductAdapter.OnItemClickListener {

    /**
     * When the test dialog closes, the remote playback paused by the interactivity tap is
     * toggled back, as after the other interactivity actions.
     */
    @Override
    public void onFinishSelect(int resquestCode) {
        Utils.log("onFinishSelect RESQUEST CODE:" + resquestCode);
        // togglePlayback reaches the receiver through the session's media client, so playback is
        // resumed only while a live session exists; without one the dialog closes and the state
        // stays as it was.
        if (mCastSession != null && mCastSession.isConnected()) {
            togglePlayback();
        }
    }

    @Override
    public void onItemClick(ContentCategory item, View view, boolean isLongPress) {
        Utils.log("onItemClick:" + item.getName());
        // Tapping a related content fetches it by id. The presenter answers through
        // goToMediaContent, which, when no purchase is running, restarts this activity with the
        // fetched content.
        mediaContentPresentInterface.getContent(item.getId());
    }

    @Override
    public void onItemClick(Product item, View view, boolean isLongPress) {
        Bundle bundle = new Bundle();
        // The product is wrapped in a products_cart entry keyed by its own id, and the platform
        // goes under the "oblemex" key that every screen started from here also uses.
        bundle.putSerializable("PRODUCT", new products_cart(item.getId(),item, null, 0, 0));
        bundle.putSerializable("oblemex",platform);
        Intent i = new Intent(MediaContentActivity.this, ProductDetailActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Where media plays: LOCAL means this device, where playback itself happens in PlayerActivity;
     * REMOTE means a connected Cast receiver.
     */
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * togglePlayback and the remote status listener move between PLAYING, PAUSED and IDLE, and
     * updatePlayButton picks the button label from the current value.
     */
    public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    /**
     * Built in setupCastListener, added to the session manager in onResume and removed in onPause,
     * so session events are only handled while the screen is in front.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Current session, taken from the shared Cast context in onCreate and replaced whenever a
     * session starts or resumes.
     */
    private CastSession mCastSession;
    private CastContext mCastContext;
    /**
     * The client that remoteMediaClientListener is attached to, kept so the listener is removed
     * from the same client it was added to, both on reconnect and in onDestroy.
     */
    private RemoteMediaClient remoteMediaClient;

    /**
     * Built by updateVideo; its content id is compared with each new stream address to decide
     * whether the media must be rebuilt and reloaded on the receiver.
     */
    private MediaInfo mSelectedMedia;

    /**
     * Set to IDLE in onCreate, then changed only by togglePlayback, onPause, the Cast session
     * callbacks and the remote status listener.
     */
    private PlaybackState mPlaybackState;

    /**
     * Written by updatePlaybackLocation; togglePlayback reads it to choose between local handling
     * and receiver commands.
     */
    private PlaybackLocation mLocation;
    private TextView mTitleView;
    private TextView createdDateTextView;
    private TextView hashtagTextView;
    private TextView durationTextView;
    private TextView mDescriptionView;
    private TextView showMoreView;
    /**
     * Tag address of an external ad, handed to PlayerActivity; set to an empty string when there
     * are no ads or fetching them fails.
     */
    private String googleAdTagUri;
    private VideoView mVideoTrailer;
    private ProgressBar mLoadingTrailer;
    private AppCompatButton mPlayCircle;
    private AppCompatButton mPlaycircleContinue;
    private LinearLayout mInfo;
    private ImageView mTransitionImg;
    /**
     * Shown only for premium, unpaid content whose in-app purchase is marked manual, in place of
     * both the play and buy buttons.
     */
    private TextView txtBlockedContent;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewProduct;
    private LinearLayout relatedContent;
    /**
     * Created on first use by getResources and returned for every later lookup.
     */
    private Res res;
    @Inject
    public IPlayerPresenter playerPresenter;
    /**
     * Optional card from the intent, passed on each time this screen restarts itself with new
     * content.
     */
    private Card cardMobile;
    private Content content;
    /**
     * Resource chosen in onCreate. If it stays null, the play button shows the subscription dialog
     * or an error instead of starting playback.
     */
    private ContentResource contentResource;
    private MediaContentPresentInterface mediaContentPresentInterface;
    /**
     * Interactivities of the current resource. updateVideo keeps the earlier list when a new
     * resource has none.
     */
    private List<InteractivityContent> interactivityContentList;
    private Platform platform;
    private Toolbar mToolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;

    private Animation translateRightAnimation;
    private Animation translateLeftAnimation;
    private LinearLayout layoutNotifyIcon;
    private LinearLayout layoutNotifyText;
    private LinearLayout notify;
    private ImageView notifyImage;
    private ImageView notifyBackground;
    private ImageView notifyIcon;
    private TextView notifyText;
    private TextView notifyTextIcon;
    private TextView notifyDesc;
    private TextView notifyExtraText;
    private View viewNotify;
    /**
     * True only until the first onResume, which checks the premium state. Every later resume
     * fetches the content again. A failed purchase sets it back to true.
     */
    private boolean firstResume = true;
    /**
     * Pre-roll and post-roll ads are single values: the last PRE or POS ad in the response wins.
     * Mid-roll ads are collected into a list.
     */
    private Ad preRoll;
    private Ad postRoll;
    /**
     * Number of content re-fetches made after a purchase, capped at five by checkContenidoComprado
     * and reset when it gives up.
     */
    private int reintentosCompra = 0;
    private CartPresenterInterface cartPresenterInterface;
    private AppCompatButton btnBuy;
    /**
     * Store product details for the premium content. Without them, the buy button shows an error
     * dialog instead of starting a purchase.
     */
    private SkuDetails skuDetails;
    /**
     * Runs every interactivity poller. Clearing it with removeCallbacksAndMessages(null) cancels
     * all of them at once.
     */
    private final Handler mHandlerInteractivities = new Handler();
    Runnable runnableInteract;
    /**
     * Replaced with a new handler for each shown notification and posted with that notification's
     * auto-hide.
     */
    private Handler hideNotifyHandler;
    private Runnable hideNotify = null;
    /**
     * Makes sure the view statistic from a session start is sent at most once per activity
     * instance.
     */
    private boolean isSendVideoStatistic = false;

    /**
     * True while the description is expanded to all its lines; the showMore listener flips it.
     */
    boolean isTextViewClicked = false;
    private Menu menu;
    /**
     * Ads fetched once in onCreate and handed to PlayerActivity from both the play button and the
     * continue button.
     */
    private ArrayList<Ad> midRoll = new ArrayList<>();
    /**
     * True from the start of a purchase until it is confirmed or abandoned. While set,
     * goToMediaContent and errorGetMediaContent retry the paid check instead of their normal
     * handling, and the first onResume skips the premium check.
     */
    private boolean isPurchase = false;

    private void setLastSeen() {
        // The last-seen mark is only recorded for a logged-in user.
        if (Utils.isLogin()) {
            mediaContentPresentInterface.setLastSeen(content.getId());
        }
    }

    // menu from favorite options
    private void changeFavoriteMenuIcon(boolean favorite) {
        // The first item of the inflated player menu is treated as the favorite item. menu is only
        // set once onCreateOptionsMenu has run, so presenter callbacks that come earlier find it
        // null.
        MenuItem item = menu.getItem(0);

        Drawable drawable;
        // Turns on vector-drawable loading from resources before the favorite vector icons are
        // fetched.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (favorite) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_18dp);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_18dp);
        }
        if (drawable != null) {
            // Both favorite icons are tinted white before use, the same as in onCreateOptionsMenu.
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            item.setIcon(drawable);
        }
    }

    private void getAds() {
        Utils.log("GET ADS");
        // The answer comes back through onSuccessGetAds or onErrorGetAds, which fill the ad fields
        // read when PlayerActivity is started.
        mediaContentPresentInterface.getAds(content.getId());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, otherwise the window refuses the
        // feature.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.media_content);
        if (SDK_INT >= LOLLIPOP) {
            // Delays the shared-element enter transition until updateVideo has started loading the
            // image into mTransitionImg and calls startPostponedEnterTransition.
            postponeEnterTransition();
        }

        progressDialog = new ProgressDialog(this);
        // INJECT
        ((OblemexApp) getApplicationContext()).getPlayerComponent(this).inject(this);

        mediaContentPresentInterface = new MediaContentPresent(this);

        cartPresenterInterface = new CartPresenter(this);

        // The content arrives under the "category" key, and the platform under "oblemex".
        content = (Content) getIntent().getSerializableExtra("category");
        String transition = getIntent().getStringExtra("TRANS_TEXT");
        // A card is optional, so it is read only when the extras actually contain the key.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("CARDMOBILE")) {
            cardMobile = (Card) getIntent().getExtras().getSerializable("CARDMOBILE");
        }
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        // Present when this screen was opened from an interactivity. Its resource_end then selects
        // which resource to show instead of the one flagged initial.
        InteractivityContent interactivityVideo = (InteractivityContent) getIntent().getSerializableExtra("interactivityVideo");
        // The notification slides in from the other side for right-to-left locales, so each
        // direction has its own pair of animations.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            translateRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
            translateLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        } else {
            translateRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right_rtl);
            translateLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_rtl);
        }

        // Every view field is looked up here, so this must run before anything below touches a
        // view.
        loadViews();
        getAds();
        // Load Cast
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        // A session may already be connected from another screen, in which case playback starts
        // out REMOTE.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        if (SDK_INT >= LOLLIPOP) {
            mTransitionImg.setTransitionName(transition);
        }

        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }
        mPlaybackState = PlaybackState.IDLE;
        Utils.log("mPlaybackState IDLE onCreate");

        updatePlayButton();

        if (content != null) {

            setLastSeen();
            Utils.log("CONTENT: " + content.getId());

            // Choose the right media;
            if (content.getContent_resources() != null) {

                if (content.getContent_resources().size() > 0) {
                    // Every resource gets its remote product converted, whether or not it is
                    // chosen. Selection: with an interactivity, the resource whose id equals
                    // resource_end; otherwise the one flagged initial. If several match, each one
                    // runs updateVideo, and the last one stays as contentResource.
                    for (ContentResource contentResource : content.getContent_resources()) {
                        if (contentResource.getRemote_product() != null) {
                            contentResource.setProduct(Utils.productApi2CartToProduct(contentResource.getRemote_product(), false));
                        }

                        if (interactivityVideo != null) {
                            Utils.log("INTERACTIVITY CONTENT != NULL: " + interactivityVideo.getResource_end());
                            if (interactivityVideo.getResource_end() == contentResource.getId()) {
                                this.contentResource = contentResource;
                                updateVideo(contentResource, false);
                            }
                        } else {
                            if (contentResource.is_initial()) {
                                Utils.log("INTERACTIVITY CONTENT == NULL");
                                this.contentResource = contentResource;
                                updateVideo(contentResource, false);
                            }
                        }
                    }
                } else updateVideo(contentResource, false);
            } else
                updateVideo(contentResource, false);


            // boton continue
            if (content.getSecond_view() != null && content.getSecond_view().getSecond() > 0 &&
                    contentResource != null && !contentResource.getType().equals("DIR") && !contentResource.getType().equals("DEE")) {
                // The continue button appears when a saved position exists and the resource is not
                // of type DIR or DEE. It opens PlayerActivity with Continue set to true, so
                // playback can pick up from the saved second.
                mPlaycircleContinue.setVisibility(View.VISIBLE);
                mPlaycircleContinue.setOnClickListener(view -> {
                    Utils.log("CLICK en PlayCircleContinue");
                    Intent i = new Intent(MediaContentActivity.this, PlayerActivity.class);
                    i.putExtra("POSROLL", postRoll);
                    i.putExtra("MIDROLL", midRoll);
                    i.putExtra("PREROLL", preRoll);
                    i.putExtra("AdTagUri", googleAdTagUri);
                    i.putExtra("CONTENT", content);
                    i.putExtra("Continue", true);
                    i.putExtra("oblemex", platform);
                    startActivity(i);
                });
            } else {
                mPlaycircleContinue.setVisibility(View.GONE);
            }
            // RELATED CONTENT
            if (content.getRelated_contents() != null && !content.getRelated_contents().isEmpty()) {
                // Related lists are only shown with a portrait lock; with any other requested
                // orientation the section is hidden.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(MediaContentActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                    RelatedContentAdapter adapter = new RelatedContentAdapter(content.getRelated_contents(), platform, cardMobile, this);
                    recyclerView.setAdapter(adapter);
                    relatedContent.setVisibility(View.VISIBLE);
                } else {
                    relatedContent.setVisibility(View.GONE);
                }

            }
            // PRODUCTS RELATED CONTENT
            if (content.getContent_products() != null && !content.getContent_products().isEmpty()) {
                Utils.log("CONTENT PRODUCTS:" + content.getContent_products().size());
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(MediaContentActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerViewProduct.setLayoutManager(horizontalLayoutManager);
                    RelatedProductAdapter adapter = new RelatedProductAdapter(content.getContent_products(), platform, this);
                    recyclerViewProduct.setAdapter(adapter);
                    relatedContent.setVisibility(View.VISIBLE);
                } else {
                    relatedContent.setVisibility(View.GONE);
                }
            }

            // The detail-view statistic is sent only on a fresh create, not when the activity is
            // recreated from saved state.
            if (savedInstanceState == null) {
                Utils.log("COUNTLY SEND STATICTICS");
                StatsModule.sendView(Globals.STATS_ContentDetail + " " + content.getId() + ": " + content.getName());
            }

        }

    }

    /**
     * Fills the whole screen from content and the given resource. It builds or rebuilds the Cast
     * media, starts the trailer, sets the texts and action bar, and reschedules the interactivity
     * pollers. With play set, it then starts the new media on the receiver or toggles the current
     * playback. It is called once from onCreate and again when a VID interactivity switches the
     * resource.
     */
    private void updateVideo(ContentResource contentResource, boolean play) {
        String vidAddress;
        String vidTitle = "";
        String vidDescription = "";

        // Title precedence: the content name, then the resource name, then the resource file's
        // name; the title stays empty if none of them is set.
        if (!TextUtils.isEmpty(content.getName())) {
            vidTitle = content.getName();
        } else if (contentResource != null && !TextUtils.isEmpty(contentResource.getName())) {
            vidTitle = contentResource.getName();
        } else if (contentResource != null && contentResource.getFile() != null && !contentResource.getFile().getName().isEmpty()) {
            vidTitle = contentResource.getFile().getName();
        }

        // Stream address: the resource file's media, or else its direct URL. With no resource at
        // all, the content's static URL is used.
        if (contentResource != null) {
            if (contentResource.getFile() != null) {
                vidAddress = contentResource.getFile().getMedia();
            } else {
                vidAddress = contentResource.getDirect_url();
            }
        } else {
            //noinspection ConstantConditions
            vidAddress = content.getStatic_url();
        }

        // Description precedence: the content's own description, then the resource's.
        if (content != null && !TextUtils.isEmpty(content.getDescription())) {
            vidDescription = content.getDescription();
        } else if (contentResource != null && !TextUtils.isEmpty(contentResource.getDescription())) {
            vidDescription = contentResource.getDescription();
        }

        // The Cast media is built from the first resource with an address, and again when a later
        // call, such as switching to a VID resource from an interactivity, gives another address.
        boolean otherMedia = mSelectedMedia != null && !TextUtils.isEmpty(vidAddress) && !vidAddress.equals(mSelectedMedia.getContentId());
        if ((mSelectedMedia == null || otherMedia) && !TextUtils.isEmpty(vidAddress)) {
            // The media is built with position 0, the content background as both images and no
            // tracks; the comparison above treats its content id as the stream address.
            mSelectedMedia = VideoProvider.buildMediaInfo(
                    content.getId(),
                    vidTitle, vidDescription,
                    content.getTrailer(),
                    0,
                    vidAddress,
                    "video",
                    content.getBackground(),
                    content.getBackground(),
                    new ArrayList<>());
        }

        // The alternative image is preferred over the main image, and either falls back to the
        // nologo drawable when loading fails.
        if (!TextUtils.isEmpty(content.getAlternative_image())) {
            CustomPicasso.get().load(content.getAlternative_image())
                    .error(R.drawable.nologo).into(mTransitionImg);
        } else {
            CustomPicasso.get().load(content.getImage()).error(R.drawable.nologo).into(mTransitionImg);
        }

        if (!TextUtils.isEmpty(content.getTrailer())) {
            // The spinner stays visible until the trailer is prepared or fails. The transition
            // image is hidden only while the trailer is actually showing.
            mLoadingTrailer.setVisibility(View.VISIBLE);
            mVideoTrailer.setVideoURI(Uri.parse(content.getTrailer()));

            mVideoTrailer.start();
            mVideoTrailer.setOnErrorListener((mp, what, extra) -> {
                mLoadingTrailer.setVisibility(View.GONE);
                mTransitionImg.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            });

            mVideoTrailer.setOnPreparedListener(mediaPlayer -> {
                // Cropping scales the trailer to fill the view without letterboxing.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mLoadingTrailer.setVisibility(View.GONE);
                mTransitionImg.setVisibility(View.INVISIBLE);
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.start();
                // Sent on every prepare, so a trailer that is prepared again is counted again.
                StatsModule.sendView(Globals.STATS_ContentTrailer + " " + content.getId() + ": " + content.getName());
            });
            //Función de completado reproducción de Trailer
            mVideoTrailer.setOnCompletionListener(mp -> {
                // After the trailer ends, the static image takes its place.
                mVideoTrailer.setVisibility(View.INVISIBLE);
                mTransitionImg.setVisibility(View.VISIBLE);
            });
        }

        if (SDK_INT >= LOLLIPOP) {
            // Releases the transition postponed in onCreate, now that the image load has been
            // started.
            startPostponedEnterTransition();
        }

        mTitleView.setText(vidTitle);
        mDescriptionView.setText(vidDescription);
        // The line count is only known after layout, so the check runs in a one-shot layout
        // listener that removes itself. Example: a description laid out in 8 lines is cut to 5,
        // the "more" view is shown, and the text counts as collapsed.
        mDescriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDescriptionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mDescriptionView.getLineCount() > 5) {

                    mDescriptionView.setMaxLines(5);
                    showMoreView.setVisibility(View.VISIBLE);
                    isTextViewClicked = false;

                }
            }
        });

        // Adds title to each layout's header
        setupActionBar(vidTitle);

        // The interactivity list is replaced only when the resource has entries; an empty list
        // keeps the earlier list, whose entries are then scheduled again in place of the pending
        // pollers.
        if (contentResource != null) {
            // getResource_interactivity is read without a null check, so each resource passed here
            // is expected to carry a list, even an empty one.
            if (contentResource.getResource_interactivity().size() > 0) {
                interactivityContentList = contentResource.getResource_interactivity();
            }
            if (interactivityContentList != null) {
                // Every pending poller is cancelled before the list is scheduled again, so each
                // interactivity has exactly one poller after this point.
                mHandlerInteractivities.removeCallbacksAndMessages(null);
                for (InteractivityContent interactivityContentTmp : interactivityContentList) {
                    Utils.log("INTERACTIVIDAD NUEVA " + interactivityContentTmp.getId());
                    prepareInteractivitiy(interactivityContentTmp);
                }
            }
        }

        // Under a connected session, other media is loaded on the receiver and played there.
        if (play && otherMedia && mCastSession != null && mCastSession.isConnected()) {
            // Other media while a session is connected is loaded on the receiver from position 0
            // and starts playing on its own.
            loadRemoteMedia(0, true);
        } else if (play) {
            // Otherwise the current state is flipped. After a notification tap has paused remote
            // playback, for example, this resumes it.
            togglePlayback();
        }

        setContentCreatedDate();
        setContentHashtag();
        setContentDuration();
    }

    private void setContentCreatedDate() {
        // The created date is hidden entirely for this flavor; for the others it is parsed from
        // the content's ISO string.
        if (Utils.isCientifixFlavor()) {
            createdDateTextView.setVisibility(View.GONE);
        } else {
            Date createdAt = Utils.parseIsoStringToDate(content.getCreatedAt());
            if (createdAt != null) {
                Calendar createdCalendar = Calendar.getInstance();
                createdCalendar.setTime(createdAt);
                // Day of month, full month name in the default locale and year fill the
                // content_created_date format. An unparsable date leaves the text empty but
                // visible.
                createdDateTextView.setText(getString(R.string.content_created_date, createdCalendar.get(Calendar.DAY_OF_MONTH), createdCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), createdCalendar.get(Calendar.YEAR)));
            } else {
                createdDateTextView.setText("");
            }
        }
    }

    private void setContentHashtag() {
        // Only a null hashtag hides the view; an empty hashtag still shows an empty line.
        if (content.getHashtag() == null) {
            hashtagTextView.setVisibility(View.GONE);
        } else {
            hashtagTextView.setVisibility(View.VISIBLE);
            hashtagTextView.setText(content.getHashtag());
        }
    }

    private void setContentDuration() {
        // Any positive duration is shown through content_duration; zero or negative hides the
        // view.
        if (content.getDuration() > 0) {
            durationTextView.setVisibility(View.VISIBLE);
            durationTextView.setText(getString(R.string.content_duration, content.getDuration()));
        } else {
            durationTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Polls every 500 ms while a Cast session is connected. The interactivity fires when the
     * receiver's current item carries the same content id, the receiver is playing, and its
     * position in whole seconds equals the interactivity's second. Without a session, the poller
     * simply reschedules itself.
     */
    private void prepareInteractivitiy(InteractivityContent interactivityContent) {
        // Once the activity is finishing, no new poller is queued.
        if (isFinishing()) return;

        // Only the last poller is kept in this field; earlier ones stay queued on
        // mHandlerInteractivities and are cancelled together by removeCallbacksAndMessages in
        // updateVideo and onDestroy.
        runnableInteract = new Runnable() {
            @Override
            public void run() {

                if (mCastSession != null && mCastSession.isConnected()) {
                    RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                    MediaQueueItem queueItem = remoteMediaClient.getCurrentItem();
                    // Stays 0 when the current item has no custom data or reading contentId
                    // throws.
                    int remoteContentId = 0;
                    try {
                        if (queueItem != null && queueItem.getMedia() != null && queueItem.getMedia().getCustomData() != null) {
                            remoteContentId = queueItem.getMedia().getCustomData().getInt("contentId");
                        }
                    } catch (Exception ex) {
                        Utils.log("Excepción obteniendo remote content id");
                    }

                    Utils.log("Comprobación de interactividad " + interactivityContent.getId() + "," + interactivityContent.getContent() + " en contenido " + remoteContentId);
                    if (interactivityContent.getContent() == remoteContentId
                            && remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                            && remoteMediaClient.getApproximateStreamPosition() / 1000 == interactivityContent.getSecond()) {

                        // No reschedule here: once shown, this interactivity's poller stops and
                        // fires again only if updateVideo schedules it anew.
                        showDialogInteractivity(interactivityContent);
                    } else {
                        // Not matched yet: check again 500 ms later.
                        mHandlerInteractivities.postDelayed(this, 500);
                    }
                } else {
                    mHandlerInteractivities.postDelayed(this, 500);
                }
            }
        };

        mHandlerInteractivities.postDelayed(runnableInteract, 500);
    }

    /**
     * Vibrates, sends the show event, fills the notification layout for the interactivity's
     * connect type and slides it in. The notification hides itself after the interactivity's time
     * in seconds. For non-ADV types, a tap pauses or resumes playback and runs the linked action
     * through checkInteractivityType.
     */
    private void showDialogInteractivity(final InteractivityContent mInteractivityContent) {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A single 800 ms vibration announces the notification.
        v.vibrate(800);
        Utils.log("INTERACTOR ID: " + mInteractivityContent.getId() + " INTERACTIVITY CONNECT:" + mInteractivityContent.getConnect());

        // user starts as "false" and is replaced by the user id when logged in. The same map is
        // sent again with the click event.
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + mInteractivityContent.getId());
        params.put("name", mInteractivityContent.getName());
        params.put("connect", mInteractivityContent.getConnect());
        params.put("resource_end", mInteractivityContent.getResource_end() + "");
        params.put("user", "false");
        if (Utils.isLogin()) {
            params.put("user", Utils.getUserId() + "");
        }

        StatsModule.sendEvent(Globals.STATS_ShowInteractivity, params);

        // Connect values containing "ADV" show only a full background image taken from the file of
        // the resource whose id equals resource_end; the text and icon are not set, and the click
        // handler of an earlier notification is removed.
        if (mInteractivityContent.getConnect().contains("ADV")) {
            notify.setOnClickListener(null);
            layoutNotifyIcon.setVisibility(View.GONE);
            layoutNotifyText.setVisibility(View.GONE);
            viewNotify.setVisibility(View.GONE);
            notifyImage.setVisibility(View.GONE);
            notifyBackground.setVisibility(View.VISIBLE);

            // Every resource whose id matches resource_end loads its file media into the
            // background; the last matching load wins.
            for (ContentResource cont : content.getContent_resources()) {
                if (mInteractivityContent.getResource_end() == cont.getId()) {
                    CustomPicasso.get().load(cont.getFile().getMedia()).into(notifyBackground);
                }
            }
        } else {
            layoutNotifyIcon.setVisibility(View.VISIBLE);
            layoutNotifyText.setVisibility(View.VISIBLE);
            viewNotify.setVisibility(View.VISIBLE);
            notifyImage.setVisibility(View.VISIBLE);

            notifyBackground.setVisibility(View.GONE);

            // Sección superior

            if (TextUtils.isEmpty(mInteractivityContent.getImage())) {
                    // Image fallback order: the interactivity's own image, then the first related
                    // product's image when present and non-empty, then the content image.
                    if (content.getContent_products() != null && !content.getContent_products().isEmpty()) {
                        if (content.getContent_products().size() != 0 &&
                                content.getContent_products().get(0) != null &&
                                content.getContent_products().get(0).getImage() != null &&
                                !content.getContent_products().get(0).getImage().isEmpty()) {
                            CustomPicasso.get().load(content.getContent_products().get(0).getImage())
                                    .error(R.drawable.nologo).into(notifyImage);
                        }
                    } else if (!content.getImage().isEmpty())
                        CustomPicasso.get().load(content.getImage()).error(R.drawable.nologo).into(notifyImage);
            } else
                CustomPicasso.get().load(mInteractivityContent.getImage()).error(R.drawable.nologo).into(notifyImage);

            // Sección inferior
            if (mInteractivityContent.getConnect().contains("ACR") || mInteractivityContent.getConnect().contains("PUS")) {
                CustomPicasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
                notifyTextIcon.setText(getString(R.string.click_to_go_content));
            } else if (mInteractivityContent.getConnect().contains("EMA")) {
                CustomPicasso.get().load(R.drawable.ic_send_to_email_account).into(notifyIcon);
                notifyTextIcon.setText(getString(R.string.click_to_receive_email));
            } else {
                for (ContentResource cont : content.getContent_resources()) {
                    if (mInteractivityContent.getResource_end() == cont.getId()) {
                        switch (cont.getType()) {
                            case "CAR":
                            case "A2C":
                                if (cont.getProduct() != null) {
                                    CustomPicasso.get().load(R.drawable.ic_add_cart).into(notifyIcon);
                                    CustomPicasso.get().load(cont.getProduct().getImage()).error(R.drawable.nologo).into(notifyImage);
                                    notifyTextIcon.setText(getString(R.string.click_to_cart));
                                    // The product's price string is parsed as a double before
                                    // currency formatting.
                                    notifyExtraText.setText(Utils.convertCurrency(Double.parseDouble(cont.getProduct().getPrice())));
                                }
                                break;
                            case "BUY":
                            case "A2B":
                                if (cont.getProduct() != null) {
                                    CustomPicasso.get().load(R.drawable.ic_buy_now).into(notifyIcon);
                                    CustomPicasso.get().load(cont.getProduct().getImage()).error(R.drawable.nologo).into(notifyImage);
                                    notifyTextIcon.setText(getString(R.string.click_to_buy));
                                    notifyExtraText.setText(Utils.convertCurrency(Double.parseDouble(cont.getProduct().getPrice())));
                                }
                                break;
                            case "VID":
                                CustomPicasso.get().load(R.drawable.ic_siguiente_contenido).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_next_content));
                                break;
                            case "TST":
                                CustomPicasso.get().load(R.drawable.ic_test).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_test));
                                break;
                            case "PLN":
                                CustomPicasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_info));
                                break;
                        }
                    }
                }
            }

            notifyText.setText(mInteractivityContent.getName());
            notifyDesc.setText(mInteractivityContent.getDescription());

            notify.setOnClickListener(view -> {
                StatsModule.sendEvent(Globals.STATS_ClickInteractivity, params);
                // The tap flips playback, which pauses it when it was playing, before the action
                // runs. Most action results call togglePlayback again to resume.
                togglePlayback();
                notify.setVisibility(View.INVISIBLE);
                notify.startAnimation(translateLeftAnimation);
                // Cancels the hide on hideNotifyHandler as it is at tap time, which is the handler
                // of the latest notification.
                hideNotifyHandler.removeCallbacks(hideNotify);
                // Runs the action only after the notification has started sliding out and its
                // auto-hide is cancelled.
                checkInteractivityType(mInteractivityContent);
            });
        }

        notify.setVisibility(View.VISIBLE);
        notify.startAnimation(translateRightAnimation);

        // The listener on the shared slide-out animation is set again on every notification; each
        // time the slide-out ends, the notification stays invisible.
        translateLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                notify.setVisibility(View.INVISIBLE);
            }
        });

        // A new handler per notification, so the field always holds the latest one. A hide posted
        // for an earlier notification still runs on its own handler.
        hideNotifyHandler = new Handler();

        hideNotify = () -> notify.startAnimation(translateLeftAnimation);

        // The time is in seconds: a time of 5 hides the notification after 5000 ms.
        hideNotifyHandler.postDelayed(hideNotify, mInteractivityContent.getTime() * 1000);
    }

    /**
     * Matches the connect value exactly. EMA asks the presenter to send the e-mail. GOT acts on
     * the type of the resource that resource_end points to. PUS opens its URL only for the WEB
     * push type. ACR opens its URL. Any other value does nothing.
     */
    private void checkInteractivityType(InteractivityContent mInteractivityContent) {
        switch (mInteractivityContent.getConnect()) {
            case "EMA":
                playerPresenter.onClickEmailInteractivity(mInteractivityContent.getId());
                break;
            case "GOT":
                for (ContentResource cont : content.getContent_resources()) {
                    if (mInteractivityContent.getResource_end() == cont.getId()) {
                        Utils.log("INTERACTIVITY TYPE:" + cont.getType());
                        switch (cont.getType()) {
                            case "VID":
                                // A VID target becomes the shown resource, with play set so it
                                // starts on the receiver or resumes.
                                updateVideo(cont, true);
                                break;
                            case "CAR":
                            case "A2C":
                                addProducts(cont);
                                break;
                            case "BUY":
                            case "A2B":
                                showBuyProduct(cont.getProduct());
                                break;
                            case "PLN":
                                // The presenter answers with successGetPlain or onErrorGetPlain,
                                // and both resume playback.
                                mediaContentPresentInterface.getPlain(cont.getPlain());
                                StatsModule.sendView(Globals.STATS_Plain + " " + mInteractivityContent.getId() + ": " + mInteractivityContent.getName());
                                break;
                            case "TST":
                                // The test is shown by successGetTest. Playback resumes in
                                // onFinishSelect once the dialog closes, or in errorGetTest when
                                // fetching fails.
                                mediaContentPresentInterface.getTest(cont.getTest());
                                StatsModule.sendView(Globals.STATS_Test + " " + mInteractivityContent.getId() + ": " + mInteractivityContent.getName());
                                break;
                        }
                    }
                }
                break;
            case "PUS":
                if (mInteractivityContent.getType_push().equals("WEB")) {
                    goToLink(mInteractivityContent.getUrl_push());
                }
                break;
            case "ACR":
                goToLink(mInteractivityContent.getUrl_reco());
                break;
        }
    }

    /**
     * ACTION_VIEW with no app able to handle the URI is reported through showAppError.
     */
    private void goToLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            showAppError(url);
        }
    }

    private void addProducts(ContentResource contentResource) {
        // Every feature is preset to its first value, and the product is added with quantity "1".
        // successAddProduct or errorAddProduct then resume playback.
        Product product = contentResource.getProduct();
        HashMap<String, String> params2cart = new HashMap<>();
        if (product.getFeatures().size() > 0) {
            for (Features features : product.getFeatures()) {
                params2cart.put(features.getId(), features.getValues().get(0).getId());
            }
        }
        cartPresenterInterface.addProduct(contentResource.getProduct().getId(), params2cart, "1");

    }

    /**
     * Opens the product detail in buy mode, passing the product and the platform.
     */
    private void showBuyProduct(Product product) {
        Intent intent = new Intent(MediaContentActivity.this, ProductDetailActivity.class);
        intent.putExtra("buy", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_detail", product);
        bundle.putSerializable("oblemex", platform);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the session listener. Start and resume go through onApplicationConnected; end and
     * both failure callbacks go through onApplicationDisconnected. The ending, resuming and
     * suspended callbacks do nothing.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                Utils.log("onSessionEnded");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Utils.log("onSessionStarted");
                onApplicationConnected(session);
                // A new session switches the screen to portrait with its metadata shown, and sends
                // the content-view statistic once per activity.
                changePortrait();
                if (!isSendVideoStatistic) {
                    Utils.log("COUNTLY SEND STATICTICS");
                    StatsModule.sendView(Globals.STATS_ContentView + " " + content.getId() + ": " + content.getName());
                    isSendVideoStatistic = true;
                }
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                // The play button is disabled while connecting; both the connected and the
                // disconnected paths enable it again.
                mPlayCircle.setEnabled(false);
                mPlayCircle.setText(getString(R.string.connecting));
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // Keeps the session and registers the status listener (once, on the current client) so
            // remote state changes drive the button. If local playback was already marked PLAYING,
            // the media is loaded on the receiver from position 0 with autoplay, and the method
            // returns with the button re-enabled showing pause.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                if (mCastSession.getRemoteMediaClient() != null) {
                    // The listener is removed from the previous client first, so a resumed session
                    // does not leave it attached to two clients.
                    if (remoteMediaClient != null) remoteMediaClient.removeListener(remoteMediaClientListener);
                    remoteMediaClient = mCastSession.getRemoteMediaClient();
                    remoteMediaClient.addListener(remoteMediaClientListener);
                }

                if (mSelectedMedia != null) {
                    if (mPlaybackState == PlaybackState.PLAYING) {
                        loadRemoteMedia(0, true);
                        updatePlaybackLocation(PlaybackLocation.REMOTE);
                        mPlayCircle.setEnabled(true);
                        updatePlayButton();
                        return;
                    } else {
                        mPlaybackState = PlaybackState.IDLE;
                        Utils.log("mPlaybackState IDLE onApplicationConnected");
                        updatePlaybackLocation(PlaybackLocation.REMOTE);
                    }
                }
                updatePlayButton();
                invalidateOptionsMenu();
                mPlayCircle.setEnabled(true);
                mPlayCircle.setText(getString(R.string.play));
            }

            // Detaches the status listener and returns to LOCAL and IDLE, with the play button
            // enabled and labelled play.
            private void onApplicationDisconnected() {
                if (remoteMediaClient != null) {
                    remoteMediaClient.removeListener(remoteMediaClientListener);
                }

                updatePlaybackLocation(PlaybackLocation.LOCAL);
                mPlaybackState = PlaybackState.IDLE;
                Utils.log("mPlaybackState IDLE onApplicationnDisconnected");
                mLocation = PlaybackLocation.LOCAL;
                updatePlayButton();
                invalidateOptionsMenu();
                mPlayCircle.setEnabled(true);
                mPlayCircle.setText(getString(R.string.play));
            }
        };
    }

    /**
     * Only REMOTE has side effects: volume keys go to the music stream, and the action bar is
     * hidden unless the screen is portrait. LOCAL just records the location.
     */
    private void updatePlaybackLocation(PlaybackLocation location) {
        mLocation = location;
        if (location == PlaybackLocation.REMOTE) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            updateControllersVisibility(false);
        }
    }

    /**
     * State machine for the play button and the interactivity actions. PAUSED becomes PLAYING, and
     * on a receiver that sends play. PLAYING becomes PAUSED, and on a receiver that sends pause.
     * IDLE locally becomes PLAYING and locks landscape. IDLE on a receiver opens the queue popup
     * and leaves the state for the status listener to update. The label is refreshed in every
     * case.
     */
    private void togglePlayback() {
        Utils.log("togglePlayback, mPlaybackState: " + mPlaybackState);
        switch (mPlaybackState) {
            case PAUSED:
                mPlaybackState = PlaybackState.PLAYING;
                Utils.log("mPlaybackState PLAYING ontogglePlayback");
                switch (mLocation) {
                    case LOCAL:
                        Utils.log("Playing locally...");
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        break;
                    case REMOTE:
                        mCastSession.getRemoteMediaClient().play();
                        break;
                    default:
                        break;
                }
                break;
            case PLAYING:
                mPlaybackState = PlaybackState.PAUSED;
                Utils.log("mPlaybackState PAUSED ontogglePlayback");
                switch (mLocation) {
                    case LOCAL:
                        break;
                    case REMOTE:
                        mCastSession.getRemoteMediaClient().pause();
                        break;
                    default:
                        break;
                }
                break;
            case IDLE:
                switch (mLocation) {
                    case LOCAL:
                        mPlaybackState = PlaybackState.PLAYING;
                        Utils.log("mPlaybackState PLAYING ontogglePlayback");
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        // Local playback from IDLE locks the screen to landscape.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case REMOTE:
                        if (mCastSession != null && mCastSession.isConnected()) {
                            // Idle on a connected receiver: the user picks how to queue the
                            // selected media in a popup instead of it playing straight away.
                            Utils.showQueuePopup(this, mPlayCircle, mSelectedMedia);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The label is refreshed even when the state did not change, such as IDLE on a receiver.
        updatePlayButton();
    }

    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Needs a session. Loading goes through remoteMediaClient, which onApplicationConnected
        // sets.
        if (mCastSession == null) {
            return;
        }

        remoteMediaClient.load(mSelectedMedia, autoPlay, position);
    }

    /**
     * show brings the action bar back; hiding happens only when the screen is not portrait, so the
     * portrait toolbar is never hidden.
     */
    private void updateControllersVisibility(boolean show) {
        Utils.log("updateControllersVisibility");
        if (show) {
            getSupportActionBar().show();
        } else if (!Utils.isOrientationPortrait(this)) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local playback is marked paused when leaving, so the button shows play on return; remote
        // playback keeps its state.
        if (mLocation == PlaybackLocation.LOCAL) {
            mPlaybackState = PlaybackState.PAUSED;
            Utils.log("mPlaybackState PAUSED onPause");
            updatePlayButton();
        }
        // Session callbacks stop here and start again with the add in onResume.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Statistics are told the screen stopped, matching StatsModule.onStart in onStart.
        StatsModule.onStop();
    }

    @Override
    protected void onDestroy() {
        Utils.log("onDestroy");

        // Clear purchase attributes
        if (OblemexApp.appPurchases != null) {
            // The purchase attributes set by checkContentPremium are cleared with null values, and
            // the cached purchaser info is invalidated.
            Map<String, String> attributes = new HashMap<>();
            attributes.put("type", null);
            attributes.put("device", null);
            attributes.put("content", null);
            OblemexApp.appPurchases.setAttributes(attributes);
            OblemexApp.appPurchases.invalidatePurchaserInfoCache();
        }

        // Pending interactivity pollers are dropped so none runs after the activity is gone.
        mHandlerInteractivities.removeCallbacksAndMessages(null);
        if (remoteMediaClient != null) remoteMediaClient.removeListener(remoteMediaClientListener);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsModule.onStart(this);
    }

    /**
     * The first resume checks the premium state, unless a purchase is already running. Every later
     * resume, for example returning from PlayerActivity, fetches the content again.
     * goToMediaContent then restarts this screen with the fresh content when no purchase is
     * running.
     */
    @Override
    protected void onResume() {
        if (!firstResume) {
            mediaContentPresentInterface.getContent(content.getId());
        } else if (!isPurchase) {
            checkContentPremium();
        }

        // The session may have started or ended while the screen was away, so the location is
        // recomputed right after the listener is registered again.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }
        // Cleared only after the branch above, so the branch sees whether this is the first
        // resume.
        firstResume = false;
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Utils.log("dispatchKeyEvent:" + event.toString());
        // The Cast context is given the first chance at volume keys; anything it does not consume
        // takes the normal dispatch.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    /**
     * PLAYING shows the pause label; PAUSED and IDLE both show play.
     */
    private void updatePlayButton() {

        Utils.log("Controls: PlayBackState: " + mPlaybackState);
        switch (mPlaybackState) {
            case PAUSED:
                Utils.log("ponemos play por paused");
                mPlayCircle.setText(getString(R.string.play));
                break;
            case PLAYING:
                Utils.log("ponemos pause");
                mPlayCircle.setText(getString(R.string.cast_pause));
                break;
            case IDLE:
                Utils.log("ponermos play por idle");
                mPlayCircle.setText(getString(R.string.play));
                break;
            default:
                mPlayCircle.setText("ooooooooooooooo");
        }
        Utils.log("valor del texto de PlayCircle " + mPlayCircle.getText());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes with the shared-element return transition after the default back handling.
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Hides or shows the title and description together. Showing also resets the description to
     * the content's own text.
     */
    private void updateMetadata(boolean visible) {
        if (!visible) {
            Utils.log("DESCRIPTION OCULTA");
            mDescriptionView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else {
            Utils.log("DESCRIPTION: " + content.getDescription());
            mDescriptionView.setText(content.getDescription());
            mDescriptionView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a session starts: the window goes fullscreen with dimmed system bars, and the
     * screen is locked to portrait with the title, description, toolbar, info and related section
     * visible.
     */
    private void changePortrait() {
        // hide status bar
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // dim system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        updateMetadata(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mToolbar.setVisibility(View.VISIBLE);
        mInfo.setVisibility(View.VISIBLE);
        relatedContent.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Kept so changeFavoriteMenuIcon can update the favorite icon later, after a presenter
        // callback.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.player, menu);
        // Puts the Cast route button into its menu slot.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                R.id.media_route_menu_item);

        MenuItem item_favorite = menu.findItem(R.id.action_favorite);
        MenuItem item_share = menu.findItem(R.id.action_share);
        // For this flavor the share item is hidden; otherwise its icon is tinted white.
        if (!Utils.isHolaFlavor()) {
            DrawableCompat.setTint(item_share.getIcon(), ContextCompat.getColor(this, R.color.white));
        } else {
            item_share.setVisible(false);
        }

        if (Utils.isLogin()) {
            Drawable drawable;
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            item_favorite.setVisible(true);
            // is_favorite holds the favorite's id, as written by setContentFavoriteId; 0 means not
            // a favorite, so any other value shows the filled icon.
            if (content != null && content.isIs_favorite() != 0) {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_18dp);
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_18dp);
            }
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            item_favorite.setIcon(drawable);
        } else {
            item_favorite.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        } else if (item.getItemId() == R.id.action_favorite) {
            // set favorite content
            if (content.isIs_favorite() == 0) {
                // Not a favorite yet: add it. Otherwise the stored favorite id is what gets
                // deleted.
                mediaContentPresentInterface.changeFavorite(true, content.getId());

            } else {
                mediaContentPresentInterface.deleteFavorite(content.isIs_favorite());
            }
        } else if (item.getItemId() == R.id.action_share) {
            startActivity(createShareUrlIntent());
        }

        // Every item counts as handled, including ones not matched above.
        return true;
    }

    private void setupActionBar(String title) {
        // The toolbar id comes from another package's R class; it is looked up again on each call,
        // so the title follows each updateVideo.
        Toolbar mToolbar = findViewById(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.toolbar);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadViews() {
        mToolbar = findViewById(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.toolbar);

        if (Utils.isIberdrolaFlavor()) {
            // For this flavor the toolbar takes the background color.
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Trailer
        mVideoTrailer = findViewById(R.id.videoViewTrailer);

        mTitleView = findViewById(R.id.titleTextView);
        createdDateTextView = findViewById(R.id.createdDateTextView);
        hashtagTextView = findViewById(R.id.hashtagTextView);
        durationTextView = findViewById(R.id.durationTextView);
        mDescriptionView = findViewById(R.id.descriptionTextView);
        showMoreView = findViewById(R.id.moreTextView);
        mDescriptionView.setOnClickListener(showMore);
        showMoreView.setOnClickListener(showMore);

        mLoadingTrailer = findViewById(R.id.progressBarTrailer);

        // Platform builds tint the trailer spinner with the stored color1 preference. Other builds
        // tint it with the accent color only before Lollipop.
        if (Globals.ISPLATAFORMA)
            Utils.setColorFilter(mLoadingTrailer.getIndeterminateDrawable(), Utils.getPreferencesString("color1"));
        else if (SDK_INT < LOLLIPOP) {
            Utils.setColorFilter(mLoadingTrailer.getIndeterminateDrawable(), getResources().getColor(R.color.colorAccent));
        }

        mInfo = findViewById(R.id.linear_info);

        notifyImage = findViewById(R.id.notify_image);
        notifyIcon = findViewById(R.id.notify_icon);
        notifyBackground = findViewById(R.id.notify_background);

        notify = findViewById(R.id.notify);

        layoutNotifyText = findViewById(R.id.layoutNotifyText);
        layoutNotifyIcon = findViewById(R.id.notify_icon_linear);

        viewNotify = findViewById(R.id.viewNotify);
        notifyText = findViewById(R.id.notify_text);
        notifyTextIcon = findViewById(R.id.notify_text_icon);
        notifyDesc = findViewById(R.id.notify_description);
        notifyExtraText = findViewById(R.id.notify_extra_text);

        recyclerView = findViewById(R.id.recycler_related_content);
        relatedContent = findViewById(R.id.linear_related_content);

        recyclerViewProduct = findViewById(R.id.recycler_related_product);

        //Tranisition Image
        mTransitionImg = findViewById(R.id.img_transition);
        ViewCompat.setTransitionName(mTransitionImg, getString(R.string.transition_image));
        btnBuy = findViewById(R.id.btn_buy);
        // Buy flow. A logged-in user with loaded product details starts the store purchase, and
        // completion starts the paid-content polling. A pending or already-owned error also polls,
        // since the content may still turn paid. Other errors reset the purchase flags and show a
        // toast. Missing details give an error dialog; a logged-out user gets a dialog that leads
        // to login.
        btnBuy.setOnClickListener(v -> {
            if (Utils.isLogin()) {
                if (skuDetails != null && OblemexApp.appPurchases != null) {
                    Utils.log("compra de contenido " + content.getId());
                    // Set before the purchase starts, so the refetches it triggers are treated as
                    // paid checks in goToMediaContent.
                    isPurchase = true;
                    progressDialog.show(getString(R.string.purchase_checking));
                    OblemexApp.appPurchases.purchaseProduct(MediaContentActivity.this, skuDetails, new MakePurchaseListener() {
                        @Override
                        public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {
                            Utils.log("comprado");
                            checkContenidoComprado();
                        }

                        @Override
                        public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                            if (error.getCode().name().equals("PaymentPendingError") ||
                                    error.getCode().name().equals("ProductAlreadyPurchasedError")) {
                                checkContenidoComprado();
                            } else {
                                // Resetting firstResume makes the next onResume run the premium
                                // check again instead of a refetch.
                                firstResume = true;
                                isPurchase = false;
                                progressDialog.hide();
                                Toast.makeText(getApplicationContext(), R.string.message_purchase_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
                    builder.setTitle(getString(R.string.error));
                    builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    builder.setMessage(getString(R.string.message_purchase_error));
                    builder.show();
                }
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.error));
                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    Intent i = new Intent(MediaContentActivity.this, LoginActivity.class);
                    i.putExtra("oblemex", platform);
                    startActivity(i);
                });
                builder.setMessage(getString(R.string.puchase_content_user_not_logged));
                builder.show();
            }
        });

        //Buttons
        mPlayCircle = findViewById(R.id.play_circle);
        mPlaycircleContinue = findViewById(R.id.play_circle_continue);
        txtBlockedContent = findViewById(R.id.txtBlockedContent);

        // With no resource and unpaid content on a subscription platform, a dialog offers the
        // subscription checkout and finishes this screen when accepted. Otherwise a connected
        // session toggles receiver playback. Without a session, DEE resources open their external
        // web URL and other resources open PlayerActivity with the ads. A null resource shows an
        // error.
        mPlayCircle.setOnClickListener(v -> {
            Utils.log("CLICK en PlayCircle");

            if ((contentResource == null) && !content.is_paid() && platform.getIs_subscriptions()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.warning));
                builder.setPositiveButton(getString(R.string.accept), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaContentActivity.this, SubscriptionCheckoutActivity.class);
                    intent.putExtra("oblemex", platform);
                    startActivity(intent);
                    finish();
                });
                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                if (Utils.isPinkoFlavor()) {
                    builder.setMessage(getString(R.string.content_suscription_pinko));
                } else {
                    builder.setMessage(getString(Utils.isLogin() ? R.string.content_suscription_no_paid : R.string.content_suscription));
                }
                builder.show();
            } else {
                if (mCastSession != null && mCastSession.isConnected()) {
                    Utils.log("MCASTSESSION != NULL");
                    togglePlayback();
                } else {
                    Utils.log("MCASTSESSION NO CONNECTED");
                    if (contentResource != null) {
                        if (contentResource.getType().equals("DEE")) {
                            String appWebUrl = contentResource.getUrl_app_web();
                            if (appWebUrl != null) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appWebUrl));
                                    // For URLs containing that host name, the intent targets a
                                    // specific activity of the matching app. If the app is
                                    // missing, showAppError reports it.
                                    if (appWebUrl.contains("netflix")) {
                                        i.setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                                    }
                                    startActivity(i);
                                } catch (ActivityNotFoundException ex) {
                                    showAppError(appWebUrl);
                                }
                            } else {
                                // A DEE resource without a URL is reported through the same
                                // callback as a failed fetch.
                                errorGetMediaContent();
                            }
                        } else {
                            Intent i = new Intent(MediaContentActivity.this, PlayerActivity.class);
                            i.putExtra("POSROLL", postRoll);
                            i.putExtra("MIDROLL", midRoll);
                            i.putExtra("PREROLL", preRoll);
                            i.putExtra("AdTagUri", googleAdTagUri);
                            i.putExtra("CONTENT", content);
                            // Continue false starts playback from the beginning, unlike the
                            // continue button.
                            i.putExtra("Continue", false);
                            i.putExtra("oblemex", platform);
                            startActivity(i);
                        }
                    } else {
                        Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Schedules another content fetch 4 s later, at most five times. Each result goes to
     * goToMediaContent or errorGetMediaContent, which call back here until the content is premium
     * and paid. Example: five retries take about 20 s; the sixth call gives up, resets the flags
     * and shows a warning that closes the screen.
     */
    private void checkContenidoComprado() {
        Utils.log("CheckContenidoComprado " + reintentosCompra);
        if (reintentosCompra < 5) {
            reintentosCompra++;
            new Handler().postDelayed(() -> mediaContentPresentInterface.getContent(content.getId()), 4000);
        } else {
            isPurchase = false;
            reintentosCompra = 0;
            progressDialog.hide();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
            builder.setTitle(getString(R.string.warning));
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                MediaContentActivity.this.finish();
            });
            builder.setMessage(getString(R.string.message_purchase_error_check_content));
            builder.show();
        }

    }

    @Override
    public void goToMediaContent(Content content2) {
        // A null content only shows the error snackbar, even during a purchase, so that retry
        // chain stops here.
        if (content2 == null) {
            Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        } else {
            // Kept before the branch, so a retry reads the id of the newest content.
            this.content = content2;
            // Outside a purchase, this screen is replaced by a new instance showing the fetched
            // content, with a fade.
            if (!isPurchase) {
                Intent intent = new Intent(MediaContentActivity.this, MediaContentActivity.class);
                intent.putExtra("CARDMOBILE", cardMobile);
                intent.putExtra("category", content2);
                intent.putExtra("oblemex", platform);
                finish();
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Utils.log("comprobando si contenido está comprado is_premium: " + content2.is_premium() + " is_paid: " + content2.is_paid());
                // During a purchase, only premium content that is also paid ends the polling and
                // reopens the screen; otherwise another retry is scheduled.
                if (content2.is_premium() && content2.is_paid()) {
                    Utils.log("contenido comprado");
                    isPurchase = false;
                    progressDialog.hide();

                    Intent intent = new Intent(MediaContentActivity.this, MediaContentActivity.class);
                    intent.putExtra("CARDMOBILE", cardMobile);
                    intent.putExtra("category", content2);
                    intent.putExtra("oblemex", platform);
                    finish();
                    startActivity(intent);
                } else {
                    checkContenidoComprado();
                }
            }
        }
    }

    @Override
    public void errorGetMediaContent() {
        // During a purchase a failed fetch counts as another attempt rather than an error.
        if (!isPurchase) {
            Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        } else {
            checkContenidoComprado();
        }

    }

    @Override
    public void successAddProduct() {
        Snackbar.make(coordinatorLayout, getString(R.string.product_add_success), Snackbar.LENGTH_SHORT).show();
        // Resumes the playback that the notification tap paused, whether or not the product was
        // added.
        togglePlayback();
    }

    @Override
    public void errorAddProduct() {
        Snackbar.make(coordinatorLayout, getString(R.string.product_add_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetTest(Test test) {
        FragmentManager fm = getSupportFragmentManager();
        TestDialogFragment alertFragment = new TestDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("test", test);
        alertFragment.setArguments(arguments);
        // The dialog reports back through onFinishSelect, which resumes playback.
        alertFragment.show(fm, "SIZE");
    }

    @Override
    public void errorGetTest() {
        Snackbar.make(coordinatorLayout, getString(R.string.test_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetPlain(Plain plain) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
        builder.setTitle(plain.getTitle());
        // Playback resumes only when OK is pressed.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> togglePlayback());
        builder.setMessage(plain.getText());

        builder.show();

    }

    @Override
    public void onErrorGetPlain() {
        Snackbar.make(coordinatorLayout, getString(R.string.error_get_plain), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void onSuccessGetAds(ArrayList<Ad> ads) {
        // External ads only set the tag URI. Internal ads are sorted by type: PRE and POS keep the
        // last one, and MID ads are appended. A null or empty response clears everything.
        if (ads != null && ads.size() > 0) {
            for (Ad ad : ads) {
                if (ad.getExternal()) {
                    googleAdTagUri = ad.getExternal_ads_url();
                } else {
                    if (ad.getType().equals("PRE")) {
                        preRoll = ad;
                    } else if (ad.getType().equals("POS")) {
                        postRoll = ad;
                    } else if (ad.getType().equals("MID")) {
                        midRoll.add(ad);
                    }
                }
            }
        } else {
            preRoll = null;
            midRoll = null;
            postRoll = null;
            googleAdTagUri = "";
        }
    }

    @Override
    public void onErrorGetAds() {
        // A failed fetch clears every ad field, the same as an empty response.
        preRoll = null;
        midRoll = null;
        postRoll = null;
        googleAdTagUri = "";
    }

    @Override
    public void changeFavoriteIcon(boolean favorite) {
        changeFavoriteMenuIcon(favorite);
        // The favorite event is sent only when adding, not when removing.
        if (favorite) {
            Map<String, String> segment = new HashMap<>();
            segment.put("name", content.getName());
            StatsModule.sendEvent(Globals.STATS_FavouriteContent, segment);
        }
    }

    @Override
    public void showErrorChangeFavoriteIcon() {
        Toast.makeText(this, R.string.error_set_favorite, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSuccessChangeFavoriteIcon() {
        Toast.makeText(this, R.string.success_set_favorite, Toast.LENGTH_LONG).show();
        // The starting activity receives RESULT_OK when this screen finishes.
        setResult(RESULT_OK);
    }

    @Override
    public void setContentFavoriteId(int id) {
        // Stores the favorite id. onOptionsItemSelected later deletes it by this id, and 0 counts
        // as not a favorite.
        content.setIs_favorite(id);
    }

    @Override
    public void showDeleteFavorite() {
        Toast.makeText(this, R.string.success_delete_favorite, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
    }

    @Override
    public void showDeleteFavoriteError() {
        Toast.makeText(this, R.string.error_delete_favorite, Toast.LENGTH_LONG).show();
    }

    public void showAppError(String url) {
        // The message depends on the host name in the URL; any other URL gets the unknown-app
        // message.
        String errorMsg = getString(R.string.error_unknown_app);

        if (url.contains("netflix")) {
            errorMsg = getString(R.string.error_netflix_app);
        } else if (url.contains("youtube")) {
            errorMsg = getString(R.string.error_youtube_app);
        }

        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessGetProduct(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        if (this.skuDetails != null) {
            // The button is relabelled with the store's formatted price, replacing the converted
            // price that checkContentPremium set.
            btnBuy.setText(getString(R.string.buy) + " " + skuDetails.getPrice());
        }
    }

    @Override
    public void onErrorGetProduct() {
        // Without details the buy button shows an error dialog instead of purchasing.
        skuDetails = null;
    }

    private Intent createShareUrlIntent() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        i.putExtra(Intent.EXTRA_SUBJECT, content.getName());
        // Share text is the platform web URL followed by the content path and id: with web URL W
        // and content id 42 it becomes W/#/content/content-view/42?share.
        i.putExtra(Intent.EXTRA_TEXT, String.format("%s/#/content/content-view/%s?share", platform.getWeb_url(), content.getId()));
        return i;
    }

    /**
     * A single final instance, so the listener passed to removeListener is the same object that
     * was added.
     */
    private final PlayerMediaClientListener remoteMediaClientListener = new PlayerMediaClientListener();

    /**
     * Only onStatusUpdated acts; the other receiver events are ignored.
     */
    private class PlayerMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onAdBreakStatusUpdated() {

        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onStatusUpdated() {
            // The receiver's state is copied into mPlaybackState only when it differs. Idle with
            // an empty queue becomes IDLE, and playing or paused with queued items becomes PLAYING
            // or PAUSED. Buffering, or idle with items still queued, leaves the state as it is.
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                int playerState = mediaStatus.getPlayerState();
                int queueItems = mediaStatus.getQueueItemCount();

                Utils.log("RemoteMediaStatus player: " + playerState + " items: " + queueItems);
                if (playerState == MediaStatus.PLAYER_STATE_IDLE && queueItems == 0 &&
                        mPlaybackState != PlaybackState.IDLE) {
                    mPlaybackState = PlaybackState.IDLE;
                    Utils.log("mPlaybackState IDLE onRemoteMediaCliente.Listener");
                    updatePlayButton();
                } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING && queueItems > 0 &&
                        mPlaybackState != PlaybackState.PLAYING) {
                    mPlaybackState = PlaybackState.PLAYING;
                    Utils.log("mPlaybackState PLAYING onRemoteMediaCliente.Listener");
                    updatePlayButton();
                } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED && queueItems > 0 &&
                        mPlaybackState != PlaybackState.PAUSED) {
                    mPlaybackState = PlaybackState.PAUSED;
                    Utils.log("mPlaybackState PAUSED onRemoteMediaCliente.Listener");
                    updatePlayButton();
                }
            }
        }
    }

    /**
     * Premium and paid content, like non-premium content, shows play and hides buy. Premium unpaid
     * content with an automatic in-app purchase shows buy with its converted price and hides play.
     * Premium unpaid content with a manual purchase hides both buttons and shows the blocked text.
     */
    private void checkContentPremium() {
        if (content.is_premium() && content.is_paid()) {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        } else if (content.is_premium() && !content.is_paid() && !content.getInapppurchase().isIs_manual()) {
            btnBuy.setVisibility(View.VISIBLE);
            btnBuy.setText(getString(R.string.buy) + " " + Utils.convertCurrency(content.getInapppurchase().getPrice()));
            mPlayCircle.setVisibility(View.INVISIBLE);
            if (Utils.isLogin() && OblemexApp.appPurchases != null) {
                // For a logged-in user the purchase is tagged with the type CNT, the device id and
                // the content id, and then the store product is fetched. onDestroy clears these
                // attributes.
                Map<String, String> attributos = new HashMap<String, String>();
                attributos.put("type", "CNT");
                attributos.put("device", Utils.getUIDDevice(getContentResolver()));
                attributos.put("content", content.getId() + "");
                OblemexApp.appPurchases.setAttributes(attributos);
                mediaContentPresentInterface.getProductRevenueCat(content.getInapppurchase().getCode());
            }
        } else if (content.is_premium() && !content.is_paid() && content.getInapppurchase().isIs_manual()) {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.GONE);
            txtBlockedContent.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the description or "more" flips between all lines and 5 lines. Collapsing shows
     * "more" again only when the text is longer than 5 lines; expanding always hides it.
     */
    View.OnClickListener showMore = view -> {
        if (isTextViewClicked) {
            mDescriptionView.setMaxLines(5);
            if (mDescriptionView.getLineCount() > 5) {
                showMoreView.setVisibility(View.VISIBLE);
            }
            isTextViewClicked = false;
        } else {
            mDescriptionView.setMaxLines(Integer.MAX_VALUE);
            showMoreView.setVisibility(View.GONE);
            isTextViewClicked = true;
        }
    };

    @Override
    public Resources getResources() {
        // Created once and reused. getString and the other resource lookups of this activity go
        // through this Res wrapper.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

}

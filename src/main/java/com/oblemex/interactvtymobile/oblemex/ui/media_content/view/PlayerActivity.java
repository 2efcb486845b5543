/*
 * Drives one VideoView through phases: an optional pre-roll, the content, mid-rolls that interrupt
 * it, and an optional post-roll. Each phase loads a URI through playAd or playContent. The
 * prepared listener starts it, seeking the content back to contentPositionMs, and the completion
 * and error listeners hand over to onPhaseCompleted, which picks the next phase or finishes. While
 * the screen is resumed, a main-thread poller reads the content position every half second, starts
 * any due mid-roll and otherwise shows that second's interactivity. The position, the played and
 * shown sets and the started and finished flags are shared by these paths; onPause turns them into
 * the stored seconds watched.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityContent;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Full-screen player of a content (extra "CONTENT") with a VideoView.
 * <ul>
 * <li>Plays the content's initial resource (else its first one; its file, else its direct url,
 * else the content's static_url).</li>
 * <li>Own ads the detail screen hands over: "PREROLL" before the content, each of "MIDROLL" when
 * the content reaches the ad's second (the content then goes on where it stopped), "POSROLL" after
 * it. External ads ("AdTagUri") need an ad SDK this app does not have and are not played.</li>
 * <li>"Continue" true starts the content at the second_view second.</li>
 * <li>The seconds watched are stored for a logged-in user whenever the screen is left (0 once the
 * content has been watched to the end).</li>
 * <li>The resource's interactivities appear at their second: email (EMA, needs a logged-in user:
 * otherwise ModalLoginActivity is offered first and the email goes once it returns
 * RESULT_SUCCESS_MODAL_LOGIN), web push (PUS/WEB) and ACR links.</li>
 * </ul>
 */
public class PlayerActivity extends AppCompatActivity implements IPlayerView {

    /**
     * Result of ModalLoginActivity when the user logged in or signed up.
     */
    public static final int RESULT_SUCCESS_MODAL_LOGIN = RESULT_FIRST_USER + 100;

    /**
     * Request code for ModalLoginActivity; only this code makes onActivityResult act on a pending
     * email interactivity.
     */
    private static final int REQUEST_MODAL_LOGIN = 7100;
    /**
     * Poll interval. Interactivities match a whole second exactly, and at about 500 ms per poll a
     * second that plays through is normally seen at least once; a second skipped by seeking is
     * not.
     */
    private static final long POLL_MS = 500;

    /**
     * Which source the VideoView holds; null until onCreate loads the first ad or the content.
     */
    private enum Phase {PRE_ROLL, CONTENT, MID_ROLL, POST_ROLL}

    @Inject
    public IPlayerPresenter playerPresenter;

    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView adLabel;
    private LinearLayout interactivityBanner;
    private ImageView interactivityIcon;
    private TextView interactivityName;
    private TextView interactivityAction;
    /**
     * Attached only while the content plays, so its seek bar never controls an ad.
     */
    private MediaController mediaController;

    private Content content;
    /**
     * Null when the content has no resources; playback then uses static_url, no interactivities
     * show, and 0 is sent as the resource id.
     */
    private ContentResource resource;
    private Platform platform;
    private String contentUrl;
    private Ad preRoll;
    private Ad postRoll;
    /**
     * Only playable mid-rolls, in the order the intent gave them.
     */
    private final List<Ad> midRolls = new ArrayList<>();
    /**
     * Mid-rolls already played or skipped; an ad in here never plays again, even if the user seeks
     * back before its second.
     */
    private final Set<Ad> playedMidRolls = new HashSet<>();
    /**
     * Ids of the interactivities already shown, so each one shows once per screen even when its
     * second is reached again.
     */
    private final Set<Integer> shownInteractivities = new HashSet<>();

    private Phase phase;
    /** Where the content is (ms): where it starts, and where it goes on after an ad or a pause. */
    private int contentPositionMs = 0;
    /**
     * Set the first time the content is loaded; it limits the view statistic to one per screen and
     * keeps saveSecondView silent while only the pre-roll has played.
     */
    private boolean contentStarted = false;
    /**
     * Set when the content plays to its end, so the stored seconds become 0.
     */
    private boolean contentFinished = false;
    /**
     * The email interactivity tapped by a logged-out user, kept while ModalLoginActivity is open.
     */
    private InteractivityContent pendingEmailInteractivity;

    /**
     * Main-looper handler, so the poller and the banner timer may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideBanner = () -> interactivityBanner.setVisibility(View.GONE);
    /**
     * Reposts itself until it is removed, which onPause and onDestroy do. It reads the position
     * only during CONTENT while playing, so ads and pauses leave contentPositionMs unchanged.
     */
    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            if (phase == Phase.CONTENT && videoView.isPlaying()) {
                contentPositionMs = videoView.getCurrentPosition();
                // A due mid-roll takes this tick, and interactivities are checked again on the
                // next one; with no ad due, position 65,700 ms checks second 65.
                if (!startDueMidRoll()) {
                    checkInteractivities(contentPositionMs / 1000);
                }
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    /**
     * The MIDROLL extra is cast to ArrayList<Ad> without checking the element type.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        ((OblemexApp) getApplicationContext()).getPlayerComponent(this).inject(this);

        videoView = findViewById(R.id.player_video);
        progressBar = findViewById(R.id.player_progress);
        adLabel = findViewById(R.id.player_ad_label);
        interactivityBanner = findViewById(R.id.player_interactivity);
        interactivityIcon = findViewById(R.id.player_interactivity_icon);
        interactivityName = findViewById(R.id.player_interactivity_name);
        interactivityAction = findViewById(R.id.player_interactivity_action);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        Intent intent = getIntent();
        content = (Content) intent.getSerializableExtra("CONTENT");
        platform = (Platform) intent.getSerializableExtra("oblemex");
        preRoll = (Ad) intent.getSerializableExtra("PREROLL");
        postRoll = (Ad) intent.getSerializableExtra("POSROLL");
        // Any of these extras may be missing; a null ad counts as not playable.
        ArrayList<Ad> mids = (ArrayList<Ad>) intent.getSerializableExtra("MIDROLL");
        String adTagUri = intent.getStringExtra("AdTagUri");
        // The tag is only logged; nothing else reads it.
        if (!TextUtils.isEmpty(adTagUri)) {
            Utils.log("External ad tag not played (no ad SDK): " + adTagUri);
        }

        // Without a content there is nothing to play; phase stays null and the screen closes.
        if (content == null) {
            Toast.makeText(this, R.string.player_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // URL order: the chosen resource's file, then its direct url, then the content's
        // static_url.
        resource = pickResource(content);
        contentUrl = resourceUrl(resource);
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = content.getStatic_url();
        }
        if (TextUtils.isEmpty(contentUrl)) {
            Toast.makeText(this, R.string.player_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Resume point: second_view 90 gives 90,000 ms, and a negative second is clamped to 0; the
        // prepared listener seeks there.
        if (intent.getBooleanExtra("Continue", false) && content.getSecond_view() != null) {
            contentPositionMs = Math.max(0, content.getSecond_view().getSecond()) * 1000;
        }
        // Example: continuing at 90 s with mid-rolls at 60 s and 120 s, the 60 s ad is marked
        // played and only the 120 s ad plays, at 120,000 ms.
        if (mids != null) {
            for (Ad ad : mids) {
                if (isPlayable(ad)) {
                    midRolls.add(ad);
                    // Ads before the point where playback continues are not played.
                    if (ad.getSecond() * 1000 <= contentPositionMs) playedMidRolls.add(ad);
                }
            }
        }

        // Fires once per loaded URI. Ads always start at 0; the content is reloaded after each ad,
        // so it seeks to the position saved before the ad or to the Continue start.
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            if (phase == Phase.CONTENT && contentPositionMs > 0) {
                videoView.seekTo(contentPositionMs);
            }
            videoView.start();
        });
        // The end of any phase, ad or content, moves the sequence on.
        videoView.setOnCompletionListener(mp -> onPhaseCompleted());
        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            if (phase == Phase.CONTENT) {
                Toast.makeText(this, R.string.player_error, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // A broken ad is skipped.
                onPhaseCompleted();
            }
            return true;
        });
        // No click action until an interactivity is shown.
        interactivityBanner.setOnClickListener(null);

        // A missing or external pre-roll goes straight to the content.
        if (isPlayable(preRoll)) {
            playAd(preRoll, Phase.PRE_ROLL);
        } else {
            playContent();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsModule.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts whatever source is loaded; with phase null nothing was ever loaded.
        if (phase != null) {
            videoView.start();
        }
        // Polling runs only between onResume and onPause.
        handler.post(poller);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(poller);
        // Keeps a Continue or mid-roll position when the video has not played yet and reports 0; a
        // later reload seeks to this value.
        if (phase == Phase.CONTENT && videoView.getCurrentPosition() > 0) {
            contentPositionMs = videoView.getCurrentPosition();
        }
        videoView.pause();
        // Saved on every pause, which covers leaving the screen by back, home or finish.
        saveSecondView();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsModule.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the poller and any pending banner hide, since both reference this screen's views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MODAL_LOGIN) {
            // The email goes only after a successful login; the pending item is cleared whatever
            // the result, so a later login cannot send an old one.
            if (resultCode == RESULT_SUCCESS_MODAL_LOGIN && pendingEmailInteractivity != null) {
                playerPresenter.onClickEmailInteractivity(pendingEmailInteractivity.getId());
            }
            pendingEmailInteractivity = null;
        }
    }

    // ---- Playback ----

    private void playAd(Ad ad, Phase adPhase) {
        phase = adPhase;
        adLabel.setVisibility(View.VISIBLE);
        // A banner shown just before a mid-roll does not stay on screen over the ad.
        interactivityBanner.setVisibility(View.GONE);
        // No seeking through an ad.
        videoView.setMediaController(null);
        progressBar.setVisibility(View.VISIBLE);
        // isPlayable has already checked the file and its media URL for every ad that reaches
        // here.
        videoView.setVideoURI(Uri.parse(ad.getFile().getMedia()));
    }

    private void playContent() {
        phase = Phase.CONTENT;
        adLabel.setVisibility(View.GONE);
        // Restores the seek controls removed during ads.
        videoView.setMediaController(mediaController);
        progressBar.setVisibility(View.VISIBLE);
        // The content always reloads from its URL; the prepared listener then seeks to
        // contentPositionMs.
        videoView.setVideoURI(Uri.parse(contentUrl));
        if (!contentStarted) {
            contentStarted = true;
            // Sent once per screen, not again when the content reloads after a mid-roll.
            StatsModule.sendView(Globals.STATS_ContentView + " " + content.getId() + ": " + content.getName());
        }
    }

    private void onPhaseCompleted() {
        switch (phase) {
            // Both kinds of ad return to the content at contentPositionMs: the start or Continue
            // point after a pre-roll, the interrupted point after a mid-roll.
            case PRE_ROLL:
            case MID_ROLL:
                playContent();
                break;
            case CONTENT:
                contentFinished = true;
                // Resetting the position means neither a reload nor the stored seconds keep the
                // end position.
                contentPositionMs = 0;
                if (isPlayable(postRoll)) {
                    playAd(postRoll, Phase.POST_ROLL);
                } else {
                    finish();
                }
                break;
            case POST_ROLL:
                finish();
                break;
        }
    }

    /**
     * Starts the first mid-roll whose second the content has reached; false when there is none.
     */
    private boolean startDueMidRoll() {
        // Scans in list order, not by second. Example: ads at 30 s and 60 s and a seek to 70 s:
        // the 30 s ad plays, the content reloads at 70 s, and the next poll plays the 60 s ad.
        for (Ad ad : midRolls) {
            if (!playedMidRolls.contains(ad) && contentPositionMs >= ad.getSecond() * 1000) {
                // Marked before playing, so an ad that fails is skipped rather than tried again.
                playedMidRolls.add(ad);
                // The content is paused before the ad's URI replaces it; contentPositionMs already
                // holds where it stopped.
                videoView.pause();
                playAd(ad, Phase.MID_ROLL);
                return true;
            }
        }
        return false;
    }

    /**
     * Stored for a logged-in user once the content has started.
     */
    private void saveSecondView() {
        // Nothing is stored for logged-out users or when the screen closed during the pre-roll.
        if (!contentStarted || !Utils.isLogin()) return;
        // Whole seconds, rounded down: 125,900 ms stores 125.
        int second = contentFinished ? 0 : contentPositionMs / 1000;
        // 0 stands for no resource.
        playerPresenter.saveSecondView(content.getId(), resource != null ? resource.getId() : 0, second);
    }

    private static boolean isPlayable(Ad ad) {
        // Playable means an own ad, not external, with a non-empty media URL; null counts as not
        // playable.
        return ad != null && !ad.getExternal() && ad.getFile() != null && !TextUtils.isEmpty(ad.getFile().getMedia());
    }

    private static ContentResource pickResource(Content content) {
        List<ContentResource> resources = content.getContent_resources();
        if (resources == null || resources.isEmpty()) return null;
        for (ContentResource r : resources) {
            // The first resource flagged initial wins; with none flagged, the first in the list
            // plays.
            if (r.is_initial()) return r;
        }
        return resources.get(0);
    }

    private static String resourceUrl(ContentResource resource) {
        if (resource == null) return null;
        // The file's media URL comes before the direct url; an empty result makes onCreate fall
        // back to static_url.
        if (resource.getFile() != null && !TextUtils.isEmpty(resource.getFile().getMedia())) {
            return resource.getFile().getMedia();
        }
        return resource.getDirect_url();
    }

    // ---- Interactivities ----

    /**
     * Shows the first not yet shown interactivity of the resource whose second is now.
     */
    private void checkInteractivities(int second) {
        if (resource == null || resource.getResource_interactivity() == null) return;
        for (InteractivityContent interactivity : resource.getResource_interactivity()) {
            // Seconds must match exactly and only the first match shows per poll; a second
            // interactivity on the same second shows only if a later poll still falls in that
            // second.
            if (interactivity.getSecond() == second && !shownInteractivities.contains(interactivity.getId())
                    && isShownHere(interactivity)) {
                shownInteractivities.add(interactivity.getId());
                showInteractivity(interactivity);
                return;
            }
        }
    }

    /**
     * The connects this player can act on: email, web push and ACR link.
     */
    private static boolean isShownHere(InteractivityContent interactivity) {
        String connect = interactivity.getConnect();
        // Email and ACR always qualify, a push only when its type is WEB; every other connect is
        // never shown.
        if ("EMA".equals(connect) || "ACR".equals(connect)) return true;
        return "PUS".equals(connect) && "WEB".equals(interactivity.getType_push());
    }

    /**
     * Parameters for both the show and the click event; user is the user id, or the string false
     * when nobody is logged in.
     */
    private Map<String, String> statsParams(InteractivityContent interactivity) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + interactivity.getId());
        params.put("name", interactivity.getName());
        params.put("connect", interactivity.getConnect());
        params.put("resource_end", interactivity.getResource_end() + "");
        params.put("user", Utils.isLogin() ? Utils.getUserId() + "" : "false");
        return params;
    }

    private void showInteractivity(InteractivityContent interactivity) {
        // Sent once per showing, and shownInteractivities allows one showing per interactivity.
        StatsModule.sendEvent(Globals.STATS_ShowInteractivity, statsParams(interactivity));
        interactivityName.setText(interactivity.getName());
        if ("EMA".equals(interactivity.getConnect())) {
            interactivityIcon.setImageResource(R.drawable.ic_send_to_email_account);
            interactivityAction.setText(R.string.click_to_receive_email);
        } else {
            interactivityIcon.setImageResource(R.drawable.ic_mas_info);
            interactivityAction.setText(R.string.click_to_go_content);
        }
        // A click acts once: it cancels the auto-hide, hides the banner and removes this listener
        // before acting.
        interactivityBanner.setOnClickListener(v -> {
            handler.removeCallbacks(hideBanner);
            interactivityBanner.setVisibility(View.GONE);
            interactivityBanner.setOnClickListener(null);
            onInteractivityClick(interactivity);
        });
        interactivityBanner.setVisibility(View.VISIBLE);
        // Cancels the previous banner's timer so it cannot hide this one early; time is in
        // seconds, so 8 keeps the banner 8,000 ms, multiplied as a long.
        handler.removeCallbacks(hideBanner);
        handler.postDelayed(hideBanner, interactivity.getTime() * 1000L);
    }

    private void onInteractivityClick(InteractivityContent interactivity) {
        StatsModule.sendEvent(Globals.STATS_ClickInteractivity, statsParams(interactivity));
        // Only EMA, PUS and ACR reach here, because isShownHere filtered the rest.
        switch (interactivity.getConnect()) {
            case "EMA":
                if (Utils.isLogin()) {
                    playerPresenter.onClickEmailInteractivity(interactivity.getId());
                } else {
                    // The email goes to the user's account: log in first, then send it.
                    pendingEmailInteractivity = interactivity;
                    Intent login = new Intent(this, ModalLoginActivity.class);
                    login.putExtra("oblemex", platform);
                    startActivityForResult(login, REQUEST_MODAL_LOGIN);
                }
                break;
            case "PUS":
                // Opens the URL in whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(interactivity.getUrl_push())));
                break;
            case "ACR":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(interactivity.getUrl_reco())));
                break;
        }
    }

    // ---- IPlayerView ----

    @Override
    public void onSuccessEmailInteractivity() {
        Toast.makeText(this, R.string.player_email_sent, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorEmailInteractivity() {
        Toast.makeText(this, R.string.player_email_error, Toast.LENGTH_LONG).show();
    }
}

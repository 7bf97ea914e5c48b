/*
 * Hosts one main container whose fragment MainPresenter chooses through the MainContract.View
 * callbacks, plus an overlay container for the star and celebration animations. Lifecycle events,
 * back presses and menu picks are forwarded to the presenter, which answers by calling view
 * methods such as showCardList or displayTopic that swap fragments through showScreen. The kept
 * fragments are created with the activity and handed to the presenter's child-presenter methods
 * before each is shown. Microphone permission and anonymous sign-in are asynchronous, and their
 * success comes back through microPhonePermissionGranted and loginCompleted.
 */
package com.telletia.lexi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.Survey.SurveyFragment;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.Utils.SpeechRecognitionHelper;
import com.telletia.lexi.animation.AnimationFragment;
import com.telletia.lexi.animation.LoadingFragment;
import com.telletia.lexi.animation.StarFragment;
import com.telletia.lexi.badge.BadgeAnimateFragment;
import com.telletia.lexi.debug.DebugItemFragment;
import com.telletia.lexi.debug.ScriptItemFragment;
import com.telletia.lexi.onboarding.OnboardingFragment;
import com.telletia.lexi.progress.ProgressCardFragment;
import com.telletia.lexi.topic.Progress;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.TopicCardFragment;
import com.telletia.lexi.topic_list.CardListFragment;

/**
 * The single screen. MainPresenter decides what shows; this activity only swaps the fragments.
 */
public class MainActivity extends FragmentActivity implements MainContract.View {

    /**
     * Set in onCreate through setPresenter; every lifecycle, menu and view callback dereferences
     * it.
     */
    private MainContract.Presenter mPresenter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The header TextView found in onCreate; updateHeaderText is its only writer here.
     */
    private TextView mHeader;

    // Child presenters bind to the first fragment they are given, so each screen keeps one
    // instance for the life of the activity.
    private final OnboardingFragment mOnboardingFragment = OnboardingFragment.getInstance();
    private final CardListFragment mCardListFragment = new CardListFragment();
    private final TopicCardFragment mTopicCardFragment = TopicCardFragment.newInstance();
    private final LoadingFragment mLoadingFragment = new LoadingFragment();
    private final DebugItemFragment mDebugItemFragment = new DebugItemFragment();
    private final ProgressCardFragment mProgressCardFragment = new ProgressCardFragment();
    private final ScriptItemFragment mScriptItemFragment = new ScriptItemFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHeader = findViewById(R.id.header);

        // The presenter is set before start is called, so any view callback that start triggers
        // already finds mPresenter in place.
        setPresenter(new MainPresenter(this));
        mPresenter.start();
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy, while the activity and its fragments still
        // exist.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never leaves the activity by itself; the
        // presenter alone decides what back does.
        mPresenter.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Progress and badges set the header themselves; survey and logout leave all screen
        // changes to the presenter; the log entry leaves the header unchanged.
        switch (item.getItemId()) {
            case R.id.menu_progress:
                mPresenter.onSelectProgress();
                mPresenter.updateHeader(MainPresenter.Status.progress);
                showScreen(mProgressCardFragment);
                return true;
            case R.id.menu_badges:
                mPresenter.onSelectScreen(MainPresenter.Status.badge);
                mPresenter.updateHeader(MainPresenter.Status.badge);
                // A new BadgeAnimateFragment on every pick, unlike the kept fragments, so it
                // starts afresh each time.
                showScreen(new BadgeAnimateFragment());
                return true;
            case R.id.menu_survey:
                mPresenter.onSurveyClicked();
                return true;
            case R.id.menu_log:
                mPresenter.onSelectScreen(MainPresenter.Status.debug);
                showScreen(mDebugItemFragment);
                return true;
            case R.id.menu_scripts:
                mPresenter.onSelectScreen(MainPresenter.Status.scriptlist);
                mPresenter.updateHeader(MainPresenter.Status.scriptlist);
                // The fragment drops its listener when it is detached, so it is set on every show.
                mScriptItemFragment.setmListener(new ScriptItemFragment.OnScriptListFragmentInteractionListener() {
                    @Override
                    public void onSelectedScript(String[] scripts) {
                        mPresenter.onSelectTopicName(scripts);
                    }
                });
                // loadScript runs only after SharedPreferencesHelper reports a finished fetch;
                // otherwise the fragment is shown without it.
                if (SharedPreferencesHelper.hasFetched()) {
                    mScriptItemFragment.loadScript();
                }
                showScreen(mScriptItemFragment);
                return true;
            case R.id.menu_logout:
                mPresenter.logout();
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A plain commit, so that the shown fragment resumes after the presenter's following calls.
     */
    private void showScreen(Fragment fragment) {
        // replace removes whatever sits in main_container, the loading fragment included.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void setAnalytics(FirebaseAnalytics analytics) {
        mFirebaseAnalytics = analytics;
    }

    @Override
    public void updateHeaderText(String text) {
        mHeader.setText(text);
    }

    @Override
    public void showOnboardingFlow() {
        // The child presenter is bound to the fragment before the fragment is shown.
        mPresenter.onboardingPresenter(mOnboardingFragment);
        mPresenter.updateHeader(MainPresenter.Status.onboarding);
        showScreen(mOnboardingFragment);
    }

    @Override
    public void displayLoading() {
        // Loading replaces the current screen; hideLoading only removes it, leaving the container
        // empty until the next showScreen.
        showScreen(mLoadingFragment);
    }

    @Override
    public void hideLoading() {
        // The check skips the removal when a later showScreen has already replaced the loading
        // fragment.
        if (mLoadingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment).commit();
        }
    }

    @Override
    public void promptMicrophonePermission() {
        // Already granted: the presenter is told at once. Otherwise the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mPresenter.microPhonePermissionGranted();
        } else {
            // The request code reuses SpeechRecognitionHelper.SPEECH_RECOGNIZER, which
            // onRequestPermissionsResult compares against to pick out this request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    SpeechRecognitionHelper.SPEECH_RECOGNIZER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to this request code is passed on; a denial or an empty result, as
        // from a cancelled dialog, produces no callback at all.
        if (requestCode == SpeechRecognitionHelper.SPEECH_RECOGNIZER && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPresenter.microPhonePermissionGranted();
        }
    }

    @Override
    public void signInFireBaseAnonymously(FirebaseAuth auth) {
        // The listener is scoped to this activity, so it is removed when the activity stops; a
        // failed sign-in reports nothing to the presenter.
        auth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                mPresenter.loginCompleted();
            }
        });
    }

    @Override
    public void setCardListTopics(Topic[] topics) {
        // Stored on the fragment even while it is not shown; showCardList and getPresentedTopics
        // read them back.
        mCardListFragment.setTopics(topics);
    }

    @Override
    public Topic[] getPresentedTopics() {
        return mCardListFragment.getTopics();
    }

    @Override
    public void showCardList() {
        // The card list presenter is bound, the fragment is shown, and then the presenter gets the
        // same topics array the fragment holds.
        mPresenter.cardListPresenter(mCardListFragment);
        showScreen(mCardListFragment);
        mPresenter.cardListDisplayedWithTopics(mCardListFragment.getTopics());
    }

    @Override
    public void displayTopic(Topic topic) {
        mPresenter.topicCardPresenter(mTopicCardFragment);
        showScreen(mTopicCardFragment);
    }

    @Override
    public void updateTopicAnimation(AnimationFragment.AnimationType type) {
        mTopicCardFragment.updateAnimation(type);
    }

    @Override
    public void displayStar() {
        // The star is added over the current screen in overlay_container; when its animation ends
        // it removes itself and then tells the presenter.
        final StarFragment starFragment = new StarFragment();
        starFragment.setStarFragmentListener(new StarFragment.StarFragmentListener() {
            @Override
            public void animationFinished() {
                getSupportFragmentManager().beginTransaction().remove(starFragment).commit();
                mPresenter.finishedStarAnimation();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.overlay_container, starFragment).commit();
    }

    @Override
    public void addFullScreenAnimation() {
        // A one-element array lets the listener, which is created before the fragment exists,
        // reach the fragment once newInstance returns.
        final AnimationFragment[] celebration = new AnimationFragment[1];
        celebration[0] = AnimationFragment.newInstance(new AnimationFragment.AnimationFragmentListener() {
            @Override
            public void onAnimationFragmentResumed() {
                // The animation is chosen only once the fragment has resumed.
                celebration[0].setAnimation(AnimationFragment.AnimationType.celebration);
            }

            @Override
            public void onAnimationFinished() {
                getSupportFragmentManager().beginTransaction().remove(celebration[0]).commit();
                // The overlay is removed before the presenter is told, so the presenter's next
                // step finds the overlay container empty.
                mPresenter.finishedCelebrationAnimation();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.overlay_container, celebration[0]).commit();
    }

    @Override
    public void addProgress(Progress progress) {
        mProgressCardFragment.addProgress(progress);
    }

    @Override
    public void addItemToDebugItem(String item) {
        mDebugItemFragment.addItem(item);
    }

    @Override
    public void displaySurvey() {
        // A new SurveyFragment on every call.
        showScreen(new SurveyFragment());
    }
}

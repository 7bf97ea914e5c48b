/*
 * Coordinates the main screen by wiring Firebase analytics and auth, speech recognition and Google
 * Cloud text-to-speech, then routing between onboarding, the card list and a topic. The shared
 * status field gates every asynchronous callback: speech completion, recognized speech and
 * file-fetch completion each act according to it. start() must run first, since it creates the
 * helpers the other methods use. In a topic, a TopicFlow speaks through TTS, and when speech
 * completes the recognizer listens and feeds what it heard back to the flow, looping until the
 * flow reports the topic finished.
 */
package com.telletia.lexi;

import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.Utils.CardDistribution;
import com.telletia.lexi.Utils.EventLogger;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.Utils.SpeechRecognitionHelper;
import com.telletia.lexi.animation.AnimationFragment;
import com.telletia.lexi.firebase.FirebaseHelper;
import com.telletia.lexi.onboarding.OnboardingFragment;
import com.telletia.lexi.onboarding.OnboardingPresenter;
import com.telletia.lexi.topic.Progress;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.TopicCardFragment;
import com.telletia.lexi.topic.TopicCardPresenter;
import com.telletia.lexi.topic.TopicFlow;
import com.telletia.lexi.topic_list.CardListFragment;
import com.telletia.lexi.topic_list.CardListPresenter;
import com.telletia.lexi.tts.TextToSpeechManger;
import com.telletia.lexi.tts.gcp.AudioConfig;
import com.telletia.lexi.tts.gcp.EAudioEncoding;
import com.telletia.lexi.tts.gcp.GCPTTS;
import com.telletia.lexi.tts.gcp.GCPTTSAdapter;
import com.telletia.lexi.tts.gcp.GCPVoice;

import java.util.HashSet;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "Robin";

    /**
     * Answer outcomes reported by the TopicFlow callbacks, passed to logAnswer only for analytics.
     */
    public enum AnswerState{
        correct,
        incorrect,
        similar,
        confused
    }

    /**
     * Current screen or phase; read by the TTS completion listener, the speech callback, fetch
     * completion, updateHeader and onBackPressed to decide what to do.
     */
    public enum Status{
        none,
        onboarding,
        inTopic,
        cardList,
        finishedTopic,
        badge,
        debug,
        progress,
        scriptlist,
        survey

    }

    private final MainContract.View view;

    private SpeechRecognitionHelper speechRecognizer;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth mAuth;

    private TextToSpeechManger mTextToSpeechManger;

    private GCPTTS mGCPTTS;

    private Topic currentTopic;

    private TopicFlow topicFlow;

    private Status status;

    /**
     * Set in onSelectTopic and read in finishedTopic to compute the session length.
     */
    long sessionStart;

    private OnboardingPresenter onboardingPresenter;
    private CardListPresenter cardListPresenter;
    private TopicCardPresenter topicCardPresenter;

    public MainPresenter(@NonNull MainContract.View view) {
        this.view = view;
    }

    @Override
    public OnboardingPresenter onboardingPresenter(OnboardingFragment onboardingFragment) {
        // Created once and cached, so later calls return the first presenter even when passed a
        // different fragment.
        if(onboardingPresenter == null){
            onboardingPresenter = new OnboardingPresenter(this, onboardingFragment, mFirebaseAnalytics);
        }
        return onboardingPresenter;
    }

    @Override
    public CardListPresenter cardListPresenter(CardListFragment cardListFragment) {
        if(cardListPresenter == null){
            cardListPresenter = new CardListPresenter(this, cardListFragment);
        }

        return cardListPresenter;
    }

    @Override
    public TopicCardPresenter topicCardPresenter(TopicCardFragment topicCardFragment) {
        if(topicCardPresenter == null){
            topicCardPresenter = new TopicCardPresenter(this, topicCardFragment);
        }
        return topicCardPresenter;
    }

    @Override
    public void onBackPressed(){
        EventLogger.logGoBack(mFirebaseAnalytics);
        stopVoiceAudio();
        stopListening();

        // On onboarding or the card list, back only stops audio; elsewhere it refreshes the next
        // cards and returns to the list.
        if(status == Status.onboarding || status == Status.cardList){
        } else {
            readyTopresentCardList();
            presentCardList();
        }
    }

    @Override
    public void stopListening(){
        speechRecognizer.stopListening();
    }

    @Override
    public void logout(){
        stopVoiceAudio();
        SharedPreferencesHelper.setUserName(null);
        showInitUI();
    }

    @Override
    public void onPause(){
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.pause();
        }
    }

    @Override
    public void start() {
        // Everything the other methods dereference is created here; calling stopListening before
        // start, for example, hits a null recognizer.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(GlobalApplication.getAppContext());
        mAuth = FirebaseAuth.getInstance();
        view.setAnalytics(mFirebaseAnalytics);

        // The recognizer setup returns early when one exists, so repeated calls keep the same
        // instance and callback.
        setupSpeechRecognizer();
        setupTextToSpeech();

        // Status is set to onboarding or none before the fetch starts, because fetch completion
        // checks it to decide whether to show the list.
        showInitUI();

        setupTextToSpeech();

        loadFiles();
    }

    @Override
    public void onSurveyClicked() {
        view.updateHeaderText("Survey");
        status = Status.survey;
        view.displaySurvey();
    }

    private void showInitUI(){
        // A null user name means onboarding is needed; logout clears it, so logging out leads back
        // here to onboarding.
        if(SharedPreferencesHelper.getUserName() == null){
            status = Status.onboarding;
            view.showOnboardingFlow();

            EventLogger.logStartOnboarding(mFirebaseAnalytics);
        } else {
            status = Status.none;
            view.promptMicrophonePermission();
            view.displayLoading();
        }
    }

    private void loadFiles() {
        // With no signed-in user the view signs in anonymously, and loginCompleted is what starts
        // the fetch afterwards.
        if(mAuth.getCurrentUser()!=null){
            startFetchingFiles();
        } else {
            view.signInFireBaseAnonymously(mAuth);
        }
    }

    @Override
    public void loginCompleted() {
        startFetchingFiles();
    }

    @Override
    public void completeOnboardingWithAge(int age) {
        view.promptMicrophonePermission();
        // Onboarding is over, so a fetch that ends later presents the list.
        status = Status.none;
        presentCardList();
        EventLogger.logFinishOnboarding(mFirebaseAnalytics);
    }

    @Override
    public void onSelectScreen(Status status) {
        this.status = status;
    }

    @Override
    public void onSelectProgress() {
        status = Status.progress;
        EventLogger.logProgressEvent(mFirebaseAnalytics);
    }

    /**
     * topicCardPresenter must already exist through topicCardPresenter(); the questions start
     * later in onTopicCardReady.
     */
    @Override
    public void onSelectTopic(Topic topic){
        status = Status.inTopic;
        view.displayTopic(topic);

        topicCardPresenter.setTopic(topic);
        currentTopic = topic;

        sessionStart = System.currentTimeMillis();
    }

    @Override
    public void onSelectTopicName(String[] topicNames){
        // Needs cardDistribution, which only exists after a fetch has completed.
        view.setCardListTopics(cardDistribution.getTopicsFromScriptNames(topicNames));

        view.showCardList();
    }

    @Override
    public void speak(String text){
        mTextToSpeechManger.speak(text);
    }

    /**
     * Attached to GCPTTS in initGCPTTS; when speech ends, finishedTopic shows the full-screen
     * animation, onboarding advances its flow, and inTopic starts listening, closing the
     * speak/listen loop; other statuses do nothing.
     */
    private GCPTTS.ISpeakListener iSpeakListener = new GCPTTS.ISpeakListener() {
        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onCompletion() {
            if(status == Status.finishedTopic){
                speechRecognizer.stopListening();
                view.addFullScreenAnimation();

            } else if(status == Status.onboarding){
                onboardingPresenter.next();

            }else if(status == Status.inTopic){

                view.updateTopicAnimation(AnimationFragment.AnimationType.listening);
                speechRecognizer.startListening();
            }
        }

        @Override
        public void onFailure(String description, String message) {
        }
    };

    /**
     * The inTopic case reads topicFlow, so it needs setupQuestion to have run; scriptlist falls
     * into default, which only breaks.
     */
    @Override
    public void updateHeader(Status status) {
        switch (status){
            case onboarding:
                view.updateHeaderText(GlobalApplication.getAppContext().getString(R.string.header_onboarding));
                break;
            case cardList:
                view.updateHeaderText(GlobalApplication.getAppContext().getString(R.string.header_topiclist));
                break;
            case progress:
                view.updateHeaderText(GlobalApplication.getAppContext().getString(R.string.header_progress));
                break;
            case badge:
                view.updateHeaderText(GlobalApplication.getAppContext().getString(R.string.header_badge));
                break;
            case inTopic:
                view.updateHeaderText(topicFlow.getTopic().getTitle());
                break;
            case scriptlist:
                view.updateHeaderText("Select up to 6 scripts to test");
            default:
                break;
        }
    }

    private CardDistribution cardDistribution;
    /**
     * Each call builds a new helper and callback; the callback stores the file list, builds the
     * card distribution and pushes the next cards.
     */
    void startFetchingFiles(){
        FirebaseHelper firebaseHelper = new FirebaseHelper();
        firebaseHelper.mCallback = new FirebaseHelper.FirebaseListener() {
            @Override
            public void onFetchCompleted(String[] files) {
                SharedPreferencesHelper.setFetchedFile(files);

                cardDistribution = new CardDistribution(files);
                view.setCardListTopics(cardDistribution.getNextcards());

                // During onboarding the list is not shown; completeOnboardingWithAge presents it
                // once onboarding ends.
                if(status != Status.onboarding) {
                    presentCardList();

                    view.hideLoading();
                }
            }
        };
        firebaseHelper.fetchData(true);
    }

    @Override
    public void cardListDisplayedWithTopics(Topic[] topics){
        EventLogger.logTopicsPresented(topics, mFirebaseAnalytics);
    }

    @Override
    public void stopVoiceAudio(){
        // Stops both speaking and listening, so no completion or recognition callback continues
        // the topic loop.
        mTextToSpeechManger.stop();
        speechRecognizer.stopListening();
    }

    /**
     * initGCPTTS must come first: loadGCPTTS returns null when mGCPTTS is unset.
     */
    private void setupTextToSpeech(){
        initGCPTTS();

        mTextToSpeechManger = loadGCPTTS();
    }

    private void setupSpeechRecognizer(){
        if(speechRecognizer != null){
            return;
        }

        speechRecognizer = new SpeechRecognitionHelper(GlobalApplication.getAppContext());
        speechRecognizer.setCallback(new SpeechRecognitionHelper.SpeechRecognitionListenerDelegate() {
            @Override
            public void onSpeechRecognized(HashSet<String> heardSentences) {
                // Heard sentences are dropped outside a topic, so late results after leaving do
                // not drive the flow.
                if(status == Status.inTopic){
                    view.addItemToDebugItem("kido: " + heardSentences.toString());
                    topicFlow.processSentence(heardSentences);
                }
            }

            @Override
            public void onSpeechRecognized(String heardSentence) {
                EventLogger.logSpeechContent(topicFlow.getTopic().getTitle(),heardSentence, mFirebaseAnalytics);
            }

            @Override
            public void onSpeechMissed() {
                // A null sentence tells the flow that nothing was heard.
                topicFlow.processSentence(null);
            }
        });
    }

    private void initGCPTTS() {

        mGCPTTS = new GCPTTS();

        // This listener is what turns speech completion into the next step; onDestroy detaches it.
        mGCPTTS.setiSpeakListener(iSpeakListener);
    }

    @Override
    public void finishedCelebrationAnimation(){
        view.addItemToDebugItem("Lexi: Lets do another one");
        mTextToSpeechManger.speak("Lets do another one");
        presentCardList();
    }

    @Override
    public void finishedStarAnimation() {
    }

    private void presentCardList(){
        // Before files are fetched this does nothing, and the status is left unchanged; the fetch
        // presents the list once it ends.
        if(cardDistribution == null){
            // Returns before status changes, so during onboarding a fetch that completes later
            // still sees onboarding.
            return;
        }

        // Set before the view updates so callbacks arriving meanwhile see the card list.
        status = Status.cardList;
        view.setCardListTopics(cardDistribution.getNextcards());
        view.showCardList();

        updateHeader(Status.cardList);

    }

    @Override
    public void readyTopresentCardList(){
        // files may not be fetched yet
        if(cardDistribution == null){
            return;
        }
        view.setCardListTopics(cardDistribution.getNextcards());
    }


    private TextToSpeechManger loadGCPTTS() {
        if (mGCPTTS == null) {
            return null;
        }

        // Fixed US English Wavenet voice, MP3 audio, speaking rate 0.85 (below the normal 1.0) and
        // neutral pitch.
        GCPVoice mGCPVoice = new GCPVoice("en-US", "en-US-Wavenet-F");

        AudioConfig audioConfig = new AudioConfig.Builder().addAudioEncoding(EAudioEncoding.MP3).addSpeakingRate(0.85f).addPitch(0f).build();
        mGCPTTS.setGCPVoice(mGCPVoice);
        mGCPTTS.setAudioConfig(audioConfig);
        GCPTTSAdapter mGCPTTSAdapter = new GCPTTSAdapter(mGCPTTS);
        return new TextToSpeechManger(mGCPTTSAdapter);
    }

    @Override
    public void microPhonePermissionGranted(){
        // The recognizer is only initialised once microphone permission is granted.
        speechRecognizer.initSpeechRecognizer();
    }

    @Override
    public void onResume(){
        if(mTextToSpeechManger!=null) {
            mTextToSpeechManger.resume();
        }
    }

    @Override
    public void onDestroy(){
        // The TTS manager and GCPTTS are nulled, so the guards in onPause and onResume skip them
        // afterwards.
        speechRecognizer.destroy();
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.exit();
            mTextToSpeechManger = null;
        }
        if (mGCPTTS != null) {
            mGCPTTS.setiSpeakListener(null);
            mGCPTTS = null;
        }
    }

    @Override
    public void onTopicCardReady() {
        // currentTopic is set in onSelectTopic, so a topic must be selected before the card
        // reports ready.
        setupQuestion(currentTopic);
    }

    private void setupQuestion(Topic topic){
        // Stops any speech still playing, such as the celebration phrase, before the new flow
        // speaks.
        mTextToSpeechManger.stop();
        // A new flow replaces any previous one, so callbacks from it drive the current topic.
        topicFlow = new TopicFlow(topic);
        topicFlow.setmCallback(new TopicFlow.TopicFlowInterface() {
            @Override
            public void advanceToNextQuestion(){
                topicCardPresenter.advanceToNextQuestion();
            }

            @Override
            public void speak(String text) {
                // Speech is ignored unless status is inTopic, so after backing out the flow's
                // pending lines stay silent.
                if(status == Status.inTopic) {
                    view.addItemToDebugItem("Lexi: " + text);
                    MainPresenter.this.speak(text);

                    topicCardPresenter.updateAnimation(AnimationFragment.AnimationType.speaking);
                }
            }

            @Override
            public void speakWithConfusedAnimation(String text) {
                if(status == Status.inTopic) {
                    view.addItemToDebugItem("Lexi: " + text);
                    MainPresenter.this.speak(text);

                    topicCardPresenter.updateAnimation(AnimationFragment.AnimationType.confused);
                }
            }

            @Override
            public void finishedTopic(String text) {
                // Status changes before speaking, so this phrase's completion takes the
                // finishedTopic branch and shows the full-screen animation.
                status = Status.finishedTopic;
                view.addItemToDebugItem("Lexi: " + text);
                MainPresenter.this.speak(text);

                Progress progress  = new Progress(topicFlow.getTopic());
                view.addProgress(progress);
                SharedPreferencesHelper.persistProgress(progress);

                // The next cards are refreshed now so the list is ready when the celebration ends.
                view.setCardListTopics(cardDistribution.getNextcards());

                // session length in minutes
                double elapsedTime = (System.currentTimeMillis() - sessionStart)/1000.0/60.0;

                EventLogger.logFinishedTopic(topicFlow.getTopic(), elapsedTime, mFirebaseAnalytics);
            }

            @Override
            public void speakCorrect(){
                // Only a correct answer shows a star; the other outcomes are just logged.
                view.displayStar();
                logAnswer(AnswerState.correct);
            }

            @Override
            public void speakIncorrect(){
                logAnswer(AnswerState.incorrect);
            }

            @Override
            public void speakSimilar(){
                logAnswer(AnswerState.similar);
            }

            @Override
            public void speakWithConfused(){
                logAnswer(AnswerState.confused);
            }
        });

        // Started only after the callback is set, so anything the flow does at start reaches this
        // presenter.
        topicFlow.startTopic();

        updateHeader(Status.inTopic);

        EventLogger.logSelectTopic(topicFlow.getTopic(), view.getPresentedTopics(), mFirebaseAnalytics);
    }

    private void logAnswer(AnswerState answerState){
        EventLogger.logSpeechResponse(topicFlow.getTopic().getTitle(),answerState, mFirebaseAnalytics);

    }

    @Override
    public boolean topicHasMoreLearningSet() {
        // Requires setupQuestion to have created topicFlow.
        return topicFlow.hasMoreLearningSet();
    }
}

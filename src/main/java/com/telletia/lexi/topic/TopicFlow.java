/*
 * Drives a topic through its word sets one at a time. startTopic copies the topic's list, and
 * nextQuestion wraps the first set in a new WordsetManager. The manager's listener records each
 * response type on the shared Wordset objects and forwards events to mCallback. When a set
 * finishes, it is removed from the copy, the progress advances, and either the next set starts or
 * the topic ends. mCallback must be set before startTopic, and startTopic must run before
 * hasMoreLearningSet or processSentence.
 */
package com.telletia.lexi.topic;

import java.util.ArrayList;
import java.util.HashSet;

public class TopicFlow {
    private enum LearningState {
        none,
        question,
        learningblock,
        finished
    }
    private WordsetManager wordsetManager;
    public TopicFlowInterface mCallback;
    /**
     * Working queue of the sets still to do; only this copy shrinks, never the topic's own list.
     */
    private ArrayList<Wordset> learningSet;
    private Topic topic;

    public void setmCallback(TopicFlowInterface mCallback) {
        this.mCallback = mCallback;
    }

    public boolean hasMoreLearningSet(){
        return !learningSet.isEmpty();
    }

    public TopicFlow(Topic topic){
        this.topic = topic;
    }

    public Topic getTopic(){
        return topic;
    }

    public void startTopic(){
        // ArrayList.clone is shallow, so removing sets here leaves the topic's list whole, but
        // response types set on these Wordset objects also show up in the topic.
        learningSet = (ArrayList<Wordset>) topic.getWordset().clone();
        nextQuestion();
    }

    public void nextQuestion() {
        // An empty queue makes this a no-op, so a topic with no word sets never starts a question.
        if(learningSet.isEmpty()){
            return;
        }


        Wordset wordset =  learningSet.get(0);
        // A fresh manager per set means no listener or state carries over from the previous
        // question.
        wordsetManager = new WordsetManager();
        IWordSet iWordSet = new WordsetThree(wordset);
        wordsetManager.iWordSet = iWordSet;

        wordsetManager.setWordsetListener(new WordsetManager.WordsetListener() {
            @Override
            public void speak(String text) {
                mCallback.speak(text);
            }

            @Override
            public void finishSet() {
                finishedCurrentLearningSet();
            }

            @Override
            public void speakWithConfusedAnimation(String text) {
                mCallback.speakWithConfusedAnimation(text);
            }

            @Override
            public void speakCorrect(Wordset wordset) {
                // Storing the response on the Wordset is what Topic.getCountByType later counts.
                wordset.setWordSetResponseType(Wordset.WordSetResponseType.correct);
                mCallback.speakCorrect();
            }

            @Override
            public void speakIncorrect(Wordset wordset) {
                wordset.setWordSetResponseType(Wordset.WordSetResponseType.incorrect);
                mCallback.speakIncorrect();
            }

            @Override
            public void speakSimilar(Wordset wordset) {
                wordset.setWordSetResponseType(Wordset.WordSetResponseType.similar);
                mCallback.speakSimilar();
            }

            @Override
            public void speakWithConfused(Wordset wordset) {
                wordset.setWordSetResponseType(Wordset.WordSetResponseType.confused);
                mCallback.speakWithConfused();
            }
        });
        wordsetManager.startQuestion();
    }

    public void processSentence(HashSet<String> inputSet) {
        // Feeds the input to the manager for the current set; this needs startTopic to have run,
        // so a manager exists.
        wordsetManager.next(inputSet);
    }

    private void finishedCurrentLearningSet(){
        // Removes the finished set from the front; with 3 sets, the third finish empties the queue
        // and ends the topic.
        learningSet.remove(0);
        if(learningSet.isEmpty()){
            // Both branches advance the progress display, so the last set also moves it one step
            // before the finish message.
            mCallback.advanceToNextQuestion();
            mCallback.finishedTopic("Good  job, you learned a lot.");
        }else{
            mCallback.advanceToNextQuestion();
            nextQuestion();
        }

    }

    public interface TopicFlowInterface{
        void speak(String text);
        void speakWithConfused();
        void speakWithConfusedAnimation(String text);
        void finishedTopic(String message);
        void speakCorrect();
        void speakIncorrect();
        void speakSimilar();
        void advanceToNextQuestion();
    }
}

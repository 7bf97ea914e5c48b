/*
 * Drives one WordsetThree question with a listener that logs each spoken line and each speak
 * callback, as a tag, into said. Each conversation is then checked as a single string. The last
 * test writes scripts into the app's files folder and checks which names
 * ScriptManager.syncParseScript returns null for.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telletia.lexi.Utils.ScriptManager;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.topic.Wordset;
import com.telletia.lexi.topic.WordsetManager;
import com.telletia.lexi.topic.WordsetThree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The answer rules of WordsetThree and the scripts that ScriptManager rejects. */
@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest {
    /**
     * Holds spoken text as given and the other callbacks as tags such as "(correct)", in call
     * order. Tests compare its toString(), so the order matters.
     */
    private final List<String> said = new ArrayList<>();
    private WordsetThree question;

    @Before
    public void setUp() {
        // This is the name the [user] placeholder is expected to become, as "Mia, which animal
        // gives us milk?" shows.
        SharedPreferencesHelper.setUserName("Mia");
        Wordset wordset = new Wordset(new HashSet<>(Arrays.asList("cow")), "[user], which animal gives us milk?");
        wordset.setThreshold(1);
        wordset.addSimilars("goat");
        wordset.setSimilarResponse("a [similar_word] gives milk too");
        wordset.setRephrase("it says moo, [user]");
        wordset.setAffirmative("yes, a [word]!");
        wordset.setLearningblock("cows eat grass");
        question = new WordsetThree(wordset);
        question.setListener(new WordsetManager.WordsetListener() {
            @Override
            public void speak(String speech) {
                said.add(speech);
            }

            @Override
            public void speakWithConfused(Wordset wordset) {
                said.add("(confused)");
            }

            @Override
            public void speakCorrect(Wordset wordset) {
                said.add("(correct)");
            }

            @Override
            public void speakSimilar(Wordset wordset) {
                said.add("(similar)");
            }

            @Override
            public void speakIncorrect(Wordset wordset) {
                said.add("(incorrect)");
            }

            @Override
            public void speakWithConfusedAnimation(String speech) {
                said.add(speech);
            }

            @Override
            public void finishSet() {
                said.add("(finished)");
            }
        });
        // start() runs here, so every expected list opens with the question, [user] already filled
        // in.
        question.start();
    }

    private static HashSet<String> words(String... words) {
        return new HashSet<>(Arrays.asList(words));
    }

    @Test
    public void correctAnswerIsAffirmedThenTaught() {
        question.next(words("a", "cow"));
        // [word] comes back bracketed around the matched word ("yes, a [cow]!"), while [user] is
        // replaced bare. The learning block and (finished) follow the affirmation.
        assertEquals("[Mia, which animal gives us milk?, (correct), yes, a [cow]!, cows eat grass, (finished)]", said.toString());
    }

    @Test
    public void similarAnswerGetsTheSimilarResponseThenAWrongOneFinishes() {
        question.next(words("goat"));
        question.next(words("horse"));
        // After the similar response, the wrong answer adds only the learning block and
        // (finished), with no (incorrect) or rephrase.
        assertEquals("[Mia, which animal gives us milk?, (similar), a [goat] gives milk too, cows eat grass, (finished)]", said.toString());
    }

    @Test
    public void wrongAnswerIsRephrasedOnceThenARightOneStillCounts() {
        question.next(words("horse"));
        question.next(words("cow"));
        // A first wrong answer gets (incorrect) and the rephrase with [user] filled in, and the
        // right answer after it still takes the full correct path.
        assertEquals("[Mia, which animal gives us milk?, (incorrect), it says moo, Mia, (correct), yes, a [cow]!, cows eat grass, (finished)]", said.toString());
    }

    @Test
    public void missedTwiceInARowFinishes() {
        // null stands for an answer with no words. The first gives (confused) and "Can you say
        // that again.", a line not set on the wordset, and the second ends the set.
        question.next(null);
        question.next(null);
        assertEquals("[Mia, which animal gives us milk?, (confused), Can you say that again., cows eat grass, (finished)]", said.toString());
    }

    private void store(String name, String script) throws Exception {
        // Writes name.json in UTF-8 into the app's files folder, where syncParseScript(name) is
        // expected to find it.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".json").toPath(), script.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void scriptsWithoutASetWordsOrAThresholdAreRejected() throws Exception {
        // Each bad script lacks exactly one part: the set, the words, or the threshold. "good" has
        // all three.
        store("noset", "{\"topic\": {\"title\": \"No set\"}}");
        store("nowords", "{\"topic\": {\"set\": [{\"question\": \"q\", \"threshold\": 1}]}}");
        store("nothreshold", "{\"topic\": {\"set\": [{\"words\": [\"cow\"], \"question\": \"q\"}]}}");
        store("good", "{\"topic\": {\"set\": [{\"words\": [\"Cow\"], \"question\": \"q\", \"threshold\": 1}]}}");
        ScriptManager scriptManager = new ScriptManager();
        assertNull(scriptManager.syncParseScript("noset"));
        assertNull(scriptManager.syncParseScript("nowords"));
        assertNull(scriptManager.syncParseScript("nothreshold"));
        // "absent" has no file at all and is expected to give null rather than throw.
        assertNull(scriptManager.syncParseScript("absent"));
        // Words are expected lowercased: "Cow" in the script comes back as [cow].
        assertEquals("[cow]", scriptManager.syncParseScript("good").getWordset().get(0).getWords().toString());
    }
}

/*
 * Immutable pair of a language code and a voice name, which GCPTTS writes into the voice part of
 * each request.
 */
package com.telletia.lexi.tts.gcp;

/**
 * The voice asked of the Text-to-Speech service, e.g. "en-US" and "en-US-Wavenet-F".
 */
public class GCPVoice {
    private String languageCode;
    /**
     * Sent as given; nothing here checks that it fits languageCode.
     */
    private String name;

    public GCPVoice(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getName() {
        return name;
    }
}

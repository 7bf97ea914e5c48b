/*
 * Immutable settings for the synthesised audio, made with Builder and read by GCPTTS when it
 * builds the audioConfig part of each request. The builder starts from MP3, a rate of 1.0 and a
 * pitch of 0, so build() with no other calls gives a normal voice.
 */
package com.telletia.lexi.tts.gcp;

/**
 * Encoding, speaking rate (1.0 is normal) and pitch (0 leaves it unchanged) of the spoken audio.
 */
public class AudioConfig {
    private EAudioEncoding audioEncoding;
    private float speakingRate;
    private float pitch;

    private AudioConfig(Builder builder) {
        audioEncoding = builder.audioEncoding;
        speakingRate = builder.speakingRate;
        pitch = builder.pitch;
    }

    public EAudioEncoding getAudioEncoding() {
        return audioEncoding;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * Each add method returns the builder so calls chain; for example new
     * Builder().addSpeakingRate(0.8f).build() gives MP3, rate 0.8 and pitch 0.
     */
    public static class Builder {
        private EAudioEncoding audioEncoding = EAudioEncoding.MP3;
        private float speakingRate = 1.0f;
        private float pitch = 0f;

        public Builder addAudioEncoding(EAudioEncoding audioEncoding) {
            this.audioEncoding = audioEncoding;
            return this;
        }

        /**
         * No range check is made here; the value is sent to the service exactly as given.
         */
        public Builder addSpeakingRate(float speakingRate) {
            this.speakingRate = speakingRate;
            return this;
        }

        public Builder addPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}

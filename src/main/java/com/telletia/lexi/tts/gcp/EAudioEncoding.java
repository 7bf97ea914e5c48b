/*
 * Only MP3 exists, which matches synthesize always writing the audio to a .mp3 file.
 */
package com.telletia.lexi.tts.gcp;

/**
 * Audio encodings that GCPTTS asks the service for. The name is sent as is.
 */
public enum EAudioEncoding {
    MP3
}

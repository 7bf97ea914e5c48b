/*
 * Adapts AndroidTTS to ISpeech by forwarding start, stop and exit.
 */
package com.telletia.lexi.tts.android;

import com.telletia.lexi.tts.ISpeech;

public class AndroidTTSAdapter implements ISpeech {

    private AndroidTTS mAndroidTTS;

    public AndroidTTSAdapter(AndroidTTS androidTTS){
        mAndroidTTS = androidTTS;
    }

    @Override
    public void start(String text){
        mAndroidTTS.speak(text);
    }

    @Override
    public void stop(){
        mAndroidTTS.stop();
    }

    @Override
    public void pause(){
    }

    @Override
    public void resume(){
    }

    @Override
    public void exit(){
        mAndroidTTS.exit();

    }
}

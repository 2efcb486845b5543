package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Audio recognition (ACR) for the listen screens. start() records a few seconds from the
 * microphone and posts them to the ACR check URL with the platform's ACR key:
 * multipart/form-data with "api_key" (the key) and "audio" (a 16-bit mono PCM WAV file).
 * A 200 reply is the matched item as a JSON object (param_type, param_id, param_url,
 * param_imagen) and goes to the owner's setInfo; no match (404), any other reply or a failed
 * recording goes to the owner's stopAudio. After stop() nothing more is reported.
 */
public class Dejavu {
    private static final String TAG = "Dejavu";
    /* 44100 Hz is the only rate every device records at */
    private static final int SAMPLE_RATE = 44100;
    private static final int RECORD_SECONDS = 5;
    private static final String SAMPLE_FILE = "acr_sample.wav";

    private ListenActivity activity;
    private ListenFragment fragment;
    private final String apiKey;
    private final String checkUrl;
    private volatile boolean stopped;

    public Dejavu(ListenActivity activity, String apiKey, String checkUrl) {
        this.activity = activity;
        this.apiKey = apiKey;
        this.checkUrl = PreferencesManager.Companion.serverUrl(checkUrl);
    }

    public Dejavu(ListenFragment fragment, String apiKey, String checkUrl) {
        this.fragment = fragment;
        this.apiKey = apiKey;
        this.checkUrl = PreferencesManager.Companion.serverUrl(checkUrl);
    }

    /**
     * Blocks while recording: call it from a worker thread. The reply arrives later on the main
     * thread.
     */
    public void start(Context context) {
        stopped = false;
        byte[] pcm = record();
        if (stopped) {
            return;
        }
        if (pcm == null) {
            stopAudio();
            return;
        }
        File sample = new File(context.getCacheDir(), SAMPLE_FILE);
        try {
            writeWav(sample, pcm);
        } catch (IOException e) {
            Log.d(TAG, "WAV ERROR: " + e);
            stopAudio();
            return;
        }
        Ion.with(context)
                .load(checkUrl)
                .setMultipartParameter("api_key", apiKey)
                .setMultipartFile("audio", "audio/wav", sample)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (stopped) {
                        return;
                    }
                    if (result == null || result.getHeaders().code() != 200 || result.getResult() == null) {
                        Log.d(TAG, "NO MATCH: " + (result == null ? e : result.getHeaders().code()));
                        stopAudio();
                        return;
                    }
                    try {
                        setInfo(new JSONObject(result.getResult()));
                    } catch (JSONException e1) {
                        Log.d(TAG, "BAD REPLY: " + e1);
                        stopAudio();
                    }
                });
    }

    public void stop() {
        stopped = true;
    }

    /* Returns RECORD_SECONDS of 16-bit little-endian mono PCM, or null if the microphone failed */
    private byte[] record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, SAMPLE_RATE * 2);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.d(TAG, "RECORDER ERROR: " + e);
            return null;
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            return null;
        }
        int total = SAMPLE_RATE * 2 * RECORD_SECONDS;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream(total);
        byte[] buffer = new byte[bufferSize];
        try {
            recorder.startRecording();
            while (!stopped && pcm.size() < total) {
                int read = recorder.read(buffer, 0, Math.min(buffer.length, total - pcm.size()));
                if (read <= 0) {
                    break;
                }
                pcm.write(buffer, 0, read);
            }
            recorder.stop();
        } catch (IllegalStateException e) {
            Log.d(TAG, "RECORDING ERROR: " + e);
        } finally {
            recorder.release();
        }
        return pcm.size() > 0 ? pcm.toByteArray() : null;
    }

    private static void writeWav(File file, byte[] pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + pcm.length)
                .put(new byte[]{'W', 'A', 'V', 'E'})
                .put(new byte[]{'f', 'm', 't', ' '}).putInt(16)
                .putShort((short) 1)                 // PCM
                .putShort((short) 1)                 // mono
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2)             // byte rate
                .putShort((short) 2)                 // block align
                .putShort((short) 16)                // bits per sample
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    private void setInfo(JSONObject info) {
        if (activity != null) {
            activity.setInfo(info);
        } else {
            fragment.setInfo(info);
        }
    }

    private void stopAudio() {
        if (activity != null) {
            activity.stopAudio();
        } else {
            fragment.stopAudio();
        }
    }
}

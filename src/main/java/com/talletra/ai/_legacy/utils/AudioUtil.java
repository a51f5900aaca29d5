/*
 * Captures 16-bit mono microphone audio at 44100 Hz on a background thread and returns it as a
 * WAVE byte array, and inspects or rewrites WAVE data from other sources. startRecording opens an
 * AudioRecord and starts a thread that reads chunks into an in-memory stream until the shared
 * isRecording flag clears or a size or time cap is hit. stopRecording clears the flag, waits for
 * that thread, releases the recorder and puts a 44-byte header before the collected PCM. All
 * recording state is static, and startRecording does nothing while a recorder exists. The
 * remaining helpers read header fields, decode mu-law samples to PCM and strip an FLLR chunk.
 */
package com.talletra.ai._legacy.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Records microphone audio and handles WAVE data.
 */

public class AudioUtil {

    /**
     * Set by startRecording and read by getLastVoiceTimeLength; nothing resets it when recording
     * stops.
     */
    private static long voiceStartTime;
    /**
     * Shared between the caller and the recording thread, whose loop runs while it is true;
     * stopRecording clears it, but the loop's own size and time caps end the loop without clearing
     * it.
     */
    public static volatile boolean isRecording;
    private static Thread recordingThread;
    /**
     * Bytes requested per read, and also the length of the chunk array in the recording loop.
     */
    private static int bufferSize;
    public static final int DEFAULT_RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_BPP = 16;

    /**
     * The recording loop ends once more than 20000 ms have passed since it began, checked after
     * every read.
     */
    public static final int MAX_AUDIO_RECORDING_TIME_IN_MS = 20 * 1000;
    /**
     * Cap on collected PCM; at 88200 bytes per second, 5242880 bytes is about 59 seconds of audio,
     * so the 20-second cap is normally reached first.
     */
    public static final int MAX_AUDIO_RECORDING_SIZE = 5 * 1024 * 1024;

    /**
     * Null means idle: startRecording builds a recorder and thread only while this is null, and
     * stopRecording sets it back to null.
     */
    private static AudioRecord recorder;

    /**
     * Both callbacks are invoked on the recording thread, not on the thread that called
     * startRecording.
     */
    public interface AudioProcessUpdateListener {
        void onMICLevelUpdate(int level);

        /**
         * Called only when the size or time cap ends the loop, after the data is saved, so calling
         * stopRecording from here returns the finished recording without waiting.
         */
        void onRecordingInternalStop();
    }

    /**
     * Minimum milliseconds between onMICLevelUpdate calls.
     */
    private static final int MIC_LEVEL_UPDATE_TIMEOUT = 200;

    /**
     * @return seconds since the last recording started, or 1 when it is longer than a minute
     */
    public static float getLastVoiceTimeLength() {
        // Measured from the most recent startRecording, even after that recording has ended.
        long mSecondsTillNow = System.currentTimeMillis() - voiceStartTime;
        if (mSecondsTillNow <= 60 * 1000) {
            return mSecondsTillNow / 1000F;
        }
        return 1F;

    }

    /**
     * While a recorder exists this returns at once, so a second call during a recording neither
     * restarts it nor replaces the listener.
     */
    public static void startRecording(final AudioProcessUpdateListener listener) {
        try {
            if (recorder == null) {
                // getMinBufferSize returns a negative error code for unsupported parameters, which
                // the check below replaces with 1280 bytes.
                bufferSize = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize <= 0){
                    bufferSize = 1280;
                }
                // The recorder's internal buffer holds ten read-sized chunks, while the loop still
                // reads one chunk at a time.
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 10);

                recordingThread = new Thread(() -> {
                    try {
                        recorder.startRecording();
                        // The flag is set before the thread starts. If startRecording throws, the
                        // loop never runs, no new data is saved and the flag is cleared.
                        writeAudioDataToTmpByteArray(listener);
                    } catch (Exception e) {
                        isRecording = false;
                        e.printStackTrace();
                    }
                }, "AudioRecorder Thread");
                // Setting the flag before start() means the loop's first check already sees true.
                voiceStartTime = System.currentTimeMillis();
                isRecording = true;
                recordingThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] stopRecording() {
        try {
            if (null != recorder) {
                isRecording = false;
                // Joining lets the loop finish and save voiceTmpData before it is read here, and
                // the join also makes that write visible to this thread; a thread joining itself
                // would wait forever, hence the check.
                if (null != recordingThread && Thread.currentThread() != recordingThread) {
                    try {
                        recordingThread.join();
                    } catch (InterruptedException e) {
                        // Restores the interrupt status for callers; the method goes on without
                        // waiting further.
                        Thread.currentThread().interrupt();
                    }
                }
                // The fields are cleared before stop and release, so a later startRecording can
                // build a new recorder even if those calls throw.
                AudioRecord stoppedRecorder = recorder;
                recorder = null;
                recordingThread = null;
                try {
                    // A failing stop is only logged so that release still runs.
                    stoppedRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                stoppedRecorder.release();
            }
            // voiceTmpData is set by the recording thread when its loop ends, and this call waits
            // for that thread unless called from it.
            if (null != voiceTmpData) {
                // With no active recorder this still wraps the data left by the last recording.
                return convertToWaveData(voiceTmpData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the four little-endian bytes at offset 24 by reversing them into ByteBuffer's
     * big-endian order: 44100 is stored as 44 AC 00 00 and read back as 0x0000AC44. Data of 44
     * bytes or less gets the default rate.
     */
    public static int getSampleRate(byte[] data) {
        if (data != null && data.length > WAVE_HEADER_LENGTH) {
            return ByteBuffer.wrap(new byte[]{data[27], data[26], data[25], data[24]}).getInt();
        }
        return DEFAULT_RECORDER_SAMPLERATE;
    }

    private static byte[] convertToWaveData(byte[] data) {
        int waveDataLength = data.length;
        byte[] waveData = new byte[waveDataLength + WAVE_HEADER_LENGTH];

        // For 1000 PCM bytes the result is 1044 bytes, with data size 1000 and RIFF size 1036;
        // 88200 is 44100 samples times 2 bytes for one 16-bit channel.
        byte[] waveHeaderData = getWaveFileHeader(waveDataLength,
                waveDataLength + WAVE_HEADER_LENGTH - 8, DEFAULT_RECORDER_SAMPLERATE, 1, 88200);
        System.arraycopy(waveHeaderData, 0, waveData, 0, WAVE_HEADER_LENGTH);
        System.arraycopy(data, 0, waveData, WAVE_HEADER_LENGTH, data.length);
        return waveData;
    }

    /**
     * Each multi-byte field is written little-endian, keeping only the low 32 bits of the long
     * arguments.
     */
    private static byte[] getWaveFileHeader(long audio_len, long file_len, long long_sample_rate, int channels, long byteRate) {

        byte[] header = new byte[44];

        //RIFF/WAVE header
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (file_len & 0xff);
        header[5] = (byte) ((file_len >> 8) & 0xff);
        header[6] = (byte) ((file_len >> 16) & 0xff);
        header[7] = (byte) ((file_len >> 24) & 0xff);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // fmt chunk size 16, then format tag 1 for uncompressed PCM; isMuLaw reads and decodeMuLaw
        // rewrites byte 20.
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;

        header[24] = (byte) (long_sample_rate & 0xff);
        header[25] = (byte) ((long_sample_rate >> 8) & 0xff);
        header[26] = (byte) ((long_sample_rate >> 16) & 0xff);
        header[27] = (byte) ((long_sample_rate >> 24) & 0xff);

        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // Block align, the bytes per sample frame: 2 for mono 16-bit.
        header[32] = (byte) (channels * RECORDER_BPP / 8);
        header[33] = 0;

        header[34] = RECORDER_BPP;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (audio_len & 0xff);
        header[41] = (byte) ((audio_len >> 8) & 0xff);
        header[42] = (byte) ((audio_len >> 16) & 0xff);
        header[43] = (byte) ((audio_len >> 24) & 0xff);

        return header;
    }

    /**
     * Written only by saveTmpVoiceData on the recording thread and never cleared, so it outlives
     * each recording.
     */
    private static byte[] voiceTmpData;


    /**
     * write audio data to a temporary byte array
     */
    private static void writeAudioDataToTmpByteArray(final AudioProcessUpdateListener listener) {
        byte[] audioData = new byte[bufferSize];
        int amplitude = 0;
        ByteArrayOutputStream recordingStream = new ByteArrayOutputStream();
        long recordingStartTime = System.currentTimeMillis();
        long updateMICLevelTime = System.currentTimeMillis();
        boolean stopNow = false;

        while (isRecording) {
            // Blocks until a chunk arrives, so a stop request is seen only after the current read
            // returns.
            int read = recorder.read(audioData, 0, bufferSize);

            // Only this error code skips the chunk; any other result, including other negative
            // codes, is processed.
            if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                try {
                    int startIndex = 0;
                    // Leading zero bytes, rounded down to whole 16-bit samples, are dropped only
                    // when the chunk's first three bytes are zero. An all-zero chunk gets index 0
                    // and is kept whole.
                    if (isStartWithSilentData(audioData)) {
                        startIndex = findFirstNonSilentValue(audioData) & ~1;
                    }
                    amplitude = getAmplitude(audioData, read);
                    // Amplitude is computed for every chunk but reported only when more than 200
                    // ms have passed since the last report.
                    if (System.currentTimeMillis() - updateMICLevelTime > MIC_LEVEL_UPDATE_TIMEOUT) {
                        if (listener != null) {
                            listener.onMICLevelUpdate(amplitude);
                        }
                        updateMICLevelTime = System.currentTimeMillis();
                    }

                    // Writes the whole chunk array from startIndex, whatever count read returned;
                    // a first nonzero byte at index 5 gives startIndex 4, so length minus 4 bytes
                    // are written.
                    recordingStream.write(audioData, startIndex, audioData.length - startIndex);

                    // The cap is checked after the write, so the stream can exceed 5 MiB by up to
                    // one chunk.
                    if (recordingStream.size() > MAX_AUDIO_RECORDING_SIZE) {
                        stopNow = true;
                        break;
                    }
                } catch (Throwable e) {
                    // A failure in one chunk is logged and the loop continues with the next read.
                    e.printStackTrace();
                }
            }
            // Checked even when the read failed, so a recorder that keeps failing still ends after
            // 20 seconds.
            if (System.currentTimeMillis() - recordingStartTime > MAX_AUDIO_RECORDING_TIME_IN_MS) {
                stopNow = true;
                break;
            }
        }

        // Saving before the listener call means voiceTmpData is ready when onRecordingInternalStop
        // runs.
        saveTmpVoiceData(recordingStream);

        if (stopNow && listener != null) {
            listener.onRecordingInternalStop();
        }
    }

    private static boolean isStartWithSilentData(byte[] data) {
        // Reads three bytes, so the chunk must hold at least three.
        return 0 == data[0] && 0 == data[1] && 0 == data[2];
    }

    /**
     * Returns 0 both when the first byte is nonzero and when every byte is zero.
     */
    private static int findFirstNonSilentValue(byte[] data) {
        for (int i = 0; i < data.length; ++i) {
            if (0 != data[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * If toByteArray fails, voiceTmpData keeps the previous recording; closing a
     * ByteArrayOutputStream does not affect its contents.
     */
    private static void saveTmpVoiceData(ByteArrayOutputStream recordingStream) {
        try {
            voiceTmpData = recordingStream.toByteArray();
        } catch (Throwable ignore) {
        }
        try {
            recordingStream.close();
        } catch (Throwable ignore1) {
        }
    }


    public static void cancelRecording() {
        // The WAVE bytes are discarded, but voiceTmpData still keeps the audio.
        stopRecording();
    }

    /**
     * get root mean square amplitude of the read audio data
     */
    private static int getAmplitude(byte[] audioData, int audioReadSize) {
        // Each byte is squared as its own signed value, so the result ranges from 0 to 128; a read
        // of zero gives NaN from 0.0/0, which Math.round turns into 0.
        double sumFrequency = 0;
        try {
            for (int i = 0; i < audioReadSize; ++i) {
                short currentFrequency = (short) audioData[i];
                sumFrequency += currentFrequency * currentFrequency;
            }
            return (int) Math.round((Math.sqrt(sumFrequency / audioReadSize)));
        } catch (Exception e) {
        }
        return (int) Math.round((Math.sqrt(sumFrequency / audioReadSize)));
    }

    public static final int WAVE_HEADER_LENGTH = 44;

    /**
     * Mu-law format tag in the WAVE fmt chunk.
     */
    public static final int WAVE_FORMAT_MULAW = 0x7;

    public static boolean isMuLaw(byte[] mediaData) {
        if (mediaData != null && mediaData.length >= WAVE_HEADER_LENGTH) {
            // Only the low byte of the two-byte format tag is compared.
            int audio_format = mediaData[20];
            return audio_format == WAVE_FORMAT_MULAW;
        }
        return false;
    }

    /**
     * After the bits are inverted, the top bit is the sign, bits 4 to 6 the segment and bits 0 to
     * 3 the step. For 0xFF the inverted byte is 0, position 5, and (32 | 0 | 1) - 33 gives 0; for
     * 0x00 it is 0x7F with sign -1, position 12, and (4096 | 3840 | 128) - 33 = 8031, returned as
     * -8031.
     */
    public static short mulawDecode(byte number) {
        final int MULAW_QUANT_MASK = 0xf;
        final int MULAW_SEGMENT_SHIFT = 4;
        final int MULAW_SEGMENT_MASK = 0x70;
        final int MULAW_BIAS = 33;

        int sign = 0, position = 0, decoded = 0;
        number = (byte) ~number;
        if ((number & 0x80) > 0) {
            number &= 0x7F;
            sign = -1;
        }
        position = ((number & MULAW_SEGMENT_MASK) >> MULAW_SEGMENT_SHIFT) + 5;
        decoded = ((1 << position) | ((number & MULAW_QUANT_MASK) << (position - MULAW_SEGMENT_SHIFT)) | (1 << (position - 5))) - MULAW_BIAS;
        return (short) (sign != 0 ? -decoded : decoded);
    }

    /**
     * Expects at least 44 bytes. Only the format tag changes to PCM; rate, byte rate, block align,
     * bit depth and sizes are copied unchanged, while each data byte becomes two, so n data bytes
     * become 2n, written in ByteBuffer's default big-endian order.
     */
    public static byte[] decodeMuLaw(byte[] mediaData) {
        byte[] header = new byte[WAVE_HEADER_LENGTH];
        System.arraycopy(mediaData, 0, header, 0, header.length);
        header[20] = 1;

        byte[] buf1 = new byte[mediaData.length - WAVE_HEADER_LENGTH];
        System.arraycopy(mediaData, WAVE_HEADER_LENGTH, buf1, 0, mediaData.length - WAVE_HEADER_LENGTH);

        ByteBuffer bb = ByteBuffer.allocate(2 * buf1.length);
        for (int i = 0; i < buf1.length; i++) {
            bb.putShort(mulawDecode(buf1[i]));
        }

        byte[] audioData = bb.array();

        byte[] pcmAudio = new byte[header.length + audioData.length];
        System.arraycopy(header, 0, pcmAudio, 0, header.length);
        System.arraycopy(audioData, 0, pcmAudio, WAVE_HEADER_LENGTH, audioData.length);
        return pcmAudio;
    }

    /***********************
     * FLLR chunk
     ******************/

    public static boolean isContainFLLRChunk(byte[] mediaData) {
        if (mediaData != null && mediaData.length > WAVE_HEADER_LENGTH) {
            // Looks for the ID FLLR at offset 36, where the plain header built here has its data
            // chunk.
            return mediaData[36] == 'F' && mediaData[37] == 'L' && mediaData[38] == 'L' && mediaData[39] == 'R';
        }
        return false;
    }

    public static byte[] removeFLLRChunk(byte[] mediaData) {
        if (mediaData != null && mediaData.length > WAVE_HEADER_LENGTH) {
            // Reads bytes 40 and 41, low byte first, as a signed 16-bit size without checking the
            // chunk ID; a size of 32768 or more reads as negative and the input is returned
            // unchanged.
            final short lengthOfFLLRChunk = ByteBuffer.wrap(new byte[]{mediaData[41], mediaData[40]}).getShort();
            if (lengthOfFLLRChunk < 0 || 36 + 8 + lengthOfFLLRChunk > mediaData.length) {
                return mediaData;
            }
            // For example, a 100-byte input with size 10 keeps bytes 0 to 35 and 54 to 99, 82
            // bytes in all.
            final int newWaveLength = mediaData.length - 8 - lengthOfFLLRChunk;
            byte[] cleanedData = new byte[newWaveLength];
            System.arraycopy(mediaData, 0, cleanedData, 0, 36);
            System.arraycopy(mediaData, 36 + 8 + lengthOfFLLRChunk, cleanedData, 36, newWaveLength - 36);
            return cleanedData;
        }
        return mediaData;
    }

}

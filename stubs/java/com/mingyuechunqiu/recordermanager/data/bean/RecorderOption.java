// Stand-in for RecorderManager: the MediaRecorder settings of an audio recording.
package com.mingyuechunqiu.recordermanager.data.bean;

public class RecorderOption {

    private int audioSource;
    private int outputFormat;
    private int audioEncoder;
    private int audioSamplingRate;
    private int bitRate;
    private int maxDuration;
    private String filePath;

    private RecorderOption() {
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    public int getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public static class Builder {
        private final RecorderOption option = new RecorderOption();

        public Builder setAudioSource(int audioSource) {
            option.audioSource = audioSource;
            return this;
        }

        public Builder setOutputFormat(int outputFormat) {
            option.outputFormat = outputFormat;
            return this;
        }

        public Builder setAudioEncoder(int audioEncoder) {
            option.audioEncoder = audioEncoder;
            return this;
        }

        public Builder setAudioSamplingRate(int audioSamplingRate) {
            option.audioSamplingRate = audioSamplingRate;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            option.bitRate = bitRate;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            option.maxDuration = maxDuration;
            return this;
        }

        public Builder setFilePath(String filePath) {
            option.filePath = filePath;
            return this;
        }

        public RecorderOption build() {
            return option;
        }
    }
}

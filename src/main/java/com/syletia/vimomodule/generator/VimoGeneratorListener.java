package com.syletia.vimomodule.generator;

public interface VimoGeneratorListener {
    void VimoGenerator_onProgress(float percent);
    /**
     * Finish carries a success flag (false when the generation was cancelled), separate from the onError callback.
     */
    void VimoGenerator_onFinish(String filepath, boolean success);
    void VimoGenerator_onError(String errorMsg);
}

package com.syletia.vimomodule.generator;

public interface VimoGeneratorListener {
    void VimoGenerator_onProgress(float percent);
    /**
     * Finish carries an error flag, separate from the onError callback.
     */
    void VimoGenerator_onFinish(String filepath, boolean error);
    void VimoGenerator_onError(String errorMsg);
}

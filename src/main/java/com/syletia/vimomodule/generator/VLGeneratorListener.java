/*
 * Callbacks a generator uses to report progress, its output path with success, or an error.
 */
package com.syletia.vimomodule.generator;

public interface VLGeneratorListener {
    void VimoGenerator_onProgress(float progress);
    void VimoGenerator_onFinish(String outputPath, boolean success);
    void VimoGenerator_onError(String error);
}

/*
 * Reports fixed codec capabilities to DeviceManager: a 1080p main spec, one 720p auxiliary
 * decoder, descending spec lists, an analysis step that does no work, and a conversion check that
 * accepts every request.
 */
package com.selvatix.vimo.manager

import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimoutil.util.CGSize

class DeviceCodecAnalyzerTest : DeviceManager.IDeviceCodecCapAnalyzer {
    override var maxVideoSpec = CommonDeviceSpecDefs.SPEC_1080P

    /**
     * Ordered largest to smallest, starting at maxVideoSpec.
     */
    override var possibleVideoSpecDsc : List<DeviceResolutionSpec> = arrayListOf(CommonDeviceSpecDefs.SPEC_1080P, CommonDeviceSpecDefs.SPEC_720P, CommonDeviceSpecDefs.SPEC_480P)

    override val auxVideoSpec = CommonDeviceSpecDefs.SPEC_720P

    override var maxAuxDecCount = 1

    /**
     * Starts at auxVideoSpec and leaves out 1080p.
     */
    override var possibleAuxSpecDsc : List<DeviceResolutionSpec> = arrayListOf(CommonDeviceSpecDefs.SPEC_720P, CommonDeviceSpecDefs.SPEC_480P)

    override fun analyzeMediaCodecCapacity() {
    }

    /**
     * Returns true for any srcPath and targetSize.
     */
    override fun canConvertVideoToSize(srcPath: String, targetSize: CGSize): Boolean {
        return true
    }

}

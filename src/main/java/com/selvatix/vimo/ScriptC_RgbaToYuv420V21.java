/*
 * Gives Java callers control over a RenderScript script and its root kernel. Construction loads
 * the script from its resource and bitcode. Two allocations are bound and four ints are set into
 * global slots 0 to 5, and forEach_root then runs the kernel across an I32 allocation with one
 * extra int as user data. Every bind and set keeps a Java copy, which the getters return without
 * asking the script. Set the globals first, because a launch only sees values already pushed.
 */
package com.selvatix.vimo;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_RgbaToYuv420V21 extends ScriptC {
    private static final String __rs_resource_name = "rgbatoyuv420v21";
    // Constructor
    public  ScriptC_RgbaToYuv420V21(RenderScript rs) {
        // Passes the resource name plus 32-bit and 64-bit bitcode so the runtime can load the
        // variant that fits the device's architecture.
        super(rs,
                __rs_resource_name,
                RgbaToYuv420V21BitCode.getBitCode32(),
                RgbaToYuv420V21BitCode.getBitCode64());
        // Kept as a field so forEach_root can compare element types without building an Element on
        // each launch.
        __I32 = Element.I32(rs);
    }

    private Element __I32;
    private FieldPacker __rs_fp_I32;
    /**
     * Each index names one exported global, so the indices have to follow the script's declaration
     * order.
     */
    private final static int mExportVarIdx_inBuffer = 0;
    private Allocation mExportVar_inBuffer;
    /**
     * Attaches the allocation to slot 0 as a bound pointer and stores it for the getter; null is
     * stored and bound as null.
     */
    public void bind_inBuffer(Allocation v) {
        mExportVar_inBuffer = v;
        if (v == null) bindAllocation(null, mExportVarIdx_inBuffer);
        else bindAllocation(v, mExportVarIdx_inBuffer);
    }

    public Allocation get_inBuffer() {
        return mExportVar_inBuffer;
    }

    private final static int mExportVarIdx_outBuffer = 1;
    private Allocation mExportVar_outBuffer;
    public void bind_outBuffer(Allocation v) {
        mExportVar_outBuffer = v;
        if (v == null) bindAllocation(null, mExportVarIdx_outBuffer);
        else bindAllocation(v, mExportVarIdx_outBuffer);
    }

    public Allocation get_outBuffer() {
        return mExportVar_outBuffer;
    }

    private final static int mExportVarIdx_width = 2;
    private int mExportVar_width;
    /**
     * Synchronized so the value sent by setVar and the cached copy change together as one step.
     */
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private final static int mExportVarIdx_height = 3;
    private int mExportVar_height;
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    private final static int mExportVarIdx_yuvWidth = 4;
    private int mExportVar_yuvWidth;
    public synchronized void set_yuvWidth(int v) {
        setVar(mExportVarIdx_yuvWidth, v);
        mExportVar_yuvWidth = v;
    }

    public int get_yuvWidth() {
        return mExportVar_yuvWidth;
    }

    public Script.FieldID getFieldID_yuvWidth() {
        return createFieldID(mExportVarIdx_yuvWidth, null);
    }

    private final static int mExportVarIdx_yuvHeight = 5;
    private int mExportVar_yuvHeight;
    public synchronized void set_yuvHeight(int v) {
        setVar(mExportVarIdx_yuvHeight, v);
        mExportVar_yuvHeight = v;
    }

    public int get_yuvHeight() {
        return mExportVar_yuvHeight;
    }

    public Script.FieldID getFieldID_yuvHeight() {
        return createFieldID(mExportVarIdx_yuvHeight, null);
    }

    private final static int mExportForEachIdx_root = 0;
    /**
     * Exposes root, slot 0, as a KernelID for use in a ScriptGroup; the signature argument is
     * forwarded as given.
     */
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 13, null, null);
    }

    public void forEach_root(Allocation ain, int v_out) {
        forEach_root(ain, v_out, null);
    }

    public void forEach_root(Allocation ain, int v_out, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__I32)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        // Sized to four bytes, enough for the single int v_out passed as usrData.
        FieldPacker root_fp = new FieldPacker(4);
        root_fp.addI32(v_out);
        // The output allocation argument is null, so ain is the only allocation tied to the launch
        // itself.
        forEach(mExportForEachIdx_root, ain, null, root_fp, sc);
    }

}

/*
 * Drives a RenderScript script whose root kernel runs over RGBA-style U8_4 input. Here inBuffer is
 * an allocation-valued global set through setVar and has a FieldID, while outBuffer is bound as a
 * pointer global. Width, height, yuvWidth and yuvHeight go to slots 2 to 5, and each setter keeps
 * a Java copy that the getters return without querying the script. forEach_root checks the input
 * element, packs v_out as user data and launches. Globals need to be set before the launch.
 */
package com.selvatix.vimo;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rgbtoyvuv12 extends ScriptC {
    private static final String __rs_resource_name = "rgbtoyvuv12";
    // Constructor
    public  ScriptC_rgbtoyvuv12(RenderScript rs) {
        // Loads the script by resource name with 32-bit and 64-bit bitcode so either architecture
        // is supported.
        super(rs,
                __rs_resource_name,
                rgbtoyvuv12BitCode.getBitCode32(),
                rgbtoyvuv12BitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        // Cached for forEach_root's input check, which here expects four unsigned bytes per
        // element.
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8_4;
    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_ALLOCATION;
    /**
     * Slot indices follow the script's exported globals by position; shifting one would write a
     * different variable.
     */
    private final static int mExportVarIdx_inBuffer = 0;
    private Allocation mExportVar_inBuffer;
    /**
     * Unlike bind_outBuffer, this passes the allocation handle as a global value through setVar,
     * which is why it also has a FieldID.
     */
    public synchronized void set_inBuffer(Allocation v) {
        setVar(mExportVarIdx_inBuffer, v);
        mExportVar_inBuffer = v;
    }

    public Allocation get_inBuffer() {
        return mExportVar_inBuffer;
    }

    public Script.FieldID getFieldID_inBuffer() {
        return createFieldID(mExportVarIdx_inBuffer, null);
    }

    private final static int mExportVarIdx_outBuffer = 1;
    private Allocation mExportVar_outBuffer;
    /**
     * Binds outBuffer as the slot 1 pointer global and caches it; null is cached and bound as
     * null.
     */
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
     * setVar updates the script and then the mirror, both under the object lock, so the two stay
     * consistent.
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
     * Identifies root, slot 0, as a KernelID for ScriptGroup wiring; the signature argument is
     * passed along unchanged.
     */
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 13, null, null);
    }

    public void forEach_root(Allocation ain, int v_out) {
        forEach_root(ain, v_out, null);
    }

    public void forEach_root(Allocation ain, int v_out, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Four bytes carry the single int v_out as the kernel's user data.
        FieldPacker root_fp = new FieldPacker(4);
        root_fp.addI32(v_out);
        // No output allocation is passed, so ain is the only allocation attached to this launch.
        forEach(mExportForEachIdx_root, ain, null, root_fp, sc);
    }

}

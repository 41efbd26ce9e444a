/*
 * Lets Java code set up and run a RenderScript script with a single root kernel. Loading happens
 * in the constructor. Callers bind inBuffer and outBuffer (slots 0 and 1), set width, height,
 * yuvWidth and yuvHeight (slots 2 to 5), and then call forEach_root with an I32 input and an int
 * v_out. Each binding or setter also records a Java copy, which is all the getters ever return.
 * Values must be pushed before the launch that depends on them.
 */
package com.selvatix.vimo;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rgbtoyuv extends ScriptC {
    private static final String __rs_resource_name = "rgbtoyuv";
    // Constructor
    public  ScriptC_rgbtoyuv(RenderScript rs) {
        // Supplies the resource name and both bitcode variants so the runtime can load the one
        // matching a 32-bit or 64-bit device.
        super(rs,
                __rs_resource_name,
                rgbtoyuvBitCode.getBitCode32(),
                rgbtoyuvBitCode.getBitCode64());
        // Stored once so every launch can check its input element against it.
        __I32 = Element.I32(rs);
    }

    private Element __I32;
    private FieldPacker __rs_fp_I32;
    /**
     * These slot numbers address the script's exported globals by position and must stay in the
     * script's declaration order.
     */
    private final static int mExportVarIdx_inBuffer = 0;
    private Allocation mExportVar_inBuffer;
    /**
     * Binds slot 0 as a pointer global and caches the allocation; a null argument is cached and
     * bound as null.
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
     * The lock keeps the setVar push and the cached write together, so the getter reflects the
     * value last sent.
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
    public Script.KernelID getKernelID_root() {
        // Wraps root at slot 0 as a KernelID for ScriptGroup use; the signature number is
        // forwarded without change.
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
        // Exactly four bytes, for the one int v_out that the kernel gets as user data.
        FieldPacker root_fp = new FieldPacker(4);
        root_fp.addI32(v_out);
        // The output allocation is null here, so only ain is attached to the launch.
        forEach(mExportForEachIdx_root, ain, null, root_fp, sc);
    }

}

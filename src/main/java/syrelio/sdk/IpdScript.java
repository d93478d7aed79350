package syrelio.sdk;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

/**
 * A simple class that makes calling the underlying IPD filter code easier. 
 */
public class IpdScript extends ScriptC
{
    /**
     * Specifies the RAW resource that contains the IPD filter code.
     */
    private static final String RESOURCE_NAME = "thermappsdk_ipd";

    // These numbers are order dependent and must correlate to order in IPD source.
    private static final int INPUT_SLOT = 0;            // Raw input frame.
    private static final int OUTPUT_SLOT = 1;           // Final output frame.
    private static final int BUFFER_SLOT = 2;           // A single buffer for FPN filter.
    private static final int AUX_SLOT = 3;              // Temporary IPD filter usage.
    private static final int EXTRA_SLOT = 4;            // Extra buffer.
    private static final int MASK_SLOT = 5;             // Mask map.
    private static final int WIDTH_SLOT = 6;            // Width of frame in pixels.
    private static final int HEIGHT_SLOT = 7;           // Height of frame in pixels.
    private static final int OFFSET_X_SLOT = 8;         // Offset of the upper-left-most pixel of the input image that is included in the buffer.
    private static final int OFFSET_Y_SLOT = 9;         // Offset of the upper-left-most pixel of the input image that is included in the buffer.
    private static final int MODE_SLOT = 10;            // Filter mode parameter.
    private static final int GAIN_SLOT = 11;            // Final output gain parameter.
    private static final int BIAS_SLOT = 12;            // Final output bias parameter.
    private static final int LUT_SLOT = 13;             // LUT output map.
    private static final int HISTOGRAM_SLOT = 14;       // Histogram output map.

    // These numbers are order dependent and must correlate to order in IPD source.
    private static final int KERNEL_INDEX = 0;
    private static final int ROOT_KERNEL_INDEX = 0;
    
    /**
     * Both Elements are created once in the constructor; intElement is used to check foreach input
     * types.
     */
    private final Element intElement;
    private final Element allocationElement;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Allocation bufferAllocation;
    private Allocation auxAllocation;
    private Allocation extraAllocation;
    private Allocation maskAllocation;
    private Allocation histogramAllocation;
    private Allocation lutAllocation;
    private int widthParam;
    private int heightParam;
    private int offsetXParam;
    private int offsetYParam;
    private int modeParam;
    private int gainParam;
    private int biasParam;
    
    private FieldPacker fieldPacker;
    private FieldPacker intPacker;

    // Standard auto-generated constructors.
    public IpdScript(RenderScript rs)
    {
        // Resolves the raw resource by name at runtime; an identifier of 0 means the package has
        // no such resource.
        this(rs, 
            rs.getApplicationContext().getResources(),
            rs.getApplicationContext().getResources().getIdentifier(
                RESOURCE_NAME, "raw", rs.getApplicationContext().getPackageName()));
    }

    public IpdScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        intElement = Element.I32(rs);
        modeParam = 0;
        gainParam = 0;
        biasParam = 0;
    }

    // Setter/getter functions.
    /**
     * Sets the input allocation that the filter operates upon.
     **/
    public void setInputAllocation(Allocation input)
    {
        inputAllocation = input;
        // Both branches bind the same value; null unbinds the slot.
        if (inputAllocation == null)
        {
            bindAllocation(null, INPUT_SLOT);
        }
        else
        {
            bindAllocation(input, INPUT_SLOT);
        }
    }

    /**
     * Gets the input allocation that the filter operates upon.
     **/
    public Allocation getInputAllocation()
    {
        return inputAllocation;
    }
    
    /**
     * Sets the output allocation that the filter output is stored into.
     **/
    public void setOutputAllocation(Allocation output)
    {
        outputAllocation = output;
        if (outputAllocation == null)
        {
            bindAllocation(null, OUTPUT_SLOT);
        }
        else
        {
            bindAllocation(output, OUTPUT_SLOT);
        }
    }

    /**
     * Gets the output allocation that the filter output is stored into.
     **/
    public Allocation getOutputAllocation()
    {
        return outputAllocation;
    }
    
    /**
     * Buffer allocation used by the FPN filter.
     **/
    public synchronized void setBufferAllocation(Allocation buffer)
    {
        // Global set through setVar, while the other allocations use bindAllocation pointer
        // binding.
        setVar(BUFFER_SLOT, buffer);
        bufferAllocation = buffer;
    }

    /**
     * Buffer allocation used by the FPN filter.
     **/
    public Allocation getBufferAllocation()
    {
        return bufferAllocation;
    }
    
    /**
     * Buffer allocation used by the FPN filter program.
     **/
    public Script.FieldID getBufferFieldID() 
    {
        // FieldIDs allow these globals to be wired into a ScriptGroup.
        return createFieldID(BUFFER_SLOT, null);
    }

    /**
     * Auxiliary allocation used by filters as an intermediate.
     **/
    public void setAuxAllocation(Allocation aux)
    {
        auxAllocation = aux;
        if (auxAllocation == null)
        {
            bindAllocation(null, AUX_SLOT);
        }
        else
        {
            bindAllocation(aux, AUX_SLOT);
        }
    }

    /**
     * Auxiliary allocation used by filters as an intermediate.
     **/
    public Allocation getAuxAllocation()
    {
        return auxAllocation;
    }
    
    /**
     * Sets the extra allocation.
     **/
    public void setExtraAllocation(Allocation extra)
    {
        extraAllocation = extra;
        if (extraAllocation == null)
        {
            bindAllocation(null, EXTRA_SLOT);
        }
        else
        {
            bindAllocation(extra, EXTRA_SLOT);
        }
    }

    /**
     * Gets the extra allocation.
     **/
    public Allocation getExtraAllocation()
    {
        return extraAllocation;
    }
    
    /**
     * Sets the mask allocation.
     **/
    public void setMaskAllocation(Allocation mask)
    {
        maskAllocation = mask;
        if (maskAllocation == null)
        {
            bindAllocation(null, MASK_SLOT);
        } 
        else
        {
            bindAllocation(mask, MASK_SLOT);
        }
    }

    /**
     * Gets the mask allocation.
     **/
    public Allocation getMaskAllocation()
    {
        return maskAllocation;
    }
    
    /**
     * Width parameter used by the FPN filter to determine frame and sub-buffer locations.
     **/
    public synchronized void setWidthParam(int width)
    {
        // The cached field only mirrors the last value sent, and the script value is never read
        // back.
        setVar(WIDTH_SLOT, width);
        widthParam = width;
    }

    /**
     * Width parameter used by the FPN filter to determine frame and sub-buffer locations.
     **/
    public int getWidthParam()
    {
        return widthParam;
    }
    
    /**
     * Width parameter used by the FPN filter program.
     **/
    public Script.FieldID getWidthFieldID() 
    {
        return createFieldID(WIDTH_SLOT, null);
    }

    /**
     * Height parameter used by the FPN filter to determine frame and sub-buffer locations.
     **/
    public synchronized void setHeightParam(int height)
    {
        setVar(HEIGHT_SLOT, height);
        heightParam = height;
    }

    /**
     * Height parameter used by the FPN filter to determine frame and sub-buffer locations.
     **/
    public int getHeightParam()
    {
        return heightParam;
    }
    
    /**
     * Height parameter used by the FPN filter program.
     **/
    public Script.FieldID getHeightFieldID() 
    {
        return createFieldID(HEIGHT_SLOT, null);
    }

    /**
     * Offset to be applied to input image when used by FPN filter to determine sub-buffer locations.
     **/
    public synchronized void setOffsetXParam(int offset)
    {
        setVar(OFFSET_X_SLOT, offset);
        offsetXParam = offset;
    }

    /**
     * Offset to be applied to input image when used by FPN filter to determine sub-buffer locations.
     **/
    public int getOffsetXParam()
    {
        return offsetXParam;
    }
    
    /**
     * Offset parameter used by the FPN filter program.
     **/
    public Script.FieldID getOffsetXFieldID() 
    {
        return createFieldID(OFFSET_X_SLOT, null);
    }

    /**
     * Offset to be applied to input image when used by FPN filter to determine sub-buffer locations.
     **/
    public synchronized void setOffsetYParam(int offset)
    {
        setVar(OFFSET_Y_SLOT, offset);
        offsetYParam = offset;
    }

    /**
     * Offset to be applied to input image when used by FPN filter to determine sub-buffer locations.
     **/
    public int getOffsetYParam()
    {
        return offsetYParam;
    }
    
    /**
     * Offset parameter used by the FPN filter program.
     **/
    public Script.FieldID getOffsetYFieldID() 
    {
        return createFieldID(OFFSET_Y_SLOT, null);
    }

    /**
     * Mode parameter changes filter's mode of operation.
     **/
    public synchronized void setModeParam(int mode)
    {
        // Modes have meaning only inside the script; the constructor starts mode, gain and bias at
        // 0.
        setVar(MODE_SLOT, mode);
        modeParam = mode;
    }

    /**
     * Mode parameter changes filter's mode of operation.
     **/
    public int getModeParam()
    {
        return modeParam;
    }
    
    /**
     * Mode parameter used by the FPN filter program.
     **/
    public Script.FieldID getModeFieldID() 
    {
        return createFieldID(MODE_SLOT, null);
    }

    /**
     * Gain parameter applied to the final LUT output map.
     **/
    public synchronized void setGainParam(int gain)
    {
        setVar(GAIN_SLOT, gain);
        gainParam = gain;
    }

    /**
     * Gain parameter applied to the final LUT output map.
     **/
    public int getGainParam()
    {
        return gainParam;
    }
    
    /**
     * Gain parameter used by the LUT filter program.
     **/
    public Script.FieldID getGainFieldID() 
    {
        return createFieldID(GAIN_SLOT, null);
    }

    /**
     * Bias parameter applied to the final LUT output map.
     **/
    public synchronized void setBiasParam(int bias)
    {
        setVar(BIAS_SLOT, bias);
        biasParam = bias;
    }

    /**
     * Bias parameter applied to the final LUT output map.
     **/
    public int getBiasParam()
    {
        return biasParam;
    }
    
    /**
     * Bias parameter used by the LUT filter program.
     **/
    public Script.FieldID getBiasFieldID() 
    {
        return createFieldID(BIAS_SLOT, null);
    }

    /**
     * LUT allocation that is applied to the final output map.
     **/
    public synchronized void setLutAllocation(Allocation lut)
    {
        setVar(LUT_SLOT, lut);
        lutAllocation = lut;
    }

    /**
     * LUT allocation that is applied to the final output map.
     **/
    public Allocation getLutAllocation()
    {
        return lutAllocation;
    }
    
    /**
     * LUT allocation used by the LUT filter program.
     **/
    public Script.FieldID getLutFieldID() 
    {
        return createFieldID(LUT_SLOT, null);
    }

    /**
     * Sets the histogram allocation that the filter operates upon.
     **/
    public void setHistogramAllocation(Allocation histogram)
    {
        histogramAllocation = histogram;
        if (histogramAllocation == null)
        {
            bindAllocation(null, HISTOGRAM_SLOT);
        } 
        else
        {
            bindAllocation(histogram, HISTOGRAM_SLOT);
        }
    }

    /**
     * Gets the histogram allocation that the filter operates upon.
     **/
    public Allocation getHistogramAllocation()
    {
        return histogramAllocation;
    }
    
    // Invoke functions.
    public Script.KernelID getForEachKernelID() 
    {
        // Uses kernel slot 0 with signature 1 and no input or output types.
        return createKernelID(ROOT_KERNEL_INDEX, 1, null, null);
    }
    
    public void runForEachDefault(Allocation input) 
    {
        runForEach(input, null);
    }

    public void runForEach(Allocation input, Script.LaunchOptions options) 
    {
        // The kernel takes 32-bit ints, so any other element type is rejected before launch.
        if (!input.getType().getElement().isCompatible(intElement)) 
        {
            throw new RSRuntimeException("Type mismatch with I32!");
        }

        forEach(KERNEL_INDEX, input, null, null, options);
    }

    public void invokeKernel(int numberOfPages, int heightInPixels, int widthInPixels, int offsetXInPixels, int offsetYInPixels, int totalPages) 
    {
        // Six 4-byte ints are 24 bytes, packed in the order the invoked function's parameters
        // expect.
        FieldPacker packer = new FieldPacker(6 * 4);
        packer.addI32(numberOfPages);
        packer.addI32(heightInPixels);
        packer.addI32(widthInPixels);
        packer.addI32(offsetXInPixels);
        packer.addI32(offsetYInPixels);
        packer.addI32(totalPages);
        invoke(KERNEL_INDEX, packer);
    }
}

/*
 * Detects outlier pixels in a stack of thermal frames and sets their per-pixel entries to zero in
 * a binary file under basePath. processFrame copies that file to a temp path on every call, and to
 * a backup path when no backup exists. It then sums the frames element-wise and mirrors a 4-pixel
 * border around the sum with padFrame. computeTemperatures subtracts a ring-median background from
 * each pixel, and pixels beyond the mean plus or minus four standard deviations go to
 * writeBlockList. Entries are 4-byte ints when mode is at least 1 and 8-byte longs otherwise, in
 * every file routine. updateFromSource then copies back the backup or promotes the temp copy, and
 * clearCache deletes the temp copy.
 */
package syrelio.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Holds the configuration given at construction plus per-call arrays that processFrame fills;
 * methods reading temperatures or frameSums assume processFrame has run.
 */
public class ThermalCamera {
    private static final String maintenanceTag = "Maintenance:BPR";

    /**************************************************************************
    *   Encoded Data Storage - lookup table used by decodeString            *
    **************************************************************************/
    private static final byte[] encodedData = {62, -96, -29, 106, -1, -45, -4, 0, -14, 16, 3, -16, 16, 2, 55, -51, -6, -4, -4, -19, 4, 70, -66, -11, 2, 1, 10, 3, -16, 16, 2, 69, -67, 0, -16, 14, 7, -1, 70, -71, 8, -17, 84, -77, 0, 80, -33, -13, -1, 51, -65, 2, -1, -7, -9, 6, 81, -78, -2, 83, -33, -13, -1, 51, -86, 23, -17, 84, -77, 10, -16, 18, -12, 83, -75, 12, -19, 8, 12, -4, 4, 2, 55, -1, 4, -51, -6, -4, -22, -26, -1, -16, 6, -2, -6, 76, -2, 4, -51, -6, -4, -19, -7, -4, -5, 16, -8, 14, -12, 12, -1, 44, -7, -13, -1, -1, 4, -51, -6, -4, 65, -64, 4, 9, -43, -5, 10, 9, 69, -77, 0, -4, 85, -69, -2, -4, 11, 69, -16, 4, -51, -6, -4, 79, -69, -2, -2, 8, 69, -34, -2, 8, 70, -67, -10, 11, -13, 6, 72, -76, 85, -68, -18, 16, -9, 0, 2, -68, 16, -7, -2, 18, -1, -20, 16, 58, -69, -3, 5, -68, 16, -7, -2, 18, -19, -1, 9, 64, -51, -6, -4};

    /**
     * Evaluates to 23; processFrame passes offset + 2 as the last index, giving a 26-character
     * message. The calcPixelValue parameter of the same name hides it.
     */
    private static int offset = 7 * 3 + 2;

    // Singleton
    private static ThermalCamera instance = null;

    private SyreLioAPI api = null;
    private String basePath = null;
    /**
     * Defaults used until processFrame overwrites width and height with its arguments; the
     * constructor switches them for mode 2.
     */
    private int width = 384;
    private int height = 288;

    /**
     * Selects entry size: mode 1 or higher uses 4-byte ints, below 1 uses 8-byte longs.
     */
    private int mode = 0;

    private Context context;

    // outlier filtering data
    private final int blockWidth = 4;
    private final int blockHeight = 4;
    /**
     * Same value writeFrameIndex writes for pixels not in its list.
     */
    private final int sentinel = 61503;
    private final int reserved = 0;

    /**
     * Per-pixel sum minus ring median, row-major width by height, filled by computeTemperatures.
     */
    private double[] temperatures = null;
    /**
     * filteredData padded by 4 mirrored pixels on each side, so its row stride is width + 8.
     */
    private int[] frameSums = null;
    /**
     * Element-wise sum of the frames, width by height; loadCalibration writes into this array and
     * needs it allocated.
     */
    private int[] filteredData = null;

    // Maximum relative standard deviation for a frame to count as uniform
    private static final double threshold = 0.06;

    // More or less a constructor to instantiate the singleton
    public static ThermalCamera getInstance(Context context, SyreLioAPI api, String tempFilePath, int mode) {
        // Only the first call constructs; later calls return that instance and ignore their
        // arguments, including a different mode or basePath.
        if (instance == null) {
            instance = new ThermalCamera(context, api, tempFilePath, mode);
        }
        return instance;
    }

    protected ThermalCamera () {
    }

    // Main constructor - will be hidden by singleton definition
    private ThermalCamera (Context context, SyreLioAPI api, String basePath, int mode) {
        this.api = api;
        this.context = context;
        this.basePath = basePath;
        this.mode = mode;

        // Only mode 2 changes the default size; every other mode keeps 384 by 288.
        if (mode == 2) {
            width = 640;
            height = 480;
        }
    }

    // Replaces the raw file with the temporary file
    private void promoteTempFile() throws Exception {
        // Builds the raw and temp paths from the same decodeString arguments that processFrame and
        // updateFromSource use, so these methods all name the same files.
        java.io.File raw = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), (byte) encodedData[178], (short) encodedData[143]));
        byte tempSeed = encodedData[123];
        java.io.File temp = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), tempSeed, (short) (tempSeed | 0x66)));
        if (!temp.exists()) {
            throw new Exception(decodeString((byte) (encodedData[49] + 1), (byte) encodedData[187], (short) (encodedData[9] - 1)));
        }
        // Deleting first lets renameTo move temp into raw's name; afterwards temp no longer exists
        // under its own name, so clearCache throws until processFrame copies it again.
        if (raw.exists()) {
            raw.delete();
        }
        temp.renameTo(raw);
    }

    /**
     * Creates or truncates destFile and copies sourceFile's bytes through file channels from
     * position 0; used for the backup, the temp copy and restoring.
     */
    private void copyFile(java.io.File sourceFile, java.io.File destFile) throws IOException {
        FileInputStream input = new FileInputStream(sourceFile);
        FileOutputStream output = new FileOutputStream(destFile);
        FileChannel source;
        FileChannel destination;

        source = input.getChannel();
        destination = output.getChannel();
        // copies bytes from the sourceFile to destFile
        source.transferTo(0, source.size(), destination);

        input.close();
        output.close();
    }

    // Counts the zero entries of the given file
    private int countEntries(java.io.File file) throws Exception {
        // A missing file raises an Exception with a decodeString message instead of reaching the
        // RandomAccessFile constructor.
        if (!file.exists()) {
            throw new Exception(decodeString((byte) 38, (byte) encodedData[71], (short) 145));
        }
        byte accessSeed = encodedData[7];
        RandomAccessFile rand = new RandomAccessFile(file,
                decodeString((byte) (encodedData[59] - 1), accessSeed, (short) (accessSeed | 0x91)));
        rand.seek(0L);
        int count = 0;
        try {
            while (true) {
                // Entries are read in the mode's width until readInt or readLong throws
                // EOFException, which ends the loop; a trailing partial entry also ends it
                // uncounted. Example: a 16-byte file holds 4 entries in mode 1 and 2 in mode 0.
                if (mode >= 1) {
                    if (rand.readInt() == 0) {
                        count++;
                    }
                } else {
                    if (rand.readLong() == 0L) {
                        count++;
                    }
                }
            }
        } catch (EOFException e) {
            // end of file reached
        } finally {
            rand.close();
        }
        return count;
    }

    // Median of the ring of 32 pixels lying 4 pixels around the given position
    private int calcPixelValue(int offset) {
        // Assumes offset indexes frameSums with a 4-pixel padded margin on every side, as
        // computeTemperatures guarantees, so every ring position is in bounds.
        int filStateVal = 0;
        int count = 0;
        int pixelKernel[] = new int[32];

        // Starts four rows up and four columns left of the centre, the top-left corner of a 9 by 9
        // square.
        int idx = offset - 4 - (width + 8) * 4;

        // top edge, left to right
        for (int k = 1; k <= 9; k++) {
            filStateVal += frameSums[idx];
            pixelKernel[count++] = frameSums[idx];
            idx++;
        }
        // The top loop leaves idx one past column +4; stepping back one and down a row lands on
        // column +4, row -3, so the corner is not read twice.
        idx = nextRow(idx - 1);

        // right edge, downwards
        for (int k = 1; k <= 7; k++) {
            // Seven reads cover rows -3 to +3; the last nextRow lands on the bottom-right corner,
            // which the bottom loop reads first.
            filStateVal += frameSums[idx];
            pixelKernel[count++] = frameSums[idx];
            idx = nextRow(idx);
        }

        // bottom edge, right to left
        for (int k = 1; k <= 8; k++) {
            // Eight reads go from column +4 to -3 on row +4, leaving idx on the bottom-left
            // corner.
            filStateVal += frameSums[idx];
            pixelKernel[count++] = frameSums[idx];
            idx--;
        }

        // left edge, upwards
        for (int k = 1; k <= 8; k++) {
            // Eight reads climb column -4 from row +4 to row -3; row -4 there is the starting
            // corner, so the ring totals 9 + 7 + 8 + 8 = 32 perimeter pixels.
            filStateVal += frameSums[idx];
            pixelKernel[count++] = frameSums[idx];
            idx = previousRow(idx);
        }

        // With 32 sorted values the median is the mean of indices 15 and 16; the int division
        // truncates, e.g. 101 and 104 give 102.
        insertionSort(pixelKernel);
        double middle = 15;
        int mid = (int) middle;
        return (pixelKernel[mid] + pixelKernel[mid + 1]) / 2;
    }

    /**
     * Builds a string of lastIndex + 1 characters: the first is 32 + first, and each later one
     * adds 1 minus the next byte of encodedData, reading from index 4 + keyStart onward. A key
     * byte of 1 repeats the previous character and 0 advances it by one. Each value is truncated
     * to a byte and mapped to a char from 0 to 255 by the high-byte String constructor. Callers
     * pass bytes, which widen to short; indices 4 + keyStart through 3 + keyStart + lastIndex must
     * lie within encodedData.
     */
    private static String decodeString(int first, short lastIndex, short keyStart) {
        byte[] key = encodedData;
        int length = 1 + lastIndex;
        int result = 32 + first;
        int kInd = 4 + keyStart;
        byte[] ret = new byte[length];

        int lastInd = length - 1;
        int i = 0;

        while (true) {
            ret[i] = (byte)result;
            // Breaking before the update reads one key byte per character after the first, so a
            // one-character result reads none.
            if (i == lastInd) break;  // (i == length - 1)
            int kInd_ = kInd;
            kInd++;
            result += 1 - key[kInd_];
            i++;
        }

        return new String(ret, 0).intern();
    }

    /**
     * Sorts ascending in place; stable and quadratic, used on the 32-value ring.
     */
    public static void insertionSort(int[] values) {
        for (int i = 0; i < values.length; i++) {
            int key = values[i];
            int j = i - 1;
            while (j >= 0 && values[j] > key) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = key;
        }
    }

    // Copies the frame into a larger array and mirrors its edges into the border
    private int[] padFrame(int[] frame, int border) {
        // Allocates a (width + 2*border) by (height + 2*border) grid; the offsets below use 4 and
        // width + 8 directly, so border must be 4, as processFrame passes.
        int[] padded = new int[(width + border * 2) * (height + border * 2)];
        for (int i = 0; i < padded.length; i++) {
            padded[i] = 0;
        }

        // Index of the first interior pixel: four padded rows of width + 8 plus four left-border
        // columns, e.g. 392 * 4 + 4 = 1572 for width 384.
        int dst = (width + 8) * 4 + 4;
        int col = 1;
        for (int src = 0; src < frame.length; src++) {
            padded[dst] = frame[src];
            dst++;
            col++;
            // After each row of width pixels, adding 2 * border skips this row's right border and
            // the next row's left border; frame must hold width * height values.
            if (col > width) {
                dst += border * 2;
                col = 1;
            }
        }

        // top border
        int start = firstRowOffset();
        for (int pos = start; pos < width + start; pos++) {
            for (int k = 1; k <= border; k++) {
                // Row -k copies row +k, mirroring about the edge row without repeating it.
                padded[pos - (width + border * 2) * k] = padded[(width + border * 2) * k + pos];
            }
        }

        // bottom border
        int last = lastRowOffset();
        for (int pos = last; pos < width + last; pos++) {
            for (int k = 1; k <= border; k++) {
                // Row last + k copies row last - k, the same mirror for the bottom edge.
                padded[(width + border * 2) * k + pos] = padded[pos - (width + border * 2) * k];
            }
        }

        // left border
        int pos = 4;
        // Starting at column 4 of padded row 0 and visiting all height + 8 rows, including the
        // border rows already filled, also fills the four corners.
        for (int row = 1; row <= height + 8; row++) {
            for (int k = 1; k <= border; k++) {
                padded[pos - k] = padded[pos + k];
            }
            pos += width + 8;
        }

        // right border
        pos = lastColumnOffset();
        for (int row = 1; row <= height + 8; row++) {
            for (int k = 1; k <= border; k++) {
                // pos is column width + 3, the last interior one; column width + 3 + k copies
                // width + 3 - k.
                padded[pos + k] = padded[pos - k];
            }
            pos += width + 8;
        }

        return padded;
    }

    /**
     * One padded row up; width + 2 * blockWidth equals the padded width only while blockWidth and
     * the border are both 4.
     */
    private int previousRow(int val) {
        return val - (width + (2 * blockWidth));
    }

    /**
     * One padded row down, with the same stride as previousRow.
     */
    private int nextRow(int val) {
        return val + blockWidth * 2 + width;
    }

    /**
     * For each interior pixel, subtracts the median of its surrounding 32-pixel ring from its
     * summed value, so each result measures deviation from the local surroundings.
     */
    private void computeTemperatures() {
        int frameIdx = firstRowOffset();

        temperatures = new double[height * width];

        int j = 0;

        for (int row = 1; row <= height; row++) {
            for (int col = 1; col <= width; col++) {
                int background = calcPixelValue(frameIdx);
                temperatures[j] = frameSums[frameIdx] - background;
                j++;
                frameIdx++;
            }
            // Jumps to the next row's first interior pixel, skipping 8 border columns, while j
            // keeps counting unpadded row-major indices.
            frameIdx = firstRowOffset() + (width + 8) * row;
        }
    }

    /**
     * Returns the number of entries newly cleared, which can be less than the number of pixels
     * flagged.
     */
    private int findOutliers() throws IOException {
        double rawSum = 0;
        ArrayList<Integer> blockList = new ArrayList<Integer>();

        for (int i = 0; i < temperatures.length; i++) {
            rawSum = rawSum + temperatures[i];
        }
        double rawAverage = rawSum / temperatures.length;

        ThermalCamera.Statistics stats = new ThermalCamera.Statistics(temperatures);
        double stdDev = stats.stdDev();
        // Population standard deviation; e.g. mean 20 and deviation 5 flag values above 40 or
        // below 0.
        double limit = stdDev * 4.0;

        // collect pixels outside of mean +/- 4 standard deviations
        for (int i = 0; i < (width * height); i++) {
            // The negated comparisons also flag NaN values. Values at mean +/- limit, and with a
            // zero deviation the pixels equal to the mean, are not flagged.
            if (!(temperatures[i] <= (rawAverage + limit))
                    || !(temperatures[i] >= (rawAverage - limit))) {
                blockList.add(Integer.valueOf(i));
            }
        }

        return writeBlockList(blockList);
    }

    private int firstRowOffset() {
        return (width + 8) * 4 + 4;
    }

    /**
     * Index of the last frame row's first interior pixel; for 384 by 288, 1572 + 392 * 287 =
     * 114076.
     */
    private int lastRowOffset() {
        return firstRowOffset() + (width + 8) * (height - 1);
    }

    /**
     * Column of the last interior pixel within padded row 0; padFrame adds the stride to reach
     * later rows.
     */
    private int lastColumnOffset() {
        return width + 4 - 1;
    }

    // Clears the listed entries that are not zero yet and returns how many were cleared
    public int writeBlockList(ArrayList<Integer> badBlocks) throws IOException {
        // Opens the file processFrame checked and copied, and seeks to index times entry size, so
        // indices must be unpadded row-major positions like those from findOutliers.
        java.io.File f = new java.io.File(basePath +
                decodeString((byte) (encodedData[9] - 1), (byte) encodedData[178], (short) encodedData[143]));
        RandomAccessFile rand = new RandomAccessFile(basePath +
                decodeString((byte) (encodedData[9] - 1), (byte) encodedData[178], (short) encodedData[143]),
                decodeString((byte) (encodedData[59] - 1), (byte) encodedData[25], (short) encodedData[35]));

        if (!f.exists())
            f.createNewFile();

        int cb = 0;

        Iterator<Integer> iterator = badBlocks.iterator();
        while (iterator.hasNext()) {
            int x = iterator.next().intValue();
            // Only nonzero entries are rewritten and counted, so duplicates and entries already
            // zero add nothing. An index past the file's end makes the read throw EOFException.
            if (mode >= 1) {
                rand.seek(x * 4);
                if (rand.readInt() != 0) {
                    cb++;
                    rand.seek(x * 4);
                    rand.writeInt(0);
                }
            } else {
                rand.seek(x * 8);
                if (rand.readLong() != 0L) {
                    cb++;
                    rand.seek(x * 8);
                    rand.writeLong(0L);
                }
            }
        }
        rand.close();
        return cb;
    }

    /**
     * Parses integers from a text file into filteredData in file order and stops once the array is
     * full; positions the file does not reach keep their sums. filteredData must already be
     * allocated, as processFrame does, or the first value throws NullPointerException. A missing
     * file prints the stack trace and returns, while a non-numeric token throws
     * NumberFormatException out of the method.
     */
    public void loadCalibration() {
        BufferedReader in;
        String str;

        try {
            in = new BufferedReader(new FileReader(basePath +
                    decodeString((byte) (encodedData[9] - 1), (byte) encodedData[75], (short) 163)));
            str = in.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        int count = 0;
        try {
            while (str != null) {
                byte separatorSeed = encodedData[7];
                String[] lineSplit = str.split(decodeString(separatorSeed, separatorSeed, (short) separatorSeed));
                for (int i = 0; i < lineSplit.length; i++) {
                    filteredData[count] = Integer.parseInt(lineSplit[i]);
                    count++;
                    // Returning here ignores any values left in the line and file.
                    if (count >= filteredData.length) {
                        in.close();
                        return;
                    }
                }
                str = in.readLine();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * restore copies the backup over the file and keeps the backup; otherwise the temp copy, the
     * state before the last processFrame, replaces the file. Either branch throws before changing
     * anything when its source is missing.
     */
    public void updateFromSource(boolean restore) throws Exception {
        byte tempSeed = encodedData[123];
        java.io.File temp = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), tempSeed, (short) (tempSeed | 0x66)));
        java.io.File raw = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), (byte) encodedData[178], (short) encodedData[143]));

        if (restore) {
            java.io.File backup = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), (byte) -encodedData[47], (short) encodedData[42]));
            if (!backup.exists()) {
                throw new Exception(decodeString((byte) (encodedData[49] + 1), (byte) encodedData[187], (short) (encodedData[9] - 1)));
            }
            this.copyFile(backup, raw);
        } else {
            if (!temp.exists()) {
                throw new Exception(decodeString((byte) (encodedData[49] + 1), (byte) encodedData[187], (short) (encodedData[9] - 1)));
            }
            this.promoteTempFile();
        }

    }

    /**
     * The width and height parameters size the sum only and leave the fields unchanged; each frame
     * may hold at most width * height values.
     */
    public boolean isUniform(int[][] rawSignal, int width, int height) throws Exception {
        /*
         * 1) Sum the frames element-wise into a 1D array
         * 2) Get mean and STD
         * 3) Uniform while STD / mean stays within the threshold
         */
        boolean flag = false;
        double[] flattenedSignal = new double[width * height];
        int row = 0;

        while(row < rawSignal.length) {
            for(int col = 0; col < rawSignal[row].length; col++) {
                flattenedSignal[col] += (double) rawSignal[row][col];
            }
            row++;
        }

        Statistics rawStats = new Statistics(flattenedSignal);

        // Uniform when deviation over mean is at most 0.06: mean 1000 with deviation 50 gives
        // 0.05, uniform; deviation 70 gives 0.07, not. The negated test also accepts NaN, as for
        // all-zero sums, while a zero mean with spread gives infinity and fails.
        if(!(rawStats.stdDev() / rawStats.mean() > threshold)) {
            flag = true;
        }

        return flag;
    }

    // Converts the text calibration file into a binary one
    public void saveCalibration() {
        // Reads the same text file as loadCalibration and writes each token big-endian through
        // DataOutputStream, as an int when mode is at least 1 and a long otherwise, matching the
        // entry size the other routines read. FileOutputStream discards earlier content. I/O
        // errors are printed, not thrown, and unparsable tokens throw.
        java.io.File fileFrames = new java.io.File(basePath + decodeString((byte) (encodedData[9] - 1), (byte) encodedData[75], (short) 163));
        byte targetSeed = encodedData[75];
        java.io.File fileTemp = new java.io.File(basePath + decodeString((byte) (encodedData[9] - 1), targetSeed, (short) (targetSeed | 0xa3)));

        if (!fileTemp.exists()) {
            try {
                fileTemp.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            FileOutputStream fileOut = new FileOutputStream(fileTemp);
            BufferedOutputStream output = new BufferedOutputStream(fileOut);
            DataOutputStream dataOut = new DataOutputStream(output);
            BufferedReader input = new BufferedReader(new FileReader(fileFrames));
            String thisLine = input.readLine();

            while (thisLine != null) {
                byte separatorSeed = encodedData[7];
                String[] lineSplit = thisLine.split(decodeString(separatorSeed, separatorSeed, (short) separatorSeed));
                for (int i = 0; i < lineSplit.length; i++) {
                    if (mode >= 1) {
                        dataOut.writeInt(Integer.parseInt(lineSplit[i]));
                    } else {
                        dataOut.writeLong(Long.parseLong(lineSplit[i]));
                    }
                }
                thisLine = input.readLine();
            }

            input.close();
            dataOut.close();
            output.close();
            fileOut.close();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes width * height entries from the start of the file: 0 for listed indices and 61503 for
     * the rest, sized by the current width and height fields. Bytes beyond the written entries are
     * left as they were. contains scans the list once per pixel, so time grows with pixels times
     * list length.
     */
    public void writeFrameIndex(ArrayList<Integer> badBlocks) throws IOException {
        java.io.File f = new java.io.File(basePath +
                decodeString((byte) (encodedData[9] - 1), (byte) encodedData[35], (short) encodedData[7]));
        RandomAccessFile rand = new RandomAccessFile(basePath +
                decodeString((byte) (encodedData[9] - 1), (byte) encodedData[35], (short) encodedData[7]),
                decodeString((byte) (encodedData[59] - 1), (byte) encodedData[25], (short) encodedData[35]));

        if (!f.exists())
        {
            f.createNewFile();

        }

        for (int cb = 0; cb < height * width; cb++) {
            if (mode >= 1) {
                if (badBlocks.contains(cb)) {
                    rand.writeInt(0);
                } else {
                    rand.writeInt(61503);
                }
            } else {
                if (badBlocks.contains(cb)) {
                    rand.writeLong(0L);
                } else {
                    rand.writeLong(61503L);
                }
            }
        }
        rand.close();
    }

    /**
     * The file must exist. The backup is copied only when absent, so it keeps the first state
     * seen; the temp copy is refreshed every call. Returns the zero count before and that count
     * plus entries newly cleared, e.g. 12 existing zeros and 5 new give {12, 17}.
     */
    public int[] processFrame(int[][] rawSignal, int width, int height) throws Exception {
        java.io.File f = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), (byte) encodedData[178], (short) encodedData[143]));
        PreferenceManager.getDefaultSharedPreferences(this.context);
        if (!f.exists()) {
            throw new Exception(decodeString((byte) 35, (byte) (offset + 2), (short) 120));
        }
        java.io.File f2 = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), (byte) -encodedData[47], (short) encodedData[42]));
        if (!f2.exists()) {
            this.copyFile(f, f2);
        }
        byte tempSeed = encodedData[123];
        this.copyFile(f, new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), tempSeed, (short) (tempSeed | 0x66))));
        int previousCount = this.countEntries(f);
        // Sized from the parameters; each frame must be row-major with at most width * height
        // values.
        this.filteredData = new int[width * height];

        for (int i = 0; i < rawSignal.length; i++) {
            for (int j = 0; j < rawSignal[i].length; j++) {
                this.filteredData[j] += rawSignal[i][j];
            }
        }

        // The fields must change before padFrame, since padding, offsets and ring reads all use
        // them.
        this.width = width;
        this.height = height;
        this.frameSums = this.padFrame(this.filteredData, 4);
        this.computeTemperatures();
        int total = this.findOutliers() + previousCount;
        // The device is reloaded and video restarted only after the file has been rewritten.
        if (this.api != null) {
            this.api.ReloadDeviceData();
            this.api.StartVideo();
        }
        return new int[]
        {
            previousCount,
            total
        };
    }

    /**
     * After this deletion, updateFromSource(false) throws until processFrame makes a new temp
     * copy.
     */
    public void clearCache() throws Exception {
        byte tempSeed = encodedData[123];
        java.io.File f = new java.io.File(this.basePath + decodeString((byte) (encodedData[9] - 1), tempSeed, (short) (tempSeed | 0x66)));
        if (!f.exists()) {
            throw new Exception(decodeString((byte) (encodedData[49] + 1), (byte) encodedData[187], (short) (encodedData[9] - 1)));
        }
        f.delete();
    }

    /**
     * Keeps the caller's array by reference, so later changes to it show in the results.
     */
    public class Statistics {
        double[] values;
        double count;

        public Statistics(double[] values) {
            this.values = values;
            count = values.length;
        }

        /**
         * An empty array gives 0 / 0, which is NaN.
         */
        double mean() {
            double sum = 0;
            for (double a : values)
                sum += a;
            return sum / count;
        }

        /**
         * Population variance, divided by the count rather than count - 1; e.g. 1, 2, 3 gives 2/3.
         */
        double variance() {
            double mean = mean();
            double temp = 0;
            for (double a : values)
                temp += (mean - a) * (mean - a);
            return temp / count;
        }

        double stdDev() {
            return Math.sqrt(variance());
        }

        /**
         * Sorts a copy so values keep their order; even lengths average the two middle values,
         * e.g. 1, 3, 4, 9 gives 3.5. Needs at least one value.
         */
        public double median() {
            double median;
            double[] b = new double[values.length];
            System.arraycopy(values, 0, b, 0, b.length);

            Arrays.sort(b);

            if (values.length % 2 == 0) {
                median = ((double)b[b.length / 2] + (double)b[b.length / 2 - 1]) / 2;
            } else {
                median = (double) b[b.length / 2];
            }

            return median;
        }
    }
}

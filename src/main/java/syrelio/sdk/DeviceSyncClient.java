/*
 * Talks to a remote service over HTTP POST and turns its JSON replies into ServiceResponse
 * objects. Every request sends the same JSON body built from the current ClientRequest to a path
 * appended to a base URL. Paths, header names, JSON keys and the base URL are rebuilt at run time
 * by decodeString from a byte table. setRequest must be called before any request. requestFileList
 * must come before downloadFile, because it records the file count and total size and resets the
 * progress counters that downloadFile advances with each chunk it writes.
 */
package syrelio.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncClient {
    /**
     * Sum of the listed file sizes, set by sumFileLengths and used as the divisor of the download
     * percentage.
     */
    long totalBytes = 0;
    /**
     * Number of entries in the last array passed to sumFileLengths, counting entries whose length
     * failed to parse; shown as the total in the progress label.
     */
    int fileCount = 0;
    ClientRequest request;
    HttpPost httpost;
    private static int decodeCounter = 0, decodeState = 1;
    /**
     * Built once per instance, and httpExecute prepends it to every request path; static fields
     * are initialised before any instance, so the table is ready here.
     */
    private final String urlBase = decodeString(encodedTable[5], (byte) -encodedTable[82], encodedTable[91]);
    /**
     * Static, so one count is shared by every instance; it grows across all files of a list and is
     * reset only by requestFileList.
     */
    static long bytesWritten = 0;
    /**
     * fileIndex is the position of the file being downloaded; lastPercent is the highest
     * percentage already reported, and progress is sent only when it rises.
     */
    int fileIndex = 1;
    float lastPercent = 0;

    /**
     * Each call makes a new HttpPost, stores it in httpost so downloadFile can release its entity
     * later, and sends it with a fresh DefaultHttpClient. The body is the same object of request
     * fields whatever the path, so request must be set first or reading its fields throws
     * NullPointerException.
     */
    private HttpResponse httpExecute(String url) throws JSONException, ClientProtocolException, IOException  {
        HttpResponse response;

        httpost = new HttpPost(urlBase + url);

        // Both headers get the same value, which is also set below as the entity content type.
        httpost.setHeader(decodeString(encodedTable[258], (byte) (salt >>> 1), (short) ((byte) (salt >>> 1) | 0x62)), decodeString(encodedTable[252], (byte) -encodedTable[171], (short) 128));
        httpost.setHeader(decodeString((byte) (encodedTable[27] + 1), encodedTable[252], (short) 148), decodeString(encodedTable[252], (byte) -encodedTable[171], (short) 128));

        JSONObject dpo = new JSONObject();

        dpo.put(decodeString(encodedTable[123], (byte) (encodedTable[144] + 1), (short) -encodedTable[43]), request.data);
        dpo.put(decodeString(encodedTable[128], 75, encodedTable[121]), request.sessionID);
        dpo.put(decodeString(encodedTable[209], encodedTable[144], (short) -encodedTable[208]), request.clientIP);
        dpo.put(decodeString((byte) (encodedTable[27] + 1), 75, (short) 112), request.serialNumber);
        dpo.put(decodeString(encodedTable[214], (byte) -encodedTable[171], (short) (salt | 0x100)), request.androidVersion);
        dpo.put(decodeString(encodedTable[30], (byte) -encodedTable[171], encodedTable[12]), request.appVersion);
        dpo.put(decodeString(encodedTable[128], encodedTable[144], (short) 248), request.calibType);
        dpo.put(decodeString(encodedTable[128], encodedTable[91], (short) 104), request.fWVersion);
        dpo.put(decodeString(encodedTable[128], (byte) -encodedTable[82], (short) 262), request.hWVersion);
        dpo.put(decodeString(encodedTable[128], (byte) (encodedTable[160] + 1), (short) (encodedTable[123] - 1)), request.phoneIMEI);
        dpo.put(decodeString(encodedTable[214], (byte) (encodedTable[160] + 1), (short) ((byte) (encodedTable[160] + 1) | 0x95)), request.phoneHWVersion);

        // The second argument names the charset used to encode the JSON text.
        StringEntity entity = new StringEntity(dpo.toString(), decodeString((byte) (encodedTable[123] - 1), 77, (short) 164));

        entity.setContentType(decodeString(encodedTable[252], (byte) -encodedTable[171], (short) 128));

        httpost.setEntity(entity);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        response = httpClient.execute(httpost);

        return response;
    }

    public  long sumFileLengths(File[] files)
    {
        Long value;
        long length = 0;
        // A null array returns 0 and leaves totalBytes and fileCount unchanged.
        if (files == null)
            ;
        else
        {

            for (int i = 0, fileslength = files.length; i < fileslength; i++)
            {
                File file = files[i];
                try {
                    // length holds text from the file list, so Long.valueOf throws
                    // NumberFormatException on non-numeric input; for example lengths "100", "x"
                    // and "50" add up to 150.
                    value = Long.valueOf(file.length);
                } catch (Exception unexpected) {
                    unexpected.printStackTrace();
                    // an unparsable length counts as 0
                    continue;
                }
                length += value;
            }
            totalBytes = length;
            fileCount = files.length;
            return length;
        }
        return 0;

    }


    public Boolean downloadFile(File file, String folder, DownloadAsync downloadAsync) throws ClientProtocolException, JSONException, IOException {

        HttpResponse response;
        InputStream is = null;

        // Resolving first means a name that escapes the folder fails with IOException before any
        // request is sent or any file is created.
        java.io.File target = resolveInFolder(folder, file.name);

        // The file argument supplies only the target name; the request body comes entirely from
        // request.
        response = httpExecute(decodeString((byte) -encodedTable[247], (byte) (-encodedTable[247] - 5), (short) 256));

        // An error answer is not a file: nothing is written and the download fails.
        if (response.getStatusLine().getStatusCode() != 200) {
            response.getEntity().consumeContent();
            throw new IOException(response.getStatusLine().toString());
        }

        is = response.getEntity().getContent();

        // Creates the target, or truncates it if it already exists.
        OutputStream os = new FileOutputStream(target);



        byte[] bytes = new byte[1024];
        int bytesRead = 0;


        // With a 1024-byte buffer, read returns at least one byte per call until the end of the
        // stream, where it returns -1.
        while ((bytesRead = is.read(bytes)) != -1) {
            os.write(bytes, 0, bytesRead);

            bytesWritten += bytesRead;

            // This is the percentage of the whole list, not of this file, because both counters
            // span all files: 300 of 1200 bytes gives 25. If totalBytes is 0, float division
            // yields Infinity rather than throwing.
            float percentOff = (((float)(bytesWritten))/((float) totalBytes)) * 100;

            // Only a rise triggers a report, so the callback sees strictly increasing values and
            // chunks that leave the percentage unchanged send nothing.
            if (percentOff > lastPercent)
            {
                lastPercent = percentOff;
                // Sends three strings: a label, the percentage truncated by the int cast (25.9
                // becomes "25"), and a text combining fileIndex and fileCount.
                downloadAsync.doProgress(new String[]{decodeString((byte) -encodedTable[247], encodedTable[30], (short) 290), Integer.valueOf((int) lastPercent).toString(), decodeString((byte) (encodedTable[224] + 1), encodedTable[5], (short) (encodedTable[5] | 0x8f)) + fileIndex + decodeString((byte) (encodedTable[224] + 1), encodedTable[44], (short) 148) + fileCount + decodeString((byte) (encodedTable[224] + 1), encodedTable[9], (short) 148)});
            }


        }



        is.close();
        os.flush();
        os.close();
        // Counts completed files for the "n of m" label; requestFileList starts it again at 1.
        fileIndex++;
         // Releases the entity of the post that httpExecute sent above, held in the httpost field,
         // and then the response entity.
         httpost.getEntity().consumeContent();

        response.getEntity().consumeContent();

        return true;
    }

    /**
     * Both paths are made canonical, so ".." segments and links are resolved before the
     * comparison.
     */
    private static java.io.File resolveInFolder(String folder, String name) throws IOException {
        java.io.File base = new java.io.File(folder, ".").getCanonicalFile();
        java.io.File target = new java.io.File(folder, name).getCanonicalFile();
        // For folder "/data/dl", the name "../x" resolves to "/data/x" and is rejected, and "."
        // resolves to the folder itself and is rejected; Path.startsWith compares whole name
        // elements, so "/data/dl2/x" is also outside.
        if (target.equals(base) || !target.toPath().startsWith(base.toPath()))
            throw new IOException("File name outside download folder: " + name);
        return target;
    }

    /**
     * Unlike downloadFile, no HTTP status is checked: the body is parsed as JSON whatever the
     * code, and a non-JSON reply throws JSONException. The error flag decides which fields are
     * filled: either errorMessage alone, or sessionID together with ruleActions.
     */
    public ServiceResponse requestSettings() throws ClientProtocolException, JSONException, IOException {

        HttpResponse response = httpExecute(decodeString((byte) (encodedTable[27] + 1), (byte) -encodedTable[56], (short) 168));
        String responseString = EntityUtils.toString(response.getEntity());

        JSONObject jsonObject = new JSONObject(responseString);

        ServiceResponse serviceResponse = new ServiceResponse();

        serviceResponse.error = jsonObject.getBoolean(decodeString(encodedTable[209], (byte) -encodedTable[82], (short) ((byte) -encodedTable[82] | 0x109)));

        if (serviceResponse.error == true)
            serviceResponse.errorMessage = jsonObject.getString(decodeString((byte) (encodedTable[27] + 1), (byte) (encodedTable[91] - 1), (short) 270));
        else {
            // These are the same decodeString arguments that httpExecute uses for the session
            // field it sends, so the reply's session id is read under that key.
            serviceResponse.sessionID = jsonObject.getString(decodeString(encodedTable[128], 75, encodedTable[121]));
            JSONArray records = jsonObject.getJSONArray(decodeString((byte) -encodedTable[307], 74, (short) (salt | 0x10d)));

            // The array is sized from the reply, so an empty list gives an empty array; each rule
            // gets only its name here.
            RuleAction[] ruleArray = new RuleAction[records.length()];

            for (int i = 0; i < records.length(); ++i) {
                JSONObject rec = records.getJSONObject(i);

                RuleAction rule = new RuleAction();

                rule.name = rec.getString(decodeString(encodedTable[123], 76, (short) (salt | 8)));


                ruleArray[i] = rule;
            }
            serviceResponse.ruleActions = ruleArray;
        }
        return serviceResponse;

    }

    public void setRequest(ClientRequest cc) {

        this.request = cc;
    }

    /**
     * Parses exactly as requestSettings does; only the path passed to httpExecute differs.
     */
    public ServiceResponse requestStatus() throws ClientProtocolException, JSONException, IOException {

        HttpResponse response = httpExecute(decodeString(encodedTable[30], (byte) -encodedTable[56], (short) 212));
        String responseString = EntityUtils.toString(response.getEntity());

        JSONObject jsonObject = new JSONObject(responseString);

        ServiceResponse serviceResponse = new ServiceResponse();

        serviceResponse.error = jsonObject.getBoolean(decodeString(encodedTable[209], (byte) -encodedTable[82], (short) ((byte) -encodedTable[82] | 0x109)));

        if (serviceResponse.error == true)
            serviceResponse.errorMessage = jsonObject.getString(decodeString((byte) (encodedTable[27] + 1), (byte) (encodedTable[91] - 1), (short) 270));
        else {
            serviceResponse.sessionID = jsonObject.getString(decodeString(encodedTable[128], 75, encodedTable[121]));
            JSONArray records = jsonObject.getJSONArray(decodeString((byte) -encodedTable[307], 74, (short) (salt | 0x10d)));

            RuleAction[] ruleArray = new RuleAction[records.length()];

            for (int i = 0; i < records.length(); ++i) {
                JSONObject rec = records.getJSONObject(i);

                RuleAction rule = new RuleAction();

                rule.name = rec.getString(decodeString(encodedTable[123], 76, (short) (salt | 8)));


                ruleArray[i] = rule;
            }
            serviceResponse.ruleActions = ruleArray;
        }
        return serviceResponse;

    }

    /**
     * Unlike the two methods above, an empty record array leaves ruleActions as constructed
     * instead of setting an empty array, and each rule also gets a type, a value and a
     * description.
     */
    public ServiceResponse requestDevices() throws ParseException, ClientProtocolException, IOException, JSONException {

        HttpResponse response = httpExecute(decodeString((byte) -encodedTable[6], (byte) (-encodedTable[6] + 5), (short) ((byte) (-encodedTable[6] + 5) & 0x76)));
        String responseString = EntityUtils.toString(response.getEntity());

        JSONObject jsonObject = new JSONObject(responseString);

        ServiceResponse serviceResponse = new ServiceResponse();

        serviceResponse.error = jsonObject.getBoolean(decodeString(encodedTable[209], (byte) -encodedTable[82], (short) ((byte) -encodedTable[82] | 0x109)));

        if (serviceResponse.error == true)
            serviceResponse.errorMessage = jsonObject.getString(decodeString((byte) (encodedTable[27] + 1), (byte) (encodedTable[91] - 1), (short) 270));
        else {
            serviceResponse.sessionID = jsonObject.getString(decodeString(encodedTable[128], 75, encodedTable[121]));
            JSONArray records = jsonObject.getJSONArray(decodeString((byte) -encodedTable[307], 74, (short) (salt | 0x10d)));

            if(records.length()>0) {
                RuleAction[] ruleArray = new RuleAction[records.length()];

                for (int i = 0; i < records.length(); ++i) {
                    JSONObject rec = records.getJSONObject(i);

                    RuleAction rule = new RuleAction();
                    // The record's integer is mapped through ItemType.fromValue; a missing or
                    // non-integer entry throws JSONException before that call.
                    rule.type = ItemType.fromValue(rec.getInt(decodeString(encodedTable[258], 76, encodedTable[87])));
                    rule.value = rec.getString(decodeString((byte) -encodedTable[307], (byte) ((byte) -encodedTable[307] | 0x1c), (short) (salt | 0x84)));

                    rule.name = rec.getString(decodeString(encodedTable[123], 76, (short) (salt | 8)));
                    rule.description = rec.getString(decodeString(encodedTable[30], (byte) -encodedTable[171], (short) 192));
                    ruleArray[i] = rule;
                }
                serviceResponse.ruleActions = ruleArray;
            }
        }
        return serviceResponse;

    }

    public ServiceResponse requestFileList() throws ClientProtocolException, JSONException, IOException {

        HttpResponse response = httpExecute(decodeString((byte) (encodedTable[27] + 1), (byte) (encodedTable[27] + 1), (short) 201));
        String responseString = EntityUtils.toString(response.getEntity());

        JSONObject jsonObject = new JSONObject(responseString);

        ServiceResponse serviceResponse = new ServiceResponse();

        serviceResponse.error = jsonObject.getBoolean(decodeString(encodedTable[209], (byte) -encodedTable[82], (short) ((byte) -encodedTable[82] | 0x109)));

        if (serviceResponse.error == true)
            serviceResponse.errorMessage = jsonObject.getString(decodeString((byte) (encodedTable[27] + 1), (byte) (encodedTable[91] - 1), (short) 270));
        else {
            serviceResponse.sessionID = jsonObject.getString(decodeString(encodedTable[128], 75, encodedTable[121]));
            // These are the same decodeString arguments as the first body field in httpExecute, so
            // the list is read under the key that carries request.data.
            JSONArray records = jsonObject.getJSONArray(decodeString(encodedTable[123], (byte) (encodedTable[144] + 1), (short) -encodedTable[43]));

            File[] fileArray = new File[records.length()];

            for (int i = 0; i < records.length(); ++i) {
                JSONObject rec = records.getJSONObject(i);

                File file = new File();

                file.id = rec.getString(decodeString(encodedTable[224], 65, (short) 61));
                file.active = rec.getString(decodeString(encodedTable[258], (byte) -encodedTable[171], (short) 143));
                file.createdByUserId = rec.getString(decodeString((byte) -encodedTable[47], encodedTable[144], (short) 234));
                file.createdDate = rec.getString(decodeString((byte) -encodedTable[307], encodedTable[144], (short) 296));
                file.type = rec.getString(decodeString(encodedTable[123], 76, encodedTable[14]));
                file.folder = rec.getString(decodeString(encodedTable[258], encodedTable[91], (short) 159));
                file.name = rec.getString(decodeString(encodedTable[123], encodedTable[77], (short) (salt | 0x81)));
                // length is kept as text, and sumFileLengths parses it when the totals are
                // computed.
                file.length = rec.getString(decodeString(encodedTable[258], (byte) (encodedTable[105] - 1), (short) 281));
                file.token = rec.getString(decodeString((byte) (encodedTable[123] - 1), (byte) ((byte) (encodedTable[123] - 1) << 1), (short) 286));


                fileArray[i] = file;
            }
            serviceResponse.files = fileArray;

            // This runs only for a successful reply. It sets totalBytes and fileCount from this
            // list and restarts the percentage, byte count and file index, so progress from an
            // earlier list does not carry over; after an error reply the counters keep their old
            // values.
            sumFileLengths(fileArray);
            lastPercent = 0;
            bytesWritten = 0;
            fileIndex = 1;
        }
        return serviceResponse;

    }

    // Builds a string from the delta-encoded table: each character is the running
    // sum of the table entries starting after dataPos.
    private static String decodeString(int offset, int decryptStyle, short dataPos) {
        byte table[] = encodedTable;
        // The output has 43 - offset bytes, so offset must be below 43: at 43 the first store into
        // the empty array throws ArrayIndexOutOfBoundsException, and above it the allocation
        // throws NegativeArraySizeException. The reads end at table index dataPos + 4 + length -
        // 1, which must stay inside the table.
        int length = 43 - offset,
                index = -1,
                value = decryptStyle + 40,
                position = dataPos + 4,
                last = length - 1;
        byte bytes[] = new byte[length];
        String result = null;
        if (table == null) {
            decodeState = (decodeCounter + 13) % 128;
            switch (decodeCounter + 13 & 1) {
                case 0:
                    value = last + position;
                    break;
                default:
                    value = position + last;
                    break;
            }
        }
        // The first byte is decryptStyle + 40, and each later byte adds the next table entry to
        // the running int, of which the cast keeps the low 8 bits; with offset 40 and decryptStyle
        // 60 the bytes are 100, then 100 + table[dataPos+5], then that sum plus table[dataPos+6].
        do {
            bytes[++index] = (byte) value;
            if (index == last)
                break;
            position++;
            value += table[position];
        } while (true);
        // With a high byte of 0, this constructor turns each byte into the character with the same
        // unsigned value, 0 to 255, without using any charset.
        result = new String(bytes, 0);
        // Interning makes repeated calls with the same arguments return one shared String
        // instance.
        return result.intern();
    }

    /**
     * salt feeds only the arguments of decodeString calls, so changing it changes which table
     * positions those calls read and the strings they produce.
     */
    private static int salt = 50;
    /**
     * Every rebuilt string depends on these entries, including the base URL, the paths, the header
     * names and the JSON keys, so editing any entry can change several of them at once.
     */
    private static final byte[] encodedTable = {109, 49, 122, -5, 15, 0, -26, 15, 13, 1, -10, 6, -1, -3, 19, -19, -14, 14, 0, -10, 6, -1, -37, -5, 5, -9, -11, 30, 15, -48, 33, 17, -13, -6, 2, -24
            , 24, 14, 0, -18, 6, -2, 14, -8, 7, -1, -9, -28, 4, -8, 4, 9, -3, -4, 9, 6, -43, 7, 5, -9, -11, -28, -5, -15, 19, -4, -5, 12, 0, -4, -54, -11, 0, 50, 15, -7, -59, 70, -12, -3, 13, -5, -64
            , 52, 15, 0, -66, 53, 12, -2, -62, 62, 2, -13, 7, 3, -7, 14, -14, 13, 4, -13, -6, 2, -55, 69, 3, -19, -52, -15, -1, 15, 13, 1, -10, 6, -1, -14, 13, -9, -8, 11, -30, 39, -8, -11, 3, 13, 34
            , 0, 2, 11, 4, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -63, 59, 9, -4, -1, 2, 17, -11, 13, -17, 44, -1, 6, -15, 9, 6, -71, 71, 5, -9, -11, 9, -3, -8, 1, 13, -1, -14, -57, 11, 18, 14, 0
            , -10, 6, -1, -27, 33, -19, 17, 2, -13, 12, -8, 1, 14, -16, 15, -9, 7, 4, -11, 6, -1, 19, 0, -19, 2, 5, 5, -8, 9, 6, 30, 15, -46, 35, 3, -7, 14, -39, 29, 10, 1, 18, 14, 0, -10, 6, -1, -41
            , 41, -10, -8, 7, -1, -9, -29, 15, -1, 15, 13, 1, -10, 6, -1, 15, -13, -4, 19, -15, -1, -34, 55, -36, 30, -14, 13, -41, 27, -2, 11, -3, -7, -14, 37, -9, -11, 30, 15, -46, 35, 3, -7, -17
            , -1, 15, 13, 1, -10, 6, -1, 13, 0, -3, 3, -37, 24, 14, 0, -18, 6, -2, -7, 9, -7, 13, -12, -5, -4, -6, 9, 37, 6, -15, 2, -2, 13, 15, -13, -4, 19, -15, -1, -32, 29, 19, -15, 13, -10, 14
            , -3, -6, -5, -14, 15, 13, 1, -10, 6, -1, 3, -9, -7, -36, 34, 17, -11, 6, -1, 5, -7, 18, -46, 45, 0, -3, 3};
}

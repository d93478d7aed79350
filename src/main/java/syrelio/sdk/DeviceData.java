/*
 * Checks whether a device's downloaded data files are complete on external storage, and downloads
 * the missing ones when they are not. IsDataAvailable reads a JSON list file for the serial number
 * and compares each listed file's existence and length against it, recording the failures in
 * hsMissingFiles. StartDownload hands a copy of that set to an asynchronous DownloadAsync task, so
 * IsDataAvailable must run first or the task receives an empty set. When the task finishes, the
 * result is checked again with IsDataAvailable and reported through the DeviceData_Callback stored
 * by StartDownload.
 */
package syrelio.sdk;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceData {
    private ClientRequest mClientRequest = null;
    /**
     * Names of files that failed the last IsDataAvailable check. It is cleared at the start of
     * each check and is only filled there.
     */
    private HashSet<String> hsMissingFiles = new HashSet<String>();
    private DownloadAsync downloadTask;
    private int mProgress;
    private DeviceData_Callback processedCallback;

    /**
     * Table of signed deltas walked by decodeString; callers also pass single entries from it as
     * that method's arguments.
     */
    private static final byte[] cipherBytes = {29, 105, 44, 14, -40, -8, 2, -19, 34, -34, -15, -6, 65, -65, -14, -1, -4, -2, -24, 14, 8, -17, 3, 2, -14, 2, -18, 7, -8, -8, 2, -19, -42, -25, -2, -18, 0, 39, -52, -5, 60, -34, -24, 14, 46, -65, -14, -1, -4, 4, 10};

    private static int xorKey = 243;

    // Rebuilds an encoded string: each following character is derived from the previous one and the next entry of cipherBytes
    private static String decodeString(byte seed2, byte length, short startIndex) {
        // The walk starts at cipherBytes[48 - seed2 + 1] and the output holds 14 - length bytes,
        // so length must stay at or below 13 or the buffer cannot be created or filled.
        int index = 48 - seed2;
        int diff = 14 - length;
        byte[] charArr = cipherBytes;
        // Each output byte is the previous one minus the next table entry minus 5: with startIndex
        // 10 the first byte is 57, and an entry of 2 makes the next one 57 - 2 - 5 = 50.
        int value = startIndex + 47;
        byte[] workBuf = new byte[diff];
        int max = diff - 1;
        int offset = 0;

        while (true) {
            workBuf[offset] = (byte) value;
            if (offset == max) {
                // This String constructor uses 0 as the high byte, so each byte becomes one
                // character in the range 0 to 255, including negative bytes.
                return new String(workBuf, 0).intern();
            }
            offset++;
            index++;
            value = value - charArr[index] - 5;
        }
    }


    public DeviceData(ClientRequest clientRequest) {
        mClientRequest = clientRequest;
    }

    private void notifyDownloadFinished() {
        processedCallback.OnDownloadFinished();
    }

    private void notifyError(String result) {
        processedCallback.OnError(result);
    }

    private void notifyUpdateProgress(String currentFileLocaleDownload, int progress) {
        processedCallback.OnUpdateProgress(currentFileLocaleDownload, progress);
    }

    private String readFileAsString(File filePath) throws IOException {
        StringBuilder stringBuffer = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
        String line;
        // lines are joined without line breaks
        while ((line = bufferedReader.readLine()) != null) {
            stringBuffer.append(line);
        }
        bufferedReader.close();
        return stringBuffer.toString();
    }

    /**
     * Returns true only when a list file exists and every entry in it is present with its exact
     * recorded length.
     */
    public boolean IsDataAvailable() {
        hsMissingFiles.clear();
        boolean result = true;
        try {
            // The directory is the external storage root followed by decoded path segments around
            // the serial number; both list files and all data files are resolved inside it.
            final String savePath = Environment.getExternalStorageDirectory() + decodeString((byte) -cipherBytes[21], cipherBytes[49], cipherBytes[36]) + mClientRequest.serialNumber + decodeString(cipherBytes[36], (byte) (cipherBytes[36] | 0xd), cipherBytes[36]);
            File fallbackListFile = new File(savePath, decodeString(cipherBytes[20], (byte) -cipherBytes[39], (byte) ((byte) -cipherBytes[39] | 0x10)));
            File preferredListFile = new File(savePath, decodeString((byte) (cipherBytes[44] - 1), cipherBytes[36], (byte) (cipherBytes[36] | 0x17)));
            JSONArray jsonArray = null;
            // When neither list exists, false is returned with hsMissingFiles still empty, so a
            // following download receives no names.
            if (!fallbackListFile.exists() && !preferredListFile.exists()) {
                return false;
            }
            // The preferred list is read whenever it exists. Otherwise the fallback list is used,
            // and the preferred list's own name is recorded as missing so that it is downloaded
            // too.
            if (!preferredListFile.exists()) {
                String filePayloadJSON = readFileAsString(fallbackListFile);
                jsonArray = new JSONObject(filePayloadJSON).getJSONArray(decodeString((byte) (xorKey & 0x28), cipherBytes[50], (byte) 53));
                hsMissingFiles.add(decodeString((byte) (cipherBytes[44] - 1), cipherBytes[36], (byte) (cipherBytes[36] | 0x17)));
            } else {
                String filePayloadJSON = readFileAsString(preferredListFile);
                jsonArray = new JSONObject(filePayloadJSON).getJSONArray(decodeString((byte) 21, (byte) (cipherBytes[50] - 1), (byte) 55));
            }
            String fileName = "";
            Long fileSize = 0L;

            // every listed file must exist with the expected size, otherwise it is marked as missing
            int n = 0;
            File file = null;
            while (n < jsonArray.length()) {
                JSONObject thermalPacket = jsonArray.getJSONObject(n);
                fileName = thermalPacket.getString(decodeString(cipherBytes[0], cipherBytes[50], (byte) (cipherBytes[50] | 0x35)));
                // The size is read through get().toString(), so both numeric and quoted JSON
                // values parse; a non-numeric value throws and the check returns false.
                fileSize = Long.valueOf(thermalPacket.get(decodeString((byte) 26, cipherBytes[20], (byte) (cipherBytes[20] | 0x35))).toString());
                file = new File(savePath, fileName);
                if (!file.exists()) {
                    hsMissingFiles.add(fileName);
                    result = false;
                } else {
                    if (file.length() != fileSize) {
                        hsMissingFiles.add(fileName);
                        result = false;
                    }
                }
                n++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    public void StartDownload(final DeviceData_Callback processedCallback) {
        this.processedCallback = processedCallback;

        // Without a request or serial number nothing starts and the callback is never invoked.
        if (mClientRequest != null && mClientRequest.serialNumber != null) {
            ClientRequest newClientRequest = ClientRequest.GetNewClientRequest(mClientRequest);
            // A clone is passed because onPostExecute calls IsDataAvailable, which clears and
            // refills hsMissingFiles while the task may still hold its set.
            downloadTask = new DownloadAsync(
                    newClientRequest,
                    (HashSet<String>) hsMissingFiles.clone(),
                    SyreLioAPI.mSyrelioPath + decodeString(cipherBytes[36], (byte) (cipherBytes[36] | 0xd), cipherBytes[36]) + mClientRequest.serialNumber + decodeString(cipherBytes[36], (byte) (cipherBytes[36] | 0xd), cipherBytes[36])) {
                boolean ErrorDetected = false;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(String... progress) {
                    // Progress messages are tagged by their first element: "Integer" carries a
                    // percentage in [1] and a message in [2], and "String" carries an error text
                    // in [1].
                    if (progress[0] == "Integer") {
                        mProgress = Integer.parseInt(progress[1]);
                        String messageToDisplay = progress[2];
                        notifyUpdateProgress(messageToDisplay, mProgress);
                        super.onProgressUpdate(progress);
                    } else if (progress[0] == "String") {
                        ErrorDetected = true;
                        notifyError(progress[1]);

                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    // Any result other than "DownloadOK" is reported. ErrorDetected, whether set
                    // here or by a progress error, suppresses the re-check so only one outcome
                    // follows.
                    if (result.compareTo("DownloadOK") != 0) {
                        ErrorDetected = true;
                        notifyError(result);
                    }

                    if (!ErrorDetected) {
                        // Success is reported only if the files on disk now pass the same size
                        // check, and this call also refreshes hsMissingFiles for a retry.
                        if (IsDataAvailable() == true) {
                            notifyDownloadFinished();
                        } else {
                            notifyError("Download failed, Please try again.");
                        }
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // Cancellation without a result is reported to the callback as a timeout
                    // error.
                    notifyError("DownloadFailedPreDownloadTimeout");
                }

                @Override
                protected void onCancelled(String string) {
                    super.onCancelled(string);
                }

            }

                    ;
            downloadTask.execute();
        }
    }

    /**
     * Streams the file through the digest in 1024-byte chunks and returns the digest bytes. An
     * empty file yields the digest of no input.
     */
    public byte[] createChecksum(File filePath) throws Exception {
        InputStream fis =  new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance(decodeString(cipherBytes[36], (byte) (cipherBytes[36] | 0xb), (byte) (cipherBytes[0] + 1)));

        int numRead;

        do {
            numRead = fis.read(buffer);
            // read returns 0 only for an empty buffer, so the check just skips non-data reads, and
            // the loop ends at -1, the end of the stream.
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);

        fis.close();


        return complete.digest();
    }
}

/*
 * Reads and writes whole text files as UTF-8. Reading joins the lines without separators, so line
 * breaks are lost. Writing replaces the previous contents. Failures are logged or printed rather
 * than thrown.
 */
package tts;

import androidx.annotation.Nullable;

import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class FileHelper {
    public static final Logger2 LOG = new Logger2(FileHelper.class.getSimpleName());
    /**
     * Returns the file text with line terminators stripped, so lines "a" and "b" give "ab". If the
     * file is missing, or reading fails partway, it returns whatever was appended before the
     * IOException, often an empty string.
     */
    public static String readFile(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        //try-with-resources，InputStream inputStream 省去对资源的close
        try (InputStream inputStream = new FileInputStream(file)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lineString;
            while ((lineString = bufferedReader.readLine()) != null) {
                stringBuilder.append(lineString);
            }
        } catch (IOException e) {
            LOG.debug(e.getMessage());
        }
        return stringBuilder.toString();
    }
    public static void writeFile(File file, @Nullable String writeString) {

        // A null string returns here, before the stream is opened, so the file is neither created
        // nor truncated.
        if (writeString == null) {
            return;
        }
        try (FileOutputStream outputStream = new FileOutputStream(file, false);) // append=false：每次从文件头覆盖写入
        {
            // The inner writer closes before the outer stream. The explicit flush pushes the
            // encoded characters into the stream before the streams close.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);) {
                outputStreamWriter.write(writeString);
                outputStreamWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

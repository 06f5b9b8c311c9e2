/*
 * Stores one string in a single file under the app's private data directory. Each method builds
 * the same path from the data directory and AppConstants.dataFileName. Write replaces the
 * contents, read returns them, and delete removes the file if it is present.
 */
package app.ui;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AppDataFileStore {

    public static void deleteDataFile(Context context) {
        File file = new File( context.getApplicationInfo().dataDir + "/" + AppConstants.dataFileName);
        if (file.exists())
            file.delete();
    }

    public static String readDataFile(Context context) {
        // A missing or unreadable file throws an IOException, which is caught below, so callers
        // then get this empty string.
        String data ="";
        File file = new File( context.getApplicationInfo().dataDir + "/" + AppConstants.dataFileName);
        try (FileInputStream fis = new FileInputStream( file)) {
            byte[] b = new byte[fis.available()];
            fis.read(b);
            data = new String(b) ;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void writeDataFile(Context context, String data) {
        // FileWriter opens without append, so each write truncates the file and replaces what an
        // earlier call stored.
        try (Writer writer = new FileWriter( context.getApplicationInfo().dataDir + "/" + AppConstants.dataFileName)) {
            writer.write(data);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.garroto.riva.insight.internal;

import com.garroto.riva.insight.internal.Global.RivaGlobal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the side note's text files.
 */
public class SideNoteUtil {

    /**
     * @return the file's text, or null when it cannot be read.
     */
    public static String readFile(File file) {
        try {
            // The bytes are decoded as UTF-8, matching writeFile.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // Read errors are only logged; a missing file gives null, so callers must handle null.
            RivaGlobal.logger.error("SideNoteUtil.readFile: ", ex);
            return null;
        }
    }

    public static void writeFile(File file, String text) {
        try {
            // This replaces an existing file. A failure, for example when the path is a folder, is
            // only logged. Null text throws an uncaught NullPointerException.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            RivaGlobal.logger.error("SideNoteUtil.writeFile: ", ex);
        }
    }
}

package com.garroto.riva.insight;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Lays out the stand-ins' files for a test: the registry file that REG_FILE names and a fresh
 * copy of the sample Notes data in the folder that notes.data names.
 */
public class TestData {
    public static final String KEY = "Software\\Omni\\Notes";

    /** Each line is "HKCU" or "HKLM", a value name and its data, separated by tabs. */
    public static void registry(String... lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            String[] f = line.split("\t", 2);
            sb.append(f[0]).append('\\').append(KEY).append('\t').append(f[1]).append('\n');
        }
        Files.write(new File(System.getenv("REG_FILE")).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static File notesData() throws IOException {
        File target = new File(System.getProperty("notes.data"));
        target.mkdirs();
        for (File f : new File("stubs/data/notes").listFiles()) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    public static String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("notes.data"), fileName).toPath()), StandardCharsets.UTF_8);
    }
}

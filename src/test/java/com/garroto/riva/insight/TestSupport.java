package com.garroto.riva.insight;

import crm.service.stub.CrmService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Lays out the stand-ins for a test: the registry file that REG_FILE names, a fresh copy of the
 * sample Notes data in the folder that notes.data names, the CRM service stand-in, and the parts
 * of the workbench that the plug-in asks for.
 */
public class TestSupport {
    /**
     * Every value written by registry() goes under this key in the chosen hive.
     */
    public static final String KEY = "Software\\Omni\\Notes";
    public static final String MEMO = "notes:///mail.nsf/0/5E6F708192A3B4C5D6E7F80910111201";
    public static final String MEMO_WITH_ATTACHMENT = "notes:///mail.nsf/0/5E6F708192A3B4C5D6E7F80910111202";
    public static final String APPOINTMENT = "notes:///mail.nsf/0/5E6F708192A3B4C5D6E7F80910111203";
    public static final String CONTACT = "notes:///mail.nsf/0/5E6F708192A3B4C5D6E7F80910111204";
    public static final String TASK = "notes:///mail.nsf/0/5E6F708192A3B4C5D6E7F80910111205";
    /**
     * Collects everything written to System.out since startService; it is never cleared.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Each line is "HKCU" or "HKLM", a value name and its data, separated by tabs. */
    public static void registry(String... lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            String[] f = line.split("\t", 2);
            sb.append(f[0]).append('\\').append(KEY).append('\t').append(f[1]).append('\n');
        }
        // Replaces the whole file, so each call drops the values of earlier calls; no arguments
        // leave it empty. REG_FILE must be set in the environment.
        Files.write(new File(System.getenv("REG_FILE")).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static File notesData() throws IOException {
        File target = new File(System.getProperty("notes.data"));
        // Existing files are overwritten but none are deleted, so a file that only a test created
        // stays.
        target.mkdirs();
        for (File f : new File("stubs/data/notes").listFiles()) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    public static String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("notes.data"), fileName).toPath()), StandardCharsets.UTF_8);
    }

    /** The document's part of a database file. */
    public static String document(String fileName, String url) throws IOException {
        String text = read(fileName);
        // The section starts at "UNID " plus the URL's last 32 characters and runs to the next
        // blank line or the end of the text. A missing UNID makes substring throw.
        int start = text.indexOf("UNID " + url.substring(url.length() - 32));
        int end = text.indexOf("\n\n", start);
        return text.substring(start, end < 0 ? text.length() : end);
    }

    /** Starts the CRM service stand-in; what it prints is kept for requests(). */
    public static CrmService startService() throws IOException {
        final PrintStream console = System.out;
        // Each call wraps the current System.out again. A second call would tee into the first, so
        // every byte would be recorded twice.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true));
        return new CrmService("stubs/data/crm-contacts.txt", 0);
    }

    public static String requests() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the event loop until done holds; fails after 40 seconds. */
    public static void pump(Display display, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // With no event pending, a 50 ms timer wakes sleep, so done is polled at least that
            // often.
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
    }

    /** An implementation of type whose methods answer what answer gives (null: the default). */
    public static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
            Object value = answer.apply(m.getName(), args);
            // Returning null for a primitive return type would fail on unboxing. A one-element
            // array of that type yields its zero value (0, false). void is excluded because
            // Array.newInstance rejects it.
            return value == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class
                    ? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : value;
        }));
    }

    /** The workbench window: its shell, no pages, and a selection service keeping the listeners. */
    public static IWorkbenchWindow window(Shell shell, List<ISelectionListener> listeners) {
        // Only the post-selection listener calls are recorded; every other method answers null or
        // a zero value.
        ISelectionService selection = proxy(ISelectionService.class, (name, args) -> {
            if (name.equals("addPostSelectionListener")) {
                listeners.add((ISelectionListener) args[0]);
            } else if (name.equals("removePostSelectionListener")) {
                listeners.remove(args[0]);
            }
            return null;
        });
        // getPages answers an empty array; any other method answers null or a zero value.
        return proxy(IWorkbenchWindow.class, (name, args) -> name.equals("getShell") ? shell
                : name.equals("getSelectionService") ? selection : name.equals("getPages") ? new IWorkbenchPage[0] : null);
    }

    public static IViewSite site(IWorkbenchWindow window) {
        return proxy(IViewSite.class, (name, args) -> name.equals("getWorkbenchWindow") ? window : null);
    }
}

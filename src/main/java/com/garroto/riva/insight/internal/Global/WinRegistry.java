/*
 * Reads and writes registry string values by running the reg command-line program. readString and
 * writeStringValue each turn the hive constant into HKCU or HKLM with hive and pass their query or
 * add arguments to runReg. runReg appends a /reg:32 or /reg:64 view switch, starts the process
 * with errors merged into the output, drains every line and returns the exit code. readString
 * treats a nonzero exit as absent; otherwise it scans the captured lines for the value's own line.
 */
package com.garroto.riva.insight.internal.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes string values of the Windows registry through the Windows reg program.
 */
public class WinRegistry {
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int KEY_WOW64_32KEY = 0x0200;
	public static final int KEY_WOW64_64KEY = 0x0100;

	/**
	 * Returns the value, or null when the key or the value is absent.
	 */
	public static String readString(int hkey, String key, String valueName, int wow64) throws IOException, InterruptedException
	{
		List<String> output = new ArrayList<String>();
		// Any nonzero exit from reg query, such as for a missing key or value, gives null without
		// looking at the output.
		if (runReg(output, wow64, "query", hive(hkey) + "\\" + key, "/v", valueName) != 0)
		{
			return null;
		}
		// reg prints the value as "    <name>    REG_SZ    <value>" under the key's line
		Pattern valueLine = Pattern.compile("\\s+" + Pattern.quote(valueName) + "\\s+REG_\\w+(?:\\s{4}(.*))?", Pattern.CASE_INSENSITIVE);
		for (String line : output)
		{
			Matcher m = valueLine.matcher(line);
			if (m.matches())
			{
				return m.group(1) == null ? "" : m.group(1);
			}
		}
		// Reached when reg succeeded but no line matched the name and a REG_ type.
		return null;
	}

	public static void writeStringValue(int hkey, String key, String valueName, String value, int wow64) throws IOException, InterruptedException
	{
		if (runReg(null, wow64, "add", hive(hkey) + "\\" + key, "/v", valueName, "/t", "REG_SZ", "/d", value, "/f") != 0)
		{
			throw new IOException(String.format("WinRegistry.writeStringValue failed for %s\\%s", key, valueName));
		}
	}

	private static String hive(int hkey)
	{
		if (hkey == HKEY_CURRENT_USER)
			return "HKCU";
		if (hkey == HKEY_LOCAL_MACHINE)
			return "HKLM";
		throw new IllegalArgumentException("hkey=" + hkey);
	}

	private static int runReg(List<String> output, int wow64, String... args) throws IOException, InterruptedException
	{
		List<String> command = new ArrayList<String>();
		command.add("reg");
		command.addAll(Arrays.asList(args));
		// Any other wow64 value, such as 0, adds no switch and leaves reg on its default view.
		if (wow64 == KEY_WOW64_32KEY)
			command.add("/reg:32");
		else if (wow64 == KEY_WOW64_64KEY)
			command.add("/reg:64");

		// The loop drains the stream even when output is null, so the process is read to the end
		// before waitFor collects its exit code.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (output != null)
				output.add(line);
		}
		return process.waitFor();
	}
}

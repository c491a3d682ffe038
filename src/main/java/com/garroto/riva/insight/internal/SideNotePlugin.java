/*
 * Keeps the instance created by the platform in a static field for getInstance, and reads the
 * bundle version from the manifest headers.
 */
package com.garroto.riva.insight.internal;

import java.util.Dictionary;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

public class SideNotePlugin extends AbstractUIPlugin {

	// The shared instance
	private static SideNotePlugin instance;
	private static String _version = "";
	
	/**
	 * The constructor
	 */
	public SideNotePlugin() {
		instance = this;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static SideNotePlugin getInstance() {
		return instance;
	}

	/**
	 * Looks the bundle up by its symbolic name and stores the header value in _version on every
	 * call.
	 */
	public static String getVersion() {
		Bundle bundle = Platform.getBundle("com.garroto.riva.insight");
		Dictionary<?, ?> headers = bundle.getHeaders();
		_version = (String)headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);
		
		return _version;
	}

}

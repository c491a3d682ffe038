/*
 * Acts as the UI plugin for the com.garroto.riva.insight bundle and keeps the running instance and
 * bundle context in static fields set by the constructor and start. getDefault starts the bundle
 * on demand when no instance exists. getVersion reads the version from the manifest headers.
 */
package com.garroto.riva.insight.internal;

import java.util.Dictionary;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * singleton plugin
 */
@SuppressWarnings("restriction")
public class RivaButtonPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.garroto.riva.insight";
	static BundleContext context;
	private static RivaButtonPlugin plugin;
	/**
	 * Holds the last version read; getVersion overwrites it on every call.
	 */
	private static String _version = "";

	public RivaButtonPlugin() {
		plugin = this;
	}

	/**
	 * start
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		RivaButtonPlugin.context = context;
	}

	protected void refreshPluginActions() {
		super.refreshPluginActions();
	}

	public static String getVersion() {
		Bundle bundle = Platform.getBundle("com.garroto.riva.insight");
		Dictionary<?, ?> headers = bundle.getHeaders();
		_version = (String) headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);

		return _version;
	}

	public void RivaButtonRefresh() {
		refreshPluginActions();
	}

	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, starting the bundle and waiting for it to become active if needed.
	 */
	public static RivaButtonPlugin getDefault() {
		// Only the constructor assigns plugin, so after starting the bundle this checks its state
		// once a second, up to 100 times (about 100 seconds). If the bundle never becomes active,
		// or an exception is caught, null can still be returned.
		if (plugin == null) {
			Bundle b = Platform.getBundle(PLUGIN_ID);

			try {
				if (b.getState() != Bundle.ACTIVE)
					b.start();

				int retry = 100;
				while (b.getState() != Bundle.ACTIVE && retry-- > 0)
					Thread.sleep(1000);
			} catch (BundleException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return plugin;
	}

}

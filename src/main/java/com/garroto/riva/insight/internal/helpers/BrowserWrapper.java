/*
 * Wraps an SWT Browser tied to a Notes session and adds three features that callers turn on as
 * needed. It loads URLs with a client-identifying request header, exposes a fixed set of script
 * functions to pages, and handles popups and navigation. The header is built once from the plugin
 * version and the session's Notes version and platform, then reused. ApplyJavascriptMethods and
 * AddNewWindowEventListener each check a flag, so repeated calls add nothing twice. Popups are
 * caught in a throwaway browser and routed to BrowserHelper's modal window for URLs under the
 * service base, or to the system browser for other web links.
 */
package com.garroto.riva.insight.internal.helpers;

import com.garroto.riva.insight.internal.Global.ClsRivaScriptAPI;
import com.garroto.riva.insight.internal.Global.RivaGlobal;
import com.garroto.riva.insight.internal.RivaButtonPlugin;

import java.awt.Desktop;
import java.net.URI;

import lotus.domino.Session;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BrowserWrapper  {

    private Browser _browser;
    private Session _session;
    private Boolean _javascriptMethodApplied = false;
    private Boolean _newWindowHandlerApplied = false;
    public Browser getBrowser() {
        return _browser;
    }

    public BrowserWrapper(Composite parent, Session s) {
        // The session is required because getAgentInfo reads the Notes version and platform from
        // it for the request header.
        if (s == null) throw new IllegalArgumentException("Session is null");

        _session = s;

        _browser = new Browser(parent, SWT.NONE);

        _browser.setJavascriptEnabled(true);
    }

    public void setUrl(String url, String postData) {
        try {


            String[] headers = getAgentInfo();
            // Only the first header entry is logged, or "none" when the header array is empty.
            RivaGlobal.logger.info("GoToUrl: Url: " +  url + ". userAgent: " + ((headers != null && headers.length > 0) ? headers[0] : "none"));
            // Each header is a "Name: value" string, the form this SWT overload takes for extra
            // request headers; a null postData makes a plain GET.
            _browser.setUrl(url, postData, headers);
        }
        catch (Exception ex) {
            RivaGlobal.logger.error("BrowserWrapper.setUrl: " + ex);
        }

    }

    /**
     * Caches the header array: it is built on first use and returned for every later load from
     * this wrapper.
     */
    private String [] _agentInfo = null;
    private String[] getAgentInfo() {
        try {
            if (_agentInfo != null) return _agentInfo;

            RivaGlobal.logger.info("InsightBrowser.getAgentInfo");
            _agentInfo = new String[1];
            _agentInfo[0] = "X-RivaInsight-Client: Notes/" + RivaButtonPlugin.getVersion();
            if (_session != null) {
                // For example, session values "Release 9.0.1 " and "Windows/64" give
                // "X-RivaInsight-Client: Notes/<plugin version>; Notes-Version:Release 9.0.1;
                // Notes-Platform:Windows/64", with each value trimmed.
                _agentInfo[0] += "; Notes-Version:" + _session.getNotesVersion().trim()  + "; Notes-Platform:" + _session.getPlatform().trim();
            }

            return _agentInfo;

        }
        catch (Exception ex)
        {
            RivaGlobal.logger.error("InsightBrowser.getAgentInfo: ", ex);
            // On failure an empty array is returned, so setUrl still loads the page, just without
            // the client header.
            return new String[0];
        }
    }

    public void ApplyJavascriptMethods() {
        try {
            // The flag is set only after all nine registrations succeed, so an exception partway
            // leaves it false and a later call registers them again from the start.
            if (_javascriptMethodApplied) return;

            // Each instance registers itself as a browser function
            new ClsRivaScriptAPI(_browser, "OpenWindow");
            new ClsRivaScriptAPI(_browser, "CloseWindow");
            new ClsRivaScriptAPI(_browser, "ResizeWindow");
            new ClsRivaScriptAPI(_browser, "SetWindowTitle");

            new ClsRivaScriptAPI(_browser, "SetValue");
            new ClsRivaScriptAPI(_browser, "GetValue");
            new ClsRivaScriptAPI(_browser, "ChangeUrl");
            new ClsRivaScriptAPI(_browser, "GetState");
            new ClsRivaScriptAPI(_browser, "SetState");

            _javascriptMethodApplied = true;
        } catch (Exception ex) {
            RivaGlobal.logger.error("BrowserWrapper.ApplyJavascriptMethods: ", ex);
        }
    }

    public void AddNewWindowEventListener() {
        // This guard keeps the two listeners from being added twice to this wrapper; the flag is
        // set only at the end.
        if (_newWindowHandlerApplied) return;

        _browser.addOpenWindowListener(new OpenWindowListener() {
            @Override
            public void open(WindowEvent event) {
                // The popup gets a hidden, throwaway browser that only intercepts the first
                // navigation and sends it elsewhere; its shell is disposed once that is done.
                final Browser evtBrowser = new Browser(new Shell(), SWT.NONE);
                evtBrowser.addLocationListener(new LocationListener() {

                    @Override
                    public void changing(LocationEvent event) {
                        try {
                            RivaGlobal.LogMessage("Browser[OpenWindowListener::open]");
                            // Without desktop support the navigation is not cancelled, so the
                            // throwaway browser loads the page itself; its shell is still disposed
                            // in the finally block.
                            if (!Desktop.isDesktopSupported()) {
                                RivaGlobal.LogMessage("evtBrowser[!Desktop.isDesktopSupported");
                                return;
                            }

                            RivaGlobal.LogMessage("evtBrowser[LocationListener::changing]" + event.location);
                            // The navigation is cancelled in the throwaway browser so the page
                            // opens only in the modal window or the system browser.
                            event.doit = false;
                            // Service pages open in a modal window, web pages in the system browser
                            if (event.location.startsWith(RivaGlobal.getUrlBase())) {
                                // The modal runs its own event loop, so this listener blocks until
                                // the user closes that window.
                                BrowserHelper.OpenModal(event.location, null);
                            }
                            else {
                                URI uri = new URI(event.location);
                                // Other schemes, such as mailto or file, are dropped silently
                                // after the cancel.
                                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                                    RivaGlobal.LogMessage("evtBrowser[Desktop.getDesktop().browse():Pre]");
                                    Desktop.getDesktop().browse(uri);
                                    RivaGlobal.LogMessage("evtBrowser[Desktop.getDesktop().browse():Post]");
                                }
                            }


                        }
                        catch (Exception ex) {
                            RivaGlobal.logger.error("ERROR: ", ex);
                        }
                        finally {
                            // Disposal is deferred with asyncExec so the shell is not destroyed
                            // while its browser is still dispatching this event.
                            evtBrowser.getDisplay().asyncExec(new Runnable() {
                                public void run() {
                                    evtBrowser.getShell().dispose();
                                }
                            });
                        }


                    }


                    @Override
                    public void changed(LocationEvent event) {
                    }


                });

                // Handing evtBrowser back through event.browser makes SWT send the popup's
                // navigation into it, which fires the changing listener above.
                event.browser = evtBrowser;
            }
        });

        _browser.addLocationListener(
                new LocationListener() {
                    public void changed(LocationEvent event) {
                        RivaGlobal.logger.info("Browser changed: " + event.location);

                        RivaGlobal.logger.info("SideNoteViewPart.InitializeBrowser: Repaint parent");
                        // Redrawing and updating both the browser and its parent force an
                        // immediate repaint after each page load.
                        _browser.redraw();
                        _browser.update();
                        _browser.getParent().redraw();
                        _browser.getParent().update();

                        // A browser that was hidden earlier is shown again once a page finishes
                        // loading.
                        if (_browser.getVisible() == false)
                            _browser.setVisible(true);
                    }

                    public void changing(LocationEvent event)
                    {
                        RivaGlobal.logger.info("Browser changing: " + event.location);

                        // Browser.clearSessions is static, so a navigation to any URL containing
                        // /Account/Logout clears session cookies for every browser in the process,
                        // not just this one.
                        if (event.location.contains("/Account/Logout")) {
                            RivaGlobal.logger.info("Logout detected. Clear sessions");
                            Browser.clearSessions();
                        }
                    }
                }

        );

        _newWindowHandlerApplied = true;

    }
}

/*
 * Stand-in for the CRM web service that the plug-in's browsers show: a JDK HTTP server on
 * 127.0.0.1 serving the sidebar page, the contact lookup, the Track page and a logout, from the
 * contacts of a plain data file (id|name|email|account). It prints each request it gets.
 * Usage: CrmService <contacts file> <file to write the base URL to> [<port>]
 */
package crm.service.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CrmService {
    private final List<String[]> contacts = new ArrayList<String[]>();
    private final HttpServer server;

    public CrmService(String contactsFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(contactsFile), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.split("\\|").length == 4) {
                contacts.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        System.out.printf("CRM %s %s client=[%s] cookie=[%s] body=[%s]%n", ex.getRequestMethod(), ex.getRequestURI(),
                ex.getRequestHeaders().getFirst("X-RivaInsight-Client"), ex.getRequestHeaders().getFirst("Cookie"), body);
        System.out.flush();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        String page;
        if (path.equals("/")) {
            ex.getResponseHeaders().add("Set-Cookie", "CrmSession=" + UUID.randomUUID() + "; Path=/");
            page = SIDEBAR;
        } else if (path.equals("/Home/GetSidebar")) {
            page = sidebarContacts(query.getOrDefault("email", ""));
        } else if (path.equals("/Contact/Details")) {
            page = "<h3>Contact " + query.get("id") + "</h3>" + contactRows(query.get("id"), null);
        } else if (path.equals("/Account/Logout")) {
            page = "<h3>Signed out</h3><a id='home' href='/'>Sign in again</a>";
        } else if (path.equals("/Track/Track") || path.equals("/Track/Contacts")) {
            page = trackPage(parse(body));
        } else if (path.equals("/Outside")) {
            page = "<h3>A page outside the service</h3>";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The contacts whose id is the one given, or whose address is among those given. */
    private String contactRows(String id, String emails) {
        StringBuilder sb = new StringBuilder();
        for (String[] c : contacts) {
            boolean match = c[0].equals(id);
            for (String email : emails == null ? new String[0] : emails.split(",")) {
                match |= c[2].equalsIgnoreCase(email.trim());
            }
            if (match) {
                sb.append("<p class='contact' id='").append(c[0]).append("'>").append(c[1]).append(" (").append(c[2]).append("), ").append(c[3]).append("</p>");
            }
        }
        return sb.toString();
    }

    private String sidebarContacts(String emails) {
        StringBuilder sb = new StringBuilder(contactRows(null, emails));
        if (sb.length() == 0) {
            sb.append("<p id='none'>No CRM contact for ").append(emails.replace("<", "")).append("</p>");
        }
        sb.append("<p><a id='service' href='#' onclick=\"window.open(location.origin + '/Contact/Details?id=")
                .append(contacts.get(0)[0]).append("'); return false\">Open in CRM</a> ")
                .append("<a id='outside' href='#' onclick=\"window.open(location.protocol + '//' + (location.hostname == 'localhost' ? '127.0.0.1' : 'localhost')")
                .append(" + ':' + location.port + '/Outside'); return false\">Outside link</a></p>");
        return sb.toString();
    }

    private String trackPage(Map<String, String> post) {
        StringBuilder options = new StringBuilder();
        for (String[] c : contacts) {
            options.append("<option value='").append(c[0]).append("'>").append(c[1]).append(" - ").append(c[3]).append("</option>");
        }
        boolean hasAttachment = "true".equals(post.get("HasAttachment"));
        return "<h3>Track <span id='module'>" + post.getOrDefault("ModuleName", "") + "</span> in CRM</h3>"
                + "<p>Subject: <span id='subject'></span></p>"
                + "<p id='tracked'>" + ("true".equals(post.get("IsTracked")) ? "Already tracked" : "Not tracked yet") + "</p>"
                + (hasAttachment ? "<label><input type='checkbox' id='attachments' checked> Include attachment(s)</label><br>" : "")
                + "<select id='contact'>" + options + "</select><br>"
                + "<button id='track' onclick='track()'>Track</button> <button id='cancel' onclick='CloseWindow(false)'>Cancel</button> "
                + "<a id='all' href='#' onclick=\"ChangeUrl('/Track/Contacts'); return false\">All contacts</a> "
                + "<a id='details' href='#' onclick=\"OpenWindow('500', '300', location.origin + '/Contact/Details?id=' + contact.value, true); return false\">Details</a>"
                + "<script>var contact = document.getElementById('contact');"
                + "window.onload = function() { SetWindowTitle('Track in CRM: ' + document.getElementById('module').textContent);"
                + " ResizeWindow(640, 420); document.getElementById('subject').textContent = GetValue('Subject') || '';"
                + " var last = GetState('lastContact'); if (last) contact.value = last; };"
                + "function track() { SetState('lastContact', contact.value);"
                + (hasAttachment ? " SetValue('IsAttachmentChecked', document.getElementById('attachments').checked);" : "")
                + " SetValue('riva.ContactLink.IdToSet', contact.value); SetValue('riva.RegardingObject.IdToSet', contact.value);"
                + " SetValue('riva.RegardingObject.TypeToSet', 'Contact'); CloseWindow(true); }</script>";
    }

    private static final String SIDEBAR = "<h3>CRM insight</h3><div id='result'>Select a document</div>"
            + "<p><a id='logout' href='/Account/Logout'>Log out</a></p>"
            + "<script>function getSidebarData(emails, crmId, type, userEmail) {"
            + " var xhr = new XMLHttpRequest();"
            + " xhr.open('GET', 'Home/GetSidebar?email=' + encodeURIComponent(emails) + '&type=' + encodeURIComponent(type) + '&user=' + encodeURIComponent(userEmail));"
            + " xhr.onload = function() { document.getElementById('result').innerHTML = '<p>' + type + '</p>' + xhr.responseText; };"
            + " xhr.send(); }</script>";

    public static void main(String[] args) throws IOException {
        CrmService service = new CrmService(args[0], args.length > 2 ? Integer.parseInt(args[2]) : 0);
        Files.write(Paths.get(args[1]), service.getBaseUrl().getBytes(StandardCharsets.UTF_8));
        System.out.println("CRM service stand-in at " + service.getBaseUrl());
    }
}

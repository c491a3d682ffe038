/*
 * Stand-in for the Notes back-end API (lotus.domino): a database kept as a plain-text file.
 * Documents are separated by blank lines; a document starts with "UNID <32 characters>" and
 * holds "Item: value; value" lines, "@attachment <name>" and "@folder <name>" lines.
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Database {
    private static final Pattern FULL_TEXT_EQUALS = Pattern.compile("\\[(\\w+)\\]\\s+equals\\s+\"(.*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FORMULA_EQUALS = Pattern.compile("(\\w+)\\s*=\\s*'(.*)'");

    private final File file;
    private final StringBuilder header = new StringBuilder();
    final Map<String, Document> documents = new LinkedHashMap<String, Document>();
    final Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();

    Database(File file) throws NotesException {
        this.file = file;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new NotesException("Cannot open database " + file + ": " + e.getMessage());
        }
        Document doc = null;
        for (String line : lines) {
            if (line.startsWith("UNID ")) {
                doc = new Document(this, line.substring(5).trim());
                documents.put(doc.getUniversalID(), doc);
                folders.put(doc.getUniversalID(), new ArrayList<String>());
            } else if (doc == null && line.startsWith("#")) {
                header.append(line).append('\n');
            } else if (doc == null || line.trim().isEmpty()) {
                continue;
            } else if (line.startsWith("@attachment ")) {
                doc.attachments.add(line.substring(12).trim());
            } else if (line.startsWith("@folder ")) {
                folders.get(doc.getUniversalID()).add(line.substring(8).trim());
            } else if (line.indexOf(':') > 0) {
                String name = line.substring(0, line.indexOf(':')).trim();
                Item item = new Item(name);
                for (String value : line.substring(line.indexOf(':') + 1).split(";")) {
                    item.values.add(value.trim());
                }
                doc.items.put(name.toLowerCase(), item);
            }
        }
    }

    Database reopen() throws NotesException {
        return new Database(file);
    }

    void write() throws NotesException {
        StringBuilder sb = new StringBuilder(header);
        for (Document doc : documents.values()) {
            sb.append("UNID ").append(doc.getUniversalID()).append('\n');
            for (Item item : doc.items.values()) {
                sb.append(item.getName()).append(": ").append(String.join("; ", item.values)).append('\n');
            }
            for (String attachment : doc.attachments) {
                sb.append("@attachment ").append(attachment).append('\n');
            }
            for (String folder : folders.get(doc.getUniversalID())) {
                sb.append("@folder ").append(folder).append('\n');
            }
            sb.append('\n');
        }
        try {
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new NotesException("Cannot write database " + file + ": " + e.getMessage());
        }
    }

    public DocumentCollection getAllDocuments() {
        return new DocumentCollection(new ArrayList<Document>(documents.values()));
    }

    /** Understands the query [Item] equals "value"; names compare by their abbreviated forms. */
    public DocumentCollection FTSearch(String query, int max, int sortOptions, int otherOptions) throws NotesException {
        Matcher m = FULL_TEXT_EQUALS.matcher(query.trim());
        if (!m.matches()) {
            throw new NotesException("Query is not understandable: " + query);
        }
        List<Document> found = new ArrayList<Document>();
        for (Document doc : documents.values()) {
            Item item = doc.getFirstItem(m.group(1));
            if (item == null || (max > 0 && found.size() >= max)) {
                continue;
            }
            for (String value : item.values) {
                if (Name.same(value, m.group(2))) {
                    found.add(doc);
                    break;
                }
            }
        }
        return new DocumentCollection(found);
    }

    /** Understands the formula Item = 'value'. */
    public DocumentCollection search(String formula) throws NotesException {
        Matcher m = FORMULA_EQUALS.matcher(formula.trim());
        if (!m.matches()) {
            throw new NotesException("Formula is not understandable: " + formula);
        }
        List<Document> found = new ArrayList<Document>();
        for (Document doc : documents.values()) {
            Item item = doc.getFirstItem(m.group(1));
            if (item != null && item.values.contains(m.group(2))) {
                found.add(doc);
            }
        }
        return new DocumentCollection(found);
    }
}

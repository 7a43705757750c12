// Stand-in of the app's backend for tests and runs (not the real server): reads the small data files
// in stubs/server/data that hold what the platform itself owns (cities, districts, companies,
// projects, posters, ads, banks, gifts).
package com.velvarex.stubserver;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One data file = one tab-separated table. Lines starting with "#" are comments; the first other
 * line names the columns. A column name ending in ":i" holds ints, ":j" holds JSON text (sent as
 * JSON), any other column holds text. Text starting with "/" is a path on this server (images,
 * pages) and gets the server's base URL in front.
 */
public class SeedLoader {

    private final File mDataDir;
    private final String mBaseUrl;

    public SeedLoader(File dataDir, String baseUrl) {
        mDataDir = dataDir;
        mBaseUrl = baseUrl;
    }

    public List<Map<String, Object>> load(String fileName) throws IOException {
        List<String> lines = Files.readAllLines(new File(mDataDir, fileName).toPath(), Charset.forName("UTF-8"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String[] columns = null;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (columns == null) {
                columns = cells;
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 0; i < columns.length; i++) {
                String cell = i < cells.length ? cells[i] : "";
                String column = columns[i];
                if (column.endsWith(":i")) {
                    row.put(column.substring(0, column.length() - 2), cell.isEmpty() ? 0 : Integer.parseInt(cell));
                } else if (column.endsWith(":j")) {
                    row.put(column.substring(0, column.length() - 2), JsonParser.parseString(cell));
                } else if (cell.startsWith("/")) {
                    row.put(column, mBaseUrl + cell.substring(1));
                } else {
                    row.put(column, cell);
                }
            }
            rows.add(row);
        }
        return rows;
    }
}

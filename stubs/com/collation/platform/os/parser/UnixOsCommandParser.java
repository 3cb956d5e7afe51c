// Stand-in for the discovery server's platform class.
package com.collation.platform.os.parser;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.collation.platform.model.topology.sys.FileSystem;
import com.collation.platform.util.ModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnixOsCommandParser {

    static List<String[]> rows(String output, int headerLines) {
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = output.split("\n");
        for (int i = headerLines; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                rows.add(lines[i].trim().split("\\s+"));
            }
        }
        return rows;
    }

    /** `df -k` in Kbytes, and the vfs column of `mount`. */
    public FileSystem[] getFileSystems(ComputerSystem cs, String dfOutput, String mountOutput) {
        Map<String, String> types = new HashMap<String, String>();
        for (String[] row : rows(mountOutput, 2)) {
            // a remote mount's row begins with its node
            int node = row[0].startsWith("/") ? 0 : 1;
            if (row.length > node + 2) {
                types.put(row[node + 1], row[node + 2]);
            }
        }
        List<FileSystem> fileSystems = new ArrayList<FileSystem>();
        for (String[] row : rows(dfOutput, 1)) {
            if (row.length > 6) {
                FileSystem fs = ModelFactory.newInstance(FileSystem.class);
                fs.setName(row[0]);
                fs.setMountPoint(row[6]);
                if (row[1].matches("\\d+")) {
                    fs.setCapacity(Long.parseLong(row[1]) * 1024);
                }
                if (row[2].matches("\\d+")) {
                    fs.setAvailableSpace(Long.parseLong(row[2]) * 1024);
                }
                fs.setParent(cs);
                if (types.containsKey(row[6])) {
                    fs.setType(types.get(row[6]));
                }
                fileSystems.add(fs);
            }
        }
        return fileSystems.toArray(new FileSystem[fileSystems.size()]);
    }

    /** `lsfs -c`: a '#' header names the columns. */
    public static void populateFileSystemsWithExtraData(FileSystem[] fileSystems, String lsfsOutput)
            throws AttributeNotSetException {
        List<String> columns = null;
        for (String line : lsfsOutput.split("\n")) {
            String[] fields = line.trim().split(":", -1);
            if (line.startsWith("#")) {
                columns = Arrays.asList(fields);
            } else if (columns != null && fields.length == columns.size()) {
                for (FileSystem fs : fileSystems) {
                    if (fs.getMountPoint().equals(fields[0])) {
                        fs.setMountOptions(fields[columns.indexOf("Options")]);
                        fs.setAutomount("yes".equals(fields[columns.indexOf("AutoMount")]));
                    }
                }
            }
        }
    }
}

// Stand-in host for the discovery server: replays a recorded script capture into a sensor.
package com.ibm.cdb.discover.sensor;

import com.collation.discover.agent.AgentException;
import com.collation.discover.result.Result;
import com.collation.discover.result.sys.ComputerSystemResult;
import com.collation.platform.model.topology.sys.ComputerSystem;
import com.ibm.cdb.discover.sys.aix.result.AixUnitaryComputerSystemResult;
import com.ibm.cdb.platform.scripts.OutputDataSet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SensorHost {

    public static void main(String[] args) throws Exception {
        UnixComputerSystemScriptSensor sensor = (UnixComputerSystemScriptSensor) Class.forName(args[0])
                .getDeclaredConstructor().newInstance();
        try {
            Result result = sensor.parseOutput(Collections.singletonList(read(args[1])));
            for (String warning : result.getWarnings()) {
                System.out.println("warning: " + warning);
            }
            System.out.println("computer system: " + ((ComputerSystemResult) result).getComputerSystem());
            System.out.println("light copy: " + ((ComputerSystemResult) result).getComputerSystemCopy());
            if (result instanceof AixUnitaryComputerSystemResult) {
                List<String> wpars = new ArrayList<String>();
                for (ComputerSystem wpar : ((AixUnitaryComputerSystemResult) result).getWparList()) {
                    wpars.add(wpar.getName());
                }
                System.out.println("WPAR list: " + wpars);
            }
        } catch (AgentException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /** A capture: a line "@@ NAME" starts the output NAME; the lines up to the next such line are that output. */
    public static OutputDataSet read(String captureFile) {
        try {
            String capture = new String(Files.readAllBytes(Paths.get(captureFile)), StandardCharsets.UTF_8);
            Map<String, String> outputs = new LinkedHashMap<String, String>();
            String[] parts = capture.split("(?m)^@@ ");
            for (int i = 1; i < parts.length; i++) {
                String[] nameAndText = parts[i].split("\r?\n", 2);
                outputs.put(nameAndText[0].trim(), nameAndText.length > 1 ? nameAndText[1].replaceFirst("\r?\n$", "") : "");
            }
            return new OutputDataSet(outputs);
        } catch (IOException e) {
            return new OutputDataSet(new IOException("The capture could not be read: " + e, e));
        }
    }
}

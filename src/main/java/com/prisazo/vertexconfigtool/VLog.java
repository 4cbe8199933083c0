/*
 * Appends each message as one line to Logs/vct.log and echoes it to standard output. A log over 1
 * MB is deleted before the write, so the file restarts. The Logs folder comes from
 * VertexData.init, and write errors are printed rather than thrown.
 */
package com.prisazo.vertexconfigtool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Logger that saves logs into a log file.
 *  The log file is deleted once it grows past 1 MB.
 *
 */
public class VLog {

  public static void out(String str) {
    File logFile = new File("Logs/vct.log");
    double megaBytes = getFileSizeMegaBytes(logFile);
    if (megaBytes > 1){
      logFile.delete();
    }

    try (FileWriter fw = new FileWriter(logFile.getAbsolutePath(), true);
         BufferedWriter bfw = new BufferedWriter(fw)) {
      bfw.write(str + "\n");
    } catch (IOException ex) {
      System.out.println("Error on log: " + ex);
      Logger.getLogger(VLog.class.getName()).log(Level.SEVERE, null, ex);
    }

    System.out.println(str);
  }

  private static double getFileSizeMegaBytes(File file) {
    return (double) file.length() / (1024 * 1024);
  }
}

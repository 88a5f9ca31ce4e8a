/*
 * Runs Derby network server commands through NetworkServerControl.main, using the arguments given
 * at construction. Each command becomes an argument array: the command word, then the
 * no-security-manager flag, then those arguments. Start runs on a new thread so the caller is not
 * held by the call, while shutdown runs on the calling thread. Restart issues shutdown and then
 * start.
 */
package com.garnolor.server.component.derby;

import java.util.ArrayList;
import java.util.List;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyBridge {
  private static final String NO_SECURITY = "-noSecurityManager";
  private static final String CMD_START = "start";
  private static final String CMD_STOP = "shutdown";

  private String[] args;

  public DerbyBridge(String[] args) {
    this.args = args;
  }

  public void invokeMainWithParams(final String[] params, boolean threaded) {
    try {
      if (threaded) {
        Thread t = new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              NetworkServerControl.main(params);
            } catch (Exception e) {
              // An exception here is thrown on the background thread, so it never reaches the
              // outer catch or the caller of invokeMainWithParams.
              throw new IllegalStateException(e.getMessage());
            }
          }
        });
        t.start();
      } else {
        NetworkServerControl.main(params);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalStateException("Error invoking method" + e.getMessage());
    }
  }


  private void invokeServerCommand(String serverCommand, String[] params) {
    List<String> allParams = new ArrayList<String>();
    allParams.add(serverCommand);
    allParams.add(NO_SECURITY);
    if (params != null) {
      for (int i = 0; i < params.length; i++) {
        allParams.add(params[i]);
      }
    }
    String[] complete = allParams.toArray(new String[allParams.size()]);
    // Only the start command is threaded, so stopping finishes before restart goes on to start.
    boolean threaded = serverCommand.equals(CMD_START);
    invokeMainWithParams(complete, threaded);
  }

  public void instanceStart() {
    invokeServerCommand(CMD_START, args);
  }

  public void instanceStop() {
    invokeServerCommand(CMD_STOP, args);
  }

  public void instanceRestart() {
    instanceStop();
    instanceStart();
  }
}
